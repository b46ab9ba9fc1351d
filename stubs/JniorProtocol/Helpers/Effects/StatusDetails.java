// Stand-in for the controller's client library (stubs/): the status line and the sub-status line
// that a BlurPane shows over the panel it covers.
package JniorProtocol.Helpers.Effects;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StatusDetails extends JPanel
{
    private JLabel lblStatus = new JLabel(" ");
    public JLabel lblSubStatus = new JLabel(" ");

    public StatusDetails()
    {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(10, 20, 10, 20)));
        lblStatus.setFont(lblStatus.getFont().deriveFont(Font.BOLD, 14f));
        lblStatus.setAlignmentX(CENTER_ALIGNMENT);
        lblSubStatus.setAlignmentX(CENTER_ALIGNMENT);
        add(lblStatus);
        add(lblSubStatus);
    }

    public void setStatusText(String text)
    {
        lblStatus.setText(text.trim());
    }

    public void setSubStatusText(String text)
    {
        lblSubStatus.setText(text.trim());
    }
}
