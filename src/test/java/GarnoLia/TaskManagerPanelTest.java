/*
 * Starts the desktop program against a DeviceStandIn before each test. It waits for the four-task
 * list and for the blur pane to hide, then drives the panel as a user would and checks both the
 * screen and the device's registry. select() and idle() keep each step behind the panel's own
 * loading: a task is edited only after its values are shown and the blur pane is gone. device.get
 * reads back what the program wrote, and device.write changes keys from the device side so the
 * test can tell which writes the program made.
 */
package GarnoLia;

import device.DeviceStandIn;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Editing tasks, the status light, the debug key and the tabs of the desktop program, connected to
 * the device stand-in as main() connects it.
 */
public class TaskManagerPanelTest
{
    /**
     * Registry path under which each task keeps its keys.
     */
    private static final String EVENTS = "Schedule/Events/";
    private DeviceStandIn device;
    private JList list;
    private TaskManagerPanel panel;

    @Before
    public void start() throws Exception
    {
        int port = Gui.freePort();
        // HTTP on port 80 as in the no-argument start, with the free protocol port passed to main.
        device = Gui.device(port, 80, 128);
        TaskManagerPanel.main(new String[] { "127.0.0.1", Integer.toString(port) });
        list = DesktopStartTest.taskList();
        panel = Gui.waitFor(TaskManagerPanel.class, p -> true);
        // Waiting here means no test starts while the first load is still under way.
        idle();
    }

    @After
    public void tearDown() throws Exception
    {
        Gui.closeAll();
        device.stop();
    }

    private void idle() throws InterruptedException
    {
        // The blur pane covers the panel while the session works, so its hiding marks the end of a
        // load or save.
        Gui.until("the blur pane to hide", () -> !panel.m_blur.isVisible());
    }

    /**
     * The editor shows the name without spaces.
     */
    private void select(String name) throws InterruptedException
    {
        Gui.onEdt(() ->
        {
            // Setting the list selection starts the same load a user's click would.
            list.setSelectedValue(name, true);
            return null;
        });
        Gui.waitFor(JTextField.class, f -> name.replace(" ", "").equals(f.getText()));
        idle();
    }

    /**
     * The text fields beside the label, in order.
     */
    private static List<JTextField> fields(String label) throws InterruptedException
    {
        JLabel l = Gui.label(label);
        return Gui.onEdt(() ->
        {
            // Collects the text fields that share the label's container, in layout order.
            List<JTextField> fields = new ArrayList<JTextField>();
            for (Component c : l.getParent().getComponents())
                if (c instanceof JTextField) fields.add((JTextField) c);
            return fields;
        });
    }

    private static void type(JTextField field, String text)
    {
        Gui.onEdt(() ->
        {
            field.setText(text);
            return null;
        });
    }

    private static String text(JTextField field)
    {
        return Gui.onEdt(() -> field.getText());
    }

    private static boolean selected(String text) throws InterruptedException
    {
        // Buttons and toggles are found by their text; the first showing match is read.
        AbstractButton b = Gui.waitFor(AbstractButton.class, x -> text.equals(x.getText()));
        return Gui.onEdt(() -> b.isSelected());
    }

    @Test
    public void selectingATaskShowsItsStoredValues() throws Exception
    {
        select("Backup");
        assertTrue(selected("Time Based") && selected("Recurring") && selected("Mon") && !selected("Sun"));
        // The interval is shown as hours, minutes and seconds, so Backup's stored 30 minutes reads
        // as 0, 30, 0.
        List<JTextField> interval = fields("  Minutes");
        assertEquals("0 30 0", text(interval.get(0)) + " " + text(interval.get(1)) + " " + text(interval.get(2)));
        // Backup has two actions, the second an e-mail to the Office profile.
        Gui.waitFor(JList.class, l -> l.getModel().getSize() == 2 && "email -profile Office".equals(l.getModel().getElementAt(1)));

        select("DoorCounter");
        assertTrue(selected("Event Based") && selected("Counter"));
        assertEquals("10", text(fields("Counter Value").get(0)));
        // The counter's channel appears in a combo box as "Digital In 3".
        Gui.waitFor(JComboBox.class, c -> "Digital In 3".equals(c.getSelectedItem()));

        select("AlarmInput");
        assertTrue(selected("Transition") && selected("Low to High") && !selected("Enabled"));

        select("Interlock");
        assertTrue(selected("Logical"));
        assertEquals("(din1 AND NOT din2) OR rout3", text(fields("Logical Expression").get(0)));
    }

