/*
 * Applet that places a TaskManagerPanel in its content pane on init, points it at the host that
 * served the page on start, and closes it on destroy. Panel creation and connection setup run on
 * the Swing event thread: init waits for creation to finish, while start only queues its work.
 */
package GarnoLia;

import JniorProtocol.Helpers.Debug.Debug;

import java.awt.EventQueue;
import java.net.URL;

import javax.swing.JApplet;

/**
 * TaskManagerApplet hosts the task manager panel in an applet.
 */
public class TaskManagerApplet extends JApplet
{
    /**
     * Created in init and used by start and destroy, so init has to run first.
     */
    private TaskManagerPanel panelScheduler;
    
    public void init()
    {
        System.out.println("APPLET INITED");
        try
        {
            // A host may call init() on the event thread, where invokeAndWait refuses to run.
            if( EventQueue.isDispatchThread() )
            {
                initComponents();
                return;
            }
            EventQueue.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    initComponents();
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    public void start()
    {
        System.out.println("APPLET STARTED");
        try
        {
            EventQueue.invokeLater(new Runnable()
            {
                public void run()
                {
                    // get the hostname of the server
                    URL parentURL = getDocumentBase();
                    // The host of the document base is the server the panel connects to.
                    String parentURLString = parentURL.getHost();
                    
                    // Stays 0 when the page gives no port parameter.
                    int port = 0;
                    if( getParameter("port") != null )
                    {
                        port = Integer.parseInt(getParameter("port"));
                    }
                    Debug.log("Port: " + port);
                    
                    String codeBase = getParameter("codeBase");
                    // Without a codeBase parameter the applet's own code base URL is used.
                    if( codeBase == null ) codeBase = getCodeBase().toString();
                    Debug.log("CodeBase: " + codeBase);
                    
                    panelScheduler.setConnection(parentURLString,port);
                    panelScheduler.setCodebase(codeBase);
                    // Called only after host, port and code base have been handed to the panel.
                    panelScheduler.startConnection();
            }
        });
    }
    catch (Exception ex)
    {
        ex.printStackTrace();
    }
}

public void stop()
{
    System.out.println("APPLET STOPED");
}

public void destroy()
{
    System.out.println("APPLET DESTROYED");
    // Closes the panel that init created.
    panelScheduler.close();
}

private void initComponents()
{
    panelScheduler = new TaskManagerPanel();
    
    getContentPane().add(panelScheduler, java.awt.BorderLayout.CENTER);
}

}
