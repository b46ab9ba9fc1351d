/*
 * Edits one space-separated action command through a modal Swing form. A caller may first pass an
 * existing command to loadAction, which parses it back into the controls; the OK button then runs
 * saveAction to rebuild the text, and getAction and getReturnStatus report the result after the
 * dialog has disposed itself. The radio buttons in buttonGroupMain choose the action type, and
 * their item listeners flip two nested CardLayout panels, pnlActionProperties and cardLevel2, so
 * the matching fields are shown. Shared enable rules tie the I/O choice (DIN or ROUT), the reset
 * options and the sixteen channel boxes together through enableRbDin, enableRbRout and
 * channelSelected. newAction changes only when saveAction succeeds, and returnStatus changes only
 * in doClose.
 */
package GarnoLia.Event;

import GarnoLia.TaskManagerPanel;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

/**
 * Dialog whose fields are all built by initComponents. Every way of closing it goes through
 * doClose, which hides and disposes the window, so callers read the outcome afterwards through
 * getReturnStatus and getAction.
 */
public class ActionDialog extends JDialog {

	/**
	 * Status values recorded by doClose: 0 for Cancel or the window close box, and 1 only after
	 * saveAction has accepted the input.
	 */
	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;

	/**
	 * Starts at cancel so that a dialog never closed through OK reports cancel.
	 */
	private int					returnStatus = RET_CANCEL;

	/**
	 * Source of the email profile list model; main() passes null, in which case cmbEmail keeps the
	 * empty model from initComponents.
	 */
	private TaskManagerPanel	main;
	/**
	 * Command text built by the last successful saveAction; stays null on a new dialog until OK
	 * passes validation.
	 */
	private String				newAction;

	/**
	 * Creates new form ActionDialog
	 */
	public ActionDialog( java.awt.Frame parent, boolean modal, TaskManagerPanel main ) {
		// The parent constructor must run before initComponents, and initComponents must run
		// before the lines below, because every control field is null until initComponents creates
		// it.
		super( parent, modal );
		initComponents( );

		this.main = main;

		// Set up the help infomation.
		txtLogHelp.setText( "%timestamp% - Time stamp.\r\n"
			+ "%milliseconds% - Milliseconds since 1/1/1970 GMT.\r\n"
			+ "Below, x represents an integer in the range 1 - 8.\r\n"
			+ "%dinx% - Digital input state of x.\r\n"
			+ "%routx% - Relay output state of x. Note that x can also be in the range 9 - 16.\r\n"
			+ "%cinx% - Counter value of x.\r\n" + "%uinx% - Input usage meter time of x.\r\n"
			+ "%uoutx% - Output usage meter time of x.\r\n" + "%extidx% - Analog value for device d channel x.\r\n"
			+ "Where i is either i (in) or o (out), and d is one of a (4-20mA), r (RTD), t (Temp.), or v (10V).\r\n"
			+ "Anything else between %s is assumed to be a registry key.\r\n"
			+ "Anything not inbetween % is static text that will appear as is." );

		// Set up the email list
		if ( main != null )
			cmbEmail.setModel( main.model_profile );

		// Hide the mask checkbox
		chkMask.setVisible( false );

		// Stays hidden, but it still carries the decimal channel number or mask that
		// channelSelected writes and getChannelString reads.
		txtChannelNumber.setVisible( false );

	}

	/**
	 * Places the dialog centered over its parent, using the size the dialog already has (set by
	 * pack in initComponents). The parent must be showing, because getLocationOnScreen throws
	 * IllegalComponentStateException otherwise.
	 */
	public void centerParent( ) {
		Container myParent = getParent( );
		Point topLeft = myParent.getLocationOnScreen( );
		Dimension parentSize = myParent.getSize( );

		Dimension mySize = getSize( );

		int x;
		// Example: a parent 800 wide at x=100 with a 400-wide dialog gives (800-400)/2+100 = 300;
		// if the dialog is as wide as the parent or wider, its left edge is aligned with the
		// parent's.
		if ( parentSize.width > mySize.width )
			x = ( ( parentSize.width - mySize.width ) / 2 ) + topLeft.x;
		else
			x = topLeft.x;

		int y;
		// Same rule vertically: a parent 600 high at y=50 with a 200-high dialog gives 200+50 =
		// 250, otherwise the top edges are aligned.
		if ( parentSize.height > mySize.height )
			y = ( ( parentSize.height - mySize.height ) / 2 ) + topLeft.y;
		else
			y = topLeft.y;

		setLocation( x, y );
		requestFocus( );
	}

	/**
	 * RET_OK or RET_CANCEL as last set by doClose, or RET_CANCEL if the dialog was never closed.
	 */
	public int getReturnStatus( ) {
		return returnStatus;
	}

	/**
	 * The rebuilt command after OK; a caller should read it only when getReturnStatus is RET_OK,
	 * since a cancelled dialog leaves whatever value was there before.
	 */
	public String getAction( ) {
		return newAction;
	}

