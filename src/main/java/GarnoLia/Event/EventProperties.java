/*
 * Edits one scheduled task, an EventData, in a Swing form. displayScheduleData copies the task's
 * name, enabled flag, start and end times, day mask, trigger settings, interval and actions into
 * the controls, and saveEventData checks the controls, writes them back into the same object and
 * saves it on a background thread. After each display the form records every readable control
 * value in controlHash. Each edit handler then calls compare, which walks the component tree
 * against that record and tells the registered EventDataFormListener whether the form now differs
 * (onChange) or matches again (onUndoChanges). The actions live both in a list model and in a
 * hidden text field that holds them joined by ";; ", and that field is what gets length-checked
 * and saved.
 */
package GarnoLia.Event;

import JniorProtocol.Exceptions.CommandTimeoutException;
import JniorProtocol.Exceptions.NotLoggedInException;
import JniorProtocol.Exceptions.NotYetConnectedException;

import GarnoLia.TaskManagerPanel;
import GarnoLia.TimePicker;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Date;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Form panel that is also its own listener: as ListDataListener and ActionListener it re-runs
 * compare for list content changes and for ActionEvents delivered to it, including those of the
 * time pickers it registers with.
 */
public class EventProperties extends javax.swing.JPanel implements ListDataListener, ActionListener {

    /**
     * Turns on the console trace in isChange, which prints the class of the first differing
     * control with its stored and current values.
     */
    private static final boolean    DEBUG = false;
    /**
     * Owning panel; during a save its m_details status text and m_blur overlay are driven from
     * here, and it is passed to every ActionDialog opened for adding or editing an action.
     */
    private TaskManagerPanel        main;
    /**
     * Single receiver of change notifications. setChangeListener replaces it, and while it is null
     * the two fire methods do nothing.
     */
    private EventDataFormListener   listener;
    /**
     * Baseline of control values keyed by the component itself, taken at the end of
     * displayScheduleData. While it is null there is no baseline, so isChange reports no change
     * and compare fires onUndoChanges.
     */
    private Hashtable               controlHash = null;

    /**
     * Backing model of the action list, one entry per action string; its order is the order in
     * which the actions are joined, counted and saved.
     */
    private DefaultComboBoxModel modelActions = new DefaultComboBoxModel();
    /**
     * Task being edited; saveEventData writes into this same object, and while it is null a save
     * returns at once.
     */
    private EventData eventData;
    /**
     * Last state of the All box that the day handlers acted on; comparing it with the box's
     * current state lets chkAllItemStateChanged ignore changes the code made to the box itself.
     */
    private boolean allDays = false;

    /**
     * Edge codes kept in EventData.value for a transition trigger; display maps any other code to
     * Either, and save writes EITHER when neither Low to High nor High to Low is selected.
     */
    public static final int RISING = 1;
    public static final int FALLING = 2;
    public static final int EITHER = 3;

    /**
     * Builds the controls, then hooks this panel to the action list's current model and to both
     * time pickers so their changes run compare. No baseline exists until displayScheduleData
     * runs, so edits made before that report no change.
     */
    public EventProperties(TaskManagerPanel main)
    {
        this.main = main;
        initComponents();
        lvwActions.getModel().addListDataListener(this);
        timePickerStart.addTimeChangeListener(this);
        timePickerEnd.addTimeChangeListener(this);
    }

    /**
     * Registers the one receiver of onChange and onUndoChanges; a later call replaces the earlier
     * receiver.
     */
    public void setChangeListener(EventDataFormListener listen)
    {
        this.listener = listen;
    }

    /**
     * Starts a fresh baseline and fills it from the whole tree under parent. The hidden txtAction
     * is still visited, so its joined action text becomes part of the baseline and an edited
     * action list shows up as a changed text value.
     */
    private void controlSnapshot(Container parent)
    {
        controlHash = new Hashtable();

        txtAction.setVisible(false);

        traverseControls(parent);
    }

    /**
     * Records each child's value and then recurses into the child, so controls nested in panels,
     * cards and scroll panes at any depth are captured; components for which getControlValue gives
     * null are left out of the map but their children are still visited.
     */
    private void traverseControls(Container parent)
    {
        for (int j = 0; j < parent.getComponentCount(); j++) {
            Component c = parent.getComponent(j);

            Object value = getControlValue(c);
            if (value != null)
                controlHash.put(c, value);

            traverseControls((Container) c);
        }
    }

    /**
     * Maps a component to the value compared for change detection: the text of a text field, a
     * boxed selection flag for check boxes and radio buttons, the spinner model's value, the
     * list's model object, the combo box's selected index and the picker's time in milliseconds.
     * Panels, buttons, scroll panes, viewports, labels and every other type give null.
     */
    private Object getControlValue(Component c)
    {
        // A JList contributes its model object, so the comparison sees a different list only when
        // another model object is installed; edits to the actions are caught through txtAction's
        // text instead. TimePicker is tested before the JPanel case, so a picker is read as a time
        // even if it is a panel.
        if (c instanceof JTextField)
            return ((JTextField) c).getText();
        else if (c instanceof JCheckBox)
            return ((JCheckBox) c).isSelected();
        else if (c instanceof JRadioButton)
            return ((JRadioButton) c).isSelected();
        else if (c instanceof JSpinner)
            return ((JSpinner) c).getModel().getValue();
        else if (c instanceof JList)
            return ((JList) c).getModel();
        else if (c instanceof JComboBox)
            return ((JComboBox) c).getSelectedIndex();
        else if (c instanceof TimePicker)
            return ((TimePicker) c).getTimeMillis();
        else if (c instanceof JPanel
              || c instanceof JButton
              || c instanceof JScrollPane
              || c instanceof JViewport
              ) {
            // These containers carry no value of their own; the traversal still descends into
            // their children.
            return null;
        }
        else if (c instanceof JLabel)
            return null;
        return null;
    }

    /**
     * Re-evaluates the whole form against the baseline and reports the result either way, so
     * restoring an edit by hand, for example typing a name back to its stored text, fires
     * onUndoChanges again and the listener returns to the unchanged state.
     */
    private void compare()
    {
        if (isChange(this))
        {
            fireChangeEvent();
        }
        else
        {
            fireUndoChangesEvent();
        }
    }

    /**
     * Each notification carries a new EventObject whose source is this panel.
     */
    private void fireChangeEvent()
    {
        if (listener != null)
            listener.onChange(new EventObject(this));
    }


    private void fireUndoChangesEvent()
    {
        if (listener != null)
            listener.onUndoChanges(new EventObject(this));
    }

    /**
     * Depth-first search that stops at the first control whose current value differs from its
     * baseline value. Values are compared with equals, so Strings and boxed Booleans, Integers and
     * Longs match by content. With no baseline the result is always no change.
     */
    private boolean isChange(Container parent)
    {
        if ( controlHash == null)
            return false;

        for (int j = 0; j < parent.getComponentCount(); j++) {
            Component c = parent.getComponent(j);

            // handle text fields
            Object value = getControlValue(c);
            // A control with a value is expected to have a baseline entry, since the snapshot and
            // this walk visit the same tree through the same getControlValue.
            if (value != null && !(controlHash.get(c).equals(value))) {
                if (DEBUG) System.out.println("is changed: " + c.getClass() + " " + controlHash.get(c).toString() + " " + value.toString());
                return true;
            }
            // Descends after checking the control's own value, in the same order as the snapshot
            // traversal.
            if (isChange((Container) c)) {
                return true;
            }
        }
        return false;
    }

    /** Call this to populate the fields from the data object that has already been set */
    public void displayScheduleData()
    {
        // Reloads the controls from the stored task, which also retakes the baseline and so
        // discards any unsaved edits on the form.
        displayScheduleData(eventData);
    }

