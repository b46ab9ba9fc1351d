/*
 * Shows whether a named application is alive by watching a heartbeat value in its registry area,
 * and lets the user ask it to stop. monitorWatchdog subscribes this panel to the
 * AppData/<appName>/$Watchdog and $Quit keys and starts a 1.5-second Swing timer.
 * onRegistryKeyReceived stores each watchdog value in watchdogMillis, and the timer compares it
 * with the value from its previous tick, treating the application as running while a change was
 * seen within the last two minutes. appControl carries that state to the label colour, the popup
 * menu and the stop thread, which writes $Quit and then waits for the timer to report the
 * application stopped.
 */
package GarnoLia;

import JniorProtocol.Exceptions.CommandTimeoutException;
import JniorProtocol.Exceptions.NotLoggedInException;
import JniorProtocol.Exceptions.NotYetConnectedException;
import JniorProtocol.Helpers.Dialogs.LoginDialog;
import JniorProtocol.Listeners.RegistryListener;
import JniorProtocol.Properties.LoginProperties;
import JniorProtocol.Registry.Registry;
import JniorProtocol.Registry.RegistryKey;
import JniorProtocol.Registry.RegistryRequest;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class RunningStatus extends JPanel implements RegistryListener
{
    /**
     * Value of appControl while the application is not seen as running; both constants are
     * compared with equals, not by identity.
     */
    public static final String START_APP = "START the Application";
    public static final String STOP_APP = "STOP the Application";
    /**
     * When false, the timer reports running whatever the watchdog says, $Quit is not subscribed
     * and the stop item is shown disabled.
     */
    private static final boolean STATUS_CONTROL_ENABLED = true;
    /**
     * Source of the session, the status text, the blur overlay and the parent for the option
     * dialogs used below.
     */
    private JniorProtocolWrapper wrapper;
    private String appName;
    /**
     * Created on the first monitorWatchdog call and reused afterwards, so repeat calls do not
     * create more timers.
     */
    private Timer watchdogTimer = null;
    /**
     * Most recent watchdog value from the registry, parsed as a long; 0 until the first non-empty
     * value arrives.
     */
    private long watchdogMillis = 0L;
    /**
     * Local clock time at which the timer last saw the watchdog value change; the two-minute
     * freshness test is measured from here.
     */
    private long lastWatchdogTime = 0L;
    /**
     * Watchdog value the timer took on an earlier tick; 0 means none has been taken yet, which by
     * itself counts as not running.
     */
    private long lastWatchdogMillis = 0L;
    /**
     * START_APP means not running and STOP_APP means running; this also enables or disables the
     * stop menu item. The stop thread polls it while the timer sets it on the event thread.
     */
    private volatile String appControl = START_APP;
    
    public RunningStatus(JniorProtocolWrapper wrapper,String appName)
    {
        initComponents();
        // Starts red, the not-running colour, until the timer or a fresh watchdog value says
        // otherwise.
        lblStatus.setBackground(Color.RED);
        this.wrapper = wrapper;
        this.appName = appName;
    }
    
    public void monitorWatchdog()
    {
        Registry registry = null;
        try
        {
            // Both keys go into one request, so a single subscription delivers their updates to
            // onRegistryKeyReceived.
            registry = wrapper.m_session.getRegistryInstance();
            RegistryRequest regRequest = new RegistryRequest();
            regRequest.addKey(registry.getRegKey("AppData/"+appName+"/$Watchdog","0"));
            if( STATUS_CONTROL_ENABLED )
            {
                regRequest.addKey(registry.getRegKey("AppData/"+appName+"/$Quit","0"));
            }
            regRequest.addRegistryListener(this);
            registry.subscribeRegistry(regRequest);
        }
        catch (CommandTimeoutException ex)
        {
            // A failed subscription is only printed; the timer still starts, and with no watchdog
            // values arriving the label stays red.
            ex.printStackTrace();
        }
        catch (NotYetConnectedException ex)
        {
            ex.printStackTrace();
        }
        
        if( watchdogTimer == null )
        {
            // Runs every 1500 ms on the event thread, so the label colour can be changed here
            // directly.
            watchdogTimer = new Timer(1500,new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                    try
                    {
                        // Running means a value has been taken and a change was seen within the
                        // last 120000 ms. Example: a change noticed at local time T keeps the
                        // label running until T+120000, after which it turns red unless another
                        // change arrived.
                        if( ( ( ( System.currentTimeMillis() - lastWatchdogTime ) <= 120000 ) && (lastWatchdogMillis != 0L) ) || !STATUS_CONTROL_ENABLED)
                        {
                            // application is running
                            appControl = STOP_APP;
                            // Alternating green and white on each tick makes the label blink while
                            // the application is running.
                            if( lblStatus.getBackground() == Color.GREEN )
                            {
                                lblStatus.setBackground(Color.WHITE);
                            }
                            else
                            {
                                lblStatus.setBackground(Color.GREEN);
                            }
                        }
                        else
                        {
                            // application is not running
                            appControl = START_APP;
                            lblStatus.setBackground(Color.RED);
                        }
                        
                        // A value that differs from the one taken on an earlier tick counts as a
                        // heartbeat.
                        if( watchdogMillis != lastWatchdogMillis )
                        {
                            // set lastWatchdogTime
                            if( lastWatchdogMillis != 0 )
                            {
                                // The first value taken (previous still 0) does not set the time,
                                // so one value alone never shows running; a later change does,
                                // unless onRegistryKeyReceived already seeded both fields.
                                lastWatchdogTime = System.currentTimeMillis();
                            }
                            // set lastWatchdogMillis
                            lastWatchdogMillis = watchdogMillis;
                        }
                    }
                    catch( NumberFormatException nfe )
                    {
                        nfe.printStackTrace();
                    }
                }
            });
        }
        // The same timer is started on each monitorWatchdog call rather than a new one being made.
        watchdogTimer.start();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    //GEN-BEGIN:initComponents
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents()
    {
        lblStatus = new javax.swing.JLabel();

        setLayout(new java.awt.BorderLayout());

        setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        setMinimumSize(new java.awt.Dimension(75, 20));
        setPreferredSize(new java.awt.Dimension(75, 20));
        lblStatus.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblStatus.setText("status");
        // Opaque is needed for the background colour to be painted; without it the red, green and
        // white states would not show.
        lblStatus.setOpaque(true);
        lblStatus.setPreferredSize(new java.awt.Dimension(30, 20));
        // Press and release both go to the same handler; see its popup-trigger note.
        lblStatus.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mousePressed(java.awt.event.MouseEvent evt)
            {
                lblStatusMouseReleased(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt)
            {
                lblStatusMouseReleased(evt);
            }
        });

        add(lblStatus, "Center");

    }
    // </editor-fold>
    //GEN-END:initComponents

    private void lblStatusMouseReleased(java.awt.event.MouseEvent evt)//GEN-FIRST:event_lblStatusMouseReleased
    {//GEN-HEADEREND:event_lblStatusMouseReleased
        // Which mouse event is the popup trigger depends on the platform, so this handler gets both
        // the press and the release.
        if( !evt.isPopupTrigger() ) return;
        
        JPopupMenu popupMenu = new JPopupMenu();
        JMenuItem menuStopApp = null;
        if( STATUS_CONTROL_ENABLED )
        {
            menuStopApp = new JMenuItem(STOP_APP);
            // Enabled only while the timer considers the application running, so an application
            // seen as stopped cannot be stopped again.
            menuStopApp.setEnabled(appControl.equals(STOP_APP));
        }
        else
        {
            menuStopApp = new JMenuItem("Stopping the application has been disabled.");
            menuStopApp.setEnabled(false);
        }
        menuStopApp.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                // prompt for stopping application; only Yes stops it, closing the prompt does not
                if( JOptionPane.showConfirmDialog(wrapper,"Are you sure you want to stop the "+appName+" application?","Stop "+appName,JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION ) return;
                // show status to user
                wrapper.m_details.setStatusText("Stopping "+appName);
                // The blur stays up until the timer reports the application stopped, which can be
                // up to 2 minutes after the last watchdog change, or until the write fails.
                wrapper.m_blur.setVisible(true);
                // stop the server side application
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        // Set only once the write returns without an exception; it decides both
                        // whether to wait and whether to report failure.
                        boolean sent = false;
                        try
                        {
                            // Runs on this worker thread so the registry write and the wait below
                            // do not block the event thread.
                            wrapper.m_session.getRegistryInstance().writeRegistry("AppData/"+appName+"/$Quit","true");
                            sent = true;
                        }
                        catch (CommandTimeoutException ex)
                        {
                            ex.printStackTrace();
                        }
                        catch (NotYetConnectedException ex)
                        {
                            ex.printStackTrace();
                        }
                        catch( NotLoggedInException nlie )
                        {
                            nlie.printStackTrace();
                        }
                        
                        // Polls every 50 ms for the timer's state change, off the event thread. A
                        // write that failed ends the wait at once: the application was not told.
                        while( sent && !appControl.equals(START_APP) )
                        {
                            try
                            {
                                Thread.sleep(50);
                            }
                            catch (InterruptedException ex)
                            {
                                // An interrupt is only printed and the wait carries on.
                                ex.printStackTrace();
                            }
                        }
                        // Copied into a final local so the event-thread runnable can read it.
                        final boolean failed = !sent;
                        // The blur and the error dialog are Swing components, so they are handled
                        // back on the event thread.
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                wrapper.m_blur.setVisible(false);
                                if( failed )
                                {
                                    JOptionPane.showMessageDialog(wrapper,"The "+appName+" application could not be told to stop.","Stop "+appName,JOptionPane.ERROR_MESSAGE);
                                }
                            }
                        });
                    }
                }).start();
            }
        });
        popupMenu.add(menuStopApp);
        // The popup opens at the click point, relative to the label.
        popupMenu.show(evt.getComponent(),evt.getX(),evt.getY());
    }//GEN-LAST:event_lblStatusMouseReleased
    
    /**
     * Shows a login dialog owned by this panel's frame or dialog and returns the entered user name
     * and password; it returns null when the dialog result is not 1 or when anything throws.
     */
    private LoginProperties promptForLogin()
    {
        // prompt for username and password
        LoginProperties lp = null;
        try
        {
            Window window = SwingUtilities.getWindowAncestor(this);
            LoginDialog loginDialog = null;
            // LoginDialog is built with either a Frame or a Dialog owner, so the type of the
            // ancestor window picks the constructor.
            if( window instanceof Frame )
            {
                loginDialog = new LoginDialog((Frame)window,true);
            }
            else
            {
                loginDialog = new LoginDialog((Dialog)window,true);
            }
            loginDialog.centerParent();
            loginDialog.setVisible(true);
            if( loginDialog.getResult() == 1 )
            {
                lp = new LoginProperties(loginDialog.getUsername(),loginDialog.getPassword());
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return lp;
    }

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JLabel lblStatus;
    // End of variables declaration//GEN-END:variables

    /**
     * Callback when a list of registry node names is received.
     *
     * @param event contains the event information for this callback.
     * @param parentNode parent node that was queried to generate the list.
     * @param childNodes array of nodes that are children of the parent node.
     */
    public void onRegistryListReceived(EventObject event,String parentNode,String[] childNodes)
    {
        
    }
    
    /**
     * Handles updates for the subscribed keys; only keys whose path contains /$Watchdog change
     * state here, and empty values are ignored.
     */
    public void onRegistryKeyReceived(EventObject event, RegistryKey regKey)
    {
        if( regKey.getKey().indexOf("/$Watchdog") >= 0 )
        {
            if( !regKey.getValue().equals("") )
            {
                watchdogMillis = Long.parseLong(regKey.getValue());
                // The value is read as a time in milliseconds and compared with the local clock.
                // Example: a value 30000 ms old while stopped switches to running at once, instead
                // of waiting for the timer to see a change.
                if( ( (System.currentTimeMillis() - watchdogMillis) <= 120000 ) && appControl.equals(START_APP))
                {
                    appControl = STOP_APP;
                    // Seeding both fields with the value makes the timer's next ticks see no
                    // change and measure freshness from the value itself, so in the example
                    // running holds until 120000 ms after the value.
                    lastWatchdogTime = lastWatchdogMillis = watchdogMillis;
                    lblStatus.setBackground(Color.GREEN);
                }
            }
        }
    }
}
