package GarnoLia;

import JniorProtocol.Helpers.Effects.BlurPane;
import JniorProtocol.Helpers.Effects.StatusDetails;
import JniorProtocol.JniorSession;

import javax.swing.JPanel;

/**
 * Base panel for a client of one JNIOR. It holds the protocol session, the status lines and the
 * blur pane that shows them over the panel while the session works.
 */
public class JniorProtocolWrapper extends JPanel
{
    /**
     * Every panel has its own session, so each tab connects and disconnects on its own.
     */
    public JniorSession m_session = new JniorSession();
    public StatusDetails m_details = new StatusDetails();
    /**
     * Made and installed as the glass pane when the connection starts.
     */
    public BlurPane m_blur;
}
