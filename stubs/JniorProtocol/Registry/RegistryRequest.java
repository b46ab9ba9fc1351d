// Stand-in for the controller's client library (stubs/): several registry keys written or
// subscribed together, with listeners for all of them.
package JniorProtocol.Registry;

import JniorProtocol.Listeners.RegistryListener;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RegistryRequest
{
    final List<RegistryKey> m_keys = new CopyOnWriteArrayList<RegistryKey>();
    final List<RegistryListener> m_listeners = new CopyOnWriteArrayList<RegistryListener>();
    private final Set<RegistryKey> m_received = ConcurrentHashMap.newKeySet();

    public void addKey(RegistryKey key)
    {
        m_keys.add(key);
    }

    public void addRegistryListener(RegistryListener listener)
    {
        m_listeners.add(listener);
    }

    /**
     * Share of the keys whose report has reached all their listeners; 0 while the request is empty.
     */
    public int getPercentReceived()
    {
        if (m_keys.isEmpty()) return 0;
        return m_received.size() * 100 / m_keys.size();
    }

    void keyReceived(RegistryKey key)
    {
        m_received.add(key);
    }
}
