// Stand-in for the controller's client library (stubs/): where a session connects and how many
// connection retries it has left.
package JniorProtocol.Properties;

public class ConnectionProperties
{
    public static final int RETRIES = 5;
    private final String m_host;
    private int m_port;
    private int m_retriesLeft = RETRIES;

    /**
     * A port of 0 makes the session ask the device's web server for its protocol port.
     */
    public ConnectionProperties(String host, int port)
    {
        m_host = host;
        m_port = port;
    }

    public String getHost()
    {
        return m_host;
    }

    public int getPort()
    {
        return m_port;
    }

    public void setPort(int port)
    {
        m_port = port;
    }

    public int getRetriesLeft()
    {
        return m_retriesLeft;
    }

    public void setRetriesLeft(int retriesLeft)
    {
        m_retriesLeft = retriesLeft;
    }
}