	/**
	 * Fills the form from a command. The first three characters select the type, bare keywords
	 * anywhere in the text select the control kind and the I/O, and "-name value" pairs fill the
	 * fields. The text must be at least three characters long, or substring throws
	 * StringIndexOutOfBoundsException. A missing option value or a non-numeric number makes
	 * nextToken or the parse calls throw, and the exception leaves this method with the form
	 * partly filled.
	 */
	public void loadAction( String action ) {
		// Option names are matched in lower case, but option values are read from this
		// original-case text; that matters because the "-dev" value check for "mA" is
		// case-sensitive.
		String originalAction = action;
		action = action.toLowerCase( );
		String actionPrefix = action.substring( 0, 3 );

		// Writes the three-letter prefix to standard output each time a command is loaded.
		System.out.println( actionPrefix );

		// Holds the number that follows a "din" or "rout" keyword; it stays 0 when there is none,
		// which clears all sixteen channel boxes at the end of the method.
		int channelMask = 0;
		// Hidden again here, since the constructor state may have been changed by the listeners of
		// an earlier load.
		chkMask.setVisible( false );
		txtChannelNumber.setVisible( false );

		// Plain substring tests on the whole lower-cased text: "-mask" anywhere checks Mask, and
		// "din" or "rout" anywhere selects that I/O button.
		chkMask.setSelected( action.indexOf( "mask" ) >= 0 );

		rbDin.setSelected( ( action.indexOf( "din" ) >= 0 ) );
		// DIN is enabled here so it can be edited, but the type listener fired by doClick below
		// may disable it again.
		rbDin.setEnabled( true );
		// When "rout" is absent, setSelected(false) leaves a ButtonGroup member selected, so this
		// line can only turn ROUT on.
		rbRout.setSelected( ( action.indexOf( "rout" ) >= 0 ) );

		// Matches the words saveAction writes first: "reset", "analog", "log", "email" and
		// "other". Any other prefix, such as the "tog" of "toggle" or the "ope" of "open", means
		// digital control. doClick fires the item listeners of the type button, so the card panels
		// switch just as they do for a user click. When rbAction becomes selected, its listener
		// forces ROUT on and disables DIN, whatever the keywords above chose.
		if ( actionPrefix.compareTo( "res" ) == 0 )
			rbReset.doClick( );
		else if ( actionPrefix.compareTo( "ana" ) == 0 )
			rbAnalog.doClick( );
		else if ( actionPrefix.compareTo( "log" ) == 0 )
			rbLog.doClick( );
		else if ( actionPrefix.compareTo( "ema" ) == 0 )
			rbEmail.doClick( );
		else if ( actionPrefix.compareTo( "oth" ) == 0 )
			rbOther.doClick( );
		else
			rbAction.doClick( );

		// The control words only mean something to digital control; selecting one selects digital
		// control, so a word such as "open" in another type's text must not reach them.
		if ( rbAction.isSelected( ) ) {
			// Needs its own test because the text written by saveAction for Pulse Hi is "pulsehi",
			// with the space removed. Selecting a control kind also re-selects rbAction through
			// that button's own listener.
			rbToggle.setSelected( ( action.indexOf( "toggle" ) >= 0 ) );
			rbOpen.setSelected( ( action.indexOf( "open" ) >= 0 ) );
			rbClose.setSelected( ( action.indexOf( "close" ) >= 0 ) );
			rbPulseHi.setSelected( ( action.indexOf( "pulsehi" ) >= 0 ) );
			rbPulseLo.setSelected( ( action.indexOf( "pulselo" ) >= 0 ) );
		}

		// These fields are emptied before parsing so that values from an earlier load do not leak
		// into this one. Clearing the reset checkboxes fires their listeners when they change,
		// which recomputes the DIN and ROUT enable state.
		txtPulseTime.setText( "" );
		txtFileName.setText( "" );
		txtChannelNumber.setText( "" );
		chkStates.setSelected( false );
		chkCounters.setSelected( false );
		chkUsageMeters.setSelected( false );

		// Upper bound on the number of tokens processed
		int totalTokens = 50;

		// Splits on single spaces only; repeated spaces yield no empty tokens.
		StringTokenizer tokenizerTokens = new StringTokenizer( originalAction, " " );
		String token;
		String options;
		String format = null;
		// hasMoreTokens is tested first, so the counter is not spent once the text runs out; the
		// post-decrement allows exactly 50 passes.
		while ( tokenizerTokens.hasMoreTokens( ) && ( totalTokens-- > 0 ) ) {
			token = tokenizerTokens.nextToken( );
			token = token.trim( );
			// Only the option name is lowered; each value below is fetched raw by the next
			// nextToken call.
			token = token.toLowerCase( );

			if ( token.equals( "-time" ) )
				txtPulseTime.setText( tokenizerTokens.nextToken( ) );
			else if ( token.equals( "-file" ) )
				txtFileName.setText( tokenizerTokens.nextToken( ) );
			else if ( token.equals( "-profile" ) )
				cmbEmail.setSelectedItem( tokenizerTokens.nextToken( ) );
			else if ( token.equals( "-max" ) )
				txtFileMaxSize.setText( tokenizerTokens.nextToken( ) );
			else if ( token.equals( "-opts" ) ) {
				// The options form a single token joined by semicolons, as saveAction writes it,
				// e.g. "states;counters"; each word is found by substring.
				options = tokenizerTokens.nextToken( );

				chkStates.setSelected( ( options.indexOf( "states" ) >= 0 ) );
				chkCounters.setSelected( ( options.indexOf( "counters" ) >= 0 ) );
				chkUsageMeters.setSelected( ( options.indexOf( "usage" ) >= 0 ) );
			}
			else if ( token.equals( "-format" ) ) {
				// From here on, any token that is not a known option is appended to the format
				// (see the last branch), because a format written with spaces would have been
				// split into several tokens.
				format = tokenizerTokens.nextToken( );
				txtFormat.setText( format );
			}
			else if ( token.equals( "-dev" ) ) {
				String device = tokenizerTokens.nextToken( );
				// saveAction writes "V" or "mA", so index 1 (the 4-20mA module) is chosen only for
				// an exact-case "mA"; anything else selects the 10V module at index 0.
				if ( device.indexOf( "mA" ) >= 0 )
					combDeviceSelect.setSelectedIndex( 1 );
				else
					combDeviceSelect.setSelectedIndex( 0 );
			}
			else if ( token.equals( "-chan" ) ) {
				// Reverses the saveAction encoding, where 4 is added for the second location.
				// Example: "-chan 5" selects External 2 and then index 1, Analog Out 2. A channel
				// outside 0 to 5 gives an index that setSelectedIndex rejects with
				// IllegalArgumentException.
				int channel = Integer.parseInt( tokenizerTokens.nextToken( ) );
				if ( channel >= 4 ) {
					combLocationSelect.setSelectedIndex( 1 );
					channel -= 4;
				}
				else
					combLocationSelect.setSelectedIndex( 0 );
				combIOSelect.setSelectedIndex( channel );
			}
			else if ( token.equals( "-val" ) ) {
				// The value is stored in thousandths; it is parsed as a long and then divided as a
				// double, so "-val 2500" shows 2.5 and "-val 7" shows 0.007.
				double doubleConv = Long.parseLong( tokenizerTokens.nextToken( ) );
				doubleConv /= 1000;
				txtValue.setText( Double.toString( doubleConv ) );
			}
			else if ( token.equals( "-delay" ) ) {
				// The presence of "-delay" is enough to check the box; its following token is
				// shown as the delay in seconds.
				delayChk.setSelected( true );
				txtDelay.setText( tokenizerTokens.nextToken( ) );
			}
			else if ( token.equals( "din" ) || token.equals( "rout" ) ) {
				// The number after the I/O keyword is the channel number or the channel mask; it
				// is decoded into the check boxes after the loop.
				channelMask = Integer.parseInt( tokenizerTokens.nextToken( ) );
				txtChannelNumber.setText( String.valueOf( channelMask ) );
			}
			else if ( token.equals( "-action" ) ) {
				// Gathers the quoted free text that saveAction writes as "-action 'text'". Tokens
				// are rejoined with single spaces until one ends with an apostrophe. Example:
				// tokens "'run", "a", "b'" become "'run a b'" and then "run a b". A run of several
				// spaces inside the quotes comes back as one space.
				StringBuilder sb = new StringBuilder( );
				while ( tokenizerTokens.hasMoreTokens( ) && ( totalTokens-- > 0 ) ) {
					if ( 0 < sb.length( ) )
						sb.append( " " );
					String nextToken = tokenizerTokens.nextToken( );
					sb.append( nextToken );
					// A first token that is already closed, such as "'x'", ends the loop at once.
					if ( nextToken.endsWith( "'" ) )
						break;
				}
				// replaceAll removes every apostrophe, including any inside the text, not just the
				// enclosing pair.
				txtOtherAction.setText( sb.toString( ).replaceAll( "'", "" ) );
			}
			else if ( format != null ) {
				format += token;
				txtFormat.setText( format );
			}
		}

		// Bit n-1 of the number drives box n, so 5 checks boxes 1 and 3, and bits above 16 are
		// ignored. Each box that changes fires channelSelected, which rebuilds txtChannelNumber
		// from all the boxes and checks Mask. The value is settled after the last change, and any
		// nonzero number leaves Mask checked: "rout 6" checks boxes 2 and 3, shows "6" and selects
		// Mask.
		chkChannel1.setSelected( ( ( channelMask & 1 ) != 0 ) );
		chkChannel2.setSelected( ( ( channelMask & 2 ) != 0 ) );
		chkChannel3.setSelected( ( ( channelMask & 4 ) != 0 ) );
		chkChannel4.setSelected( ( ( channelMask & 8 ) != 0 ) );
		chkChannel5.setSelected( ( ( channelMask & 16 ) != 0 ) );
		chkChannel6.setSelected( ( ( channelMask & 32 ) != 0 ) );
		chkChannel7.setSelected( ( ( channelMask & 64 ) != 0 ) );
		chkChannel8.setSelected( ( ( channelMask & 128 ) != 0 ) );
		chkChannel9.setSelected( ( ( channelMask & 256 ) != 0 ) );
		chkChannel10.setSelected( ( ( channelMask & 512 ) != 0 ) );
		chkChannel11.setSelected( ( ( channelMask & 1024 ) != 0 ) );
		chkChannel12.setSelected( ( ( channelMask & 2048 ) != 0 ) );
		chkChannel13.setSelected( ( ( channelMask & 4096 ) != 0 ) );
		chkChannel14.setSelected( ( ( channelMask & 8192 ) != 0 ) );
		chkChannel15.setSelected( ( ( channelMask & 16384 ) != 0 ) );
		chkChannel16.setSelected( ( ( channelMask & 32768 ) != 0 ) );
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents( ) {// GEN-BEGIN:initComponents
		// Three exclusive groups: the action type, the digital control kind, and DIN versus ROUT.
		// saveAction and getChannelString test each with getSelection() to detect that nothing was
		// chosen.
		buttonGroupAction = new javax.swing.ButtonGroup( );
		buttonGroupMain = new javax.swing.ButtonGroup( );
		buttonGroupIO = new javax.swing.ButtonGroup( );
		pnlContent = new javax.swing.JPanel( );
		pnlActionType = new javax.swing.JPanel( );
		pnlSelectTypeTitle = new javax.swing.JPanel( );
		jLabel1 = new javax.swing.JLabel( );
		pnlTypes = new javax.swing.JPanel( );
		rbAction = new javax.swing.JRadioButton( );
		rbAnalog = new javax.swing.JRadioButton( );
		rbReset = new javax.swing.JRadioButton( );
		rbEmail = new javax.swing.JRadioButton( );
		rbLog = new javax.swing.JRadioButton( );
		rbOther = new javax.swing.JRadioButton( );
		pnlActionProperties = new javax.swing.JPanel( );
		pnlIo = new javax.swing.JPanel( );
		pnlIoNorth = new javax.swing.JPanel( );
		cardLevel2 = new javax.swing.JPanel( );
		panelAction = new javax.swing.JPanel( );
		jPanel2 = new javax.swing.JPanel( );
		jLabel2 = new javax.swing.JLabel( );
		jPanel1 = new javax.swing.JPanel( );
		rbToggle = new javax.swing.JRadioButton( );
		rbClose = new javax.swing.JRadioButton( );
		rbOpen = new javax.swing.JRadioButton( );
		jPanel3 = new javax.swing.JPanel( );
		rbPulseLo = new javax.swing.JRadioButton( );
		rbPulseHi = new javax.swing.JRadioButton( );
		jPanel16 = new javax.swing.JPanel( );
		jLabel12 = new javax.swing.JLabel( );
		txtPulseTime = new javax.swing.JTextField( );
		panelReset = new javax.swing.JPanel( );
		chkStates = new javax.swing.JCheckBox( );
		chkCounters = new javax.swing.JCheckBox( );
		chkUsageMeters = new javax.swing.JCheckBox( );
		chkAlarmStates = new javax.swing.JCheckBox( );
		chkLatches = new javax.swing.JCheckBox( );
		panelIOselect = new javax.swing.JPanel( );
		jPanel4 = new javax.swing.JPanel( );
		jLabel3 = new javax.swing.JLabel( );
		jPanel15 = new javax.swing.JPanel( );
		chkMask = new javax.swing.JCheckBox( );
		rbDin = new javax.swing.JRadioButton( );
		rbRout = new javax.swing.JRadioButton( );
		txtChannelNumber = new javax.swing.JTextField( );
		jPanel27 = new javax.swing.JPanel( );
		chkChannel1 = new javax.swing.JCheckBox( );
		chkChannel2 = new javax.swing.JCheckBox( );
		chkChannel3 = new javax.swing.JCheckBox( );
		chkChannel4 = new javax.swing.JCheckBox( );
		chkChannel5 = new javax.swing.JCheckBox( );
		chkChannel6 = new javax.swing.JCheckBox( );
		chkChannel7 = new javax.swing.JCheckBox( );
		chkChannel8 = new javax.swing.JCheckBox( );
		chkChannel9 = new javax.swing.JCheckBox( );
		chkChannel10 = new javax.swing.JCheckBox( );
		chkChannel11 = new javax.swing.JCheckBox( );
		chkChannel12 = new javax.swing.JCheckBox( );
		chkChannel13 = new javax.swing.JCheckBox( );
		chkChannel14 = new javax.swing.JCheckBox( );
		chkChannel15 = new javax.swing.JCheckBox( );
		chkChannel16 = new javax.swing.JCheckBox( );
		pnlLog = new javax.swing.JPanel( );
		jPanel17 = new javax.swing.JPanel( );
		jPanel31 = new javax.swing.JPanel( );
		jLabel10 = new javax.swing.JLabel( );
		txtFileName = new javax.swing.JTextField( );
		jPanel32 = new javax.swing.JPanel( );
		jLabel15 = new javax.swing.JLabel( );
		txtFileMaxSize = new javax.swing.JTextField( );
		jPanel33 = new javax.swing.JPanel( );
		jLabel16 = new javax.swing.JLabel( );
		jScrollPane2 = new javax.swing.JScrollPane( );
		txtFormat = new javax.swing.JTextArea( );
		txtLogHelp = new javax.swing.JTextArea( );
		panelEmail = new javax.swing.JPanel( );
		jPanel38 = new javax.swing.JPanel( );
		jLabel21 = new javax.swing.JLabel( );
		cmbEmail = new javax.swing.JComboBox<String>( );
		pnlAnalog = new javax.swing.JPanel( );
		jLabel13 = new javax.swing.JLabel( );
		combDeviceSelect = new javax.swing.JComboBox<String>( );
		jLabel14 = new javax.swing.JLabel( );
		combIOSelect = new javax.swing.JComboBox<String>( );
		jLabel17 = new javax.swing.JLabel( );
		combLocationSelect = new javax.swing.JComboBox<String>( );
		jLabel4 = new javax.swing.JLabel( );
		txtValue = new javax.swing.JTextField( );
		pnlOther = new javax.swing.JPanel( );
		jPanel6 = new javax.swing.JPanel( );
		jLabel5 = new javax.swing.JLabel( );
		txtOtherAction = new javax.swing.JTextField( );
		jPanel5 = new javax.swing.JPanel( );
		delayChk = new javax.swing.JCheckBox( );
		jLabel18 = new javax.swing.JLabel( );
		txtDelay = new javax.swing.JTextField( );
		pnlButtons = new javax.swing.JPanel( );
		okButton = new javax.swing.JButton( );
		cancelButton = new javax.swing.JButton( );

		// Closing the window by its frame routes through closeDialog, so it counts as Cancel.
		addWindowListener( new java.awt.event.WindowAdapter( ) {
			public void windowClosing( java.awt.event.WindowEvent evt ) {
				closeDialog( evt );
			}
		} );
		// The content pane stacks three rows: the type and card area, the delay row, and the
		// OK/Cancel buttons.
		getContentPane( ).setLayout( new javax.swing.BoxLayout( getContentPane( ), javax.swing.BoxLayout.Y_AXIS ) );

		pnlContent.setBorder( javax.swing.BorderFactory.createEtchedBorder( ) );
		pnlContent.setLayout( new java.awt.BorderLayout( ) );

		pnlActionType.setLayout( new javax.swing.BoxLayout( pnlActionType, javax.swing.BoxLayout.Y_AXIS ) );

		pnlSelectTypeTitle.setLayout( new java.awt.FlowLayout( java.awt.FlowLayout.LEFT ) );

		jLabel1.setText( "Select the Type of Action" );
		pnlSelectTypeTitle.add( jLabel1 );

		pnlActionType.add( pnlSelectTypeTitle );

		pnlTypes.setBorder( javax.swing.BorderFactory.createEmptyBorder( 1, 10, 1, 1 ) );
		pnlTypes.setLayout( new java.awt.FlowLayout( java.awt.FlowLayout.LEFT ) );

		buttonGroupMain.add( rbAction );
		rbAction.setText( "Digital Control" );
		// Type buttons react to item events, which fire for both selection and deselection. A
		// ButtonGroup deselects the old button before it selects the new one, so the newly chosen
		// type's handler runs last and its card choice is the one left showing.
		rbAction.addItemListener( new java.awt.event.ItemListener( ) {
			public void itemStateChanged( java.awt.event.ItemEvent evt ) {
				rbActionItemStateChanged( evt );
			}
		} );
		// The action listener's body is empty; the card switching happens in the item listener
		// above.
		rbAction.addActionListener( new java.awt.event.ActionListener( ) {
			public void actionPerformed( java.awt.event.ActionEvent evt ) {
				rbActionActionPerformed( evt );
			}
		} );

		pnlTypes.add( rbAction );

		buttonGroupMain.add( rbAnalog );
		rbAnalog.setText( "Analog Control" );
		rbAnalog.setBorder( javax.swing.BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );
		rbAnalog.setMargin( new java.awt.Insets( 0, 0, 0, 0 ) );
		rbAnalog.addItemListener( new java.awt.event.ItemListener( ) {
			public void itemStateChanged( java.awt.event.ItemEvent evt ) {
				rbAnalogItemStateChanged( evt );
			}
		} );

		pnlTypes.add( rbAnalog );

		buttonGroupMain.add( rbReset );
		rbReset.setText( "Reset" );
		rbReset.addItemListener( new java.awt.event.ItemListener( ) {
			public void itemStateChanged( java.awt.event.ItemEvent evt ) {
				rbResetItemStateChanged( evt );
			}
		} );

		pnlTypes.add( rbReset );

		buttonGroupMain.add( rbEmail );
		rbEmail.setText( "Email" );
		rbEmail.addItemListener( new java.awt.event.ItemListener( ) {
			public void itemStateChanged( java.awt.event.ItemEvent evt ) {
				rbEmailItemStateChanged( evt );
			}
		} );

		pnlTypes.add( rbEmail );

		buttonGroupMain.add( rbLog );
		rbLog.setText( "Log" );
		rbLog.addItemListener( new java.awt.event.ItemListener( ) {
			public void itemStateChanged( java.awt.event.ItemEvent evt ) {
				rbLogItemStateChanged( evt );
			}
		} );
		rbLog.addActionListener( new java.awt.event.ActionListener( ) {
			public void actionPerformed( java.awt.event.ActionEvent evt ) {
				rbLogActionPerformed( evt );
			}
		} );

		pnlTypes.add( rbLog );

		buttonGroupMain.add( rbOther );
		rbOther.setText( "Other" );
		rbOther.addItemListener( new java.awt.event.ItemListener( ) {
			public void itemStateChanged( java.awt.event.ItemEvent evt ) {
				rbOtherItemStateChanged( evt );
			}
		} );

		pnlTypes.add( rbOther );

		pnlActionType.add( pnlTypes );

		pnlContent.add( pnlActionType, java.awt.BorderLayout.NORTH );

		pnlActionProperties.setBorder( javax.swing.BorderFactory.createEmptyBorder( 10, 0, 0, 0 ) );
		// The cards of this panel are named "ActionReset", "Logger", "Email", "Analog" and
		// "Other", and the handlers call show with the same strings. CardLayout.show does nothing
		// for an unknown name, so a renamed card would stop switching silently.
		pnlActionProperties.setLayout( new java.awt.CardLayout( ) );

		pnlIo.setLayout( new java.awt.BorderLayout( ) );

		pnlIoNorth.setLayout( new javax.swing.BoxLayout( pnlIoNorth, javax.swing.BoxLayout.Y_AXIS ) );

		// A nested card panel inside the "ActionReset" card: "Action" holds the control kinds and
		// "Reset" holds the reset options, while the I/O selector added below it is shared by
		// both.
		cardLevel2.setLayout( new java.awt.CardLayout( ) );

		panelAction.setLayout( new javax.swing.BoxLayout( panelAction, javax.swing.BoxLayout.Y_AXIS ) );

		jPanel2.setLayout( new java.awt.FlowLayout( java.awt.FlowLayout.LEFT ) );

		jLabel2.setText( "Select the Type of Control" );
		jPanel2.add( jLabel2 );

		panelAction.add( jPanel2 );

		jPanel1.setBorder( javax.swing.BorderFactory.createEmptyBorder( 1, 10, 1, 1 ) );
		jPanel1.setLayout( new java.awt.FlowLayout( java.awt.FlowLayout.LEFT ) );

		// Every control-kind button, when it changes, selects rbAction, so picking a control kind
		// also switches the type to Digital Control.
		buttonGroupAction.add( rbToggle );
		rbToggle.setText( "Toggle" );
		rbToggle.addItemListener( new java.awt.event.ItemListener( ) {
			public void itemStateChanged( java.awt.event.ItemEvent evt ) {
				rbToggleItemStateChanged( evt );
			}
		} );

		jPanel1.add( rbToggle );

		buttonGroupAction.add( rbClose );
		rbClose.setText( "Close" );
		rbClose.addItemListener( new java.awt.event.ItemListener( ) {
			public void itemStateChanged( java.awt.event.ItemEvent evt ) {
				rbCloseItemStateChanged( evt );
			}
		} );

		jPanel1.add( rbClose );

		buttonGroupAction.add( rbOpen );
		rbOpen.setText( "Open" );
		rbOpen.addItemListener( new java.awt.event.ItemListener( ) {
			public void itemStateChanged( java.awt.event.ItemEvent evt ) {
				// Open shares actionSelected; it has the same effect as the Toggle and Close
				// handlers.
				actionSelected( evt );
			}
		} );

		jPanel1.add( rbOpen );

		panelAction.add( jPanel1 );

		jPanel3.setBorder( javax.swing.BorderFactory.createEmptyBorder( 1, 10, 1, 1 ) );
		jPanel3.setLayout( new java.awt.FlowLayout( java.awt.FlowLayout.LEFT ) );

		buttonGroupAction.add( rbPulseLo );
		rbPulseLo.setText( "Pulse Lo" );
		rbPulseLo.addItemListener( new java.awt.event.ItemListener( ) {
			public void itemStateChanged( java.awt.event.ItemEvent evt ) {
				// Both pulse buttons share pulseSelected, which also enables the pulse time field.
				pulseSelected( evt );
			}
		} );

		jPanel3.add( rbPulseLo );

		buttonGroupAction.add( rbPulseHi );
		rbPulseHi.setText( "Pulse Hi" );
		rbPulseHi.addItemListener( new java.awt.event.ItemListener( ) {
			public void itemStateChanged( java.awt.event.ItemEvent evt ) {
				pulseSelected( evt );
			}
		} );

		jPanel3.add( rbPulseHi );

		jPanel16.setPreferredSize( new java.awt.Dimension( 250, 30 ) );
		jPanel16.setLayout( new java.awt.FlowLayout( java.awt.FlowLayout.LEFT ) );

		jLabel12.setText( "Pulse Time (ms)" );
		jPanel16.add( jLabel12 );

		// Disabled until a pulse button is selected; saveAction reads it only for the pulse kinds.
		txtPulseTime.setEnabled( false );
		txtPulseTime.setMinimumSize( new java.awt.Dimension( 50, 19 ) );
		txtPulseTime.setPreferredSize( new java.awt.Dimension( 50, 19 ) );
		jPanel16.add( txtPulseTime );

		jPanel3.add( jPanel16 );

		panelAction.add( jPanel3 );

		cardLevel2.add( panelAction, "Action" );

		panelReset.setBorder( javax.swing.BorderFactory.createEmptyBorder( 1, 10, 1, 1 ) );
		panelReset.setLayout( new java.awt.FlowLayout( java.awt.FlowLayout.LEFT ) );

		chkStates.setText( "States" );
		chkStates.addItemListener( new java.awt.event.ItemListener( ) {
			public void itemStateChanged( java.awt.event.ItemEvent evt ) {
				chkStatesItemStateChanged( evt );
			}
		} );

		panelReset.add( chkStates );

		chkCounters.setText( "Counters" );
		chkCounters.addItemListener( new java.awt.event.ItemListener( ) {
			public void itemStateChanged( java.awt.event.ItemEvent evt ) {
				chkCountersItemStateChanged( evt );
			}
		} );

		panelReset.add( chkCounters );

		chkUsageMeters.setText( "Usage Meters" );
		chkUsageMeters.addItemListener( new java.awt.event.ItemListener( ) {
			public void itemStateChanged( java.awt.event.ItemEvent evt ) {
				chkUsageMetersItemStateChanged( evt );
			}
		} );

		panelReset.add( chkUsageMeters );

		chkAlarmStates.setText( "Alarm States" );
		// Alarm States and Latches start disabled, and no code in this class enables them;
		// saveAction still checks their state.
		chkAlarmStates.setEnabled( false );
		panelReset.add( chkAlarmStates );

		chkLatches.setText( "Latches" );
		chkLatches.setEnabled( false );
		panelReset.add( chkLatches );

		cardLevel2.add( panelReset, "Reset" );

		pnlIoNorth.add( cardLevel2 );

		panelIOselect.setLayout( new javax.swing.BoxLayout( panelIOselect, javax.swing.BoxLayout.Y_AXIS ) );

		jPanel4.setLayout( new java.awt.FlowLayout( java.awt.FlowLayout.LEFT ) );

		jLabel3.setText( "Select the I/O" );
		jPanel4.add( jLabel3 );

		panelIOselect.add( jPanel4 );

		jPanel15.setBorder( javax.swing.BorderFactory.createEmptyBorder( 1, 10, 1, 1 ) );
		jPanel15.setLayout( new java.awt.FlowLayout( java.awt.FlowLayout.LEFT ) );

		chkMask.setText( "Mask" );
		jPanel15.add( chkMask );

		buttonGroupIO.add( rbDin );
		rbDin.setText( "DIN" );
		// DIN starts disabled. It is enabled by enableRbDin while Reset is selected, by the
		// Digital Control handler when that type is deselected, and by loadAction.
		rbDin.setEnabled( false );
		jPanel15.add( rbDin );

		buttonGroupIO.add( rbRout );
		rbRout.setText( "ROUT" );
		rbRout.addItemListener( new java.awt.event.ItemListener( ) {
			public void itemStateChanged( java.awt.event.ItemEvent evt ) {
				rbRoutItemStateChanged( evt );
			}
		} );
		rbRout.addActionListener( new java.awt.event.ActionListener( ) {
			public void actionPerformed( java.awt.event.ActionEvent evt ) {
				rbRoutActionPerformed( evt );
			}
		} );

		jPanel15.add( rbRout );

		txtChannelNumber.setMinimumSize( new java.awt.Dimension( 50, 21 ) );
		txtChannelNumber.setPreferredSize( new java.awt.Dimension( 50, 21 ) );
		jPanel15.add( txtChannelNumber );

		panelIOselect.add( jPanel15 );

		jPanel27.setBorder( javax.swing.BorderFactory.createEmptyBorder( 1, 10, 1, 1 ) );
		// Zero rows with eight columns lays out the sixteen channel boxes as two rows of eight,
		// with 9 to 16 on the second row.
		jPanel27.setLayout( new java.awt.GridLayout( 0, 8 ) );

		chkChannel1.setText( "1" );
		// Every channel box shares channelSelected, so a change to any box rewrites the shown
		// number from all sixteen.
		chkChannel1.addItemListener( new java.awt.event.ItemListener( ) {
			public void itemStateChanged( java.awt.event.ItemEvent evt ) {
				channelSelected( evt );
			}
		} );

		jPanel27.add( chkChannel1 );

		chkChannel2.setText( "2" );
		chkChannel2.addItemListener( new java.awt.event.ItemListener( ) {
			public void itemStateChanged( java.awt.event.ItemEvent evt ) {
				channelSelected( evt );
			}
		} );

		jPanel27.add( chkChannel2 );

		chkChannel3.setText( "3" );
		chkChannel3.addItemListener( new java.awt.event.ItemListener( ) {
			public void itemStateChanged( java.awt.event.ItemEvent evt ) {
				channelSelected( evt );
			}
		} );

		jPanel27.add( chkChannel3 );

		chkChannel4.setText( "4" );
		chkChannel4.addItemListener( new java.awt.event.ItemListener( ) {
			public void itemStateChanged( java.awt.event.ItemEvent evt ) {
				channelSelected( evt );
			}
		} );

		jPanel27.add( chkChannel4 );

		chkChannel5.setText( "5" );
		chkChannel5.addItemListener( new java.awt.event.ItemListener( ) {
			public void itemStateChanged( java.awt.event.ItemEvent evt ) {
				channelSelected( evt );
			}
		} );

		jPanel27.add( chkChannel5 );

		chkChannel6.setText( "6" );
		chkChannel6.addItemListener( new java.awt.event.ItemListener( ) {
			public void itemStateChanged( java.awt.event.ItemEvent evt ) {
				channelSelected( evt );
			}
		} );

		jPanel27.add( chkChannel6 );

		chkChannel7.setText( "7" );
		chkChannel7.addItemListener( new java.awt.event.ItemListener( ) {
			public void itemStateChanged( java.awt.event.ItemEvent evt ) {
				channelSelected( evt );
			}
		} );

		jPanel27.add( chkChannel7 );

		chkChannel8.setText( "8" );
		chkChannel8.addItemListener( new java.awt.event.ItemListener( ) {
			public void itemStateChanged( java.awt.event.ItemEvent evt ) {
				channelSelected( evt );
			}
		} );

		jPanel27.add( chkChannel8 );

		chkChannel9.setText( "9" );
		chkChannel9.addItemListener( new java.awt.event.ItemListener( ) {
			public void itemStateChanged( java.awt.event.ItemEvent evt ) {
				channelSelected( evt );
			}
		} );

		jPanel27.add( chkChannel9 );

		chkChannel10.setText( "10" );
		chkChannel10.addItemListener( new java.awt.event.ItemListener( ) {
			public void itemStateChanged( java.awt.event.ItemEvent evt ) {
				channelSelected( evt );
			}
		} );

		jPanel27.add( chkChannel10 );

		chkChannel11.setText( "11" );
		chkChannel11.addItemListener( new java.awt.event.ItemListener( ) {
			public void itemStateChanged( java.awt.event.ItemEvent evt ) {
				channelSelected( evt );
			}
		} );

		jPanel27.add( chkChannel11 );

		chkChannel12.setText( "12" );
		chkChannel12.addItemListener( new java.awt.event.ItemListener( ) {
			public void itemStateChanged( java.awt.event.ItemEvent evt ) {
				channelSelected( evt );
			}
		} );

		jPanel27.add( chkChannel12 );

		chkChannel13.setText( "13" );
		chkChannel13.addItemListener( new java.awt.event.ItemListener( ) {
			public void itemStateChanged( java.awt.event.ItemEvent evt ) {
				channelSelected( evt );
			}
		} );

		jPanel27.add( chkChannel13 );

		chkChannel14.setText( "14" );
		chkChannel14.addItemListener( new java.awt.event.ItemListener( ) {
			public void itemStateChanged( java.awt.event.ItemEvent evt ) {
				channelSelected( evt );
			}
		} );

		jPanel27.add( chkChannel14 );

		chkChannel15.setText( "15" );
		chkChannel15.addItemListener( new java.awt.event.ItemListener( ) {
			public void itemStateChanged( java.awt.event.ItemEvent evt ) {
				channelSelected( evt );
			}
		} );

		jPanel27.add( chkChannel15 );

		chkChannel16.setText( "16" );
		chkChannel16.addItemListener( new java.awt.event.ItemListener( ) {
			public void itemStateChanged( java.awt.event.ItemEvent evt ) {
				channelSelected( evt );
			}
		} );

		jPanel27.add( chkChannel16 );

		panelIOselect.add( jPanel27 );

		pnlIoNorth.add( panelIOselect );

		pnlIo.add( pnlIoNorth, java.awt.BorderLayout.NORTH );

		// The card name is shared by the Digital Control and Reset types; the inner cardLevel2
		// tells them apart.
		pnlActionProperties.add( pnlIo, "ActionReset" );

		pnlLog.setLayout( new javax.swing.BoxLayout( pnlLog, javax.swing.BoxLayout.Y_AXIS ) );

		jPanel17.setLayout( new javax.swing.BoxLayout( jPanel17, javax.swing.BoxLayout.LINE_AXIS ) );

		jLabel10.setText( "Log File Name" );
		jPanel31.add( jLabel10 );

		// Both log file fields start disabled; rbLogItemStateChanged enables them only while Log
		// is selected.
		txtFileName.setEnabled( false );
		txtFileName.setMinimumSize( new java.awt.Dimension( 150, 19 ) );
		txtFileName.setPreferredSize( new java.awt.Dimension( 150, 21 ) );
		jPanel31.add( txtFileName );

		jPanel17.add( jPanel31 );

		jLabel15.setText( "Log File Max Size (KB)   " );
		jPanel32.add( jLabel15 );

		txtFileMaxSize.setEnabled( false );
		txtFileMaxSize.setMinimumSize( new java.awt.Dimension( 100, 19 ) );
		txtFileMaxSize.setPreferredSize( new java.awt.Dimension( 100, 21 ) );
		jPanel32.add( txtFileMaxSize );

		jPanel17.add( jPanel32 );

		pnlLog.add( jPanel17 );

		jPanel33.setLayout( new java.awt.BorderLayout( ) );

		jLabel16.setText( "  Format (place a comma between fields, no spaces)" );
		jPanel33.add( jLabel16, java.awt.BorderLayout.NORTH );

		txtFormat.setLineWrap( true );
		// The fixed preferred size gives the format area a height of 50 inside its scroll pane.
		txtFormat.setPreferredSize( new java.awt.Dimension( 0, 50 ) );
		jScrollPane2.setViewportView( txtFormat );

		jPanel33.add( jScrollPane2, java.awt.BorderLayout.CENTER );

		txtLogHelp.setEditable( false );
		txtLogHelp.setLineWrap( true );
		txtLogHelp.setMinimumSize( new java.awt.Dimension( 300, 22 ) );
		txtLogHelp.setOpaque( false );
		txtLogHelp.setPreferredSize( new java.awt.Dimension( 400, 200 ) );
		// The read-only help text sits below the format area; its content is set in the
		// constructor.
		jPanel33.add( txtLogHelp, java.awt.BorderLayout.PAGE_END );

		pnlLog.add( jPanel33 );

		pnlActionProperties.add( pnlLog, "Logger" );

		panelEmail.setLayout( new java.awt.BorderLayout( ) );

		jLabel21.setText( "Email Profile" );
		jPanel38.add( jLabel21 );

		cmbEmail.setPreferredSize( new java.awt.Dimension( 110, 22 ) );
		jPanel38.add( cmbEmail );

		panelEmail.add( jPanel38, java.awt.BorderLayout.NORTH );

		pnlActionProperties.add( panelEmail, "Email" );

		pnlAnalog.setLayout( new java.awt.GridBagLayout( ) );

		jLabel13.setText( "Device:" );
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints( );
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets( 0, 0, 10, 0 );
		pnlAnalog.add( jLabel13, gridBagConstraints );

		// The order of these items matters: saveAction writes "V" for index 0 and "mA" for index
		// 1, and loadAction maps back the same way.
		combDeviceSelect.setModel( new javax.swing.DefaultComboBoxModel<String>( new String[] {
		"Ext. 10V Analog Module", "Ext. 4-20mA Analog Module" } ) );
		gridBagConstraints = new java.awt.GridBagConstraints( );
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.ipadx = 4;
		gridBagConstraints.ipady = 4;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets( 0, 5, 10, 0 );
		pnlAnalog.add( combDeviceSelect, gridBagConstraints );

		jLabel14.setText( "I/O:" );
		gridBagConstraints = new java.awt.GridBagConstraints( );
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		pnlAnalog.add( jLabel14, gridBagConstraints );

		// The indices of this box and the location box combine into "-chan": the output index,
		// plus 4 when the location index is 1.
		combIOSelect.setModel( new javax.swing.DefaultComboBoxModel<String>( new String[] { "Analog Out 1",
		"Analog Out 2" } ) );
		gridBagConstraints = new java.awt.GridBagConstraints( );
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.ipadx = 4;
		gridBagConstraints.ipady = 4;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets( 0, 5, 0, 0 );
		pnlAnalog.add( combIOSelect, gridBagConstraints );

		jLabel17.setText( "Location:" );
		gridBagConstraints = new java.awt.GridBagConstraints( );
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets( 0, 10, 0, 0 );
		pnlAnalog.add( jLabel17, gridBagConstraints );

		combLocationSelect.setModel( new javax.swing.DefaultComboBoxModel<String>( new String[] { "External 1",
		"External 2" } ) );
		gridBagConstraints = new java.awt.GridBagConstraints( );
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.ipadx = 4;
		gridBagConstraints.ipady = 4;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets( 0, 5, 0, 0 );
		pnlAnalog.add( combLocationSelect, gridBagConstraints );

		jLabel4.setText( "Value:" );
		gridBagConstraints = new java.awt.GridBagConstraints( );
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		// The large bottom insets on the Value row pad the Analog card vertically.
		gridBagConstraints.insets = new java.awt.Insets( 10, 0, 250, 0 );
		pnlAnalog.add( jLabel4, gridBagConstraints );

		txtValue.setColumns( 10 );
		txtValue.setMinimumSize( new java.awt.Dimension( 50, 19 ) );
		gridBagConstraints = new java.awt.GridBagConstraints( );
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.ipadx = 41;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets( 10, 5, 250, 0 );
		pnlAnalog.add( txtValue, gridBagConstraints );

		pnlActionProperties.add( pnlAnalog, "Analog" );

		pnlOther.setLayout( new javax.swing.BoxLayout( pnlOther, javax.swing.BoxLayout.LINE_AXIS ) );

		jLabel5.setText( "Action:" );
		jPanel6.add( jLabel5 );

		txtOtherAction.setPreferredSize( new java.awt.Dimension( 300, 20 ) );
		jPanel6.add( txtOtherAction );

		pnlOther.add( jPanel6 );

		pnlActionProperties.add( pnlOther, "Other" );

		pnlContent.add( pnlActionProperties, java.awt.BorderLayout.CENTER );

		getContentPane( ).add( pnlContent );

		delayChk.setText( "Delayed Execution" );
		delayChk.setActionCommand( "delayChk" );
		delayChk.setHorizontalAlignment( javax.swing.SwingConstants.TRAILING );
		delayChk.setHorizontalTextPosition( javax.swing.SwingConstants.LEADING );
		jPanel5.add( delayChk );

		jLabel18.setText( "Delay Time (sec): " );
		jPanel5.add( jLabel18 );

		txtDelay.setMinimumSize( new java.awt.Dimension( 50, 20 ) );
		txtDelay.setPreferredSize( new java.awt.Dimension( 50, 20 ) );
		jPanel5.add( txtDelay );

		getContentPane( ).add( jPanel5 );

		pnlButtons.setLayout( new java.awt.FlowLayout( java.awt.FlowLayout.RIGHT ) );

		okButton.setText( "OK" );
		okButton.addActionListener( new java.awt.event.ActionListener( ) {
			public void actionPerformed( java.awt.event.ActionEvent evt ) {
				okButtonActionPerformed( evt );
			}
		} );

		pnlButtons.add( okButton );

		cancelButton.setText( "Cancel" );
		cancelButton.addActionListener( new java.awt.event.ActionListener( ) {
			public void actionPerformed( java.awt.event.ActionEvent evt ) {
				cancelButtonActionPerformed( evt );
			}
		} );

		pnlButtons.add( cancelButton );

		getContentPane( ).add( pnlButtons );

		// pack sets the dialog size from the preferred sizes above; centerParent uses that size.
		pack( );
	}// GEN-END:initComponents

	/**
	 * Digital Control and Analog both show the "Action" card in cardLevel2, but for Analog that
	 * card is hidden because the outer panel shows "Analog".
	 */
	private void rbAnalogItemStateChanged( java.awt.event.ItemEvent evt ) {// GEN-FIRST:event_rbAnalogItemStateChanged
		CardLayout cl;

		cl = ( CardLayout ) cardLevel2.getLayout( );
		cl.show( cardLevel2, "Action" );

		cl = ( CardLayout ) pnlActionProperties.getLayout( );
		cl.show( pnlActionProperties, "Analog" );

	}// GEN-LAST:event_rbAnalogItemStateChanged

	/**
	 * Runs on selection and deselection alike, so when another control kind is picked both events
	 * re-select Digital Control.
	 */
	private void rbToggleItemStateChanged( java.awt.event.ItemEvent evt ) {// GEN-FIRST:event_rbToggleItemStateChanged
		rbAction.setSelected( true );
	}// GEN-LAST:event_rbToggleItemStateChanged

	private void rbCloseItemStateChanged( java.awt.event.ItemEvent evt ) {// GEN-FIRST:event_rbCloseItemStateChanged
		rbAction.setSelected( true );
	}// GEN-LAST:event_rbCloseItemStateChanged

	/**
	 * DIN can be chosen only while the Reset type is selected.
	 */
	private void enableRbDin( ) {
		rbDin.setEnabled( rbReset.isSelected( ) );
	}

	/**
	 * ROUT is disabled while Counters is checked. Channels 9 to 16 are enabled only for a
	 * non-reset type with ROUT selected and neither Counters nor Usage Meters checked; for
	 * example, Digital Control with ROUT enables them and switching to Reset turns them off.
	 */
	private void enableRbRout( ) {
		rbRout.setEnabled( !chkCounters.isSelected( ) );

		boolean extRoutEnabled = ( !( rbReset.isSelected( ) ) && !chkCounters.isSelected( )
			&& !chkUsageMeters.isSelected( ) && rbRout.isSelected( ) );
		chkChannel9.setEnabled( extRoutEnabled );
		chkChannel10.setEnabled( extRoutEnabled );
		chkChannel11.setEnabled( extRoutEnabled );
		chkChannel12.setEnabled( extRoutEnabled );
		chkChannel13.setEnabled( extRoutEnabled );
		chkChannel14.setEnabled( extRoutEnabled );
		chkChannel15.setEnabled( extRoutEnabled );
		chkChannel16.setEnabled( extRoutEnabled );

		// Clearing boxes 9 to 16 when they are disabled keeps their bits out of the mask. Each box
		// that was checked fires channelSelected, which updates the shown number and checks Mask.
		if ( !extRoutEnabled ) {
			chkChannel9.setSelected( false );
			chkChannel10.setSelected( false );
			chkChannel11.setSelected( false );
			chkChannel12.setSelected( false );
			chkChannel13.setSelected( false );
			chkChannel14.setSelected( false );
			chkChannel15.setSelected( false );
			chkChannel16.setSelected( false );
		}

	}

	/**
	 * Each reset option box re-runs both enable rules, so a change to Counters or Usage Meters
	 * updates the DIN button, the ROUT button and the upper channel boxes.
	 */
	private void chkUsageMetersItemStateChanged( java.awt.event.ItemEvent evt ) {// GEN-FIRST:event_chkUsageMetersItemStateChanged
		enableRbDin( );
		enableRbRout( );
	}// GEN-LAST:event_chkUsageMetersItemStateChanged

	private void chkCountersItemStateChanged( java.awt.event.ItemEvent evt ) {// GEN-FIRST:event_chkCountersItemStateChanged
		enableRbDin( );
		enableRbRout( );
	}// GEN-LAST:event_chkCountersItemStateChanged

	private void chkStatesItemStateChanged( java.awt.event.ItemEvent evt ) {// GEN-FIRST:event_chkStatesItemStateChanged
		enableRbDin( );
		enableRbRout( );
	}// GEN-LAST:event_chkStatesItemStateChanged

	/**
	 * Body intentionally left empty; ROUT's enable logic is in its item listener.
	 */
	private void rbRoutActionPerformed( java.awt.event.ActionEvent evt ) {// GEN-FIRST:event_rbRoutActionPerformed
	}// GEN-LAST:event_rbRoutActionPerformed

	/**
	 * Builds the command for the selected type and stores it in newAction, returning true. On any
	 * problem, the thrown Exception's message is shown in a message box, false is returned, and
	 * newAction is left unchanged. Parse failures from getChannelString or the delay field reach
	 * the same catch, so the user sees the NumberFormatException message.
	 */
	private boolean saveAction( ) {
		String channelString = new String( );
		String newActions = new String( );

		try {
			// No type is selected when the dialog is shown without loadAction and the user has not
			// clicked one.
			if ( buttonGroupMain.getSelection( ) == null )
				throw new Exception( "Please select a main catagory for the action" );

			if ( rbAction.isSelected( ) ) {

				// The channel part is checked before the control kind, so an I/O error is reported
				// first. It is appended at the end of the command, after the type-specific text.
				channelString += getChannelString( );

				if ( buttonGroupAction.getSelection( ) == null )
					throw new Exception( "Please select an action to preform" );

				// Each selected control kind contributes its label lower-cased with spaces
				// removed: "Pulse Hi" becomes "pulsehi ", which loadAction's substring tests
				// recognise.
				Enumeration buttons = buttonGroupAction.getElements( );
				while ( buttons.hasMoreElements( ) ) {
					JRadioButton rb = ( JRadioButton ) buttons.nextElement( );
					if ( rb.isSelected( ) && ( rb != rbAction ) )
						newActions += rb.getText( ).toLowerCase( ).replaceAll( " ", "" ) + " ";
				}
				// Any parse failure, including empty text, is replaced by the pulse-duration
				// message. With 250 entered, "-time 250 " is added; a full example is "pulsehi
				// -time 250 rout 3".
				try {
					if ( rbPulseHi.isSelected( ) || rbPulseLo.isSelected( ) )
						newActions += "-time " + Integer.parseInt( txtPulseTime.getText( ) ) + " ";
				}
				catch ( Exception e ) {
					throw new Exception( "Please enter a value for the Pulse Duration" );
				}

			}
			else if ( rbReset.isSelected( ) ) {
				// Example: Counters and Usage Meters checked with DIN mask 3 produces "reset -opts
				// counters;usage;", then the trailing-semicolon step below, then "-mask din 3".
				channelString += getChannelString( );
				newActions += "reset -opts ";
				if ( chkStates.isSelected( ) && chkStates.isEnabled( ) )
					newActions += "states;";
				if ( chkCounters.isSelected( ) )
					newActions += "counters;";
				if ( chkUsageMeters.isSelected( ) )
					newActions += "usage;";
				if ( chkAlarmStates.isSelected( ) )
					newActions += "alarms;";
				if ( chkLatches.isSelected( ) )
					newActions += "latches;";

				// Replaces the final semicolon with a space, so the channel text appended later is
				// separated: "reset -opts counters;usage -mask din 3".
				if ( newActions.charAt( newActions.length( ) - 1 ) == ';' )
					newActions = newActions.substring( 0, newActions.length( ) - 1 ) + " ";

			}
			else if ( rbLog.isSelected( ) ) {
				// Log needs both a file name and a format; the maximum size is optional.
				if ( txtFileName.getText( ).equals( "" ) )
					throw new Exception( "Please enter a file name for the log" );

				if ( txtFormat.getText( ).equals( "" ) )
					throw new Exception( "Please enter a file format" );

				newActions += "log -file ";

				newActions += txtFileName.getText( );

				if ( !txtFileMaxSize.getText( ).equals( "" ) ) {

					newActions += " -max ";

					newActions += txtFileMaxSize.getText( );
				}

				// The format travels as one token in a space-separated command, so spaces and
				// semicolons in it are rejected before the command is finished.
				if ( txtFormat.getText( ).indexOf( ';' ) >= 0 )
					throw new Exception( "Spaces and semicolons are not permitted in the file format." );
				if ( txtFormat.getText( ).indexOf( ' ' ) >= 0 )
					throw new Exception( "Spaces and semicolons are not permitted in the file format." );

				// Example result: "log -file data.csv -max 100 -format %timestamp%,%din1%".
				newActions += " -format " + txtFormat.getText( );

				if ( newActions.charAt( newActions.length( ) - 1 ) == ';' )
					newActions = newActions.substring( 0, newActions.length( ) - 1 ) + " ";
			}
			else if ( rbOther.isSelected( ) ) {
				// The quotes let loadAction collect a multi-word action until the token that ends
				// with an apostrophe: "other -action 'run a b'".
				newActions += "other -action '";
				newActions += txtOtherAction.getText( );
				newActions += "'";
			}
			else if ( rbEmail.isSelected( ) ) {
				// getSelectedIndex is -1 when the combo box has no selection, for instance when
				// its model is empty.
				if ( cmbEmail.getSelectedIndex( ) < 0 )
					throw new Exception( "Please select a valid email profile" );

				newActions += "email -profile ";
				// The selected item is appended as its string form: "email -profile name".
				newActions += cmbEmail.getSelectedItem( );
			}
			else if ( rbAnalog.isSelected( ) ) {

				// Test that the value is numerical
				try {
					// The value is checked before anything is appended, so a bad number produces
					// only the message.
					Double.parseDouble( txtValue.getText( ) );
				}
				catch ( NumberFormatException nex ) {
					throw new Exception( "Please enter a valid analog value to set." );
				}

				newActions += "analog -dev ";
				if ( combDeviceSelect.getSelectedIndex( ) == 0 )
					newActions += "V";
				else
					newActions += "mA";
				newActions += " -chan ";

				// Example: Analog Out 2 (index 1) at External 2 (index 1) gives 1+4 = 5.
				int channel = combIOSelect.getSelectedIndex( );

				if ( combLocationSelect.getSelectedIndex( ) == 1 )
					channel += 4;

				newActions += Integer.toString( channel );

				double longConv;

				// The value is sent in thousandths, truncated toward zero by the long cast: 2.5
				// gives "-val 2500" and 0.0004 gives "-val 0".
				longConv = Double.parseDouble( txtValue.getText( ) );
				longConv *= 1000;

				newActions += " -val " + Long.toString( ( long ) ( longConv ) );

			}

			// channelString is empty except for the Digital Control and Reset types.
			newActions += channelString;

			// The delay must be a whole number of seconds, 1 or more; a non-numeric entry fails in
			// parseInt and shows that exception's message. The typed text is appended as is, e.g.
			// "toggle -mask rout 5 -delay 10".
			if ( delayChk.isSelected( ) ) {
				if ( txtDelay.getText( ).equals( "" ) )
					throw new Exception( "Please enter a valid delay time" );
				int delayTime = Integer.parseInt( txtDelay.getText( ) );
				if ( delayTime < 1 )
					throw new Exception( "Please enter a valid delay time (>= 1 second)" );
				newActions += " -delay " + txtDelay.getText( );
			}

			// newAction is replaced only here, after every check has passed.
			newAction = newActions;
			return true;
		}
		catch ( Exception e ) {
			JOptionPane.showMessageDialog( this, e.getMessage( ) );
			return false;
		}
	}

	/**
	 * Counters cannot be chosen for ROUT under Reset or Log. This only disables the box; it does
	 * not clear a check already made.
	 */
	private void rbRoutItemStateChanged( java.awt.event.ItemEvent evt ) {// GEN-FIRST:event_rbRoutItemStateChanged
		if ( ( rbReset.isSelected( ) || rbLog.isSelected( ) ) && rbRout.isSelected( ) )
			chkCounters.setEnabled( false );
		else
			chkCounters.setEnabled( true );
	}// GEN-LAST:event_rbRoutItemStateChanged

	/**
	 * Recomputes the mask from all sixteen boxes, box n adding 2^(n-1): boxes 1 and 3 give 5. Mask
	 * is checked on every change, even when the result is 0. It also fires for the changes that
	 * loadAction and enableRbRout make in code.
	 */
	private void channelSelected( java.awt.event.ItemEvent evt ) {// GEN-FIRST:event_channelSelected
		int channelMask = 0;

		if ( chkChannel1.isSelected( ) )
			channelMask++;
		if ( chkChannel2.isSelected( ) )
			channelMask += 2;
		if ( chkChannel3.isSelected( ) )
			channelMask += 4;
		if ( chkChannel4.isSelected( ) )
			channelMask += 8;
		if ( chkChannel5.isSelected( ) )
			channelMask += 16;
		if ( chkChannel6.isSelected( ) )
			channelMask += 32;
		if ( chkChannel7.isSelected( ) )
			channelMask += 64;
		if ( chkChannel8.isSelected( ) )
			channelMask += 128;
		if ( chkChannel9.isSelected( ) )
			channelMask += 256;
		if ( chkChannel10.isSelected( ) )
			channelMask += 512;
		if ( chkChannel11.isSelected( ) )
			channelMask += 1024;
		if ( chkChannel12.isSelected( ) )
			channelMask += 2048;
		if ( chkChannel13.isSelected( ) )
			channelMask += 4096;
		if ( chkChannel14.isSelected( ) )
			channelMask += 8192;
		if ( chkChannel15.isSelected( ) )
			channelMask += 16384;
		if ( chkChannel16.isSelected( ) )
			channelMask += 32768;

		txtChannelNumber.setText( String.valueOf( channelMask ) );
		chkMask.setSelected( true );
	}// GEN-LAST:event_channelSelected

	private void actionSelected( java.awt.event.ItemEvent evt ) {// GEN-FIRST:event_actionSelected
		rbAction.setSelected( true );
	}// GEN-LAST:event_actionSelected

	/**
	 * The enabled state follows the button that fired the event, so moving from a pulse kind to
	 * Toggle disables the field through the pulse button's deselection event.
	 */
	private void pulseSelected( java.awt.event.ItemEvent evt ) {// GEN-FIRST:event_pulseSelected
		rbAction.setSelected( true );
		txtPulseTime.setEnabled( ( ( JRadioButton ) evt.getSource( ) ).isSelected( ) );
	}// GEN-LAST:event_pulseSelected

	/**
	 * Shows the reset options inside the shared I/O card. While Reset is selected, States is
	 * disabled and Counters is disabled for ROUT; when Reset is deselected, both are re-enabled
	 * before the next type's handler runs.
	 */
	private void rbResetItemStateChanged( java.awt.event.ItemEvent evt ) {// GEN-FIRST:event_rbResetItemStateChanged
		CardLayout cl;

		cl = ( CardLayout ) cardLevel2.getLayout( );
		cl.show( cardLevel2, "Reset" );

		cl = ( CardLayout ) pnlActionProperties.getLayout( );
		cl.show( pnlActionProperties, "ActionReset" );

		chkStates.setEnabled( !rbReset.isSelected( ) );

		if ( rbReset.isSelected( ) && rbRout.isSelected( ) )
			chkCounters.setEnabled( false );
		else
			chkCounters.setEnabled( true );
	}// GEN-LAST:event_rbResetItemStateChanged

	/**
	 * On selection it shows the control kinds, disables DIN, forces ROUT on and clears Counters
	 * (firing that box's listener if it changes). On deselection DIN is re-enabled, and
	 * setSelected(false) leaves ROUT as it was because a ButtonGroup member cannot be unselected
	 * that way. enableRbRout runs last so the upper channel boxes follow the new ROUT and Counters
	 * state.
	 */
	private void rbActionItemStateChanged( java.awt.event.ItemEvent evt ) {// GEN-FIRST:event_rbActionItemStateChanged
		CardLayout cl;

		cl = ( CardLayout ) cardLevel2.getLayout( );
		cl.show( cardLevel2, "Action" );

		cl = ( CardLayout ) pnlActionProperties.getLayout( );
		cl.show( pnlActionProperties, "ActionReset" );

		rbDin.setEnabled( !rbAction.isSelected( ) );

		rbRout.setSelected( rbAction.isSelected( ) );

		chkCounters.setSelected( false );

		enableRbRout( );

	}// GEN-LAST:event_rbActionItemStateChanged

	private void rbEmailItemStateChanged( java.awt.event.ItemEvent evt ) {// GEN-FIRST:event_rbEmailItemStateChanged
		CardLayout cl;

		cl = ( CardLayout ) cardLevel2.getLayout( );
		cl.show( cardLevel2, "Action" );

		cl = ( CardLayout ) pnlActionProperties.getLayout( );
		cl.show( pnlActionProperties, "Email" );

	}// GEN-LAST:event_rbEmailItemStateChanged

	/**
	 * Log does not touch cardLevel2, because the "Logger" card hides it. The file name and size
	 * fields are enabled only while Log is selected, while the format area stays editable.
	 */
	private void rbLogItemStateChanged( java.awt.event.ItemEvent evt ) {// GEN-FIRST:event_rbLogItemStateChanged
		CardLayout cl;

		cl = ( CardLayout ) pnlActionProperties.getLayout( );
		cl.show( pnlActionProperties, "Logger" );

		txtFileName.setEnabled( rbLog.isSelected( ) );
		txtFileMaxSize.setEnabled( rbLog.isSelected( ) );

		if ( rbLog.isSelected( ) && rbRout.isSelected( ) )
			chkCounters.setEnabled( false );
		else
			chkCounters.setEnabled( true );

	}// GEN-LAST:event_rbLogItemStateChanged

	/**
	 * Builds the I/O part of the command, "[-mask ] din|rout number". It needs DIN or ROUT
	 * selected and a number from 0 to 65535, which covers the sixteen channel bits. Without Mask,
	 * the number is taken as a single channel and must be 8 or below: "3" gives "din 3", while
	 * with Mask on "5" gives "-mask rout 5". Non-numeric text throws NumberFormatException from
	 * parseInt, which saveAction catches.
	 */
	private String getChannelString( ) throws Exception {
		String channelString = new String( );

		if ( buttonGroupIO.getSelection( ) == null )
			throw new Exception( "Neither DIN or ROUT are selected" );

		if ( !txtChannelNumber.getText( ).equals( "" ) && ( Integer.parseInt( txtChannelNumber.getText( ) ) >= 0 )
			&& ( Integer.parseInt( txtChannelNumber.getText( ) ) <= 65535 ) ) {

			if ( !chkMask.isSelected( ) && ( Integer.parseInt( txtChannelNumber.getText( ) ) > 8 ) )
				throw new Exception( "Mask is not selected and the channel number exceeds the channels on the JNIOR" );
			if ( chkMask.isSelected( ) )
				channelString += "-mask ";
			if ( rbDin.isSelected( ) )
				channelString += "din ";
			else
				channelString += "rout ";

			channelString += String.valueOf( txtChannelNumber.getText( ) );

		}
		else
			throw new Exception( "Invalid channel number" );

		return channelString;
	}

	/**
	 * A failed save leaves the dialog open with its fields as entered, so the user can correct
	 * them.
	 */
	private void okButtonActionPerformed( java.awt.event.ActionEvent evt ) {// GEN-FIRST:event_okButtonActionPerformed
		if ( saveAction( ) )
			doClose( RET_OK );
	}// GEN-LAST:event_okButtonActionPerformed

	/**
	 * Cancel keeps newAction unchanged and records RET_CANCEL.
	 */
	private void cancelButtonActionPerformed( java.awt.event.ActionEvent evt ) {// GEN-FIRST:event_cancelButtonActionPerformed
		doClose( RET_CANCEL );
	}// GEN-LAST:event_cancelButtonActionPerformed

	private void closeDialog( java.awt.event.WindowEvent evt ) {// GEN-FIRST:event_closeDialog
		doClose( RET_CANCEL );
	}// GEN-LAST:event_closeDialog

	private void rbActionActionPerformed( java.awt.event.ActionEvent evt ) {// GEN-FIRST:event_rbActionActionPerformed
	}// GEN-LAST:event_rbActionActionPerformed

	private void rbLogActionPerformed( java.awt.event.ActionEvent evt ) {// GEN-FIRST:event_rbLogActionPerformed
	}// GEN-LAST:event_rbLogActionPerformed

	private void rbOtherItemStateChanged( java.awt.event.ItemEvent evt ) {// GEN-FIRST:event_rbOtherItemStateChanged

		CardLayout cl;

		cl = ( CardLayout ) pnlActionProperties.getLayout( );
		cl.show( pnlActionProperties, "Other" );

	}// GEN-LAST:event_rbOtherItemStateChanged

	/**
	 * Records the status before hiding. For a modal dialog, the caller's setVisible(true) returns
	 * once the dialog is hidden, and the caller can then read the status and the action.
	 */
	private void doClose( int retStatus ) {
		returnStatus = retStatus;
		setVisible( false );
		dispose( );
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main( String args[] ) {
		// Shows a stand-alone dialog on the event thread with no TaskManagerPanel, so the email
		// list stays empty.
		java.awt.EventQueue.invokeLater( new Runnable( ) {
			public void run( ) {
				ActionDialog dialog = new ActionDialog( new javax.swing.JFrame( ), true, null );
				dialog.setVisible( true );
			}
		} );
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.ButtonGroup	buttonGroupAction;
	/**
	 * Holds the six type buttons; a null selection is rejected by saveAction.
	 */
	private javax.swing.ButtonGroup	buttonGroupMain;
	/**
	 * Holds DIN and ROUT; getChannelString rejects a command while neither is selected.
	 */
	private javax.swing.ButtonGroup	buttonGroupIO;
	private javax.swing.JButton		cancelButton;
	private javax.swing.JPanel		cardLevel2;
	private javax.swing.JCheckBox	chkAlarmStates;
	private javax.swing.JCheckBox	chkChannel1;
	private javax.swing.JCheckBox	chkChannel10;
	private javax.swing.JCheckBox	chkChannel11;
	private javax.swing.JCheckBox	chkChannel12;
	private javax.swing.JCheckBox	chkChannel13;
	private javax.swing.JCheckBox	chkChannel14;
	private javax.swing.JCheckBox	chkChannel15;
	private javax.swing.JCheckBox	chkChannel16;
	private javax.swing.JCheckBox	chkChannel2;
	private javax.swing.JCheckBox	chkChannel3;
	private javax.swing.JCheckBox	chkChannel4;
	private javax.swing.JCheckBox	chkChannel5;
	private javax.swing.JCheckBox	chkChannel6;
	private javax.swing.JCheckBox	chkChannel7;
	private javax.swing.JCheckBox	chkChannel8;
	private javax.swing.JCheckBox	chkChannel9;
	private javax.swing.JCheckBox	chkCounters;
	private javax.swing.JCheckBox	chkLatches;
	/**
	 * Hidden from the user; checked by channelSelected, by loadAction when the text contains
	 * "mask", and read by getChannelString to decide whether "-mask " is written.
	 */
	private javax.swing.JCheckBox	chkMask;
	private javax.swing.JCheckBox	chkStates;
	private javax.swing.JCheckBox	chkUsageMeters;
	/**
	 * Takes its model from the panel passed to the constructor; saveAction writes the selected
	 * item's text after "-profile".
	 */
	private javax.swing.JComboBox	cmbEmail;
	private javax.swing.JComboBox	combDeviceSelect;
	/**
	 * Index 0 or 1, combined with combLocationSelect into the "-chan" number.
	 */
	private javax.swing.JComboBox	combIOSelect;
	private javax.swing.JComboBox	combLocationSelect;
	private javax.swing.JCheckBox	delayChk;
	private javax.swing.JLabel		jLabel1;
	private javax.swing.JLabel		jLabel10;
	private javax.swing.JLabel		jLabel12;
	private javax.swing.JLabel		jLabel13;
	private javax.swing.JLabel		jLabel14;
	private javax.swing.JLabel		jLabel15;
	private javax.swing.JLabel		jLabel16;
	private javax.swing.JLabel		jLabel17;
	private javax.swing.JLabel		jLabel18;
	private javax.swing.JLabel		jLabel2;
	private javax.swing.JLabel		jLabel21;
	private javax.swing.JLabel		jLabel3;
	private javax.swing.JLabel		jLabel4;
	private javax.swing.JLabel		jLabel5;
	private javax.swing.JPanel		jPanel1;
	private javax.swing.JPanel		jPanel15;
	private javax.swing.JPanel		jPanel16;
	private javax.swing.JPanel		jPanel17;
	private javax.swing.JPanel		jPanel2;
	private javax.swing.JPanel		jPanel27;
	private javax.swing.JPanel		jPanel3;
	private javax.swing.JPanel		jPanel31;
	private javax.swing.JPanel		jPanel32;
	private javax.swing.JPanel		jPanel33;
	private javax.swing.JPanel		jPanel38;
	private javax.swing.JPanel		jPanel4;
	private javax.swing.JPanel		jPanel5;
	private javax.swing.JPanel		jPanel6;
	private javax.swing.JScrollPane	jScrollPane2;
	private javax.swing.JButton		okButton;
	private javax.swing.JPanel		panelAction;
	private javax.swing.JPanel		panelEmail;
	private javax.swing.JPanel		panelIOselect;
	private javax.swing.JPanel		panelReset;
	private javax.swing.JPanel		pnlActionProperties;
	private javax.swing.JPanel		pnlActionType;
	private javax.swing.JPanel		pnlAnalog;
	private javax.swing.JPanel		pnlButtons;
	private javax.swing.JPanel		pnlContent;
	private javax.swing.JPanel		pnlIo;
	private javax.swing.JPanel		pnlIoNorth;
	private javax.swing.JPanel		pnlLog;
	private javax.swing.JPanel		pnlOther;
	private javax.swing.JPanel		pnlSelectTypeTitle;
	private javax.swing.JPanel		pnlTypes;
	private javax.swing.JRadioButton	rbAction;
	private javax.swing.JRadioButton	rbAnalog;
	private javax.swing.JRadioButton	rbClose;
	private javax.swing.JRadioButton	rbDin;
	private javax.swing.JRadioButton	rbEmail;
	private javax.swing.JRadioButton	rbLog;
	private javax.swing.JRadioButton	rbOpen;
	private javax.swing.JRadioButton	rbOther;
	private javax.swing.JRadioButton	rbPulseHi;
	private javax.swing.JRadioButton	rbPulseLo;
	private javax.swing.JRadioButton	rbReset;
	private javax.swing.JRadioButton	rbRout;
	private javax.swing.JRadioButton	rbToggle;
	/**
	 * Carries the decimal channel number or mask between the check boxes, loadAction and
	 * getChannelString.
	 */
	private javax.swing.JTextField	txtChannelNumber;
	private javax.swing.JTextField	txtDelay;
	private javax.swing.JTextField	txtFileMaxSize;
	private javax.swing.JTextField	txtFileName;
	/**
	 * Holds the log format, which saveAction requires to be free of spaces and semicolons.
	 */
	private javax.swing.JTextArea	txtFormat;
	private javax.swing.JTextArea	txtLogHelp;
	private javax.swing.JTextField	txtOtherAction;
	private javax.swing.JTextField	txtPulseTime;
	private javax.swing.JTextField	txtValue;
	// End of variables declaration//GEN-END:variables

}
