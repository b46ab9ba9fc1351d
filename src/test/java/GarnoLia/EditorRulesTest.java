/*
 * Tests EventData, ActionDialog, EventProperties and TimePicker on their own, with no device
 * running. EventData is fed registry keys directly, as if a session had received them. Dialogs and
 * forms are built on the event thread and driven through Gui. Times and intervals are expected in
 * milliseconds (times counted from midnight), and days are expected as a bit mask with Sunday as
 * bit 0.
 */
package GarnoLia;

import GarnoLia.Event.ActionDialog;
import GarnoLia.Event.EventData;
import GarnoLia.Event.EventDataFormListener;
import GarnoLia.Event.EventProperties;

import JniorProtocol.Registry.Registry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the task editor rests on: EventData's parsing and checks, the action strings of the
 * ActionDialog, the editor's change detection and the TimePicker's wrapping.
 */
public class EditorRulesTest
{
    @After
    public void tearDown()
    {
        Gui.closeAll();
    }

    /**
     * Builds a key under Schedule/Events/T/ and passes it to the EventData listener with a null
     * source, which is the same call a received registry key goes through.
     */
    private static void receive(EventData ed, String key, String value)
    {
        ed.onRegistryKeyReceived(null, new Registry(null).getRegKey("Schedule/Events/T/" + key, value));
    }

    @Test
    public void eventDataParsesTimesIntervalsAndEventTypes()
    {
        // The constructor drops the space from the name.
        EventData ed = new EventData(null, "My Task");
        assertEquals("MyTask", ed.name);
        // 1:30 pm is 13 h 30 min = 48600000 ms. 08:15:30 is 8*3600000 + 15*60000 + 30*1000 =
        // 29730000 ms.
        receive(ed, "Time", "1:30 pm");
        receive(ed, "EndTime", "08:15:30");
        assertEquals(48600000L, ed.startTimeMillis);
        assertEquals(29730000L, ed.endTimeMillis);
        // 12:15 pm counts from noon (12*3600000 + 900000 = 44100000), while 12:15 am counts from
        // midnight (900000).
        receive(ed, "Time", "12:15 pm");
        receive(ed, "EndTime", "12:15 am");
        assertEquals(44100000L, ed.startTimeMillis);
        assertEquals(900000L, ed.endTimeMillis);

        // 5 min gives 300000 and 2 hours gives 7200000. A bare number counts seconds, so 45 gives
        // 45000, and an empty string clears the interval to 0.
        receive(ed, "Interval", "5 min");
        assertEquals(300000L, ed.interval);
        receive(ed, "Interval", "2 hours");
        assertEquals(7200000L, ed.interval);
        receive(ed, "Interval", "45");
        assertEquals(45000L, ed.interval);
        receive(ed, "Interval", "");
        assertEquals(0L, ed.interval);

        // An event type is name:value:channel. Counter:10:3 sets value 10 and channel 3, and the
        // test expects EVENT_ROUT as the I/O kind.
        receive(ed, "EventBasedType", "Counter:10:3");
        assertEquals(EventData.COUNTER, ed.type);
        assertEquals(10, ed.value);
        assertEquals(3, ed.eventChannel);
        assertEquals(EventData.EVENT_ROUT, ed.eventIo);
        // For Transition, the middle field selects the edge: 2 is expected as FALLING and 7 as
        // EITHER. Channel 12 is expected to give EVENT_DIN.
        receive(ed, "EventBasedType", "Transition:2:12");
        assertEquals(EventData.FALLING, ed.value);
        assertEquals(EventData.EVENT_DIN, ed.eventIo);
        receive(ed, "EventBasedType", "Transition:7:1");
        assertEquals(EventData.EITHER, ed.value);
        receive(ed, "EventBasedType", "AnalogDn:2500:20");
        assertEquals(EventData.ANALOGDOWN, ed.type);
        // An unknown type name leaves the previous type, ANALOGDOWN, in place.
        receive(ed, "EventBasedType", "Bogus");
        assertEquals(EventData.ANALOGDOWN, ed.type);

        // Type sets exactly one of the three kind flags and clears the other two.
        receive(ed, "Type", "Logical");
        assertTrue(ed.logical && !ed.eventBased && !ed.timeBased);
        // The second value, 200, is expected to be ignored, so the mask keeps 65.
        receive(ed, "DaysOfWeek", "65");
        receive(ed, "DaysOfWeek", "200");
        assertEquals(65, ed.getDaysMask());
        // The stored action is quoted. The quotes are stripped and the ";; " separators are kept.
        receive(ed, "Action", "\"close -mask rout 8;; email -profile Office\"");
        assertEquals("close -mask rout 8;; email -profile Office", ed.action);
    }

