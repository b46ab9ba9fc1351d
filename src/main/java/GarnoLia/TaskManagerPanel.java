/*
 * Connects a Swing panel to a JNIOR device, logs in, and lets the user list, add, remove, edit and
 * save the scheduled tasks kept under the registry folder "Schedule/Events". startConnection
 * connects on a new thread. The inner Connection listener answers success by subscribing to a
 * debug key and logging in, either anonymously or through promptForLogin. The inner Login listener
 * then subscribes to the active-task and version keys and fills the task list and email-profile
 * models. Selecting a task loads its EventData on a worker thread and shows it in the
 * EventProperties card, which calls onChange and onUndoChanges to enable or disable Save and
 * Cancel. main hosts panels as tabs in a frame, one panel per tab.
 */
package GarnoLia;

import JniorProtocol.Exceptions.CommandTimeoutException;
import JniorProtocol.Exceptions.NotLoggedInException;
import JniorProtocol.Exceptions.NotYetConnectedException;
import JniorProtocol.Helpers.Boolean2;
import JniorProtocol.Helpers.Debug.Debug;
import JniorProtocol.Helpers.Dialogs.LoginDialog;
import JniorProtocol.Helpers.Effects.BlurPane;
import JniorProtocol.JniorSession;
import JniorProtocol.Listeners.ConnectionListener;
import JniorProtocol.Listeners.LoginListener;
import JniorProtocol.Listeners.RegistryListener;
import JniorProtocol.Properties.ConnectionProperties;
import JniorProtocol.Properties.LoginProperties;
import JniorProtocol.Registry.Registry;
import JniorProtocol.Registry.RegistryKey;
import JniorProtocol.Registry.RegistryRequest;

import GarnoLia.Event.EventData;
import GarnoLia.Event.EventDataFormListener;
import GarnoLia.Event.EventProperties;
import GarnoLia.General.AssemblyInfo;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Date;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Wrapper class for items related to the interface for the Task Manager client
 *
 */
public class TaskManagerPanel extends JniorProtocolWrapper implements EventDataFormListener, RegistryListener {

    /**
     * Name handed to RunningStatus in the constructor.
     */
    private static final String APP_NAME = "Task";
    private static final String TITLE =  "Task Manager";
    /**
     * Shown in the version label next to the device-side version received in
     * onRegistryKeyReceived.
     */
    private static final String VERSION = AssemblyInfo.getVersion();
    /**
     * Accent colour for the title and the active-task labels; initComponents and the constructor
     * both apply it.
     */
    private static final Color INTEG_RED = new Color(216, 30, 5);
    /**
     * When <code>true</code>, connection messages go to the sub-status line
     */
    private boolean m_rebooting = false;
    /**
     * Maps each task name, the registry folder name with its slashes stripped, to its EventData.
     * addEvent fills it, loadEventData and the selection handler read it, and removeEvent drops
     * entries. Because it is a Hashtable, a null name would throw.
     */
    Hashtable eventsHash = new Hashtable();
    /**
     * Backs lvwEvents. loadSchedule clears and refills it, addEvent appends to it, and the remove
     * handler deletes from it.
     */
    DefaultComboBoxModel modelEventNames = new DefaultComboBoxModel();
    /**
     * Editor card registered as "EditEvent" in panelSelectEvent. The constructor makes this panel
     * its change listener.
     */
    EventProperties eventProperties;
    private LoginPanel _loginPanel;
    /**
     * Starts with the single entry "<default>". loadEmailProfiles adds each email block name at
     * most once, through addProfile.
     */
    public DefaultComboBoxModel model_profile = new DefaultComboBoxModel(new Object[] {
    "<default>"});

    /**
     * Receives connection events once setConnection registers it with the session.
     */
    private Connection m_connection = new Connection();
    /**
     * Passed to every m_session.login call, so anonymous and prompted logins both report their
     * results to the same callbacks.
     */
    private Login m_login = new Login();
    private boolean listClear = false;
    private Object prevSelected;
	/**
	 * Added to the status bar in the constructor. Its watchdog monitoring starts on each
	 * successful connection.
	 */
	private RunningStatus runningStatus = null;
	/**
	 * Set by close() before disconnecting. While it is true, onConnectionLost returns without
	 * showing the overlay or status text.
	 */
	public boolean closed = false;
	/**
	 * When true, onConnectionLost takes this panel out of its parent container and hides the
	 * overlay instead of reporting the loss.
	 */
	public boolean m_clientCancel = false;

