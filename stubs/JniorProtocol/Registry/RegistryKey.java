// Stand-in for the controller's client library (stubs/): one registry key, its value and the
// listeners told when the device reports it.
package JniorProtocol.Registry;

import JniorProtocol.Listeners.RegistryListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RegistryKey
{
    private final String m_key;
    private volatile String m_value;
    final List<RegistryListener> m_listeners = new CopyOnWriteArrayList<RegistryListener>();

    /**
     * The value is the one written, or the one reported until the device answers.
     */
    RegistryKey(String key, String value)
    {
        m_key = key;
        m_value = value;
    }

    public String getKey()
    {
        return m_key;
    }

    public String getValue()
    {
        return m_value;
    }

    void setValue(String value)
    {
        m_value = value;
    }

    public void addRegistryListener(RegistryListener listener)
    {
        m_listeners.add(listener);
    }

    public String toString()
    {
        return m_key + " = " + m_value;
    }
}