    private static long today(int hour, int minute)
    {
        // Builds today's date at hour:minute with seconds and milliseconds cleared, in the default
        // time zone, as input for isInTimeRange.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    @Test
    public void eventDataChecksDaysAndTimeRanges()
    {
        EventData ed = new EventData(null, "T");
        // A new task has no days set.
        assertFalse(ed.isValidDay(Calendar.MONDAY));
        // 0x02 is bit 1, which is Monday. Sunday is bit 0 and stays clear.
        ed.setDaysMask(0x02);
        assertTrue(ed.isValidDay(Calendar.MONDAY));
        assertFalse(ed.isValidDay(Calendar.SUNDAY));

        ed.setTime("08:00");
        ed.setEndTime("17:00");
        // Both ends of 08:00 to 17:00 count as inside, and one minute past the end is outside.
        assertTrue(ed.isInTimeRange(today(8, 0)) && ed.isInTimeRange(today(17, 0)));
        assertFalse(ed.isInTimeRange(today(17, 1)));
        // A start after the end wraps past midnight: 22:00 to 02:00 holds 23:00 and 01:00 but not
        // noon.
        ed.setTime("22:00:00");
        ed.setEndTime("02:00:00");
        assertTrue(ed.isInTimeRange(today(23, 0)) && ed.isInTimeRange(today(1, 0)));
        assertFalse(ed.isInTimeRange(today(12, 0)));
        // Start and end are now both 22:00, and the range is expected to cover the whole day, so
        // 03:00 is inside.
        ed.setEndTime("10:00 pm");
        assertTrue(ed.isInTimeRange(today(3, 0)));
    }

    /**
     * This panel has never connected, so get() must return when the subscribe fails instead of
     * waiting. The 20 s timeout catches a hang.
     */
    @Test(timeout = 20000)
    public void retrievingATaskEndsWhenTheSubscribeFails()
    {
        TaskManagerPanel main = Gui.onEdt(() -> new TaskManagerPanel());
        // Nothing is asserted; returning before the timeout is the whole check.
        new EventData(main, "Backup").get();
    }

    private static ActionDialog dialog(String action)
    {
        // Builds the dialog on the event thread for a panel whose profile model holds Office, so
        // an e-mail action naming that profile can be loaded. The dialog is not modal, so
        // setVisible returns.
        return Gui.onEdt(() ->
        {
            TaskManagerPanel main = new TaskManagerPanel();
            main.model_profile.addElement("Office");
            ActionDialog dlg = new ActionDialog(new JFrame(), false, main);
            dlg.loadAction(action);
            dlg.setVisible(true);
            return dlg;
        });
    }

    @Test
    public void actionStringsSurviveLoadAndSave() throws Exception
    {
        // One action for each kind the dialog offers. Each must come back from OK unchanged, with
        // its options in the same order.
        String[] actions = {
            "pulsehi -time 500 -mask rout 3",
            "toggle -mask rout 256 -delay 10",
            "reset -opts counters;usage -mask din 5",
            "log -file door.log -max 64 -format %timestamp%,%din1%",
            "email -profile Office",
            "other -action 'open the gate'",
            "analog -dev mA -chan 5 -val 2500",
        };
        for (String action : actions)
        {
            ActionDialog dlg = dialog(action);
            // OK is found in the window that holds the dialog's title label. Gui.click presses it
            // later, which is why the test then waits for the dialog to close.
            Gui.click(Gui.waitFor(JLabel.class, l -> "Select the Type of Action".equals(l.getText())), "OK");
            Gui.until("the dialog to close", () -> !dlg.isShowing());
            assertEquals(ActionDialog.RET_OK, dlg.getReturnStatus());
            assertEquals(action, dlg.getAction());
        }
    }

    @Test
    public void actionDialogRefusesAPulseWithoutTimeAndAShortDelay() throws Exception
    {
        // A pulse with no -time fails the check on OK. Once the message is answered, the dialog
        // must still be showing.
        ActionDialog pulse = dialog("pulselo -mask rout 1");
        Gui.click(Gui.label("Select the Type of Action"), "OK");
        Gui.answer("Please enter a value for the Pulse Duration", "OK");
        assertTrue(Gui.onEdt(() -> pulse.isShowing()));
        Gui.onEdt(() ->
        {
            pulse.dispose();
            return null;
        });

        // A delay of 0 is refused as less than one second. The return status stays RET_CANCEL
        // because OK did not complete.
        ActionDialog delay = dialog("open -mask rout 1 -delay 0");
        Gui.click(Gui.label("Select the Type of Action"), "OK");
        Gui.answer("Please enter a valid delay time (>= 1 second)", "OK");
        assertTrue(Gui.onEdt(() -> delay.isShowing()));
        assertEquals(ActionDialog.RET_CANCEL, delay.getReturnStatus());
    }

    @Test
    public void editorReportsChangesAndTheirUndo() throws Exception
    {
        // Listener calls are collected in order, and only the last one after each edit is checked.
        List<String> events = new ArrayList<String>();
        EventData ed = new EventData(null, "T");
        // A time-based task with one action and Monday set, so the form starts from a complete
        // task.
        ed.timeBased = true;
        ed.action = "toggle -mask rout 1";
        ed.setDaysMask(0x02);
        Gui.onEdt(() ->
        {
            EventProperties form = new EventProperties(null);
            form.setChangeListener(new EventDataFormListener()
            {
                public void onChange(EventObject evt)
                {
                    events.add("change");
                }

                public void onUndoChanges(EventObject evt)
                {
                    events.add("undo");
                }
            });
            JFrame frame = new JFrame();
            frame.add(form);
            frame.pack();
            frame.setVisible(true);
            form.displayScheduleData(ed);
            return null;
        });
        // Components are found by the values displayScheduleData put in them: the name field
        // holding T, the Sun toggle, and the TimePicker's first component as its hour spinner.
        JTextField name = Gui.waitFor(JTextField.class, f -> "T".equals(f.getText()));
        AbstractButton sunday = Gui.waitFor(AbstractButton.class, b -> "Sun".equals(b.getText()));
        JSpinner hours = (JSpinner) Gui.waitFor(TimePicker.class, p -> true).getComponent(0);
        // Each edit is paired with the last event it must cause. Putting a value back to its
        // loaded state reports an undo rather than another change.
        Object[][] edits = {
            { (Runnable) () -> name.setText("U"), "change" },
            { (Runnable) () -> name.setText("T"), "undo" },
            { (Runnable) () -> sunday.doClick(), "change" },
            { (Runnable) () -> sunday.doClick(), "undo" },
            { (Runnable) () -> hours.setValue(5), "change" },
        };
        for (Object[] edit : edits)
        {
            // The log is cleared and the edit is run on the event thread, so the listener has
            // already fired when the assert reads the log.
            Gui.onEdt(() ->
            {
                events.clear();
                ((Runnable) edit[0]).run();
                return null;
            });
            assertEquals(edit[1], events.get(events.size() - 1));
        }
    }

    @Test
    public void timePickerWrapsItsSpinners()
    {
        Gui.onEdt(() ->
        {
            TimePicker picker = new TimePicker();
            // Components 0, 2 and 4 are the hour, minute and second spinners.
            JSpinner hours = (JSpinner) picker.getComponent(0);
            JSpinner minutes = (JSpinner) picker.getComponent(2);
            JSpinner seconds = (JSpinner) picker.getComponent(4);
            List<String> reported = new ArrayList<String>();
            picker.addTimeChangeListener(e -> reported.add(e.getActionCommand()));
            // Going below zero wraps to the top. -1 for hours, minutes and seconds gives 23:59:59,
            // which is 23*3600000 + 59*60000 + 59*1000 = 86399000 ms, and the listener's action
            // command carries the same text.
            hours.setValue(-1);
            minutes.setValue(-1);
            seconds.setValue(-1);
            assertEquals("23:59:59", picker.getTime());
            assertEquals(86399000L, picker.getTimeMillis());
            assertEquals("23:59:59", reported.get(reported.size() - 1));
            // Going past the top wraps to zero: 24, 60 and 60 give 00:00:00.
            hours.setValue(24);
            minutes.setValue(60);
            seconds.setValue(60);
            assertEquals("00:00:00", picker.getTime());
            return null;
        });
    }

    @Test
    public void actionDialogMainOpensTheDialogOnItsOwn() throws Exception
    {
        // main opens the dialog without any panel around it, and Cancel must close it.
        ActionDialog.main(new String[0]);
        JLabel title = Gui.label("Select the Type of Action");
        Gui.click(title, "Cancel");
        Gui.until("the dialog to close", () -> !title.isShowing());
    }
}
