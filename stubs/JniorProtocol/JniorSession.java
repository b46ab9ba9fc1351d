// Stand-in for the controller's client library (stubs/): a session with one device over the
// stand-in's line protocol (see stubs/device/DeviceStandIn.java). Connection callbacks run on the
// thread that connects; login and registry callbacks run on the session's callback thread, never
// on the thread that reads the device's replies.
package JniorProtocol;

import JniorProtocol.Exceptions.CommandTimeoutException;
import JniorProtocol.Exceptions.NotYetConnectedException;
import JniorProtocol.Listeners.ConnectionListener;
import JniorProtocol.Listeners.LoginListener;
import JniorProtocol.Properties.ConnectionProperties;
import JniorProtocol.Properties.LoginProperties;
import JniorProtocol.Registry.Registry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public class JniorSession
{
    private static final int COMMAND_TIMEOUT = 10000;
    private static final int RETRY_DELAY = 2000;
    private ConnectionProperties m_connectionProperties;
    private String m_codebase;
    private final List<ConnectionListener> m_connectionListeners = new CopyOnWriteArrayList<ConnectionListener>();
    private final Registry m_registry = new Registry(this);
    private final ExecutorService m_callbacks = Executors.newSingleThreadExecutor();
    private final Map<Integer, CompletableFuture<String[]>> m_pending = new ConcurrentHashMap<Integer, CompletableFuture<String[]>>();
    private final AtomicInteger m_nextId = new AtomicInteger();
    private volatile boolean m_displayPackets = false;
    private volatile boolean m_disconnected = false;
    private volatile Socket m_socket;
    private volatile PrintWriter m_out;
    private volatile Thread m_connector;

    public void setConnectionProperties(ConnectionProperties connectionProperties)
    {
        m_connectionProperties = connectionProperties;
    }

    public ConnectionProperties getConnectionProperties()
    {
        return m_connectionProperties;
    }

    public void addConnectionListener(ConnectionListener listener)
    {
        m_connectionListeners.add(listener);
    }

    /**
     * The web address whose server answers the port query made for port 0.
     */
    public void setCodebase(String codebase)
    {
        m_codebase = codebase;
    }

    /**
     * When true, every request and reply is printed.
     */
    public void setDisplayPackets(boolean displayPackets)
    {
        m_displayPackets = displayPackets;
    }

    /**
     * 0: this side connects to the device.
     */
    public int getDirection()
    {
        return 0;
    }

    public Registry getRegistryInstance()
    {
        return m_registry;
    }

    /**
     * Connects on the calling thread, retrying while retries are left.
     */
    public void connect()
    {
        connect(false);
    }

    private void connect(boolean reconnect)
    {
        m_connector = Thread.currentThread();
        ConnectionProperties cp = m_connectionProperties;
        cp.setRetriesLeft(ConnectionProperties.RETRIES);
        boolean retry = false;
        while (!m_disconnected)
        {
            final boolean isRetry = retry;
            fireConnection(l -> l.onConnectionAttempt(new EventObject(this), isRetry));
            try
            {
                if (cp.getPort() == 0) queryForPort(cp);
                open(cp);
                if (m_disconnected)
                {
                    m_socket.close();
                    return;
                }
                fireConnection(l -> l.onConnectionSuccess(new EventObject(this), reconnect));
                return;
            }
            catch (IOException ex)
            {
                if (m_disconnected) return;
                fireConnection(l -> l.onConnectionFailed(new EventObject(this)));
                if (cp.getRetriesLeft() == 0) return;
                cp.setRetriesLeft(cp.getRetriesLeft() - 1);
                try
                {
                    Thread.sleep(RETRY_DELAY);
                }
                catch (InterruptedException ie)
                {
                    return;
                }
                retry = true;
            }
        }
    }

    private void queryForPort(ConnectionProperties cp) throws IOException
    {
        fireConnection(l -> l.onQueryForPortAttempt(new EventObject(this)));
        String codebase = m_codebase != null ? m_codebase : "http://" + cp.getHost() + "/";
        HttpURLConnection http = (HttpURLConnection) new URL(new URL(codebase), "/protocolport").openConnection();
        http.setConnectTimeout(5000);
        http.setReadTimeout(5000);
        try (InputStream in = http.getInputStream())
        {
            final int port = Integer.parseInt(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
            cp.setPort(port);
            fireConnection(l -> l.onQueryForPortSuccess(new EventObject(this), port));
        }
        catch (NumberFormatException ex)
        {
            throw new IOException("The port query gave no port", ex);
        }
    }

    private void open(ConnectionProperties cp) throws IOException
    {
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(cp.getHost(), cp.getPort()), 5000);
        final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        m_registry.clearSubscriptions();
        m_socket = socket;
        m_out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
        new Thread(() -> read(socket, in), "session reader").start();
    }

    /**
     * Reads replies and key reports until the connection ends; a loss that disconnect() did not
     * cause is reported and followed, after the retry delay, by a reconnect on a new thread.
     */
    private void read(Socket socket, BufferedReader in)
    {
        try
        {
            String line;
            while ((line = in.readLine()) != null)
            {
                if (m_displayPackets) System.out.println("<< " + line);
                String[] tokens = line.split(" ", -1);
                for (int i = 0; i < tokens.length; i++)
                    tokens[i] = URLDecoder.decode(tokens[i], StandardCharsets.UTF_8);
                if (tokens[0].equals("*"))
                {
                    m_registry.keyChanged(tokens[2], tokens[3]);
                    continue;
                }
                CompletableFuture<String[]> reply = m_pending.remove(Integer.valueOf(tokens[0]));
                if (reply != null) reply.complete(Arrays.copyOfRange(tokens, 1, tokens.length));
            }
        }
        catch (IOException ex)
        {
        }
        try
        {
            socket.close();
        }
        catch (IOException ex)
        {
        }
        if (m_disconnected || m_socket != socket) return;
        m_out = null;
        new Thread(() ->
        {
            m_connector = Thread.currentThread();
            fireConnection(l -> l.onConnectionLost(new EventObject(this), true));
            try
            {
                Thread.sleep(RETRY_DELAY);
            }
            catch (InterruptedException ex)
            {
                return;
            }
            connect(true);
        }, "session reconnect").start();
    }

    /**
     * Ends the connection and every thread of this session, and reports the loss.
     */
    public void disconnect() throws IOException
    {
        m_disconnected = true;
        m_out = null;
        Thread connector = m_connector;
        if (connector != null && connector != Thread.currentThread()) connector.interrupt();
        m_callbacks.shutdown();
        fireConnection(l -> l.onConnectionLost(new EventObject(this), false));
        Socket socket = m_socket;
        if (socket != null) socket.close();
    }

    /**
     * Sends the credentials; the outcome arrives through the listener.
     */
    public void login(final LoginProperties lp, final LoginListener listener) throws NotYetConnectedException
    {
        if (m_out == null) throw new NotYetConnectedException("Not connected to the device");
        dispatch(() -> listener.onLoginSent(new EventObject(this), lp));
        send("LOGIN", lp.getUsername(), lp.getPassword()).thenAccept(tokens -> dispatch(() ->
        {
            if (tokens[0].equals("OK"))
            {
                lp.setLoginLevel(Integer.parseInt(tokens[1]));
                listener.onLoginSuccess(new EventObject(this), lp);
            }
            else
            {
                listener.onLoginFailed(new EventObject(this), lp);
            }
        }));
    }

    /**
     * The level the device grants a login without credentials, or -1 when it allows none.
     */
    public int getAnonymousStatus() throws CommandTimeoutException, NotYetConnectedException
    {
        return Integer.parseInt(command(true, "ANONYMOUS")[1]);
    }

    /**
     * Sends a request; when waiting, returns the reply's tokens ("OK" or "ERR" first), else null.
     */
    public String[] command(boolean wait, String... tokens) throws NotYetConnectedException, CommandTimeoutException
    {
        CompletableFuture<String[]> reply = send(tokens);
        return wait ? await(reply) : null;
    }

    public CompletableFuture<String[]> send(String... tokens) throws NotYetConnectedException
    {
        PrintWriter out = m_out;
        if (out == null) throw new NotYetConnectedException("Not connected to the device");
        Integer id = m_nextId.incrementAndGet();
        CompletableFuture<String[]> reply = new CompletableFuture<String[]>();
        m_pending.put(id, reply);
        StringBuilder line = new StringBuilder(id.toString());
        for (String token : tokens)
            line.append(' ').append(URLEncoder.encode(token, StandardCharsets.UTF_8));
        if (m_displayPackets) System.out.println(">> " + line);
        synchronized (out)
        {
            out.println(line);
        }
        return reply;
    }

    public String[] await(CompletableFuture<String[]> reply) throws CommandTimeoutException
    {
        try
        {
            return reply.get(COMMAND_TIMEOUT, TimeUnit.MILLISECONDS);
        }
        catch (Exception ex)
        {
            throw new CommandTimeoutException("The device did not answer in time");
        }
    }

    /**
     * Runs a callback on the session's callback thread; after disconnect() nothing more runs.
     */
    public void dispatch(final Runnable callback)
    {
        try
        {
            m_callbacks.execute(() ->
            {
                try
                {
                    callback.run();
                }
                catch (RuntimeException ex)
                {
                    ex.printStackTrace();
                }
            });
        }
        catch (RejectedExecutionException ex)
        {
        }
    }

    private void fireConnection(Consumer<ConnectionListener> callback)
    {
        for (ConnectionListener listener : m_connectionListeners)
        {
            try
            {
                callback.accept(listener);
            }
            catch (RuntimeException ex)
            {
                ex.printStackTrace();
            }
        }
    }
}
