/*
 * Time-of-day picker built from three spinners for hours, minutes and seconds separated by colon
 * labels. The spinner ranges reach one step past each end (-1 and 24 or 60), so timeChanged can
 * wrap a step below 0 to the top value and a step past the top to 0, then notify the single
 * listener with the time as its action command. getTime formats the spinners as HH:MM:SS,
 * getTimeMillis parses that string into milliseconds since midnight, and setTime loads the
 * spinners from an instant in the local time zone. keyTyped drops typed keys that would give an
 * out-of-range value.
 */
package GarnoLia;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TimePicker extends JPanel
{
    private static final boolean DEBUG = false;
    /**
     * Single listener, replaced by addTimeChangeListener; null means changes notify no one.
     */
    public ActionListener timeListener;
    /**
     * One past the last hour: the hour spinner may reach 24 for one step so timeChanged can wrap
     * it to 0.
     */
    private static final int MAX_HOUR = 24;
    /**
     * One past the last minute, also used as the wrap point for seconds.
     */
    private static final int MAX_MINUTES = 60;
    
    public TimePicker()
    {
        initComponents();
    }
    
    public void setTime( long time )
    {
        // Date's hour, minute and second getters give local-time fields, so the spinners show the
        // wall-clock time of the given instant. Example: an instant at 13:05:09 local time sets
        // 13, 5 and 9.
        Date d = new Date(time);
        int hours = d.getHours();
        // Each setValue that changes a spinner fires timeChanged, so the listener may hear up to
        // three events from one setTime call.
        spinHours.getModel().setValue(new Integer(hours));
        spinMinutes.getModel().setValue(new Integer(d.getMinutes()));
        spinSeconds.getModel().setValue(new Integer(d.getSeconds()));
    }
    
    /**
     * Reads the formatted string rather than the spinners. Example: "01:30:15" gives 3600000 +
     * 1800000 + 15000 = 5415000.
     */
    public long getTimeMillis()
    {
        int hours = 0;
        int mins = 0;
        int seconds = 0;
        String time = getTime();
        StringTokenizer st = new StringTokenizer(time);
        while(st.hasMoreTokens())
        {
            String timePart = st.nextToken();
            // Only a token with a colon after its first character is split; its parts are taken in
            // hours, minutes, seconds order.
            if( timePart.indexOf(":") > 0 )
            {
                StringTokenizer tt = new StringTokenizer(timePart,":");
                int i = 0;
                while( tt.hasMoreTokens() )
                {
                    timePart = tt.nextToken();
                    switch( i )
                    {
                        case 0:
                            hours = Integer.parseInt(timePart);
                            break;
                        case 1:
                            mins = Integer.parseInt(timePart);
                            break;
                        case 2:
                            seconds = Integer.parseInt(timePart);
                            break;
                    }
                    i++;
                }
            }
        }
        return (hours * 3600000) + (mins * 60000) + (seconds * 1000);
    }
    
    /**
     * The two-digit minimum pads single digits, so 9, 5 and 0 give "09:05:00".
     */
    public String getTime()
    {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumIntegerDigits(2);
        return nf.format( spinHours.getValue() ) + ":" + nf.format( spinMinutes.getValue() ) + ":" + nf.format( spinSeconds.getValue());
    }
    
    public void addTimeChangeListener( ActionListener listener )
    {
        // Replaces any earlier listener rather than adding a second one.
        timeListener = listener;
    }
    
    /**
     * Only the spinners change; super.setEnabled is not called, so the panel's own enabled flag
     * stays as it was.
     */
    public void setEnabled( boolean enabled )
    {
        spinHours.setEnabled(enabled);
        spinMinutes.setEnabled(enabled);
        spinSeconds.setEnabled(enabled);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    //GEN-BEGIN:initComponents
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents()
    {
        spinHours = new JSpinner();
        jLabel1 = new JLabel();
        spinMinutes = new JSpinner();
        jLabel2 = new JLabel();
        spinSeconds = new JSpinner();
        jLabel3 = new JLabel();

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        // The "00" pattern displays values with two digits, matching getTime.
        spinHours.setEditor(new JSpinner.NumberEditor(spinHours,"00"));
        // Range -1..24 lets arrow steps go one past either end; timeChanged maps those to 23 and
        // 0.
        spinHours.setModel(new SpinnerNumberModel(0, -1, MAX_HOUR, 1));
        spinHours.setMinimumSize(new Dimension(40, 20));
        spinHours.setPreferredSize(new Dimension(40, 20));
        spinHours.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent evt)
            {
                timeChanged(evt);
            }
        });
        spinHours.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent evt)
            {
                TimePicker.this.keyTyped(evt);
            }
        });

        add(spinHours);

        jLabel1.setText(" :");
        add(jLabel1);

        spinMinutes.setModel(new SpinnerNumberModel(0, -1, MAX_MINUTES, 1));
        spinMinutes.setMinimumSize(new Dimension(40, 20));
        spinMinutes.setPreferredSize(new Dimension(40, 20));
        spinMinutes.setEditor(new JSpinner.NumberEditor(spinMinutes,"00"));
        spinMinutes.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent evt)
            {
                timeChanged(evt);
            }
        });
        spinMinutes.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent evt)
            {
                TimePicker.this.keyTyped(evt);
            }
        });

        add(spinMinutes);

        jLabel2.setText(" :");
        add(jLabel2);

        // 60 here is the same limit as MAX_MINUTES, which timeChanged also checks for seconds.
        spinSeconds.setModel(new SpinnerNumberModel(0, -1, 60, 1));
        spinSeconds.setMinimumSize(new Dimension(40, 20));
        spinSeconds.setPreferredSize(new Dimension(40, 20));
        spinSeconds.setEditor(new JSpinner.NumberEditor(spinSeconds,"00"));
        spinSeconds.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent evt)
            {
                timeChanged(evt);
            }
        });
        spinSeconds.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent evt)
            {
                TimePicker.this.keyTyped(evt);
            }
        });

        add(spinSeconds);

        jLabel3.setText("  ");
        add(jLabel3);

    }
    // </editor-fold>
    //GEN-END:initComponents

    private void keyTyped(KeyEvent evt)//GEN-FIRST:event_keyTyped
    {//GEN-HEADEREND:event_keyTyped
        // A typed key is refused if it is no digit or the current value with it appended leaves
        // 0..59; for example, 7 followed by 9 gives 79 and is dropped. Hours use the same 59 limit.
        JSpinner spin = (JSpinner)evt.getSource();
        if( !Character.isDigit(evt.getKeyChar()) || Integer.parseInt(spin.getValue().toString()+evt.getKeyChar()) > 59 || Integer.parseInt(spin.getValue().toString()+evt.getKeyChar()) < 0 )
        {
            evt.consume();
        }
    }//GEN-LAST:event_keyTyped
    
    
    /**
     * A wrap writes a new value, which fires stateChanged and re-enters this method; the inner
     * call sees a valid value and notifies, then the outer call notifies again with the same text.
     * Example: minutes at 0 stepped down reach -1, become 59, and the listener gets two events.
     */
    private void timeChanged(ChangeEvent evt)//GEN-FIRST:event_timeChanged
    {//GEN-HEADEREND:event_timeChanged
        JSpinner spin = (JSpinner)evt.getSource();
        
        // Hours wrap over 0..23, while minutes and seconds wrap over 0..59.
        if( spin.equals(spinHours) )
        {
            if( Integer.parseInt(spin.getValue().toString()) < 0 )
            {
                spin.getModel().setValue(new Integer(23));
            }
            else if( Integer.parseInt(spin.getValue().toString()) == MAX_HOUR )
            {
                spin.getModel().setValue(new Integer(0));
            }
        }
        else
        {
            if( Integer.parseInt(spin.getValue().toString()) == -1 )
            {
                spin.getModel().setValue(new Integer(59));
            }
            else if( Integer.parseInt(spin.getValue().toString()) == MAX_MINUTES )
            {
                spin.getModel().setValue(new Integer(0));
            }
        }
        
        if( timeListener != null )
        {
            // The action command carries the current time as HH:MM:SS.
            timeListener.actionPerformed(new ActionEvent(this,0,getTime()));
        }
    }//GEN-LAST:event_timeChanged
    
    // Variables declaration//GEN-BEGIN:variables
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JSpinner spinHours;
    private JSpinner spinMinutes;
    private JSpinner spinSeconds;
    // End of variables declaration//GEN-END:variables
    
}