    @Test
    public void saveWritesTheTaskAndCancelRestoresTheSavedValues() throws Exception
    {
        select("Backup");
        JTextField minutes = fields("  Minutes").get(1);
        type(minutes, "45");
        // The reload flag is cleared first, so reading "true" after the save proves that the save
        // set it.
        device.write("Schedule/$ReloadSchedule", "false");
        Gui.click(panel, "Save Changes");
        // 45 minutes are written as 45*60 = 2700 seconds.
        Gui.until("the interval to be saved", () -> "2700 seconds".equals(device.get(EVENTS + "Backup/Interval")));
        assertEquals("true", device.get("Schedule/$ReloadSchedule"));
        assertEquals("08:00:00", device.get(EVENTS + "Backup/Time"));
        // The time is written with seconds, and all actions are saved as one quoted string joined
        // with ";; ".
        assertEquals("\"pulsehi -time 500 -mask rout 1;; email -profile Office\"", device.get(EVENTS + "Backup/Action"));
        idle();
        // Sunday is bit 0 (value 1) and was off for Backup, so 63 is the stored mask with that bit
        // added.
        Gui.click(panel, "Sun");
        Gui.click(panel, "Save Changes");
        Gui.until("the days to be saved", () -> "63".equals(device.get(EVENTS + "Backup/DaysOfWeek")));
        idle();

        type(minutes, "50");
        // Cancel restores the last saved value, 45, rather than the 30 first loaded, and leaves
        // nothing to save.
        Gui.click(panel, "Cancel Changes");
        Gui.until("the saved interval to come back", () -> "45".equals(minutes.getText()));
        Gui.until("Save to be disabled", () -> !Gui.find(AbstractButton.class, b -> "Save Changes".equals(b.getText())).isEnabled());
    }

    @Test
    public void leavingAChangedTaskAsksWhetherToSave() throws Exception
    {
        select("Backup");
        // Moving to another task with unsaved changes asks first. Yes saves before moving on, and
        // 40 minutes is 2400 seconds.
        type(fields("  Minutes").get(1), "40");
        Gui.onEdt(() ->
        {
            list.setSelectedValue("Interlock", true);
            return null;
        });
        Gui.answer("Would you like to save the changes you made before continuing?", "Yes");
        Gui.until("the changed task to be saved", () -> "2400 seconds".equals(device.get(EVENTS + "Backup/Interval")));
        Gui.waitFor(JTextField.class, f -> "Interlock".equals(f.getText()));
    }

    @Test
    public void saveRefusesAnEmptyCounterAndAShortInterval() throws Exception
    {
        select("DoorCounter");
        // An empty counter value is refused on save.
        type(fields("Counter Value").get(0), "");
        Gui.click(panel, "Save Changes");
        Gui.answer("Please Enter a valid Counter value", "OK");

        Gui.onEdt(() ->
        {
            list.setSelectedValue("Backup", true);
            return null;
        });
        // No drops the refused edit and moves on to Backup.
        Gui.answer("Would you like to save the changes you made before continuing?", "No");
        Gui.waitFor(JTextField.class, f -> "Backup".equals(f.getText()));
        idle();
        List<JTextField> interval = fields("  Minutes");
        // 0 minutes 3 seconds is a 3 s interval, below the 5 s floor. An empty minutes field is
        // refused as no interval at all.
        type(interval.get(1), "0");
        type(interval.get(2), "3");
        Gui.click(panel, "Save Changes");
        Gui.answer("Interval cannot be less than 5 seconds", "OK");
        type(interval.get(1), "");
        Gui.click(panel, "Save Changes");
        Gui.answer("Please enter a valid interval", "OK");
        // Neither refused save reached the device: the counter is still 10 and the interval is
        // still 30 minutes.
        assertEquals("10", device.get(EVENTS + "DoorCounter/EventBasedType").split(":")[1]);
        assertEquals("30 minutes", device.get(EVENTS + "Backup/Interval"));
    }

