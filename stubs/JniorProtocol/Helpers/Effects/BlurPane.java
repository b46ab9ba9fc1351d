// Stand-in for the controller's client library (stubs/): a glass pane that greys the panel under
// it, takes its mouse input, and shows the status lines in its middle. It leaves the keyboard focus
// where it is, so that Escape still reaches the tabs.
package JniorProtocol.Helpers.Effects;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;

public class BlurPane extends JComponent
{
    public BlurPane(JComponent covered, StatusDetails details)
    {
        setLayout(new GridBagLayout());
        add(details);
        addMouseListener(new MouseAdapter() {});
        addMouseMotionListener(new MouseAdapter() {});
    }

    protected void paintComponent(Graphics g)
    {
        g.setColor(new Color(128, 128, 128, 160));
        g.fillRect(0, 0, getWidth(), getHeight());
    }
}
