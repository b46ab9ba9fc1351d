/*
 * Shared by the GUI tests. device() starts a DeviceStandIn with the sample registry and two users;
 * the other helpers find and operate Swing components. Every read or change of a component goes
 * through onEdt, so test threads never touch Swing directly. waitFor and until poll on the event
 * thread every 50 ms for up to TIMEOUT and fail the test after that. The button-pressing helpers
 * queue their press and return at once, so callers wait for its effect.
 */
package GarnoLia;

import device.DeviceStandIn;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import static org.junit.Assert.fail;

/**
 * Test helper: the device stand-in with the sample registry on the given ports, and finding and
 * driving the Swing components on screen as a user would.
 */
public class Gui
{
    /**
     * Milliseconds a wait may take before it fails the test: 30 s.
     */
    static final int TIMEOUT = 30000;

    static int freePort() throws IOException
    {
        // Binding port 0 lets the system pick a port. The socket is closed again, so the number is
        // only known to have been free at that moment.
        try (ServerSocket socket = new ServerSocket(0))
        {
            return socket.getLocalPort();
        }
    }

    /**
     * Users admin (level 128, password secret) and operator (level 64, password op).
     */
    static DeviceStandIn device(int port, int httpPort, int anonymousLevel) throws IOException
    {
        Properties registry = new Properties();
        // The path is relative to the working directory the tests run from.
        try (InputStream in = new FileInputStream("stubs/device/registry.properties"))
        {
            registry.load(in);
        }
        // Each user name maps to {password, level}.
        Map<String, String[]> users = new HashMap<String, String[]>();
        users.put("admin", new String[] { "secret", "128" });
        users.put("operator", new String[] { "op", "64" });
        // The anonymous level is passed through: tests use 128 to be let straight in and -1 to be
        // asked for a login.
        DeviceStandIn device = new DeviceStandIn(registry, port, httpPort, anonymousLevel, users, null);
        device.start();
        return device;
    }

    static <T> T onEdt(Callable<T> call)
    {
        // Carries the result out of the invokeAndWait runnable, which cannot return a value.
        AtomicReference<T> result = new AtomicReference<T>();
        try
        {
            // Calling invokeAndWait from the event thread throws, so a call already on that thread
            // runs directly.
            if (EventQueue.isDispatchThread()) return call.call();
            EventQueue.invokeAndWait(() ->
            {
                try
                {
                    result.set(call.call());
                }
                catch (Exception ex)
                {
                    // Checked exceptions from the call are wrapped, and invokeAndWait passes them
                    // to the outer catch, which wraps them again for the caller.
                    throw new RuntimeException(ex);
                }
            });
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
        return result.get();
    }

    /**
     * Each check runs on the event thread, and the loop sleeps 50 ms between checks. Once TIMEOUT
     * has passed, fail ends the test with the description.
     */
    static void until(String what, Callable<Boolean> condition) throws InterruptedException
    {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!onEdt(condition))
        {
            if (System.currentTimeMillis() > end) fail("Timed out waiting for " + what);
            Thread.sleep(50);
        }
    }

    /**
     * The first showing component of the type that matches, in any window.
     */
    static <T extends Component> T find(Class<T> type, Predicate<T> match)
    {
        return onEdt(() ->
        {
            for (Window window : Window.getWindows())
            {
                T found = find(window, type, match);
                if (found != null) return found;
            }
            return null;
        });
    }

    static <T extends Component> T find(Component c, Class<T> type, Predicate<T> match)
    {
        // A component that is not showing is skipped along with everything under it, so buttons of
        // closed dialogs or hidden tabs never match.
        if (!c.isShowing()) return null;
        if (type.isInstance(c) && match.test(type.cast(c))) return type.cast(c);
        if (c instanceof Container)
        {
            for (Component child : ((Container) c).getComponents())
            {
                T found = find(child, type, match);
                if (found != null) return found;
            }
        }
        return null;
    }

    static <T extends Component> T waitFor(Class<T> type, Predicate<T> match) throws InterruptedException
    {
        // until only reports whether a match was found, so the match itself is kept here and
        // returned.
        AtomicReference<T> found = new AtomicReference<T>();
        until(type.getSimpleName(), () ->
        {
            found.set(find(type, match));
            return found.get() != null;
        });
        return found.get();
    }

    static JLabel label(String text) throws InterruptedException
    {
        return waitFor(JLabel.class, l -> text.equals(l.getText()));
    }

    /**
     * Clicks the enabled button with the text in the window that holds the component; later, so
     * that a modal dialog the click opens does not hold the test.
     */
    static void click(Component inWindow, String text) throws InterruptedException
    {
        // The search stays inside this one window, so a button with the same text in another
        // window, such as OK in a second dialog, is not pressed.
        Window window = SwingUtilities.getWindowAncestor(inWindow);
        AtomicReference<AbstractButton> button = new AtomicReference<AbstractButton>();
        until("button " + text, () ->
        {
            // A disabled button is not accepted, so the wait also covers a button that is still
            // being enabled.
            button.set(find(window, AbstractButton.class, b -> text.equals(b.getText()) && b.isEnabled()));
            return button.get() != null;
        });
        // The click may not have happened yet when this returns.
        EventQueue.invokeLater(() -> button.get().doClick());
    }

    /**
     * Answers the option pane showing the message with the button.
     */
    static void answer(String message, String button) throws InterruptedException
    {
        click(waitFor(JOptionPane.class, p -> message.equals(p.getMessage())), button);
    }

    /**
     * Types into the option pane's input field and presses OK.
     */
    static void input(String message, String text) throws InterruptedException
    {
        JOptionPane pane = waitFor(JOptionPane.class, p -> message.equals(p.getMessage()));
        onEdt(() ->
        {
            // The input pane's only text field is the one the user types into.
            find(pane, JTextField.class, f -> true).setText(text);
            return null;
        });
        click(pane, "OK");
    }

    static void login(String user, String password) throws InterruptedException
    {
        // An empty password field marks a fresh login dialog, so a repeated login never refills a
        // dialog that was just answered.
        JPasswordField passwordField = waitFor(JPasswordField.class, f -> f.getText().isEmpty());
        onEdt(() ->
        {
            // The user name field is the first plain text field in the same container as the
            // password field.
            find(passwordField.getParent(), JTextField.class, f -> !(f instanceof JPasswordField)).setText(user);
            passwordField.setText(password);
            return null;
        });
        click(passwordField, "OK");
    }

    static void mouseClick(Component c)
    {
        EventQueue.invokeLater(() ->
        {
            // The listeners are called directly, later on the event queue, with a single click at
            // (1, 1). Only mouseClicked runs, not the press and release.
            for (MouseListener listener : c.getMouseListeners())
                listener.mouseClicked(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));
        });
    }

    /**
     * Closes every window as its user would, which disconnects the panels in them.
     */
    static void closeAll()
    {
        onEdt(() ->
        {
            for (Window window : Window.getWindows())
            {
                // WINDOW_CLOSING goes only to frames that are still displayable, so each frame's
                // close handling runs once. dispose then removes every window, dialogs included.
                if (window instanceof JFrame && window.isDisplayable())
                    window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
                window.dispose();
            }
            return null;
        });
    }
}
