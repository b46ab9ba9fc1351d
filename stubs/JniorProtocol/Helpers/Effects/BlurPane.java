// Stand-in for the controller's client library (stubs/): a glass pane that greys the panel under
// it, takes its mouse and key input, and shows the status lines in its middle.
package JniorProtocol.Helpers.Effects;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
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
        addKeyListener(new KeyAdapter() {});
        setFocusTraversalKeysEnabled(false);
    }

    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        if (visible) requestFocusInWindow();
    }

    protected void paintComponent(Graphics g)
    {
        g.setColor(new Color(128, 128, 128, 160));
        g.fillRect(0, 0, getWidth(), getHeight());
    }
}