    /**
     * Copies ed into every control and then records the baseline. Setting controls fires the edit
     * handlers, which call compare; with controlHash cleared first they all report no change, and
     * only after the last control is set does controlSnapshot take the new baseline, followed by
     * one final onUndoChanges. A null ed clears the baseline and the stored task and leaves the
     * controls as they are.
     */
    public void displayScheduleData(EventData ed)
    {
        // quick hack - this set avoids the interim repopulate showing as a change
        this.controlHash = null;

        eventData=ed;

        if (ed == null)
            return;

        // Tells the listener the form is clean before the controls begin to change.
        this.fireUndoChangesEvent();
        txtName.setText(ed.name);
        chkEnabled.setSelected(ed.enabled);
        // The interval in milliseconds is held as a Date so the local time-zone offset, in
        // minutes, can be read; the same offset is applied to the start and end times and to the
        // interval display further down.
        Date eventInterval = new Date(ed.interval);

        // getTimezoneOffset gives minutes, so multiplying by 60 and 1000 turns it into
        // milliseconds before it is added to the stored start time. Example: an offset of 300
        // minutes adds 18,000,000 ms.
        timePickerStart.setTime(ed.startTimeMillis + (eventInterval.getTimezoneOffset()*60*1000));
        
        timePickerEnd.setTime(ed.endTimeMillis + (eventInterval.getTimezoneOffset()*60*1000));

        // Days of week
        int dow = ed.getDaysMask();
        // One bit per day, Sunday in 0x1 up to Saturday in 0x40; saveEventData builds the mask
        // with the same bits. Example: a mask of 0x3E checks Monday to Friday.
        chkSun.setSelected((dow & 0x1) != 0);
        chkMon.setSelected((dow & 0x2) != 0);
        chkTue.setSelected((dow & 0x4) != 0);
        chkWed.setSelected((dow & 0x8) != 0);
        chkThu.setSelected((dow & 0x10) != 0);
        chkFri.setSelected((dow & 0x20) != 0);
        chkSat.setSelected((dow & 0x40) != 0);

        // Event based stufff
        int thechannel = ed.eventChannel - 1;
        // eventChannel is one-based; zero or a negative value is shown as the first I/O of the
        // first device entry.
        if (thechannel < 0)
            thechannel = 0;

        // Channels are grouped eight per device entry, so the entry index is channel / 8. For
        // device indices above 1 each group of eight is split into two halves of four, one per
        // location. Example: eventChannel 23 gives channel 22, device 2, slot 22 % 8 = 6, location
        // 1 and I/O 6 - 4 = 2; saving gives 2*8 + (2+1) + 1*4 = 23 again.
        int deviceno = thechannel/8;
        int extno = 0;       // 0 = main unit, 1 = first expander
        if (deviceno > 1)
        {   if (thechannel % 8 > 3)    // overflow into ext 1 ?
                extno = 1;
        }
        // get the I/O in the device ( or group of devices - i.e main + expander )
        thechannel = (thechannel % 8) - (extno * 4);
        // Selecting the device raises its item listener only when the index changes, so the
        // handler is also called directly to rebuild the I/O and location lists for this device
        // before their indices are set. Its event argument is never read, so null is accepted.
        combDeviceSelect.setSelectedIndex(deviceno);
        combDeviceSelectItemStateChanged(null);
        combLocationSelect.setSelectedIndex(extno);
        combIOSelect.setSelectedIndex(thechannel);

        // All value fields are cleared first, so only the one matching the stored type is filled
        // and the others keep no text from a previously shown task.
        txtCounterValue.setText("");
        txtUsageValue.setText("");
        txtActivateValue.setText("");
        txtDeactivateValue.setText("");
        txtLogicalExpression.setText("");

        // event based or time based selection
        if (ed.eventBased)
        {
            // Event-based tasks always use the end-time picker.
            timePickerEnd.setEnabled(true);
            rbEventBased.setSelected(true);
            // Any other type leaves the sub-type controls as they were.
            switch (ed.type)
            {
            case EventData.TRANSITION:
                // Selecting the sub-type radio switches the sub-type card through its item
                // handler.
                rbTransition.setSelected(true);

                // Any other transition edge is shown as either.
                if (ed.value == RISING)
                    rbRising.setSelected(true);
                else if (ed.value == FALLING)
                    rbFalling.setSelected(true);
                else
                    rbEither.setSelected(true);
                break;
            // The counter threshold is shown as the plain integer stored in value.
            case EventData.COUNTER:
                rbCounter.setSelected(true);
                txtCounterValue.setText(Integer.toString(ed.value));
                break;
            case EventData.USAGE: // usage meter, stored in milliseconds
                rbUsage.setSelected(true);
                // The usage value is stored in milliseconds and shown in hours with at most 2
                // decimals. Example: 5,400,000 ms / 1000 / 60 / 60 = 1.5 hrs. The text has no
                // grouping and a decimal point, so that the save can parse it back.
                double value = ed.value;
                value = value / 1000;
                value = value / 60;
                value = value / 60;
                NumberFormat nf = NumberFormat.getInstance(Locale.ROOT);
                nf.setGroupingUsed(false);
                nf.setMaximumFractionDigits(2);
                txtUsageValue.setText(nf.format(value));
                break;
            case EventData.ANALOGUP: // analog, triggered on rising
                // ANALOGUP checks On Rising and ANALOGDOWN clears it; both share the analog card
                // and the same two fields.
                onRising.setSelected(true);
                // The analog trigger (value) and reset (misc) are stored times 1000 and shown with
                // at most 3 decimals. Example: 2500 shows as 2.5. Like the usage value, the text
                // has no grouping and a decimal point.
                value = ed.value;
                value = value / 1000;
                nf = NumberFormat.getInstance(Locale.ROOT);
                nf.setGroupingUsed(false);
                nf.setMaximumFractionDigits(3);
                txtActivateValue.setText(nf.format(value));
                // misc carries the reset value with the same scaling as value; example: a misc of
                // 1250 shows as 1.25.
                value = ed.misc;
                value = value / 1000;
                txtDeactivateValue.setText(nf.format(value));
                break;
            case EventData.ANALOGDOWN: // analog, triggered on falling
                // Same scaling and fields as ANALOGUP; only the On Rising box differs.
                onRising.setSelected(false);
                value = ed.value;
                value = value / 1000;
                nf = NumberFormat.getInstance(Locale.ROOT);
                nf.setGroupingUsed(false);
                nf.setMaximumFractionDigits(3);
                txtActivateValue.setText(nf.format(value));
                value = ed.misc;
                value = value / 1000;
                txtDeactivateValue.setText(nf.format(value));
                break;
            }
        }
        else if (ed.logical)
        {
            // Logical tasks fill only the expression field; the trigger fields stay cleared.
            rbLogical.setSelected(true);
            txtLogicalExpression.setText(ed._logicalExpression);
        }
        else
        {
            // Time-based tasks use the end picker only when they recur.
            rbTimeBased.setSelected(true);

            // Recurring checkbox
            timePickerEnd.setEnabled(ed.recurring);
        }
        // Set for every task type; when it changes, chkRecurringItemStateChanged runs and sets the
        // interval fields and the end picker to match.
        chkRecurring.setSelected(ed.recurring);

        // Shifts the interval Date by the offset so that its local hours, minutes and seconds
        // equal the interval itself. Example: 3,725,000 ms reads as 1 h, 2 min, 5 s. Only the time
        // of day is read, so an interval of 24 hours or more shows its remainder after whole days.
        eventInterval.setTime(eventInterval.getTime() + (eventInterval.getTimezoneOffset()*60*1000));
        txtIntervalHours.setText(String.valueOf(eventInterval.getHours()));
        txtIntervalMinutes.setText(String.valueOf(eventInterval.getMinutes()));
        txtIntervalSeconds.setText(String.valueOf(eventInterval.getSeconds()));
        // The hidden field gets the raw stored action string, and its length is shown against 255:
        // red above 255, orange above 200, black otherwise.
        txtAction.setText(ed.action);
        txtActionsSize.setText(txtAction.getText().length() + " / 255");
        
        if (txtAction.getText().length() > 255)
        	txtActionsSize.setForeground(Color.RED);
        else if (txtAction.getText().length() > 200)
        	txtActionsSize.setForeground(Color.ORANGE);
        else
        	txtActionsSize.setForeground(Color.BLACK);

        // Populate the action list
        modelActions.removeAllElements();
        // Stored actions are one string separated by ";; "; each part becomes one list entry. A
        // null or empty string leaves the list empty.
        if ( ed.action != null && !ed.action.equals("") )
        {
            String[] actions = ed.action.split(";; ");

            for ( int i = 0; i < actions.length; i++ )
            {
                addAction( actions[ i ] );
            }
        }

        // The baseline is taken only after every control is set, then one more onUndoChanges
        // leaves the listener in the unchanged state.
        controlSnapshot(this);
        this.fireUndoChangesEvent();
    }

    /**
     * Appends one action and installs modelActions on the list, which replaces whatever model the
     * list held before the first call.
     */
    private void addAction( String name )
    {
        modelActions.addElement( name );
        lvwActions.setModel(modelActions);
    }

    /**
     * Rebuilds the hidden action string from the list: blank entries are skipped and the rest are
     * joined with ";; ", the separator displayScheduleData splits on. Example: entries a, a blank
     * one and b give "a;; b", length 5. The counter label measures against 253, red above 253 and
     * orange above 200, the same limit saveEventData enforces.
     */
    private void setActionText()
    {
        txtAction.setText("");

        for ( int i = 0; i < modelActions.getSize(); i++ )
        {
            String action = modelActions.getElementAt( i ).toString();

            if ( action.trim().equals("") == false )
            {
                if(txtAction.getText().equals("") == false)
                    txtAction.setText(txtAction.getText() + ";; ");

                txtAction.setText(txtAction.getText() + action);
            }
        }
        txtActionsSize.setText(txtAction.getText().length() + " / " + 253);
        
        if (txtAction.getText().length() > 253)
        	txtActionsSize.setForeground(Color.RED);
        else if (txtAction.getText().length() > 200)
        	txtActionsSize.setForeground(Color.ORANGE);
        else
        	txtActionsSize.setForeground(Color.BLACK);

        // setText raises no ActionEvent, so the field's first action listener, the one added in
        // initComponents, is called by hand to run compare and report the edited list.
        txtAction.getActionListeners()[0].actionPerformed(new ActionEvent(this, 0, "Action added"));
    }

