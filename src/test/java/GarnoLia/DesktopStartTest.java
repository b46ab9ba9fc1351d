/*
 * Starts the desktop program through TaskManagerPanel.main and watches the screen for the expected
 * tab, labels, list and dialogs. It covers four starts: with host and port arguments, with no
 * arguments, before the device is up, and against a device that refuses anonymous logins. The
 * static helpers taskList() and elements() are also used by the applet and panel tests to tell
 * when a schedule has loaded. tearDown checks the device for null because one test starts the
 * program before any device exists.
 */
package GarnoLia;

import device.DeviceStandIn;

import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The desktop start, connection feedback, login and the schedule loaded after it, through
 * TaskManagerPanel.main against the device stand-in.
 */
public class DesktopStartTest
{
    private DeviceStandIn device;

    @After
    public void tearDown() throws Exception
    {
        Gui.closeAll();
        if (device != null) device.stop();
    }

    /**
     * The sample registry holds four tasks, so a list with exactly four items marks that the
     * schedule has loaded.
     */
    static JList taskList() throws InterruptedException
    {
        return Gui.waitFor(JList.class, l -> l.getModel().getSize() == 4);
    }

    /**
     * Copies the list model's items on the event thread, so the copy is not taken while Swing is
     * changing the model.
     */
    static Object[] elements(JList list)
    {
        return Gui.onEdt(() ->
        {
            Object[] items = new Object[list.getModel().getSize()];
            for (int i = 0; i < items.length; i++)
                items[i] = list.getModel().getElementAt(i);
            return items;
        });
    }

    @Test
    public void startWithHostAndPortLogsInAnonymouslyAndLoadsTheSchedule() throws Exception
    {
        int port = Gui.freePort();
        device = Gui.device(port, Gui.freePort(), 128);
        TaskManagerPanel.main(new String[] { "127.0.0.1", Integer.toString(port) });

        // With a port argument, the tab title is "host:port".
        Gui.waitFor(JTabbedPane.class, t -> t.getTabCount() == 1 && t.getTitleAt(0).equals("127.0.0.1:" + port));
        // The tasks appear in this order, sorted by name.
        assertEquals(Arrays.asList("AlarmInput", "Backup", "DoorCounter", "Interlock"), Arrays.asList(elements(taskList())));
        Gui.label("Backup, DoorCounter, Interlock");
        Gui.label("vers. jnior 2.3 : web 4.1");
        TaskManagerPanel panel = Gui.waitFor(TaskManagerPanel.class, p -> true);
        // The profile model fills in after login. It is expected to hold three entries, the first
        // of which is "<default>".
        Gui.until("e-mail profiles", () -> panel.model_profile.getSize() == 3);
        assertEquals("[<default>, Maintenance, Office]", Gui.onEdt(() -> Arrays.toString(new Object[] {
                panel.model_profile.getElementAt(0), panel.model_profile.getElementAt(1), panel.model_profile.getElementAt(2) })));
        // The blur pane hides once login and loading are done.
        Gui.until("the blur pane to hide", () -> !panel.m_blur.isVisible());
    }

    @Test
    public void startWithoutArgumentsAsksForTheHostAndQueriesThePort() throws Exception
    {
        int port = Gui.freePort();
        // The device's HTTP side is put on port 80. The protocol port is a free one that main is
        // never told.
        device = Gui.device(port, 80, 128);
        TaskManagerPanel.main(new String[0]);

        Gui.input("Host Name", "127.0.0.1");
        // Without a port argument, the tab title is the bare host, and the loaded list shows that
        // the connection was still made.
        Gui.waitFor(JTabbedPane.class, t -> t.getTabCount() == 1 && t.getTitleAt(0).equals("127.0.0.1"));
        taskList();
    }

    @Test
    public void showsFailedAttemptsThenConnectsAndReconnectsAfterALoss() throws Exception
    {
        int port = Gui.freePort();
        int httpPort = Gui.freePort();
        // main runs before any device exists, so the first attempt fails and the remaining retry
        // count is shown.
        TaskManagerPanel.main(new String[] { "127.0.0.1", Integer.toString(port) });

        Gui.label("Connection Failed.  5 retries remaining");
        // The device is started on the port main is already retrying, so a later retry connects.
        device = Gui.device(port, httpPort, 128);
        taskList();
        TaskManagerPanel panel = Gui.waitFor(TaskManagerPanel.class, p -> true);
        Gui.until("the blur pane to hide", () -> !panel.m_blur.isVisible());

        // Stopping the device drops the connection. A new device on the same ports must be logged
        // into again without any user action.
        device.stop();
        Gui.label("Connection Lost.  Reconnecting.");
        device = Gui.device(port, httpPort, 128);
        Gui.until("the blur pane to hide after the new login", () -> !panel.m_blur.isVisible());
    }

    @Test
    public void loginAsksAgainAfterCancelFailureAndTooLowALevel() throws Exception
    {
        int port = Gui.freePort();
        // An anonymous level of -1 makes the device refuse anonymous logins, so the login dialog
        // appears at once.
        device = Gui.device(port, Gui.freePort(), -1);
        TaskManagerPanel.main(new String[] { "127.0.0.1", Integer.toString(port) });

        // Cancel dismisses the first login dialog. The panel then offers a label whose click opens
        // the dialog again.
        Gui.click(Gui.waitFor(JLabel.class, l -> "User Name".equals(l.getText())), "Cancel");
        Gui.mouseClick(Gui.label("Click here to Login"));
        // Each failed or refused login brings up a fresh dialog, which Gui.login finds by its
        // empty password field. operator's level 64 is refused with "Must be Administrator", and
        // admin's level 128 is accepted.
        Gui.login("admin", "wrong");
        Gui.login("operator", "op");
        Gui.answer("Must be Administrator", "OK");
        Gui.login("admin", "secret");
        taskList();
    }
}