    @Test
    public void analogValuesAreSavedAsShown() throws Exception
    {
        // The analog trigger is stored scaled by 1000 and shown unscaled, so 2500000 reads as
        // 2500.
        device.write(EVENTS + "DoorCounter/EventBasedType", "AnalogUp:2500000:49");
        device.write(EVENTS + "DoorCounter/Misc", "1200500");
        select("DoorCounter");
        assertEquals("2500", text(fields("Trigger Value:").get(0)));
        // Only the days change. 126 has the Sunday bit clear, so here the click turns Sunday off.
        Gui.click(panel, "Sun");
        Gui.click(panel, "Save Changes");
        Gui.until("the days to be saved", () -> "126".equals(device.get(EVENTS + "DoorCounter/DaysOfWeek")));
        // The trigger and Misc values must be written back exactly as stored, with no loss from
        // the shown 2500.
        assertEquals("AnalogUp:2500000:49", device.get(EVENTS + "DoorCounter/EventBasedType"));
        assertEquals("1200500", device.get(EVENTS + "DoorCounter/Misc"));
    }

    @Test
    public void writesThatFailAreReported() throws Exception
    {
        select("Backup");
        type(fields("  Minutes").get(1), "40");
        // With the device gone, the panel reports the lost connection and keeps the unsaved edit.
        device.stop();
        Gui.label("Connection Lost.  Reconnecting.");
        Gui.click(panel, "Save Changes");
        Gui.answer("The task Backup was not saved.", "OK");
        // After the failed save the button is enabled again, so the save can be retried.
        Gui.until("Save to be enabled again", () -> Gui.find(AbstractButton.class, b -> "Save Changes".equals(b.getText())).isEnabled());

        // Stopping the task application also needs the device, and its failure is reported in the
        // same way.
        stopFromTheLight();
        Gui.answer("Are you sure you want to stop the Task application?", "Yes");
        Gui.answer("The Task application could not be told to stop.", "OK");
    }

    @Test
    public void addSaveRefreshAndRemoveATask() throws Exception
    {
        Gui.click(panel, "Add Task");
        // The name is entered with a space. The list shows it as typed, while the registry key
        // drops the space.
        Gui.input("Enter a name for the event", "Night Light");
        select("Night Light");
        Gui.onEdt(() ->
        {
            // Clicked directly on the event thread rather than through Gui.click.
            Gui.find(AbstractButton.class, b -> "Sun".equals(b.getText())).doClick();
            return null;
        });
        Gui.click(panel, "Save Changes");
        Gui.until("the new task to be saved", () -> "Time".equals(device.get(EVENTS + "NightLight/Type")));
        // A new task is saved as time based, and with only Sunday set its mask is 1.
        assertEquals("1", device.get(EVENTS + "NightLight/DaysOfWeek"));
        idle();

        Gui.click(panel, "Refresh Task List");
        // After a refresh the list comes from the registry, so the new task appears last and named
        // NightLight.
        Gui.until("the refreshed list", () -> list.getModel().getSize() == 5 && "NightLight".equals(list.getModel().getElementAt(4)));
        select("NightLight");
        // Cleared so that "true" after the removal proves the removal set it.
        device.write("Schedule/$ReloadSchedule", "false");
        Gui.click(panel, "Remove Task");
        Gui.answer("Are you usure you want to delete the selected event?", "OK");
        Gui.until("the task to be removed", () -> list.getModel().getSize() == 4 && "true".equals(device.get("Schedule/$ReloadSchedule")));
        // The task's keys are gone from the device.
        assertNull(device.get(EVENTS + "NightLight/Type"));
    }

