/*
 * Runs TaskManagerApplet the way a browser host would. host() gives the applet a stub whose
 * document base and code base are the same URL, puts it in a frame, and calls init() and start()
 * on the event thread. Each test starts a DeviceStandIn first, so the applet's connection reaches
 * it through the host of that URL. tearDown closes the windows before it stops the device, so the
 * panels disconnect while the device is still there.
 */
package GarnoLia;

import JniorProtocol.Exceptions.NotYetConnectedException;

import device.DeviceStandIn;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

/**
 * The applet's start, with the applet host's part played here: the host calls init() and start()
 * on the event thread, and destroy() when its window closes.
 */
public class AppletStartTest
{
    private DeviceStandIn device;

    @After
    public void tearDown() throws Exception
    {
        Gui.closeAll();
        device.stop();
    }

    private static TaskManagerApplet host(String codeBase, Map<String, String> parameters)
    {
        return Gui.onEdt(() ->
        {
            TaskManagerApplet applet = new TaskManagerApplet();
            // The stub answers every parameter from the map, so a key that is not in it reads as
            // null. The applet context is null and resize requests are ignored.
            applet.setStub(new AppletStub()
            {
                public boolean isActive()
                {
                    return true;
                }

                public URL getDocumentBase()
                {
                    return getCodeBase();
                }

                public URL getCodeBase()
                {
                    try
                    {
                        // A malformed URL is rethrown unchecked, because the stub's methods cannot
                        // throw checked exceptions.
                        return new URL(codeBase);
                    }
                    catch (Exception ex)
                    {
                        throw new RuntimeException(ex);
                    }
                }

                public String getParameter(String name)
                {
                    return parameters.get(name);
                }

                public AppletContext getAppletContext()
                {
                    return null;
                }

                public void appletResize(int width, int height)
                {
                }
            });
            JFrame frame = new JFrame("Task Manager - Applet");
            frame.add(applet);
            frame.setSize(750, 600);
            frame.setVisible(true);
            applet.init();
            applet.start();
            return applet;
        });
    }

    @Test
    public void appletConnectsToItsDocumentHostOnThePortParameterAndDestroyDisconnects() throws Exception
    {
        int port = Gui.freePort();
        int httpPort = Gui.freePort();
        device = Gui.device(port, httpPort, 128);
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("port", Integer.toString(port));
        // Only the protocol port is given, as the "port" parameter.
        TaskManagerApplet applet = host("http://127.0.0.1:" + Gui.freePort() + "/", parameters);

        DesktopStartTest.taskList();
        TaskManagerPanel panel = Gui.waitFor(TaskManagerPanel.class, p -> true);
        // stop() and then destroy() on the event thread, in the order a host uses when its window
        // closes.
        Gui.onEdt(() ->
        {
            applet.stop();
            applet.destroy();
            return null;
        });
        // A request on the panel's old session must throw NotYetConnectedException. Returning
        // normally fails the test.
        try
        {
            panel.m_session.getRegistryInstance().listRegistry("Schedule/Events", true);
            org.junit.Assert.fail("The session is still connected");
        }
        catch (NotYetConnectedException ex)
        {
        }
    }

    @Test
    public void withoutAPortTheAppletQueriesTheCodeBaseParameter() throws Exception
    {
        int port = Gui.freePort();
        int httpPort = Gui.freePort();
        device = Gui.device(port, httpPort, 128);
        Map<String, String> parameters = new HashMap<String, String>();
        // There is no port parameter. The codeBase parameter points at the device's HTTP port
        // instead, and reaching the four-task list shows that the applet found the protocol port
        // from there.
        parameters.put("codeBase", "http://127.0.0.1:" + httpPort + "/");
        host("http://127.0.0.1:" + Gui.freePort() + "/", parameters);

        DesktopStartTest.taskList();
    }
}
