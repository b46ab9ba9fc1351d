// Stand-in for the controller's client library (stubs/): the device's registry as seen through a
// session. Subscribed keys report their value at once and again whenever the device's value changes.
package JniorProtocol.Registry;

import JniorProtocol.Exceptions.CommandTimeoutException;
import JniorProtocol.Exceptions.NotLoggedInException;
import JniorProtocol.Exceptions.NotYetConnectedException;
import JniorProtocol.JniorSession;
import JniorProtocol.Listeners.RegistryListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Registry
{
    private final JniorSession m_session;
    /** Registry path to the keys subscribed under it, each with the request it came in. */
    private final Map<String, List<Object[]>> m_subscriptions = new ConcurrentHashMap<String, List<Object[]>>();

    public Registry(JniorSession session)
    {
        m_session = session;
    }

    public RegistryKey getRegKey(String key)
    {
        return new RegistryKey(key, "");
    }

    public RegistryKey getRegKey(String key, String value)
    {
        return new RegistryKey(key, value);
    }

    /**
     * Names under the folder; sub-folders end in "/". Without waiting, nothing is returned.
     */
    public String[] listRegistry(String folder, boolean wait) throws NotYetConnectedException, CommandTimeoutException
    {
        String[] reply = m_session.command(wait, "LIST", folder);
        return reply == null ? null : Arrays.copyOfRange(reply, 1, reply.length);
    }

    public void writeRegistry(String key, String value) throws CommandTimeoutException, NotYetConnectedException, NotLoggedInException
    {
        RegistryRequest request = new RegistryRequest();
        request.addKey(getRegKey(key, value));
        writeRegistry(request, true);
    }

    public void writeRegistry(RegistryRequest request, boolean wait) throws CommandTimeoutException, NotYetConnectedException, NotLoggedInException
    {
        List<String> command = new ArrayList<String>();
        command.add("WRITE");
        for (RegistryKey key : request.m_keys)
        {
            command.add(key.getKey());
            command.add(key.getValue());
        }
        checkRefused(m_session.command(wait, command.toArray(new String[0])));
    }

    public void removeFolder(String folder) throws CommandTimeoutException, NotLoggedInException, NotYetConnectedException
    {
        checkRefused(m_session.command(true, "REMOVE", folder));
    }

    private static void checkRefused(String[] reply) throws NotLoggedInException
    {
        if (reply != null && reply[0].equals("ERR"))
            throw new NotLoggedInException(reply.length > 1 ? reply[1] : "Refused by the device");
    }

    public void subscribeRegistry(RegistryKey key) throws CommandTimeoutException, NotYetConnectedException
    {
        RegistryRequest request = new RegistryRequest();
        request.addKey(key);
        subscribeRegistry(request, false);
    }

    public void subscribeRegistry(RegistryRequest request) throws CommandTimeoutException, NotYetConnectedException
    {
        subscribeRegistry(request, false);
    }

    public void subscribeRegistry(final RegistryRequest request, boolean wait) throws CommandTimeoutException, NotYetConnectedException
    {
        final List<RegistryKey> keys = new ArrayList<RegistryKey>(request.m_keys);
        String[] command = new String[keys.size() + 1];
        command[0] = "SUBSCRIBE";
        for (int i = 0; i < keys.size(); i++)
        {
            command[i + 1] = keys.get(i).getKey();
            m_subscriptions.computeIfAbsent(keys.get(i).getKey(), k -> new CopyOnWriteArrayList<Object[]>())
                    .add(new Object[] { keys.get(i), request });
        }
        CompletableFuture<String[]> reply = m_session.send(command);
        reply.thenAccept(values ->
        {
            for (int i = 0; i < keys.size(); i++)
                report(keys.get(i), request, values[i + 1]);
        });
        if (wait) m_session.await(reply);
    }

    /**
     * Called by the session when the device reports a new value for a subscribed path.
     */
    public void keyChanged(String path, String value)
    {
        List<Object[]> subscriptions = m_subscriptions.get(path);
        if (subscriptions == null) return;
        for (Object[] s : subscriptions)
            report((RegistryKey) s[0], (RegistryRequest) s[1], value);
    }

    /** Subscriptions end with the connection that made them. */
    public void clearSubscriptions()
    {
        m_subscriptions.clear();
    }

    /**
     * The device reports a value as "=" and the value, or "-" when it lacks the key; the key then
     * keeps the value it was given.
     */
    private void report(final RegistryKey key, final RegistryRequest request, final String value)
    {
        m_session.dispatch(() ->
        {
            if (value.startsWith("=")) key.setValue(value.substring(1));
            EventObject evt = new EventObject(m_session);
            List<RegistryListener> listeners = new ArrayList<RegistryListener>(key.m_listeners);
            listeners.addAll(request.m_listeners);
            for (RegistryListener listener : listeners)
            {
                try
                {
                    listener.onRegistryKeyReceived(evt, key);
                }
                catch (RuntimeException ex)
                {
                    ex.printStackTrace();
                }
            }
            request.keyReceived(key);
        });
    }
}