    @Test
    public void actionsAreAddedEditedMovedRemovedAndSaved() throws Exception
    {
        select("AlarmInput");
        // AlarmInput has one action, so the action list is the JList with one entry.
        JList actions = Gui.waitFor(JList.class, l -> l.getModel().getSize() == 1);

        Gui.click(panel, "Add Action");
        Gui.click(Gui.label("Select the Type of Action"), "Email");
        // The e-mail profile box shares the panel's profile model, so it lists the same three
        // profiles.
        JComboBox profiles = Gui.waitFor(JComboBox.class, c -> c.getModel() == panel.model_profile);
        assertEquals(3, Gui.onEdt(() -> profiles.getItemCount()).intValue());
        Gui.onEdt(() ->
        {
            profiles.setSelectedItem("Office");
            return null;
        });
        Gui.click(profiles, "OK");
        Gui.until("the e-mail action", () -> actions.getModel().getSize() == 2);

        Gui.click(panel, "Add Action");
        JLabel title = Gui.label("Select the Type of Action");
        // Digital Control, then Toggle, then output 2 builds "toggle -mask rout 2".
        Gui.click(title, "Digital Control");
        Gui.click(title, "Toggle");
        Gui.click(title, "2");
        Gui.click(title, "OK");
        Gui.until("the digital action", () -> actions.getModel().getSize() == 3);

        // After the two additions the list is the original action, the e-mail and the toggle, and
        // index 0 is replaced by an Other action.
        Gui.onEdt(() ->
        {
            actions.setSelectedIndex(0);
            return null;
        });
        Gui.click(panel, "Edit Action");
        Gui.click(Gui.label("Select the Type of Action"), "Other");
        type(fields("Action:").get(0), "run alarm");
        Gui.click(Gui.label("Action:"), "OK");
        Gui.until("the edited action", () -> "other -action 'run alarm'".equals(actions.getModel().getElementAt(0)));

        // Two moves up and one down leave the order other, toggle, e-mail. Index 2 is therefore
        // the e-mail action that gets removed, as the saved string confirms.
        Gui.onEdt(() ->
        {
            actions.setSelectedIndex(2);
            return null;
        });
        Gui.click(panel, "Move Up");
        Gui.click(panel, "Move Up");
        Gui.click(panel, "Move Down");
        Gui.onEdt(() ->
        {
            actions.setSelectedIndex(2);
            return null;
        });
        Gui.click(panel, "Remove Action");
        Gui.answer("Are you usure you want to delete the selected action(s)?", "OK");
        Gui.until("the removed action", () -> actions.getModel().getSize() == 2);

        Gui.click(panel, "Save Changes");
        Gui.until("the actions to be saved", () -> "\"other -action 'run alarm';; toggle -mask rout 2\"".equals(device.get(EVENTS + "AlarmInput/Action")));
        idle();
        // Selecting another task and coming back reloads AlarmInput from the device, so the list
        // shows what was saved.
        select("Backup");
        select("AlarmInput");
        Gui.until("the saved actions", () -> actions.getModel().getSize() == 2 && "toggle -mask rout 2".equals(actions.getModel().getElementAt(1)));
    }