    /**
     * Shows a LoginDialog over the enclosing window and reads its result once setVisible returns.
     * On a result of 1 it sends the entered credentials, and the outcome arrives in m_login's
     * callbacks. Any other result turns the sub-status label into a link that calls this method
     * again. Exceptions are printed, not rethrown.
     */
    private void promptForLogin()
    {
    	m_details.setStatusText("Prompting for Login");
    	try
    	{
            // LoginDialog is built with either a Frame or a Dialog parent, so the ancestor type
            // picks the cast. A Window of any other type fails the Dialog cast, and the outer
            // catch prints the exception.
            Window window = SwingUtilities.getWindowAncestor(this);
            LoginDialog loginDialog = null;
            if(window instanceof Frame)
            {
            	loginDialog = new LoginDialog((Frame)window,true);
            }
            else
            {
            	loginDialog = new LoginDialog((Dialog)window,true);
            }
            loginDialog.centerParent();
            loginDialog.setVisible(true);
            loginDialog.setAlwaysOnTop(true);

            // Only a result of 1 sends a login. Every other value takes the cancel branch.
            if( loginDialog.getResult() == 1)
            {
                LoginProperties lp = new LoginProperties(
                        loginDialog.getUsername(),
                        loginDialog.getPassword());
                try
                {
                    // If the session is not connected, the exception is printed and the status
                    // stays at "Prompting for Login".
                    m_session.login(lp, m_login);
                }
                catch(NotYetConnectedException ex)
                {
                    ex.printStackTrace();
                }
            }
            else
            {
                m_details.setStatusText("Login Canceled by User");
                m_details.setSubStatusText("Click here to Login");
                // Every existing mouse listener is removed first, so repeated cancels do not stack
                // handlers and one click opens only one dialog.
                while(m_details.lblSubStatus.getMouseListeners().length > 0)
                {
                    m_details.lblSubStatus.removeMouseListener(m_details.lblSubStatus.getMouseListeners()[0]);
                }
                // The click runs promptForLogin on the event thread, which blocks there until the
                // dialog closes.
                m_details.lblSubStatus.addMouseListener(new MouseAdapter()
                {
                    @Override
                    public void mouseClicked(MouseEvent e)
                    {
                        promptForLogin();
                    }
                });
            }
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    }

    /**
     * Must run before startConnection so connection events reach m_connection. main calls
     * setConnection, then startConnection.
     */
    public void setConnection(String host, int port)
    {
        // main passes port 0 when the host is typed into a dialog, and the parsed argument when
        // one is given on the command line.
        ConnectionProperties cp = new ConnectionProperties(host, port);
        m_session.setConnectionProperties(cp);
        m_session.addConnectionListener(m_connection);
    }

    public void setCodebase(String codebase)
    {
        m_session.setCodebase(codebase);
    }
    
    /**
     * Puts a BlurPane over the whole root pane as its glass pane, then connects on a separate
     * thread so the event thread stays free. Progress then arrives through the Connection
     * callbacks. The panel must already sit in a root pane, since getRootPane returns null
     * otherwise; this is why main adds the tab before calling it.
     */
    public void startConnection()
    {
        m_details.setStatusText("Connecting...");
        JRootPane root = SwingUtilities.getRootPane(this);
        m_blur = new BlurPane(this, m_details);
        root.setGlassPane(m_blur);
        m_blur.setVisible(true);
        new Thread(new Runnable()
        {
            public void run()
            {
                // Packet display starts off. The AppletDebug subscription made in
                // onConnectionSuccess can switch it on.
                m_session.setDisplayPackets(false);
                m_session.connect();
            }
        }).start();
    }

    /**
     * Sets closed before disconnecting, so any later onConnectionLost returns silently. An
     * IOException from disconnect is printed.
     */
    public void close()
    {
        try
        {
			closed  = true;
        	Debug.log("Window Closed, Disconnecting.");
        	System.out.println(new Date() + " - Window Closed, Disconnecting.\n");
            m_session.disconnect();
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * Builds the components and adds EventProperties as the "EditEvent" card beside the
     * "SelectTask" placeholder. It then shows the placeholder, wires edit notifications to
     * onChange and onUndoChanges, and adds RunningStatus to the status bar. No connection is made
     * here.
     */
    public TaskManagerPanel()
    {
        initComponents();
        txtTitle.setForeground(INTEG_RED);
        txtActiveEvents.setForeground(INTEG_RED);
        eventProperties = new EventProperties(this);
        eventProperties.setChangeListener(this);
        panelSelectEvent.add(eventProperties,"EditEvent");
        eventProperties.setVisible(false);
        // Card names must match the names used when the cards were added: "SelectTask" in
        // initComponents and "EditEvent" just above.
        CardLayout cl = (CardLayout) panelSelectEvent.getLayout();
        cl.show(panelSelectEvent, "SelectTask");
        runningStatus = new RunningStatus(this,APP_NAME);
        pnlStatus.add(runningStatus);
    }
    
    /**
     * Shared by loadEmailProfiles and loadSchedule so their registry listings never run at the
     * same time.
     */
    private Object listRegistryLock = new Object();
    
    /**
     * Loads email profiles from the registry into model_profile.
     *
     */
    public void loadEmailProfiles()
    {
        Registry registry = m_session.getRegistryInstance();
        String[] emailBlocks = null;
        
        try
        {
            synchronized (listRegistryLock)
            {
                // Entries that end in "/" are treated as profile blocks and the trailing slash is
                // dropped. For example, "Alerts/" adds "Alerts". Other entries are ignored. On a
                // timeout or a missing connection the model is left as it was.
                emailBlocks = registry.listRegistry("Email", true);
                for (int i = 0; i < emailBlocks.length; i++)
                {
                    if (emailBlocks[i].charAt(emailBlocks[i].length() - 1) == '/')
                    {
                        String blockName = emailBlocks[i].substring(0, emailBlocks[i].length() - 1);
                        addProfile(blockName);
                    }
                }
            }
        }
        catch (NotYetConnectedException ex)
        {
            ex.printStackTrace();
        }
        catch (CommandTimeoutException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Lists "Schedule/Events" under listRegistryLock, rebuilds modelEventNames and eventsHash from
     * the result, and then restores the previous selection. It runs on the event thread from the
     * refresh and remove handlers, and from onLoginSuccess.
     */
    private void loadSchedule()
    {
        System.out.println("Requesting Events");
        String[] nodes = null;
        synchronized (listRegistryLock)
        {
            try
            {
                // If the listing throws, nodes stays null. The model is still cleared below, so
                // the list ends up empty.
                nodes = m_session.getRegistryInstance().listRegistry("Schedule/Events", true);
            }
            catch (NotYetConnectedException ex)
            {
                ex.printStackTrace();
            }
            catch (CommandTimeoutException ex)
            {
                ex.printStackTrace();
            }

            listClear = false;
            Object selected = null;
            // The selection is captured before removeAllElements, because clearing the model drops
            // it.
            if (modelEventNames.getSelectedItem() != null)
            {
                selected = lvwEvents.getSelectedValue();
            }
            if (!listClear)
            {
                modelEventNames.removeAllElements();
                listClear = true;
            }

            if(nodes != null)
            {
                for (int i = 0; i < nodes.length; i++)
                {
                    // Every slash is removed, not just the last. For example, "Backup/" becomes
                    // "Backup". addEvent also replaces any cached EventData for that name with a
                    // fresh one.
                    addEvent(nodes[i].replaceAll("/", ""));
                }
                lvwEvents.setModel(modelEventNames);
            }

            if (selected != null)
            {
                // If the name is back in the list, reselecting it fires lvwEventsValueChanged,
                // which reloads that task into the editor. If the name is gone, the list stays
                // unselected.
                lvwEvents.setSelectedValue(selected, true);
            }
        }
    }

    /**
     * Reuses the cached EventData for the name, or creates a new one that is not put into
     * eventsHash. It then refreshes the object with get(). The selection handler calls this on a
     * worker thread.
     */
    private EventData loadEventData(String eventName)
    {

        EventData ed = (EventData) eventsHash.get(eventName);

        if(ed == null) ed = new EventData(this,eventName);

        ed.get();

        return ed;
    }

    /**
     * Deletes the registry folder "Schedule/Events/<name>", then the eventsHash entry. It does
     * nothing for a name not in eventsHash. If the registry call throws, the hash entry stays.
     * Updating the list model is left to the caller.
     */
    private void removeEvent(String name)
    {
        EventData ed = (EventData) eventsHash.get(name);

        if(ed == null) return;

        try
        {
            Registry registry = m_session.getRegistryInstance();
            // The path is built from ed.name, the stored EventData's own name, rather than from
            // the argument.
            registry.removeFolder("Schedule/Events/" + ed.name);
            eventsHash.remove(ed.name);
        }
        catch(CommandTimeoutException ex)
        {
            ex.printStackTrace();
        }
        catch(NotLoggedInException ex)
        {
            ex.printStackTrace();
        }
        catch(NotYetConnectedException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Always makes a fresh EventData, which replaces any entry with the same name. The model does
     * not check for duplicates, so adding an existing name from Add Task lists it twice.
     */
    private void addEvent(String name)
    {
        System.out.println("Add Event " + name);

        EventData newEvent = new EventData(this,name);
        eventsHash.put(name,newEvent);

        modelEventNames.addElement(name);
    }

    /**
     * Scans model_profile by toString equality and appends only if no match is found. For example,
     * with ["<default>", "Alerts"], adding "Alerts" leaves the model unchanged.
     */
    private void addProfile(String new_profile)
    {
        //Check if the profile is already in model_profile
        boolean found = false;

        for(int i = 0;i < model_profile.getSize();i++)
        {
            if(model_profile.getElementAt(i).toString().equals(new_profile))
                found = true;
        }
        if(!found)
            model_profile.addElement(new_profile);
    }
    
            /** This method is called from within the constructor to
             * initialize the form.
             */
            private void initComponents() {
                java.awt.GridBagConstraints gridBagConstraints;

                // Creates every component before any layout, because later steps nest the panels
                // inside each other.
                jPanel39 = new javax.swing.JPanel();
                panelSelectEvent = new javax.swing.JPanel();
                jPanel1 = new javax.swing.JPanel();
                jLabel1 = new javax.swing.JLabel();
                jPanel10 = new javax.swing.JPanel();
                jPanel28 = new javax.swing.JPanel();
                txtTitle = new javax.swing.JLabel();
                jPanel21 = new javax.swing.JPanel();
                jPanel25 = new javax.swing.JPanel();
                jLabel13 = new javax.swing.JLabel();
                txtActiveEvents = new javax.swing.JLabel();
                jPanel5 = new javax.swing.JPanel();
                jPanel7 = new javax.swing.JPanel();
                buttonAddEvent = new javax.swing.JButton();
                buttonRemoveEvent = new javax.swing.JButton();
                buttonRefreshList = new javax.swing.JButton();
                jPanel8 = new javax.swing.JPanel();
                btnSaveChanges = new javax.swing.JButton();
                btnCancelChanges = new javax.swing.JButton();
                jPanel3 = new javax.swing.JPanel();
                jPanel34 = new javax.swing.JPanel();
                jScrollPane3 = new javax.swing.JScrollPane();
                lvwEvents = new javax.swing.JList();
                pnlStatus = new javax.swing.JPanel();
                lblStatus = new javax.swing.JLabel();
                lblVersion = new javax.swing.JLabel();

                setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(102, 102, 102)));
                setLayout(new java.awt.BorderLayout());

                jPanel39.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 3, 3, 3));
                jPanel39.setLayout(new java.awt.BorderLayout());

                // CardLayout swaps the "SelectTask" placeholder with the "EditEvent" editor that
                // the constructor adds later.
                panelSelectEvent.setLayout(new java.awt.CardLayout());

                jPanel1.setLayout(new java.awt.BorderLayout());

                jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
                jLabel1.setText("Please Select a Task");
                jPanel1.add(jLabel1, java.awt.BorderLayout.CENTER);

                panelSelectEvent.add(jPanel1, "SelectTask");

                jPanel39.add(panelSelectEvent, java.awt.BorderLayout.CENTER);

                jPanel10.setLayout(new java.awt.BorderLayout());

                jPanel28.setLayout(new java.awt.BorderLayout());

                txtTitle.setFont(new java.awt.Font("MS Sans Serif", 0, 18)); // NOI18N
                txtTitle.setForeground(INTEG_RED);
                txtTitle.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
                txtTitle.setText("Task Manager");
                jPanel28.add(txtTitle, java.awt.BorderLayout.CENTER);

                jPanel21.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 3, 0, 3));
                jPanel21.setLayout(new javax.swing.BoxLayout(jPanel21, javax.swing.BoxLayout.Y_AXIS));

                jPanel25.setLayout(new java.awt.BorderLayout());

                jLabel13.setText("Todays Tasks: ");
                jPanel25.add(jLabel13, java.awt.BorderLayout.WEST);

                jPanel25.add(txtActiveEvents, java.awt.BorderLayout.CENTER);

                jPanel21.add(jPanel25);

                jPanel28.add(jPanel21, java.awt.BorderLayout.SOUTH);

                jPanel10.add(jPanel28, java.awt.BorderLayout.CENTER);

                jPanel39.add(jPanel10, java.awt.BorderLayout.NORTH);

                jPanel5.setLayout(new java.awt.BorderLayout());

                buttonAddEvent.setBackground(new java.awt.Color(200, 200, 200));
                buttonAddEvent.setText("Add Task");
                buttonAddEvent.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        buttonAddEventActionPerformed(evt);
                    }
                });
                jPanel7.add(buttonAddEvent);

                buttonRemoveEvent.setBackground(new java.awt.Color(200, 200, 200));
                buttonRemoveEvent.setText("Remove Task");
                // Remove starts disabled until the selection handler sees a value. Save and Cancel
                // start disabled until onChange reports an edit.
                buttonRemoveEvent.setEnabled(false);
                buttonRemoveEvent.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        buttonRemoveEventActionPerformed(evt);
                    }
                });
                jPanel7.add(buttonRemoveEvent);

                buttonRefreshList.setBackground(new java.awt.Color(200, 200, 200));
                buttonRefreshList.setText("Refresh Task List");
                buttonRefreshList.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        buttonRefreshListActionPerformed(evt);
                    }
                });
                jPanel7.add(buttonRefreshList);

                jPanel5.add(jPanel7, java.awt.BorderLayout.WEST);

                btnSaveChanges.setBackground(new java.awt.Color(200, 200, 200));
                btnSaveChanges.setText("Save Changes");
                btnSaveChanges.setEnabled(false);
                btnSaveChanges.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        btnSaveChangesActionPerformed(evt);
                    }
                });
                jPanel8.add(btnSaveChanges);

                btnCancelChanges.setBackground(new java.awt.Color(200, 200, 200));
                btnCancelChanges.setText("Cancel Changes");
                btnCancelChanges.setEnabled(false);
                btnCancelChanges.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        btnCancelChangesActionPerformed(evt);
                    }
                });
                jPanel8.add(btnCancelChanges);

                jPanel5.add(jPanel8, java.awt.BorderLayout.EAST);

                jPanel39.add(jPanel5, java.awt.BorderLayout.SOUTH);

                jPanel3.setLayout(new java.awt.BorderLayout());

                jPanel34.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5), javax.swing.BorderFactory.createTitledBorder("Tasks")));
                // Keeps the task list column narrow. The maximum width caps it, and the preferred
                // size sets its starting width.
                jPanel34.setMaximumSize(new java.awt.Dimension(178, Integer.MAX_VALUE));
                jPanel34.setPreferredSize(new java.awt.Dimension(170, 166));
                jPanel34.setLayout(new java.awt.BorderLayout());

                jScrollPane3.setViewportBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0), 1, true));
                jScrollPane3.setOpaque(false);
                jScrollPane3.setPreferredSize(new java.awt.Dimension(150, 130));

                lvwEvents.setBorder(new javax.swing.border.SoftBevelBorder(1));
                // With single selection, the handler only ever has one task name to load.
                lvwEvents.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
                lvwEvents.setMaximumSize(new java.awt.Dimension(150, 2));
                lvwEvents.setMinimumSize(new java.awt.Dimension(150, 2));
                lvwEvents.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
                    public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                        lvwEventsValueChanged(evt);
                    }
                });
                jScrollPane3.setViewportView(lvwEvents);

                jPanel34.add(jScrollPane3, java.awt.BorderLayout.CENTER);

                jPanel3.add(jPanel34, java.awt.BorderLayout.CENTER);

                jPanel39.add(jPanel3, java.awt.BorderLayout.WEST);

                add(jPanel39, java.awt.BorderLayout.CENTER);

                // The status line stretches to fill the width, and the version label keeps a fixed
                // width. RunningStatus is added after both in the constructor.
                pnlStatus.setPreferredSize(new java.awt.Dimension(107, 22));
                pnlStatus.setLayout(new java.awt.GridBagLayout());

                lblStatus.setText(" ");
                lblStatus.setBorder(javax.swing.BorderFactory.createBevelBorder(1));
                lblStatus.setMinimumSize(new java.awt.Dimension(7, 20));
                lblStatus.setPreferredSize(new java.awt.Dimension(7, 20));
                gridBagConstraints = new java.awt.GridBagConstraints();
                gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
                gridBagConstraints.weightx = 1.0;
                pnlStatus.add(lblStatus, gridBagConstraints);

                lblVersion.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
                lblVersion.setBorder(javax.swing.BorderFactory.createBevelBorder(1));
                lblVersion.setMinimumSize(new java.awt.Dimension(300, 18));
                lblVersion.setPreferredSize(new java.awt.Dimension(300, 20));
                gridBagConstraints = new java.awt.GridBagConstraints();
                gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
                pnlStatus.add(lblVersion, gridBagConstraints);

                add(pnlStatus, java.awt.BorderLayout.SOUTH);

            }

            /**
             * The reload is queued with invokeLater so this handler returns first and the overlay
             * can show. The reload itself still runs on the event thread, and the overlay is
             * hidden when it ends.
             */
            private void buttonRefreshListActionPerformed(java.awt.event.ActionEvent evt) {
                    m_details.setStatusText("Refreshing the Task list");
                    m_blur.setVisible(true);
                    SwingUtilities.invokeLater(new Runnable()
                    {
                       public void run()
                       {
                            loadSchedule();
                            m_blur.setVisible(false);
                       }
                    });
                    // Runs before the queued reload, so the editor is replaced by the placeholder
                    // at once.
                    CardLayout cl = (CardLayout) panelSelectEvent.getLayout();
                    cl.show(panelSelectEvent, "SelectTask");
            }

            /**
             * Does nothing without a selection. After the user confirms with OK, the steps run in
             * a later event-queue turn: show the placeholder, delete the registry folder, drop the
             * name from the model, reload the list from the device, and then request a schedule
             * reload.
             */
            private void buttonRemoveEventActionPerformed(java.awt.event.ActionEvent evt) {
                //Get The Event Name
                Object selected_val = lvwEvents.getSelectedValue();
                if(selected_val == null) return;

                // Declared final so the queued Runnable can capture it after the list selection
                // changes.
                final String name = selected_val.toString();

                //Confirm it
                if(JOptionPane.showConfirmDialog(this, "Are you usure you want to delete the selected event?", "Confirm Delete", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
                {
                        m_details.setStatusText("Removing Event");
                        m_blur.setVisible(true);
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                
                                CardLayout cl = (CardLayout) panelSelectEvent.getLayout();
                                cl.show(panelSelectEvent, "SelectTask");
                                // The reload that follows reads the device again, so a task stays
                                // listed if its registry removal failed.
                                removeEvent(name);
                                modelEventNames.removeElement(name);
                                lvwEvents.setModel(modelEventNames);
                                loadSchedule();
                                // Written after the reload, so the device rereads its schedule
                                // only once the local list reflects the removal.
                                taskReloadSchedule();
                                m_blur.setVisible(false);
                            }
                        });
                }
            }

            /**
             * Writes the edits shown in the form. Save and Cancel are disabled again only when
             * eventProperties calls onUndoChanges.
             */
            private void btnSaveChangesActionPerformed(java.awt.event.ActionEvent evt) {
                    eventProperties.saveEventData();
            }

        /**
         * Reloads the schedule on the JNIOR
         */
            private void taskReloadSchedule()
            {
                try
                {
                    Registry registry = m_session.getRegistryInstance();
                    // Writes "true" to "Schedule/$ReloadSchedule". Failures are printed, so the
                    // local removal still finishes.
                    registry.writeRegistry("Schedule/$ReloadSchedule", "true");
                }
                catch (CommandTimeoutException ex)
                {
                    ex.printStackTrace();
                }
                catch (NotYetConnectedException ex)
                {
                    ex.printStackTrace();
                }
                catch (NotLoggedInException ex)
                {
                    ex.printStackTrace();
                }
            }

            /**
             * Redisplays the currently loaded task data in the form, dropping the edits that are
             * not yet saved.
             */
            private void btnCancelChangesActionPerformed(java.awt.event.ActionEvent evt) {
                    eventProperties.displayScheduleData();
            }

            /**
             * Loads the selected task on a worker thread. Back on the event thread, it resolves
             * any unsaved edits and then shows the task, but only if that task is still the one
             * selected. The Remove button follows whether anything is selected.
             */
            private void lvwEventsValueChanged(javax.swing.event.ListSelectionEvent evt)
            {
                // Adjusting events are skipped, so dragging across items loads only the final one.
                if (evt.getValueIsAdjusting()) {
                    return;
                }

                final Object value = ((JList)evt.getSource()).getSelectedValue();
                buttonRemoveEvent.setEnabled(value != null);
                if(value == null) return;

                final String eventName = value.toString();

                if(eventName.equals("")) return;

                CardLayout cl = (CardLayout) panelSelectEvent.getLayout();
                // The editor card is shown before loading, and the overlay covers the panel until
                // the worker hands back to the event thread.
                cl.show(panelSelectEvent, "EditEvent");

                m_details.setStatusText("Updating...");
                m_blur.setVisible(true);
                // Kept so the event-thread step can compare the current selection with the name it
                // loaded.
                final JList list = (JList)evt.getSource();

                // The event is fetched on a worker thread. The dialogs and Swing calls below then
                // run on the event thread, one selection after the other.
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        loadEventData(eventName);
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                m_blur.setVisible(false);
                                // An enabled Save means the form still holds unsaved edits to the
                                // previously shown task. The question comes after the new task has
                                // already been fetched.
                                if(btnSaveChanges.isEnabled())
                                {
                                    // The dialog offers Yes, No and Cancel. Closing it returns
                                    // CLOSED_OPTION, which matches no case. Save then stays
                                    // enabled, so the new task is not displayed.
                                    switch(JOptionPane.showConfirmDialog(TaskManagerPanel.this, "Would you like to save the changes you made before continuing?"))
                                    {
                                        case JOptionPane.NO_OPTION:
                                            // Choosing No disables both buttons, so the check
                                            // below goes on to display the newly selected task.
                                            btnSaveChanges.setEnabled(false);
                                            btnCancelChanges.setEnabled(false);
                                        break;
                                        case JOptionPane.YES_OPTION:
                                            // After a save, the new task is displayed only if the
                                            // save leads to onUndoChanges disabling Save.
                                            eventProperties.saveEventData();
                                        break;
                                        case JOptionPane.CANCEL_OPTION:
                                            // Reapplies the list's current index and returns,
                                            // leaving the form showing the earlier task with its
                                            // edits.
                                            lvwEvents.setSelectedIndex(list.getSelectedIndex());
                                        return;
                                    }
                                }

                                // For example, if A is selected and then B quickly: when A's load
                                // finishes, the selected value is B, so A is not shown. B's own
                                // load then shows B.
                                if(!btnSaveChanges.isEnabled())
                                {
                                    // A selection that was cleared or moved on while loading means
                                    // there is nothing to show.
                                    if(!eventName.equals(String.valueOf(list.getSelectedValue())))
                                    {
                                        return;
                                    }
                                    // Reads the data from eventsHash, not from loadEventData's
                                    // return value.
                                    eventProperties.displayScheduleData((EventData)eventsHash.get(eventName));
                                }
                            }
                        });
                    }
                }).start();
            }

            private void buttonAddEventActionPerformed(java.awt.event.ActionEvent evt)
            {
                        // Cancel returns null and nothing is added. An empty name is still added.
                        // The new task only joins the local model and eventsHash.
                        String name = JOptionPane.showInputDialog(null, "Enter a name for the event");
                        if(name != null)
                        {
                            addEvent(name);
                            lvwEvents.setModel(modelEventNames);
                        }
            }

            // Variables declaration
            private javax.swing.JButton btnCancelChanges;
            private javax.swing.JButton btnSaveChanges;
            private javax.swing.JButton buttonAddEvent;
            private javax.swing.JButton buttonRefreshList;
            private javax.swing.JButton buttonRemoveEvent;
            private javax.swing.JLabel jLabel1;
            private javax.swing.JLabel jLabel13;
            private javax.swing.JPanel jPanel1;
            private javax.swing.JPanel jPanel10;
            private javax.swing.JPanel jPanel21;
            private javax.swing.JPanel jPanel25;
            private javax.swing.JPanel jPanel28;
            private javax.swing.JPanel jPanel3;
            private javax.swing.JPanel jPanel34;
            private javax.swing.JPanel jPanel39;
            private javax.swing.JPanel jPanel5;
            private javax.swing.JPanel jPanel7;
            private javax.swing.JPanel jPanel8;
            private javax.swing.JScrollPane jScrollPane3;
            public javax.swing.JLabel lblStatus;
            private javax.swing.JLabel lblVersion;
            private javax.swing.JList lvwEvents;
            private javax.swing.JPanel panelSelectEvent;
            private javax.swing.JPanel pnlStatus;
            private javax.swing.JLabel txtActiveEvents;
            private javax.swing.JLabel txtTitle;
            // End of variables declaration
    
    
    public static void main(final String[] args)
    {
        // Builds the frame on the event thread. The panel is created now, but it joins the tabs
        // only once a host is known.
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                try
                {
                    final JFrame f = new JFrame("");
                    Container content = f.getContentPane();
                    final JTabbedPane tabs = new JTabbedPane();
                    content.add(tabs);
                    final TaskManagerPanel main = new TaskManagerPanel();
                    // The frame is shown before any tab exists. windowOpened adds the first tab.
                    f.setSize(750, 625);
                    f.setVisible(true);

                    // The tabbed pane holds one CancelKeyListener at a time, tied to a single
                    // panel. New Tab later swaps it for the newest panel.
                    CancelKeyListener cancelKeyListener = new CancelKeyListener();
                    cancelKeyListener.main = main;
                    tabs.addKeyListener(cancelKeyListener);

                    f.addWindowListener(new WindowAdapter()
                    {
                        @Override
                        public void windowOpened(WindowEvent e)
                        {
                            String ipAddress = null;

                            // args[0] is the host and args[1] the port, with "9200" as the default
                            // port string.
                            if(args.length > 0) ipAddress = args[0];

                            String port = "9200";
                            if(args.length > 1) port = args[1];

                            if(ipAddress == null)
                            {
                                SwingUtilities.invokeLater(new Runnable()
                                {
                                   public void run()
                                   {
                                        String host = "10.0.0.201";
                                        host = JOptionPane.showInputDialog(f, "Host Name", host);
                                        if(host != null)
                                        {
                                            tabs.addTab(host, main);
                                            main.setCodebase("http://" + host + "/");
                                            main.setConnection(host, 0);
                                            main.startConnection();
                                        }
                                   }
                                });
                            }
                            else
                            {
                                // For example, args {"myhost", "9300"} give the tab title
                                // "myhost:9300" and port 9300. A port that is not a number makes
                                // parseInt throw. No codebase is set on this path.
                                String finalHost = ipAddress + ":" + port;
                                tabs.addTab(finalHost, main);
                                main.setConnection(ipAddress, Integer.parseInt(port));
                                main.startConnection();
                            }
                        }

                        @Override
                        public void windowClosing(WindowEvent e)
                        {
                            // Closes the panel created at startup, then disposes the frame.
                            super.windowClosing(e);
                            main.close();
                            f.dispose();
                        }
                    });

                    tabs.addMouseListener(new MouseAdapter()
                    {
                        // The popup trigger is the press on some platforms and the release on
                        // others, so both are checked.
                        @Override
                        public void mousePressed(MouseEvent evt)
                        {
                            mouseReleased(evt);
                        }

                        @Override
                        public void mouseReleased(MouseEvent evt)
                        {
                            // Builds a new popup on each trigger, because the menu items depend on
                            // the current tab count.
                            if(evt.isPopupTrigger())
                            {
                                JPopupMenu commandPopup = new JPopupMenu();
                                JMenuItem menuItem;
                                // Close Tab is offered only while a tab exists. It closes the
                                // selected panel, then removes its tab. The cast holds because
                                // every tab added here holds a TaskManagerPanel.
                                if(tabs.getTabCount() > 0)
                                {
                                    menuItem = new JMenuItem("Close Tab");
                                    menuItem.addActionListener(new ActionListener()
                                    {
                                        public void actionPerformed(ActionEvent e)
                                        {
                                            TaskManagerPanel main = (TaskManagerPanel)tabs.getSelectedComponent();
                                            main.close();
                                            tabs.remove(tabs.getSelectedIndex());
                                        }
                                    });
                                    commandPopup.add(menuItem);
                                }
                                menuItem = new JMenuItem("New Tab");
                                menuItem.addActionListener(new ActionListener()
                                {
                                    public void actionPerformed(ActionEvent e)
                                    {
                                        String host = "";
                                        host = JOptionPane.showInputDialog(f, "IP Address", host);
                                        // The title check runs before the null check. A cancelled
                                        // dialog gives null, which equals no title, so the null
                                        // check below stops it. The startup tab is titled
                                        // "host:port", so a bare host entry does not match it.
                                        for(int i = 0; i < tabs.getTabCount(); i++)
                                        {
                                            if(tabs.getTitleAt(i).equals(host))
                                            {
                                                return;
                                            }
                                        }
                                        if(host != null)
                                        {
                                            TaskManagerPanel newMain = new TaskManagerPanel();
                                            tabs.addTab(host, newMain);

                                            // All key listeners are removed before adding one for
                                            // the new panel, so the key listener acts on the
                                            // newest panel only.
                                            KeyListener[] kls = tabs.getKeyListeners();
                                            for(int i = 0; i < kls.length; i++)
                                            {
                                                tabs.removeKeyListener(kls[i]);
                                            }
                                            
                                            CancelKeyListener cancelKeyListener = new CancelKeyListener();
                                            cancelKeyListener.main = newMain;
                                            tabs.addKeyListener(cancelKeyListener);

                                            newMain.setCodebase("http://" + host + "/");
                                            newMain.setConnection(host, 0);
                                            newMain.startConnection();
                                        }
                                    }
                                });
                                commandPopup.add(menuItem);
                                commandPopup.show(evt.getComponent(), evt.getX(), evt.getY());
                            }
                        }
                    });
                }
                catch(Exception ex) { ex.printStackTrace(); }
            }
        });
    }

    /**
     * Called by eventProperties when the form is edited. It enables Save and Cancel, and the
     * selection handler reads Save's state as the sign of unsaved edits.
     */
    public void onChange(EventObject evt)
    {
        btnSaveChanges.setEnabled(true);
        btnCancelChanges.setEnabled(true);
    }

    /**
     * Called by eventProperties when edits are saved or reverted. It disables Save and Cancel,
     * which lets a pending selection be displayed.
     */
    public void onUndoChanges(EventObject evt)
    {
        btnSaveChanges.setEnabled(false);
        btnCancelChanges.setEnabled(false);
    }

    /**
     * Matches the keys by substring at an index above 0. "Schedule/$Active" contains "/$Active" at
     * index 8, so its value fills the active-tasks label. "AppData/Task/Version" sets the label to
     * "vers. jnior <value> : web <VERSION>".
     */
    public void onRegistryKeyReceived(EventObject evt, RegistryKey regKey)
    {
        if (regKey.getKey().indexOf("/$Active") > 0)
        {
            txtActiveEvents.setText(regKey.getValue());
        }
        else if (regKey.getKey().indexOf("/Version") > 0)
        {
            lblVersion.setText("vers. jnior " + regKey.getValue()
                    + " : web " + VERSION);
        }  
    }

    /**
     * Overide of onRegistryListReceived
     */
    public void onRegistryListReceived(EventObject evt, String parent, String[] nodes)
    {
        // This panel gets its listings from listRegistry's return value. A list delivered to this
        // listener throws.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Every callback below sends its message to the main status line, or to the sub-status line
     * while m_rebooting is true.
     */
    class Connection implements ConnectionListener
    {
        public void onConnectionSuccess(EventObject evt, boolean reconnected)
        {
            final JniorSession session = (JniorSession) evt.getSource();
            System.out.println(new Date().toString() + " - Connection Successfully Made.\n");
            // Cleared on success, so later messages go back to the main status line.
            m_rebooting = false;

            // Subscribe to AppletDebug to toggle the display of packets
            //----------------------------------------------------------------
            try
            {
                Registry registry = session.getRegistryInstance();
                // The key comes with the default value "false". The listener is attached before
                // subscribing, so the first value received already switches packet display through
                // Boolean2.parseBoolean.
                RegistryKey regkey = registry.getRegKey("Device/AppletDebug", "false");
                regkey.addRegistryListener( new RegistryListener()
                {
                    public void onRegistryKeyReceived(java.util.EventObject evt, RegistryKey regKey)
                    {
                        boolean packets = Boolean2.parseBoolean(regKey.getValue());
                        session.setDisplayPackets(packets);
                    }
                    public void onRegistryListReceived(java.util.EventObject evt, String parent, String[] nodes){}
                });
                //Send command to subscribe to AppletDebug key
                registry.subscribeRegistry(regkey);
            }
            catch (CommandTimeoutException ex)
            {
                ex.printStackTrace();
            }
            catch (NotYetConnectedException ex)
            {
                    ex.printStackTrace();
            }

            // -1 stays in place if the direction is not 0 or the status query throws. With
            // direction 0, a value of -1 then leads to the login prompt.
            int anonymousLevel = -1;

            if(session.getDirection() == 0)
            {
                m_details.setStatusText("Retrieving Anonymous Status");
                try
                {
                    anonymousLevel = m_session.getAnonymousStatus();
                }
                catch (CommandTimeoutException ex)
                {
                    ex.printStackTrace();
                }
                catch(NotYetConnectedException ex)
                {
                    ex.printStackTrace();
                }
                System.out.println(new Date().toString() + " - Anonymous level is " + anonymousLevel + ".\n");
            }

            if (session.getDirection() == 0)
            {
                try
                {
                    // A level of 0 or more sends a login with an empty username and password. Its
                    // result reaches m_login, where a level below 128 in magnitude leads to the
                    // prompt.
                    if (anonymousLevel >= 0)
                    {
                        m_session.login(new LoginProperties("", ""), m_login);
                    }
                    else
                    {
                        try
                        {
                            promptForLogin();
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                }
                catch(NotYetConnectedException ex)
                {
                    ex.printStackTrace();
                }
            }
            // Runs on every success, whatever the reconnected flag says.
            runningStatus.monitorWatchdog();
        }

        public void onConnectionAttempt(EventObject evt, boolean retry)
        {
            String s = retry ? "Retrying Connection" : "Attempting to connect.";
            System.out.println(new Date().toString() + " - " + s);
            if(!m_rebooting)
            {
                m_details.setStatusText(s);
            }
            else
            {
                m_details.setSubStatusText(s);
            }
        }

        public void onConnectionFailed(EventObject evt)
        {
            JniorSession js = (JniorSession) evt.getSource();
            ConnectionProperties cp = js.getConnectionProperties();

            // The remaining retry count comes from the session's connection properties at the time
            // of the failure.
            String s = "Connection Failed.  " + cp.getRetriesLeft() + " retries remaining";
            System.out.println(new Date().toString() + " - " + s);
            if(!m_rebooting)
            {
                m_details.setStatusText(s);
            }
            else
            {
                m_details.setSubStatusText(s);
            }
        }

        public void onConnectionLost(EventObject evt, boolean reconnect)
        {
			if(m_clientCancel)
			{
				// The parent is the container the panel sits in, such as the tabbed pane. Removing
				// the panel there also removes its tab.
				Container parent = getParent();
				if(parent != null)
				{
					parent.remove(TaskManagerPanel.this);
				}

				m_blur.setVisible(false);
				return;
			}
			if(closed)
				return;
        	
        	String s = "Connection Lost.  " + (reconnect ? "Reconnecting." : "");
        	System.out.println(new Date().toString() + " - " + s);
                
            // The overlay covers the panel while the connection is lost. It is shown again even if
            // it was already hidden.
            m_blur.setVisible(true);
            if(!m_rebooting)
            {
                m_details.setStatusText(s);
            }
            else
            {
                m_details.setSubStatusText(s);
            }
        }

        public void onQueryForPortAttempt(EventObject evt)
        {
            String s = "Querying the JNIOR for the correct port";
            System.out.println(new Date().toString() + " - " + s);
            if(!m_rebooting)
            {
                m_details.setStatusText(s);
            }
            else
            {
                m_details.setSubStatusText(s);
            }
        }

        public void onQueryForPortSuccess(EventObject evt, int port)
        {
            String s = "JNIOR Protocol port is port " + port;
            System.out.println(new Date().toString() + " - " + s);
            if(!m_rebooting)
            {
                m_details.setStatusText(s);
            }
            else
            {
                m_details.setSubStatusText(s);
            }
        }
    }

    class Login implements LoginListener
    {
        /**
         * Only the sub-status line changes, so the main status text is kept while the login is
         * pending.
         */
        public void onLoginSent(EventObject evt, LoginProperties loginProperties)
        {
            System.out.println(new Date().toString() + " - Login Sent.\n");
            m_details.setSubStatusText("Login Sent...");
        }

        public void onLoginSuccess(EventObject evt, final LoginProperties loginProperties)
        {
            String s = "Login Success.  Login Level is " + loginProperties.getLoginLevel();
            System.out.println(new Date().toString() + " - " + s);
            m_details.setStatusText(s);

            // The level is compared by its magnitude, so -200 passes and 100 fails. Below 128 the
            // user is told to log in as Administrator and prompted again, and nothing is loaded.
            if (Math.abs(loginProperties.getLoginLevel()) < 128)
            {
                JOptionPane.showMessageDialog(TaskManagerPanel.this, "Must be Administrator", "Must be Administrator", JOptionPane.ERROR_MESSAGE);
                promptForLogin();
                return;
            }

            try
            {
                // Sends an empty RegistryRequest with the flag false before the schedule is
                // loaded. Failures are printed and loading continues.
                Registry registry = m_session.getRegistryInstance();
                RegistryRequest request = new RegistryRequest();
                registry.writeRegistry(request, false);
            }
            catch (NotYetConnectedException ex)
            {
                ex.printStackTrace();
            }
            catch (NotLoggedInException ex)
            {
                ex.printStackTrace();
            }
            catch (CommandTimeoutException ex)
            {
                ex.printStackTrace();
            }

            m_details.setStatusText("\nLoading Schedule...");
            
            m_blur.setVisible(true);

            try
            {
                Registry registry = m_session.getRegistryInstance();
                RegistryRequest request = new RegistryRequest();
                
                // Both keys are subscribed with this panel as the listener, so
                // onRegistryKeyReceived updates the active-tasks and version labels.
                request.addKey(registry.getRegKey("Schedule/$Active"));
                request.addKey(registry.getRegKey("AppData/Task/Version"));
                request.addRegistryListener(TaskManagerPanel.this);
                registry.subscribeRegistry(request);
            }
            catch (CommandTimeoutException ex)
            {
                ex.printStackTrace();
            }
            catch (NotYetConnectedException ex)
            {
                ex.printStackTrace();
            }

            // Loads the schedule and then the email profiles. Both run in this callback, and the
            // overlay stays up until they finish.
            loadSchedule();

            m_details.setStatusText("\nRetriving Email Profiles...");
            loadEmailProfiles();

            m_blur.setVisible(false);
        }

        public void onLoginFailed(EventObject evt, LoginProperties loginProperties)
        {
            System.out.println(new Date().toString() + " - Login Failed.\n");
            // Every failed login prompts again. The loop ends only when the user cancels, which
            // leaves the click-to-login link.
            promptForLogin();
        }
    }
}