    /**
     * Copies the controls into eventData and saves it off the event thread. It does nothing
     * without a task, and it shows a warning and saves nothing when the joined actions exceed 253
     * characters. Input errors are thrown as exceptions carrying a user message and shown by the
     * outer catch; fields assigned before the failing check are already written into eventData by
     * then.
     */
    public void saveEventData()
    {
        if (eventData == null)
        {
        	return;
        }
        
        if (txtAction.getText().length() > 253)
        {
        	JOptionPane.showMessageDialog(this, "There are too many actions associated with this task."
                    + "  Plese remove some actions before saving.", "Too many actions", JOptionPane.WARNING_MESSAGE);
        	
        	return;
        }

        try
        {
            // Fields common to every task type are written first.
            eventData.name=txtName.getText();
            eventData.enabled = chkEnabled.isSelected();
            eventData.startTime = timePickerStart.getTime();
            eventData.endTime = timePickerEnd.getTime();

            // Days of the Week
            int daysOfWeek=0;
            // Same day bits as displayScheduleData: Sunday 0x01 up to Saturday 0x40.
            if (chkSun.isSelected())
                daysOfWeek |= 0x01;
            if (chkMon.isSelected())
                daysOfWeek |= 0x02;
            if (chkTue.isSelected())
                daysOfWeek |= 0x04;
            if (chkWed.isSelected())
                daysOfWeek |= 0x08;
            if (chkThu.isSelected())
                daysOfWeek |= 0x10;
            if (chkFri.isSelected())
                daysOfWeek |= 0x20;
            if (chkSat.isSelected())
                daysOfWeek |= 0x40;
            eventData.setDaysMask(daysOfWeek);

            // get controls end eventBased/timeBAsed radio button
            if (rbTimeBased.isSelected())
            {
                // Time based event so set the fields in the evtData object
                eventData.timeBased = true;
                eventData.eventBased = false;
                eventData.logical = false;

                eventData.recurring = chkRecurring.isSelected();

                // Interval in whole seconds. Example: 1 h, 2 min, 5 s gives 3600 + 120 + 5 = 3725,
                // stored below as 3,725,000 ms.
                int intervalTime=0;
                try
                {
                    intervalTime = (Integer.parseInt(txtIntervalHours.getText()) * 60 * 60) +
                        (Integer.parseInt(txtIntervalMinutes.getText()) * 60) +
                        Integer.parseInt(txtIntervalSeconds.getText());
                    // A plain Exception, not a NumberFormatException, so it skips the inner catch
                    // and reaches the outer one, which shows its message. Only recurring tasks
                    // need at least 5 seconds.
                    if ((intervalTime < 5) && chkRecurring.isSelected()) throw new Exception("Interval cannot be less than 5 seconds");
                }
                catch (NumberFormatException nfe)
                {
                    // An empty or non-numeric field is no interval at all.
                    if (chkRecurring.isSelected()) throw new Exception("Please enter a valid interval");
                }

                // Multiplying by the long 1000L does the arithmetic in long; a non-recurring task
                // with unreadable fields stores 0.
                eventData.interval = intervalTime * 1000L;
            }
            else if (rbEventBased.isSelected())
            {
                // Event based event so set the fields in the eventData object
                eventData.eventBased = rbEventBased.isSelected();
                eventData.timeBased = false;
                eventData.logical = false;
                // The selected sub-type radio decides which value field is read; each empty-field
                // check runs before that field is parsed.
                if (rbTransition.isSelected())
                {
                    eventData.type = EventData.TRANSITION;
                    if (rbRising.isSelected())
                        eventData.value = RISING;
                    else if (rbFalling.isSelected())
                        eventData.value = FALLING;
                    else
                        eventData.value = EITHER;
                }
                else if (rbCounter.isSelected())
                {
                    // Only emptiness is checked here; non-numeric text makes parseInt throw a
                    // NumberFormatException, which the outer catch shows with its own message.
                    if (txtCounterValue.getText().equals("")) throw new Exception("Please Enter a valid Counter value");
                    eventData.type = EventData.COUNTER;
                    eventData.value = Integer.parseInt(txtCounterValue.getText());
                }
                else if (rbUsage.isSelected())
                {
                    if (txtUsageValue.getText().equals("")) throw new Exception("Please enter a valid Usage Meter value");
                    eventData.type = EventData.USAGE;
                    // Hours to milliseconds, truncated to int. Example: 1.5 hrs gives 1.5 * 60 *
                    // 60 * 1000 = 5,400,000.
                    double usageValue = Double.parseDouble(txtUsageValue.getText());
                    usageValue = usageValue * 60;
                    usageValue = usageValue * 60;
                    usageValue = usageValue * 1000;
                    eventData.value = (int)usageValue;
                }
                else if (rbAnalog.isSelected())
                {
                    if (txtActivateValue.getText().equals("")) throw new Exception("Please enter a valid analog trigger value. Scaling is based on main applet.");
                    if (txtDeactivateValue.getText().equals("")) throw new Exception("Please enter a valid analog reset value. Scaling is based on main applet.");
                    // The direction comes from the On Rising box; both fields are scaled by 1000
                    // and truncated, so 2.5 becomes 2500.
                    if (onRising.isSelected())
                        eventData.type = EventData.ANALOGUP;
                    else
                        eventData.type = EventData.ANALOGDOWN;
                    double usageValue = Double.parseDouble(txtActivateValue.getText());
                    double resetValue = Double.parseDouble(txtDeactivateValue.getText());
                    eventData.value = (int)(usageValue * 1000);
                    eventData.misc = (int)(resetValue * 1000);
                }
                // Get the device and IO of the event
                int channelNumber = combDeviceSelect.getSelectedIndex() * 8;
                channelNumber += combIOSelect.getSelectedIndex() + 1;
                if (combDeviceSelect.getSelectedIndex() > 1)
                    channelNumber += combLocationSelect.getSelectedIndex() * 4;
                eventData.eventChannel = channelNumber;

            }
            else if (rbLogical.isSelected())
            {
                // A logical task clears both other type flags; recurrence and interval keep their
                // earlier values.
                eventData.eventBased = false;
                eventData.timeBased = false;
                eventData.logical = true;
                eventData._logicalExpression = txtLogicalExpression.getText();
            }

            // The joined action text is stored between double quotes.
            eventData.action = "\"" + txtAction.getText() + "\"";
            // The listener is told the form is clean before the save finishes; a failed save
            // re-runs compare on the event thread to bring the changed state back.
            this.fireUndoChangesEvent();

            // The blur overlay blocks the panel while the save runs off the event thread. It is
            // hidden again on the event thread after the save, whether or not it failed.
            main.m_details.setStatusText("Saving Data");
            main.m_blur.setVisible(true);
            // The thread saves this task even if another one is displayed before it runs.
            final EventData savedData = eventData;
            // The save runs on a new plain thread, so Swing controls are touched only inside the
            // invokeLater block below.
            new Thread(new Runnable(){
                public void run()
                {
                    // Set only after save returns normally, so any exception leaves it false.
                    boolean saved = false;
                    try
                    {
                        savedData.save();
                        saved = true;
                    }
                    catch (NotYetConnectedException ex)
                    {
                        // These three failures are only printed here; the user is told in the
                        // finally block.
                        ex.printStackTrace();
                    }
                    catch (CommandTimeoutException ex)
                    {
                        ex.printStackTrace();
                    }
                    catch (NotLoggedInException ex)
                    {
                        ex.printStackTrace();
                    }
                    finally
                    {
                        // A failed save is reported, and the form's changes count again.
                        final boolean failed = !saved;
                        // Any exception, caught or not, still passes through this finally block,
                        // so the overlay is hidden on the event thread. On failure compare runs
                        // against the baseline from the last display, so the unsaved edits are
                        // reported as changes again before the error dialog names the task.
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                main.m_blur.setVisible(false);
                                if (failed)
                                {
                                    compare();
                                    JOptionPane.showMessageDialog(EventProperties.this, "The task " + savedData.name + " was not saved.", "Save Failed", JOptionPane.ERROR_MESSAGE);
                                }
                            }
                        });
                    }
                }
            }).start();
            // end new Thread

        } catch ( Exception e ) {
            // Shows the input or parse message; for example a non-numeric hours field on a
            // recurring task shows "Please enter a valid interval".
            JOptionPane.showMessageDialog(this, e.getMessage());
        }
    }

    /**
     * Creates and lays out every control and wires each one's listener to a handler below; most
     * handlers end in compare. The card names used here must match the names the radio handlers
     * pass to CardLayout.show, and the order of the device list is the index used in the channel
     * arithmetic and in combDeviceSelectItemStateChanged.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        buttonGroupReset = new javax.swing.ButtonGroup();
        buttonGroupEventType = new javax.swing.ButtonGroup();
        buttonGroupEventBasedType = new javax.swing.ButtonGroup();
        buttonGroupTransitionType = new javax.swing.ButtonGroup();
        buttonGroupEventIO = new javax.swing.ButtonGroup();
        jPanel9 = new javax.swing.JPanel();
        jLabel7 = new javax.swing.JLabel();
        txtName = new javax.swing.JTextField();
        chkEnabled = new javax.swing.JCheckBox();
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        timePickerStart = new TimePicker();
        jLabel8 = new javax.swing.JLabel();
        timePickerEnd = new TimePicker();
        jPanel11 = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        chkSun = new javax.swing.JCheckBox();
        chkMon = new javax.swing.JCheckBox();
        chkTue = new javax.swing.JCheckBox();
        chkWed = new javax.swing.JCheckBox();
        chkThu = new javax.swing.JCheckBox();
        chkFri = new javax.swing.JCheckBox();
        chkSat = new javax.swing.JCheckBox();
        chkAll = new javax.swing.JCheckBox();
        jPanel19 = new javax.swing.JPanel();
        jLabel17 = new javax.swing.JLabel();
        rbTimeBased = new javax.swing.JRadioButton();
        rbEventBased = new javax.swing.JRadioButton();
        rbLogical = new javax.swing.JRadioButton();
        cardEventType = new javax.swing.JPanel();
        panelTimeBased = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        chkRecurring = new javax.swing.JCheckBox();
        panelInterval = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        txtIntervalHours = new javax.swing.JTextField();
        txtIntervalMinutes = new javax.swing.JTextField();
        txtIntervalSeconds = new javax.swing.JTextField();
        panelEventBased = new javax.swing.JPanel();
        jPanel20 = new javax.swing.JPanel();
        rbTransition = new javax.swing.JRadioButton();
        rbCounter = new javax.swing.JRadioButton();
        rbUsage = new javax.swing.JRadioButton();
        rbAnalog = new javax.swing.JRadioButton();
        cardEventBased = new javax.swing.JPanel();
        panelTransition = new javax.swing.JPanel();
        rbRising = new javax.swing.JRadioButton();
        rbFalling = new javax.swing.JRadioButton();
        rbEither = new javax.swing.JRadioButton();
        panelCounter = new javax.swing.JPanel();
        jLabel20 = new javax.swing.JLabel();
        txtCounterValue = new javax.swing.JTextField();
        panelUsageMeter = new javax.swing.JPanel();
        jLabel22 = new javax.swing.JLabel();
        txtUsageValue = new javax.swing.JTextField();
        jLabel19 = new javax.swing.JLabel();
        panelAnalog = new javax.swing.JPanel();
        onRising = new javax.swing.JCheckBox();
        jLabel10 = new javax.swing.JLabel();
        txtActivateValue = new javax.swing.JTextField();
        jLabel11 = new javax.swing.JLabel();
        txtDeactivateValue = new javax.swing.JTextField();
        combDeviceSelect = new javax.swing.JComboBox<>();
        combIOSelect = new javax.swing.JComboBox<>();
        jLabel13 = new javax.swing.JLabel();
        jLabel14 = new javax.swing.JLabel();
        jLabel15 = new javax.swing.JLabel();
        combLocationSelect = new javax.swing.JComboBox<>();
        panelLogical = new javax.swing.JPanel();
        jTextArea1 = new javax.swing.JTextArea();
        jPanel3 = new javax.swing.JPanel();
        jLabel12 = new javax.swing.JLabel();
        txtLogicalExpression = new javax.swing.JTextField();
        jPanel12 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        lvwActions = new javax.swing.JList<>();
        jPanel14 = new javax.swing.JPanel();
        buttonMoveUp = new javax.swing.JButton();
        buttonMoveDown = new javax.swing.JButton();
        jPanel13 = new javax.swing.JPanel();
        buttonAddAction = new javax.swing.JButton();
        buttonRemoveAction = new javax.swing.JButton();
        buttonEditAction = new javax.swing.JButton();
        jPanel6 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        txtActionsSize = new javax.swing.JLabel();
        txtAction = new javax.swing.JTextField();

        setLayout(new java.awt.GridBagLayout());

        jPanel9.setLayout(new javax.swing.BoxLayout(jPanel9, BoxLayout.LINE_AXIS));

        jLabel7.setText("Task Name");
        jPanel9.add(jLabel7);

        txtName.setMinimumSize(new java.awt.Dimension(150, 19));
        txtName.setPreferredSize(new java.awt.Dimension(150, 21));
        txtName.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                txtNameCaretUpdate(evt);
            }
        });

        jPanel9.add(txtName);

        chkEnabled.setText("Enabled");
        chkEnabled.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                chkEnabledItemStateChanged(evt);
            }
        });

        jPanel9.add(chkEnabled);

        java.awt.GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        add(jPanel9, gridBagConstraints1);

        jLabel1.setText("Start Time");
        jPanel2.add(jLabel1);

        jPanel2.add(timePickerStart);

        jLabel8.setText("End Time");
        jPanel2.add(jLabel8);

        // The end-time picker starts disabled because the form starts time-based and not
        // recurring.
        timePickerEnd.setEnabled(false);
        jPanel2.add(timePickerEnd);

        java.awt.GridBagConstraints gridBagConstraints2;
        gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints2.weightx = 2.0;
        add(jPanel2, gridBagConstraints2);

        jLabel9.setText("Days of the week");
        jPanel11.add(jLabel9);

        chkSun.setText("Sun");
        chkSun.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                daysOfWeekItmStateChanged(evt);
            }
        });

        jPanel11.add(chkSun);

        chkMon.setText("Mon");
        chkMon.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                daysOfWeekItmStateChanged(evt);
            }
        });

        jPanel11.add(chkMon);

        chkTue.setText("Tue");
        chkTue.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                daysOfWeekItmStateChanged(evt);
            }
        });

        jPanel11.add(chkTue);

        chkWed.setText("Wed");
        chkWed.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                daysOfWeekItmStateChanged(evt);
            }
        });

        jPanel11.add(chkWed);

        chkThu.setText("Thu");
        chkThu.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                daysOfWeekItmStateChanged(evt);
            }
        });

        jPanel11.add(chkThu);

        chkFri.setText("Fri");
        chkFri.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                daysOfWeekItmStateChanged(evt);
            }
        });

        jPanel11.add(chkFri);

        chkSat.setText("Sat");
        chkSat.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                daysOfWeekItmStateChanged(evt);
            }
        });

        jPanel11.add(chkSat);

        chkAll.setText("All");
        chkAll.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                chkAllItemStateChanged(evt);
            }
        });

        jPanel11.add(chkAll);

        java.awt.GridBagConstraints gridBagConstraints3;
        gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.NORTHWEST;
        add(jPanel11, gridBagConstraints3);

        jLabel17.setText("Type of Task : ");
        jPanel19.add(jLabel17);

        buttonGroupEventType.add(rbTimeBased);
        // Time Based is the starting selection, matching the TimeBased card added first to
        // cardEventType.
        rbTimeBased.setSelected(true);
        rbTimeBased.setText("Time Based");
        rbTimeBased.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                eventTypeItemStateChanged(evt);
            }
        });

        jPanel19.add(rbTimeBased);

        buttonGroupEventType.add(rbEventBased);
        rbEventBased.setText("Event Based");
        rbEventBased.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                eventTypeItemStateChanged(evt);
            }
        });
        rbEventBased.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbEventBasedActionPerformed(evt);
            }
        });

        jPanel19.add(rbEventBased);

        buttonGroupEventType.add(rbLogical);
        rbLogical.setText("Logical");
        rbLogical.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                eventTypeItemStateChanged(evt);
            }
        });

        jPanel19.add(rbLogical);

        java.awt.GridBagConstraints gridBagConstraints4;
        gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 3;
        gridBagConstraints4.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.NORTHWEST;
        add(jPanel19, gridBagConstraints4);

        // Cards are shown by name: TimeBased, EventBased and Logical, switched in
        // eventTypeItemStateChanged.
        cardEventType.setLayout(new java.awt.CardLayout());

        chkRecurring.setText("Recurring");
        chkRecurring.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        chkRecurring.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                chkRecurringItemStateChanged(evt);
            }
        });

        jPanel4.add(chkRecurring);

        jLabel2.setText("Interval");
        panelInterval.add(jLabel2);

        jPanel1.setLayout(new java.awt.GridLayout(2, 0));

        jLabel4.setText("  Hours");
        jPanel1.add(jLabel4);

        jLabel5.setText("  Minutes");
        jPanel1.add(jLabel5);

        jLabel6.setText("  Seconds");
        jPanel1.add(jLabel6);

        // The interval fields stay disabled until Recurring is checked.
        txtIntervalHours.setEnabled(false);
        txtIntervalHours.setPreferredSize(new java.awt.Dimension(35, 21));
        txtIntervalHours.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                intervalCaretUpdate(evt);
            }
        });

        jPanel1.add(txtIntervalHours);

        txtIntervalMinutes.setEnabled(false);
        txtIntervalMinutes.setPreferredSize(new java.awt.Dimension(35, 21));
        txtIntervalMinutes.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                intervalCaretUpdate(evt);
            }
        });

        jPanel1.add(txtIntervalMinutes);

        txtIntervalSeconds.setEnabled(false);
        txtIntervalSeconds.setPreferredSize(new java.awt.Dimension(35, 21));
        txtIntervalSeconds.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                intervalCaretUpdate(evt);
            }
        });

        jPanel1.add(txtIntervalSeconds);

        panelInterval.add(jPanel1);

        jPanel4.add(panelInterval);

        panelTimeBased.add(jPanel4);

        cardEventType.add(panelTimeBased, "TimeBased");

        panelEventBased.setLayout(new java.awt.GridBagLayout());

        jPanel20.setLayout(new javax.swing.BoxLayout(jPanel20, BoxLayout.LINE_AXIS));

        buttonGroupEventBasedType.add(rbTransition);
        // Transition is the starting sub-type; its card is added first to cardEventBased, so it is
        // the one shown at the start.
        rbTransition.setSelected(true);
        rbTransition.setText("Transition");
        rbTransition.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                rbTransitionItemStateChanged(evt);
            }
        });

        jPanel20.add(rbTransition);

        buttonGroupEventBasedType.add(rbCounter);
        rbCounter.setText("Counter");
        rbCounter.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                rbCounterItemStateChanged(evt);
            }
        });

        jPanel20.add(rbCounter);

        buttonGroupEventBasedType.add(rbUsage);
        rbUsage.setText("Usage Meter");
        rbUsage.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                rbUsageItemStateChanged(evt);
            }
        });

        jPanel20.add(rbUsage);

        buttonGroupEventBasedType.add(rbAnalog);
        rbAnalog.setText("Analog");
        // Analog starts disabled; only combDeviceSelectItemStateChanged enables it, for device
        // indices other than 0, 1, 4 and 10.
        rbAnalog.setEnabled(false);
        rbAnalog.setPreferredSize(new java.awt.Dimension(87, 23));
        rbAnalog.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                rbAnalogItemStateChanged(evt);
            }
        });

        jPanel20.add(rbAnalog);

        java.awt.GridBagConstraints gridBagConstraints5;
        gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 2;
        gridBagConstraints5.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints5.insets = new java.awt.Insets(10, 20, 0, 0);
        panelEventBased.add(jPanel20, gridBagConstraints5);

        // Sub-type cards are named Transition, Counter, Usage and Analog; the radio handlers show
        // them by these names.
        cardEventBased.setLayout(new java.awt.CardLayout());

        panelTransition.setLayout(new javax.swing.BoxLayout(panelTransition, BoxLayout.LINE_AXIS));

        buttonGroupTransitionType.add(rbRising);
        rbRising.setText("Low to High");
        rbRising.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                rbRisingItemStateChanged(evt);
            }
        });

        panelTransition.add(rbRising);

        buttonGroupTransitionType.add(rbFalling);
        rbFalling.setText("High to Low");
        rbFalling.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                rbFallingItemStateChanged(evt);
            }
        });

        panelTransition.add(rbFalling);

        buttonGroupTransitionType.add(rbEither);
        // Either is the starting edge, matching what display shows for an unknown edge code.
        rbEither.setSelected(true);
        rbEither.setText("Either");
        rbEither.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                rbEitherItemStateChanged(evt);
            }
        });

        panelTransition.add(rbEither);

        cardEventBased.add(panelTransition, "Transition");

        panelCounter.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));

        jLabel20.setText("Counter Value");
        panelCounter.add(jLabel20);

        txtCounterValue.setMinimumSize(new java.awt.Dimension(60, 19));
        txtCounterValue.setPreferredSize(new java.awt.Dimension(60, 19));
        txtCounterValue.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                txtCounterValueCaretUpdate(evt);
            }
        });

        panelCounter.add(txtCounterValue);

        cardEventBased.add(panelCounter, "Counter");

        panelUsageMeter.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));

        jLabel22.setText("Usage Meter Value");
        panelUsageMeter.add(jLabel22);

        txtUsageValue.setMinimumSize(new java.awt.Dimension(60, 19));
        txtUsageValue.setPreferredSize(new java.awt.Dimension(60, 19));
        txtUsageValue.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                txtUsageValueCaretUpdate(evt);
            }
        });

        panelUsageMeter.add(txtUsageValue);

        jLabel19.setText("hrs");
        panelUsageMeter.add(jLabel19);

        cardEventBased.add(panelUsageMeter, "Usage");

        panelAnalog.setLayout(new java.awt.GridBagLayout());

        onRising.setText("On Rising:");
        onRising.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        onRising.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        onRising.setMargin(new java.awt.Insets(0, 0, 0, 0));
        onRising.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onRisingItemStateChanged(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 0);
        panelAnalog.add(onRising, gridBagConstraints1);

        jLabel10.setText("Trigger Value:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.insets = new java.awt.Insets(0, 10, 0, 0);
        panelAnalog.add(jLabel10, gridBagConstraints1);

        txtActivateValue.setMinimumSize(new java.awt.Dimension(40, 20));
        txtActivateValue.setPreferredSize(new java.awt.Dimension(40, 19));
        txtActivateValue.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                txtActivateValueCaretUpdate(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 0);
        panelAnalog.add(txtActivateValue, gridBagConstraints1);

        jLabel11.setText("Reset Value:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.insets = new java.awt.Insets(0, 10, 0, 0);
        panelAnalog.add(jLabel11, gridBagConstraints1);

        txtDeactivateValue.setMinimumSize(new java.awt.Dimension(40, 20));
        txtDeactivateValue.setPreferredSize(new java.awt.Dimension(40, 19));
        txtDeactivateValue.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                txtDeactivateValueCaretUpdate(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 0);
        panelAnalog.add(txtDeactivateValue, gridBagConstraints1);

        cardEventBased.add(panelAnalog, "Analog");

        java.awt.GridBagConstraints gridBagConstraints6;
        gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 3;
        gridBagConstraints6.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints6.ipadx = 7;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints6.insets = new java.awt.Insets(10, 20, 0, 0);
        panelEventBased.add(cardEventBased, gridBagConstraints6);

        // Entry order is significant: index * 8 is the channel base, indices 0, 1 and 10 are
        // built-in locations, and combDeviceSelectItemStateChanged chooses I/O names and trigger
        // types by index.
        combDeviceSelect.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Digital In 1 - 8", "Relay Out 1 - 8", "Ext. Temp. Probe (8 bit)", "Ext. Temp. Probe (12 bit)", "Relay Out 9 - 16", "Ext. RTD Temp. Module", "Ext. 10V Analog Module (Input)", "Ext. 10V Analog Module (Output)", "Ext. 4-20mA Analog Module (Input)", "Ext. 4-20mA Analog Module (Output)", "Digital In 9 - 12" }));
        combDeviceSelect.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                combDeviceSelectItemStateChanged(evt);
            }
        });

        gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 0;
        gridBagConstraints6.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints6.insets = new java.awt.Insets(0, 5, 10, 0);
        panelEventBased.add(combDeviceSelect, gridBagConstraints6);

        // These starting I/O names match device index 0; they are rebuilt each time the device
        // changes.
        combIOSelect.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Digital In 1", "Digital In 2", "Digital In 3", "Digital In 4", "Digital In 5", "Digital In 6", "Digital In 7", "Digital In 8" }));
        combIOSelect.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                combIOSelectItemStateChanged(evt);
            }
        });

        gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints6.insets = new java.awt.Insets(0, 5, 0, 0);
        panelEventBased.add(combIOSelect, gridBagConstraints6);

        jLabel13.setText("Device:");
        gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 0;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints6.insets = new java.awt.Insets(0, 20, 10, 0);
        panelEventBased.add(jLabel13, gridBagConstraints6);

        jLabel14.setText("I/O:");
        gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints6.insets = new java.awt.Insets(0, 20, 0, 0);
        panelEventBased.add(jLabel14, gridBagConstraints6);

        jLabel15.setText("Location:");
        gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.gridwidth = 2;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints6.insets = new java.awt.Insets(0, 180, 0, 0);
        panelEventBased.add(jLabel15, gridBagConstraints6);

        // The starting location list matches device index 0.
        combLocationSelect.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Built in" }));
        combLocationSelect.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                combLocationSelectItemStateChanged(evt);
            }
        });

        gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 3;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints6.insets = new java.awt.Insets(0, 5, 0, 0);
        panelEventBased.add(combLocationSelect, gridBagConstraints6);

        cardEventType.add(panelEventBased, "EventBased");

        panelLogical.setLayout(new java.awt.BorderLayout());

        jTextArea1.setColumns(20);
        jTextArea1.setEditable(false);
        jTextArea1.setFont(new java.awt.Font("Arial", 0, 12));
        jTextArea1.setRows(5);
        jTextArea1.setText("Enter your Logical Expression above that when satisfied will execute the Actions below.\nYou can use inputs and outputs (dinX, routX where X is the input or output number), \nlogical functions AND, OR, NOT, XOR and parentheses ( ).\n   \nExample Logical Expression      (din1 AND NOT din2) OR rout3");
        jTextArea1.setOpaque(false);
        panelLogical.add(jTextArea1, java.awt.BorderLayout.CENTER);

        jLabel12.setText("Logical Expression");
        jPanel3.add(jLabel12);

        txtLogicalExpression.setPreferredSize(new java.awt.Dimension(200, 20));
        txtLogicalExpression.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                txtLogicalExpressionCaretUpdate(evt);
            }
        });
        // Both caret moves and typed keys run compare on the expression field.
        txtLogicalExpression.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtLogicalExpressionKeyTyped(evt);
            }
        });

        jPanel3.add(txtLogicalExpression);

        panelLogical.add(jPanel3, java.awt.BorderLayout.NORTH);

        cardEventType.add(panelLogical, "Logical");

        gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 4;
        gridBagConstraints4.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.NORTHWEST;
        add(cardEventType, gridBagConstraints4);

        jPanel12.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jPanel12.setMinimumSize(new java.awt.Dimension(505, 167));
        jPanel12.setLayout(new java.awt.BorderLayout());

        jScrollPane1.setPreferredSize(new java.awt.Dimension(250, 100));
        // The list starts with the model JList creates for itself; the first addAction swaps in
        // modelActions.
        jScrollPane1.setViewportView(lvwActions);

        jPanel12.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jPanel14.setLayout(new java.awt.GridLayout(6, 0));

        buttonMoveUp.setBackground(new java.awt.Color(200, 200, 200));
        buttonMoveUp.setText("Move Up");
        buttonMoveUp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonMoveUpActionPerformed(evt);
            }
        });

        jPanel14.add(buttonMoveUp);

        buttonMoveDown.setBackground(new java.awt.Color(200, 200, 200));
        buttonMoveDown.setText("Move Down");
        buttonMoveDown.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonMoveDownActionPerformed(evt);
            }
        });

        jPanel14.add(buttonMoveDown);

        jPanel14.add(jPanel13);

        buttonAddAction.setBackground(new java.awt.Color(200, 200, 200));
        buttonAddAction.setText("Add Action");
        buttonAddAction.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonAddActionActionPerformed(evt);
            }
        });

        jPanel14.add(buttonAddAction);

        buttonRemoveAction.setBackground(new java.awt.Color(200, 200, 200));
        buttonRemoveAction.setText("Remove Action");
        buttonRemoveAction.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonRemoveActionActionPerformed(evt);
            }
        });

        jPanel14.add(buttonRemoveAction);

        buttonEditAction.setBackground(new java.awt.Color(200, 200, 200));
        buttonEditAction.setText("Edit Action");
        buttonEditAction.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonEditActionActionPerformed(evt);
            }
        });

        jPanel14.add(buttonEditAction);

        jPanel12.add(jPanel14, java.awt.BorderLayout.EAST);

        jPanel6.setLayout(new java.awt.GridBagLayout());

        jLabel3.setText("Actions");
        jLabel3.setMinimumSize(new java.awt.Dimension(60, 14));
        java.awt.GridBagConstraints gridBagConstraints;
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 17;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        jPanel6.add(jLabel3, gridBagConstraints);

        // Placeholder; replaced by the real count whenever a task is displayed or the action list
        // changes.
        txtActionsSize.setText("/255");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 315, 0, 106);
        jPanel6.add(txtActionsSize, gridBagConstraints);

        // Placeholder text; displayScheduleData overwrites it and controlSnapshot hides this
        // field.
        txtAction.setText("jTextField1");
        txtAction.setMinimumSize(new java.awt.Dimension(64, 19));
        // This is the listener setActionText invokes directly through getActionListeners()[0].
        txtAction.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtActionActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 250, 0, 0);
        jPanel6.add(txtAction, gridBagConstraints);

        jPanel12.add(jPanel6, java.awt.BorderLayout.NORTH);

        gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 5;
        gridBagConstraints4.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints4.gridheight = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints4.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.NORTHWEST;
        add(jPanel12, gridBagConstraints4);

    }//GEN-END:initComponents

    /**
     * Like the other one-line handlers below, re-checks the form so the listener sees the new
     * changed or unchanged state.
     */
    private void txtDeactivateValueCaretUpdate(javax.swing.event.CaretEvent evt) {//GEN-FIRST:event_txtDeactivateValueCaretUpdate
        compare();
    }//GEN-LAST:event_txtDeactivateValueCaretUpdate

    private void combLocationSelectItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_combLocationSelectItemStateChanged
        compare();
    }//GEN-LAST:event_combLocationSelectItemStateChanged

    private void combIOSelectItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_combIOSelectItemStateChanged
        compare();
    }//GEN-LAST:event_combIOSelectItemStateChanged

    private void txtActivateValueCaretUpdate(javax.swing.event.CaretEvent evt) {//GEN-FIRST:event_txtActivateValueCaretUpdate
        compare();
    }//GEN-LAST:event_txtActivateValueCaretUpdate

    private void onRisingItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_onRisingItemStateChanged
        compare();
    }//GEN-LAST:event_onRisingItemStateChanged

    private void rbEitherItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_rbEitherItemStateChanged
        compare();
    }//GEN-LAST:event_rbEitherItemStateChanged

    private void rbFallingItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_rbFallingItemStateChanged
        compare();
    }//GEN-LAST:event_rbFallingItemStateChanged

    private void rbRisingItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_rbRisingItemStateChanged
        compare();
    }//GEN-LAST:event_rbRisingItemStateChanged

    /**
     * Rebuilds the I/O names, the locations and the allowed trigger types for the selected device
     * index. Example: index 0 gives eight digital inputs, Built in, and Transition, Usage Meter
     * and Counter enabled; index 4 gives relays A to D on External 1 or 2 with only Transition;
     * indices 2, 3 and 5 to 9 give Analog only.
     */
    private void combDeviceSelectItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_combDeviceSelectItemStateChanged

        // clean up the io for the device
        combIOSelect.removeAllItems();

        // Every index not named below, including 7, 9 and -1, falls to the analog output names, so
        // the None default is always replaced.
        String[] filler = {"None"};
        int which = combDeviceSelect.getSelectedIndex();

        if (which == 0) {
            String[] ioNames = { "Digital In 1", "Digital In 2", "Digital In 3", "Digital In 4", "Digital In 5", "Digital In 6", "Digital In 7", "Digital In 8" };
            filler = ioNames;
        } else if (which == 10) {
            String[] ioNames = { "Digital In 9", "Digital In 10", "Digital In 11", "Digital In 12" };
            filler = ioNames;
        } else if (which == 1) {
            String[] ioNames = { "Relay Out 1", "Relay Out 2", "Relay Out 3", "Relay Out 4", "Relay Out 5", "Relay Out 6", "Relay Out 7", "Relay Out 8" };
            filler = ioNames;
        } else if ((which == 2) || (which == 3)) {
            String[] ioNames = { "Temperature"};
            filler = ioNames;
        } else if (which == 4) {
            String[] ioNames = { "Relay A", "Relay B", "Relay C", "Relay D" };
            filler = ioNames;
        } else if ((which == 5) || (which == 6) || (which == 8)) {
            String[] ioNames = { "Analog In 1", "Analog  In 2", "Analog  In 3", "Analog  In 4"};
            filler = ioNames;
        } else {
            String[] ioNames = { "Analog Out 1", "Analog Out 2"};
            filler = ioNames;
        }

        for (int i = 0; i < filler.length; i++) {
            combIOSelect.addItem(filler[i]);
        }

        // clean up the location combo for the device
        combLocationSelect.removeAllItems();
        // Only device indices 0, 1 and 10 are built in; every other entry offers two external
        // positions, matching the two halves of four in the channel mapping.
        if ((which == 0) || (which == 1) || (which == 10)) {
            combLocationSelect.addItem("Built in");
        } else {
            combLocationSelect.addItem("External 1");
            combLocationSelect.addItem("External 2");
        }

        // fix up available choices for the source of the event
        if ((which == 0) || (which == 1) || (which == 4) || (which == 10)) {
            rbTransition.setEnabled(true);

            if ((which == 0) || (which == 1) || (which == 10)) {
                rbUsage.setEnabled(true);
            } else {
                rbUsage.setEnabled(false);
                // A sub-type that becomes disabled while it is selected is moved to Transition, so
                // the selected radio is one the device allows.
                if (rbUsage.isSelected())
                    rbTransition.setSelected(true);
            }

            if ((which == 0) || (which == 10)) {
                rbCounter.setEnabled(true);
            } else {
                rbCounter.setEnabled(false);
                if (rbCounter.isSelected())
                    rbTransition.setSelected(true);
            }

            // Digital and relay devices never offer Analog; a selected Analog falls back to
            // Transition.
            rbAnalog.setEnabled(false);
            if (rbAnalog.isSelected())
                rbTransition.setSelected(true);
        } else {
            rbTransition.setEnabled(false);
            rbUsage.setEnabled(false);
            rbCounter.setEnabled(false);
            // Other devices offer only Analog, and selecting it switches the sub-type card through
            // its item handler.
            rbAnalog.setEnabled(true);
            rbAnalog.setSelected(true);
        }
        // Runs after all lists are rebuilt, so the comparison sees the new I/O and location
        // indices.
        compare();
    }//GEN-LAST:event_combDeviceSelectItemStateChanged

    /**
     * Shows the analog card only on selection; the deselect event from the same button group
     * leaves the card alone.
     */
    private void rbAnalogItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_rbAnalogItemStateChanged
        if (rbAnalog.isSelected())
        {
            CardLayout cl = (CardLayout)(cardEventBased.getLayout());
            cl.show(cardEventBased, "Analog");
        }
        compare();
    }//GEN-LAST:event_rbAnalogItemStateChanged

    private void rbEither1transitionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rbEither1transitionActionPerformed
    }//GEN-LAST:event_rbEither1transitionActionPerformed

    private void rbFalling1transitionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rbFalling1transitionActionPerformed
    }//GEN-LAST:event_rbFalling1transitionActionPerformed

    private void rbRising1transitionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rbRising1transitionActionPerformed
    }//GEN-LAST:event_rbRising1transitionActionPerformed

    /**
     * Moves the selected action one place down by removing it and re-inserting it at the next
     * index, then rebuilds the action string and keeps the moved entry selected. It returns early
     * when nothing is selected or the last entry is.
     */
    private void buttonMoveDownActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonMoveDownActionPerformed
        int sel = lvwActions.getSelectedIndex();
        Object obj = modelActions.getElementAt( sel );
        if ( ( sel < 0 ) || ( sel == modelActions.getSize() - 1 ) || ( obj == null ) )
        {
            return;
        }

        modelActions.removeElement( obj );
        modelActions.insertElementAt( obj, ++sel );
        setActionText();
        lvwActions.setSelectedIndex(sel);
    }//GEN-LAST:event_buttonMoveDownActionPerformed

    /**
     * Moves the selected action one place up in the same way; with no selection or the first entry
     * selected it returns early. The moved value is then selected again and scrolled into view.
     */
    private void buttonMoveUpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonMoveUpActionPerformed
        Object selected = null;

        if ( modelActions.getSelectedItem() != null )
            selected = lvwActions.getSelectedValue();

        int sel = lvwActions.getSelectedIndex();

        if ( sel <= 0 || ( selected == null ) )
            return;

        modelActions.removeElement( selected );
        modelActions.insertElementAt( selected, --sel );

        setActionText();

        if ( selected != null )
            lvwActions.setSelectedValue( selected, true );
    }//GEN-LAST:event_buttonMoveUpActionPerformed

    /**
     * Checking All sets all seven day boxes and unchecking it clears them. allDays holds the state
     * already acted on, so when daysOfWeekItmStateChanged changes the All box itself the state
     * already matches and this returns. Example: with all days checked, unchecking Mon makes the
     * day handler set allDays false and clear All; this handler then sees false == false and
     * leaves the other six days checked.
     */
    private void chkAllItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_chkAllItemStateChanged
        if (chkAll.isSelected() == allDays)
        {
            return;
        }
        else
        {
            if (!chkAll.isSelected())
            {
                // allDays is updated before the boxes are cleared, so the day handler sees the new
                // state as each box changes.
                allDays = chkAll.isSelected();
            }

        }
        // Each setSelected runs daysOfWeekItmStateChanged; when the seventh box is set the mask
        // there reaches 0x7f and allDays becomes true.
        chkSun.setSelected(chkAll.isSelected());
        chkMon.setSelected(chkAll.isSelected());
        chkTue.setSelected(chkAll.isSelected());
        chkWed.setSelected(chkAll.isSelected());
        chkThu.setSelected(chkAll.isSelected());
        chkFri.setSelected(chkAll.isSelected());
        chkSat.setSelected(chkAll.isSelected());
        allDays = chkAll.isSelected();
        compare();
    }//GEN-LAST:event_chkAllItemStateChanged

    private void txtUsageValueCaretUpdate(javax.swing.event.CaretEvent evt) {//GEN-FIRST:event_txtUsageValueCaretUpdate
        compare();
    }//GEN-LAST:event_txtUsageValueCaretUpdate

    private void txtCounterValueCaretUpdate(javax.swing.event.CaretEvent evt) {//GEN-FIRST:event_txtCounterValueCaretUpdate
        compare();
    }//GEN-LAST:event_txtCounterValueCaretUpdate

    /**
     * Shows the usage card only on selection, like the other sub-type handlers.
     */
    private void rbUsageItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_rbUsageItemStateChanged
        if (rbUsage.isSelected())
        {
            CardLayout cl = (CardLayout)(cardEventBased.getLayout());
            cl.show(cardEventBased, "Usage");
        }
        compare();
    }//GEN-LAST:event_rbUsageItemStateChanged

    /**
     * Shows the counter card only on selection.
     */
    private void rbCounterItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_rbCounterItemStateChanged
        if (rbCounter.isSelected())
        {
            CardLayout cl = (CardLayout)(cardEventBased.getLayout());
            cl.show(cardEventBased, "Counter");
        }
        compare();
    }//GEN-LAST:event_rbCounterItemStateChanged

    /**
     * Shows the transition card only on selection.
     */
    private void rbTransitionItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_rbTransitionItemStateChanged
        if (rbTransition.isSelected())
        {
            CardLayout cl = (CardLayout)(cardEventBased.getLayout());
            cl.show(cardEventBased, "Transition");
        }
        compare();
    }//GEN-LAST:event_rbTransitionItemStateChanged

    private void txtActionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtActionActionPerformed
        compare();
    }//GEN-LAST:event_txtActionActionPerformed

    /**
     * Opens the action dialog on the selected action and, on OK, puts the edited text in its
     * place. The result is read right after setVisible, so the code relies on the dialog blocking
     * until it closes.
     */
    private void buttonEditActionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonEditActionActionPerformed
        Object obj = lvwActions.getSelectedValue();
        if (obj == null) {
            JOptionPane.showMessageDialog(this, "You must select an action to edit", "Please select an action", JOptionPane.ERROR_MESSAGE);
            return;

        }
        String action = obj.toString();

        ActionDialog dlg = new ActionDialog((Frame) SwingUtilities.getRoot(this), true, main);
        dlg.loadAction(action);
        dlg.centerParent();
        dlg.setVisible(true);

        if (dlg.getReturnStatus() == ActionDialog.RET_OK) {
            int sel = lvwActions.getSelectedIndex();

            modelActions.removeElement(obj);
            // Inserted at the old index, so the list order is kept.
            modelActions.insertElementAt(dlg.getAction(), sel);

            setActionText();
            lvwActions.setSelectedValue(dlg.getAction(), true);
        }
    }//GEN-LAST:event_buttonEditActionActionPerformed

    /**
     * Asks for confirmation, then removes every selected action. Indices are removed from the
     * highest down so the lower ones still point at the same entries; example: selections 1 and 3
     * remove 3, then 1. After a single removal the entry above the removed one is selected.
     */
    private void buttonRemoveActionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonRemoveActionActionPerformed
        Object selected_val = lvwActions.getSelectedValue();
        if (selected_val == null) {
            JOptionPane.showMessageDialog(this, "You must select an action to remove", "Please select an action", JOptionPane.ERROR_MESSAGE);
            return;
        }
        String action = selected_val.toString();

        if (JOptionPane.showConfirmDialog(this, "Are you usure you want to delete the selected action(s)?", "Confirm Delete", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            int[] sel = lvwActions.getSelectedIndices();

            for (int i = sel.length - 1; i >= 0; i--) {
                modelActions.removeElementAt(sel[i]);
            }

            if (sel.length == 1)
                lvwActions.setSelectedIndex(--sel[0]);

            // Rebuilds the hidden string after the removal, which also runs compare.
            setActionText();

            if (modelActions.getSize() == 0)
                return;

        } else {
            return;
        }
    }//GEN-LAST:event_buttonRemoveActionActionPerformed

    /**
     * Adds the dialog's action at the end of the list and rebuilds the action string; cancelling
     * changes nothing.
     */
    private void buttonAddActionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonAddActionActionPerformed
        ActionDialog dlg = new ActionDialog((Frame) SwingUtilities.getRoot(this), true, main);
        dlg.centerParent();
        dlg.setVisible(true);

        if (dlg.getReturnStatus() == ActionDialog.RET_OK) {
            addAction(dlg.getAction());
            setActionText();
        }
    }//GEN-LAST:event_buttonAddActionActionPerformed

    private void intervalCaretUpdate(javax.swing.event.CaretEvent evt) {//GEN-FIRST:event_intervalCaretUpdate
        compare();
    }//GEN-LAST:event_intervalCaretUpdate

    /**
     * Recurrence enables the three interval fields and the end-time picker together.
     */
    private void chkRecurringItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_chkRecurringItemStateChanged
        txtIntervalHours.setEnabled(chkRecurring.isSelected());
        txtIntervalMinutes.setEnabled(chkRecurring.isSelected());
        txtIntervalSeconds.setEnabled(chkRecurring.isSelected());
        compare();
        timePickerEnd.setEnabled(chkRecurring.isSelected());
    }//GEN-LAST:event_chkRecurringItemStateChanged

    /**
     * Shows the card of the button that raised the event, then sets the end picker: enabled for
     * event-based and logical tasks, and for time-based ones only when Recurring is checked. The
     * time-based test reads the source and the others read the item, which for a radio button's
     * item event is the button itself.
     */
    private void eventTypeItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_eventTypeItemStateChanged
        CardLayout cl = (CardLayout)(cardEventType.getLayout());

        if (evt.getSource() == rbTimeBased) {
            cl.show(cardEventType, "TimeBased");
        } else if (evt.getItem() == rbEventBased) {
            cl.show(cardEventType, "EventBased");
        } else if (evt.getItem() == rbLogical) {
            cl.show(cardEventType, "Logical");
        }
        if ( rbTimeBased.isSelected() && chkRecurring.isSelected() ) {
            timePickerEnd.setEnabled( true );
        } else if ( rbEventBased.isSelected() ) {
            timePickerEnd.setEnabled( true );
       } else if ( rbLogical.isSelected() ) {
            	timePickerEnd.setEnabled( true );
       } else {
            timePickerEnd.setEnabled( false );
        }
        compare();
    }//GEN-LAST:event_eventTypeItemStateChanged

    /**
     * Builds a mask only to learn whether all seven boxes are checked; its bit order differs from
     * the stored mask, but 0x7f is the same either way. Seven checked days tick All; unchecking a
     * day while All is ticked clears All, with allDays updated first so chkAllItemStateChanged
     * ignores that change.
     */
    private void daysOfWeekItmStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_daysOfWeekItmStateChanged
        int daysOfTheWeek = 0;

        if (chkSun.isSelected())
            daysOfTheWeek |= 0x40;
        if (chkMon.isSelected())
            daysOfTheWeek |= 0x20;
        if (chkTue.isSelected())
            daysOfTheWeek |= 0x10;
        if (chkWed.isSelected())
            daysOfTheWeek |= 0x08;
        if (chkThu.isSelected())
            daysOfTheWeek |= 0x04;
        if (chkFri.isSelected())
            daysOfTheWeek |= 0x02;
        if (chkSat.isSelected())
            daysOfTheWeek |= 0x01;

        if (daysOfTheWeek == 0x7f) {
            allDays = true;
            chkAll.setSelected(true);
        } else if (allDays && chkAll.isSelected()) {
            allDays = false;
            chkAll.setSelected(false);
        }
        compare();
    }//GEN-LAST:event_daysOfWeekItmStateChanged

    private void chkEnabledItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_chkEnabledItemStateChanged
        compare();
    }//GEN-LAST:event_chkEnabledItemStateChanged

    private void txtNameCaretUpdate(javax.swing.event.CaretEvent evt) {//GEN-FIRST:event_txtNameCaretUpdate
        compare();
    }//GEN-LAST:event_txtNameCaretUpdate

    private void txtLogicalExpressionKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtLogicalExpressionKeyTyped
        		compare();
    }//GEN-LAST:event_txtLogicalExpressionKeyTyped

    private void txtLogicalExpressionCaretUpdate(javax.swing.event.CaretEvent evt) {//GEN-FIRST:event_txtLogicalExpressionCaretUpdate
		compare();
}//GEN-LAST:event_txtLogicalExpressionCaretUpdate

    /**
     * Empty; switching to the event-based card is done by the item listener.
     */
    private void rbEventBasedActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rbEventBasedActionPerformed
    }//GEN-LAST:event_rbEventBasedActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton buttonAddAction;
    private javax.swing.JButton buttonEditAction;
    private javax.swing.ButtonGroup buttonGroupEventBasedType;
    private javax.swing.ButtonGroup buttonGroupEventIO;
    private javax.swing.ButtonGroup buttonGroupEventType;
    private javax.swing.ButtonGroup buttonGroupReset;
    private javax.swing.ButtonGroup buttonGroupTransitionType;
    private javax.swing.JButton buttonMoveDown;
    private javax.swing.JButton buttonMoveUp;
    private javax.swing.JButton buttonRemoveAction;
    private javax.swing.JPanel cardEventBased;
    private javax.swing.JPanel cardEventType;
    private javax.swing.JCheckBox chkAll;
    private javax.swing.JCheckBox chkEnabled;
    private javax.swing.JCheckBox chkFri;
    private javax.swing.JCheckBox chkMon;
    private javax.swing.JCheckBox chkRecurring;
    private javax.swing.JCheckBox chkSat;
    private javax.swing.JCheckBox chkSun;
    private javax.swing.JCheckBox chkThu;
    private javax.swing.JCheckBox chkTue;
    private javax.swing.JCheckBox chkWed;
    private javax.swing.JComboBox combDeviceSelect;
    private javax.swing.JComboBox combIOSelect;
    private javax.swing.JComboBox combLocationSelect;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel22;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel12;
    private javax.swing.JPanel jPanel13;
    private javax.swing.JPanel jPanel14;
    private javax.swing.JPanel jPanel19;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel20;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea jTextArea1;
    /**
     * The action list; its model becomes modelActions on the first addAction.
     */
    private javax.swing.JList lvwActions;
    private javax.swing.JCheckBox onRising;
    private javax.swing.JPanel panelAnalog;
    private javax.swing.JPanel panelCounter;
    private javax.swing.JPanel panelEventBased;
    private javax.swing.JPanel panelInterval;
    private javax.swing.JPanel panelLogical;
    private javax.swing.JPanel panelTimeBased;
    private javax.swing.JPanel panelTransition;
    private javax.swing.JPanel panelUsageMeter;
    private javax.swing.JRadioButton rbAnalog;
    private javax.swing.JRadioButton rbCounter;
    private javax.swing.JRadioButton rbEither;
    private javax.swing.JRadioButton rbEventBased;
    private javax.swing.JRadioButton rbFalling;
    private javax.swing.JRadioButton rbLogical;
    private javax.swing.JRadioButton rbRising;
    private javax.swing.JRadioButton rbTimeBased;
    private javax.swing.JRadioButton rbTransition;
    private javax.swing.JRadioButton rbUsage;
    private TimePicker timePickerEnd;
    private TimePicker timePickerStart;
    /**
     * Hidden field holding the joined action string that is length-checked, compared and saved.
     */
    private javax.swing.JTextField txtAction;
    private javax.swing.JLabel txtActionsSize;
    private javax.swing.JTextField txtActivateValue;
    private javax.swing.JTextField txtCounterValue;
    private javax.swing.JTextField txtDeactivateValue;
    private javax.swing.JTextField txtIntervalHours;
    private javax.swing.JTextField txtIntervalMinutes;
    private javax.swing.JTextField txtIntervalSeconds;
    private javax.swing.JTextField txtLogicalExpression;
    private javax.swing.JTextField txtName;
    private javax.swing.JTextField txtUsageValue;
    // End of variables declaration//GEN-END:variables

    @Override
    public void intervalAdded(ListDataEvent e) {

    }

    /**
     * Added and removed intervals on the watched list model do not run compare; only content
     * changes do.
     */
    @Override
    public void intervalRemoved(ListDataEvent e) {

    }

    /**
     * Content changes on the list model registered in the constructor re-run compare.
     */
    @Override
    public void contentsChanged(ListDataEvent e) {
        compare();
    }

    /**
     * Runs compare for every ActionEvent delivered to this panel, such as those from the time
     * pickers it registered with in the constructor.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        compare();
    }

} // class EventProperties