    @Test
    public void statusLightFlashesAndStopTurnsItRed() throws Exception
    {
        // The status light is the label with the text "status". It flashes between green and white
        // while the task application runs.
        JLabel light = Gui.label("status");
        Gui.until("green", () -> light.getBackground() == Color.GREEN);
        Gui.until("white", () -> light.getBackground() == Color.WHITE);

        stopFromTheLight();
        JOptionPane prompt = Gui.waitFor(JOptionPane.class, p -> "Are you sure you want to stop the Task application?".equals(p.getMessage()));
        // Closing the prompt's window counts as no answer: a second later the blur pane is still
        // hidden and no quit key has been written.
        Gui.onEdt(() ->
        {
            Window window = SwingUtilities.getWindowAncestor(prompt);
            window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        Gui.until("the prompt to close", () -> !prompt.isShowing());
        Thread.sleep(1000);
        assertTrue(Gui.onEdt(() -> !panel.m_blur.isVisible()) && !"true".equals(device.get("AppData/Task/$Quit")));

        stopFromTheLight();
        // Yes writes AppData/Task/$Quit and shows the blur pane while the application stops.
        Gui.answer("Are you sure you want to stop the Task application?", "Yes");
        Gui.until("the quit key", () -> "true".equals(device.get("AppData/Task/$Quit")));
        Gui.until("the blur pane to show", () -> panel.m_blur.isVisible());

        // 110 s after the stop the light is still not red and the pane still shows. The light then
        // turns red and the pane hides, at least 115 s after the stop was requested, so this test
        // runs for about two minutes.
        long stopped = System.currentTimeMillis();
        Thread.sleep(110000);
        assertTrue(Gui.onEdt(() -> light.getBackground() != Color.RED && panel.m_blur.isVisible()));
        Gui.until("red", () -> light.getBackground() == Color.RED);
        Gui.until("the blur pane to hide", () -> !panel.m_blur.isVisible());
        assertTrue(System.currentTimeMillis() - stopped >= 115000);
    }

    @Test
    public void appletDebugKeySwitchesThePacketDisplay() throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured to check the packet display, and the finally block restores
        // System.out.
        System.setOut(new PrintStream(printed, true));
        try
        {
            // With Device/AppletDebug true, the refresh's LIST request shows up in the captured
            // output with its path URL-encoded.
            device.write("Device/AppletDebug", "true");
            Thread.sleep(1000);
            Gui.click(panel, "Refresh Task List");
            Gui.until("the list request", () -> printed.toString().contains(" LIST Schedule%2FEvents"));

            device.write("Device/AppletDebug", "false");
            Thread.sleep(1000);
            // With the key false, a refresh and the four seconds after it must print nothing
            // marked ">> " or "<< ".
            printed.reset();
            Gui.click(panel, "Refresh Task List");
            idle();
            Thread.sleep(4000);
            assertFalse(printed.toString(), printed.toString().contains(">> ") || printed.toString().contains("<< "));
        }
        finally
        {
            System.setOut(out);
        }
    }

    @Test
    public void tabsOpenCloseAndCancelWithEscape() throws Exception
    {
        JTabbedPane tabs = Gui.waitFor(JTabbedPane.class, t -> true);
        // The first tab's menu adds a tab for the entered address. The new tab counts as loaded
        // once its profile model reaches three entries.
        rightClick(tabs, 0);
        Gui.click(Gui.waitFor(AbstractButton.class, b -> "New Tab".equals(b.getText())), "New Tab");
        Gui.input("IP Address", "127.0.0.1");
        Gui.until("the second tab", () -> tabs.getTabCount() == 2 && "127.0.0.1".equals(tabs.getTitleAt(1)));
        Gui.until("the second tab's schedule", () -> ((TaskManagerPanel) tabs.getComponentAt(1)).model_profile.getSize() == 3);

        rightClick(tabs, 1);
        Gui.click(Gui.waitFor(AbstractButton.class, b -> "Close Tab".equals(b.getText())), "Close Tab");
        Gui.until("one tab", () -> tabs.getTabCount() == 1);

        rightClick(tabs, 0);
        Gui.click(Gui.waitFor(AbstractButton.class, b -> "New Tab".equals(b.getText())), "New Tab");
        Gui.input("IP Address", "127.0.0.2");
        Gui.label("Connection Failed.  5 retries remaining");
        Gui.onEdt(() ->
        {
            // The tab pane's key listeners are called directly with Escape. The cancelled panel's
            // tab is removed and the first panel stays.
            for (KeyListener listener : tabs.getKeyListeners())
                listener.keyPressed(new KeyEvent(tabs, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        Gui.until("the cancelled tab to go", () -> tabs.getTabCount() == 1 && tabs.getComponentAt(0) == panel);
    }

    /**
     * A right-click on the status light, and its menu's stop item.
     */
    private static void stopFromTheLight() throws InterruptedException
    {
        JLabel light = Gui.label("status");
        Gui.onEdt(() ->
        {
            // The press is marked as a popup trigger with button 3, which opens the light's menu.
            light.dispatchEvent(new MouseEvent(light, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, true, MouseEvent.BUTTON3));
            return null;
        });
        // The stop item is found by the text RunningStatus.STOP_APP.
        Gui.click(Gui.waitFor(AbstractButton.class, b -> RunningStatus.STOP_APP.equals(b.getText())), RunningStatus.STOP_APP);
    }

    /**
     * A right-click on the tab, which selects it.
     */
    private static void rightClick(JTabbedPane tabs, int tab)
    {
        Gui.onEdt(() ->
        {
            Rectangle r = tabs.getBoundsAt(tab);
            // The press lands 5 pixels inside the tab's bounds and is marked as a popup trigger.
            tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
            return null;
        });
    }
}
