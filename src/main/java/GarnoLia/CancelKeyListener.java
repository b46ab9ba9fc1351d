package GarnoLia;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;

/**
 * Escape cancels the connection of the panel in main. The panel's connection listener then removes
 * the panel from its container.
 */
public class CancelKeyListener extends KeyAdapter
{
    /**
     * Must be set before any Escape arrives, or keyPressed throws a NullPointerException.
     */
    public TaskManagerPanel main;

    @Override
    public void keyPressed(KeyEvent e)
    {
        // Every other key is ignored.
        if(e.getKeyCode() != KeyEvent.VK_ESCAPE) return;
        // Set before disconnecting, so the connection listener already sees a client cancel when
        // the disconnect reaches it.
        main.m_clientCancel = true;
        try
        {
            main.m_session.disconnect();
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }
    }
}
