// Stand-in for the JNIOR controller itself (stubs/): a small program on this machine that keeps a
// registry in memory, loaded from a properties file, and serves it on 127.0.0.1 with a line protocol
// of the stubs' own. It also answers the port query on its web server, serves a web root, and plays
// the controller's Task application by writing AppData/Task/$Watchdog until AppData/Task/$Quit is true.
//
// Protocol: each request is one line "<id> <command> <arguments...>", each reply one line
// "<id> OK <values...>" or "<id> ERR <reason>", each token URL-encoded and separated by one space.
// A subscribed key whose value changes is reported as "* KEY <path> <value>". A key's value is
// sent as "=" and the value, or "-" when the registry lacks the key.
//   LIST <folder>          names under the folder, sub-folders ending in "/"
//   SUBSCRIBE <key>...     the keys' values now, and reports of their changes later
//   WRITE <key> <value>... needs a login
//   REMOVE <folder>        needs a login
//   LOGIN <user> <pass>    the login level; empty credentials use the anonymous level
//   ANONYMOUS              the anonymous level, -1 when anonymous login is off
package device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceStandIn
{
    private static final String WATCHDOG = "AppData/Task/$Watchdog";
    private static final String QUIT = "AppData/Task/$Quit";
    private static final int WATCHDOG_PERIOD = 3000;

    private final TreeMap<String, String> m_registry = new TreeMap<String, String>();
    private final int m_port;
    private final int m_httpPort;
    private final int m_anonymousLevel;
    private final Map<String, String[]> m_users;
    private final File m_webRoot;
    private final List<Connection> m_connections = new CopyOnWriteArrayList<Connection>();
    private ServerSocket m_server;
    private HttpServer m_http;
    private volatile boolean m_running;

    /**
     * @param users user name to { password, level }
     * @param webRoot folder served by the web server, or null
     */
    public DeviceStandIn(Properties registry, int port, int httpPort, int anonymousLevel, Map<String, String[]> users, File webRoot)
    {
        for (String key : registry.stringPropertyNames())
            m_registry.put(key, registry.getProperty(key));
        m_port = port;
        m_httpPort = httpPort;
        m_anonymousLevel = anonymousLevel;
        m_users = users;
        m_webRoot = webRoot;
    }

    public synchronized String get(String key)
    {
        return m_registry.get(key);
    }

    public void start() throws IOException
    {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        m_server = new ServerSocket();
        m_server.setReuseAddress(true);
        m_server.bind(new InetSocketAddress(local, m_port));
        m_http = HttpServer.create(new InetSocketAddress(local, m_httpPort), 0);
        m_http.createContext("/protocolport", exchange -> reply(exchange, 200, "text/plain", Integer.toString(m_port).getBytes(StandardCharsets.UTF_8)));
        m_http.createContext("/", this::serveFile);
        m_http.start();
        m_running = true;
        new Thread(this::accept, "device accept").start();
        new Thread(this::runTaskApplication, "device task application").start();
        System.out.println("Device stand-in: protocol on 127.0.0.1:" + m_port + ", web server on 127.0.0.1:" + m_httpPort);
    }

    public void stop() throws IOException
    {
        m_running = false;
        m_http.stop(0);
        m_server.close();
        for (Connection connection : m_connections)
            connection.m_socket.close();
    }

    private void accept()
    {
        while (m_running)
        {
            try
            {
                Connection connection = new Connection(m_server.accept());
                m_connections.add(connection);
                new Thread(connection, "device connection").start();
            }
            catch (IOException ex)
            {
                return;
            }
        }
    }

    /**
     * The Task application: it stamps the watchdog with the time every few seconds while it has
     * not been told to quit.
     */
    private void runTaskApplication()
    {
        while (m_running)
        {
            if (!"true".equals(get(QUIT)))
                write(WATCHDOG, Long.toString(System.currentTimeMillis()));
            try
            {
                Thread.sleep(WATCHDOG_PERIOD);
            }
            catch (InterruptedException ex)
            {
                return;
            }
        }
    }

    /**
     * Sets a key (null removes it) and reports a change to every connection subscribed to it.
     */
    public void write(String key, String value)
    {
        synchronized (this)
        {
            String old = value == null ? m_registry.remove(key) : m_registry.put(key, value);
            if (value == null ? old == null : value.equals(old)) return;
        }
        for (Connection connection : m_connections)
            if (connection.m_subscribed.contains(key))
                connection.send("* KEY " + encode(key) + " " + encode(valueToken(value)));
    }

    private static String valueToken(String value)
    {
        return value == null ? "-" : "=" + value;
    }

    private List<String> list(String folder)
    {
        int start = (folder.endsWith("/") ? folder : folder + "/").length();
        Set<String> names = new TreeSet<String>();
        for (String key : keysUnder(folder))
        {
            String rest = key.substring(start);
            int slash = rest.indexOf('/');
            names.add(slash < 0 ? rest : rest.substring(0, slash + 1));
        }
        return new ArrayList<String>(names);
    }

    private synchronized List<String> keysUnder(String folder)
    {
        String prefix = folder.endsWith("/") ? folder : folder + "/";
        List<String> keys = new ArrayList<String>();
        for (String key : m_registry.tailMap(prefix).keySet())
        {
            if (!key.startsWith(prefix)) break;
            keys.add(key);
        }
        return keys;
    }

    private static String encode(String token)
    {
        return URLEncoder.encode(token, StandardCharsets.UTF_8);
    }

    private void serveFile(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        File file = m_webRoot == null ? null : new File(m_webRoot, path);
        if (file == null || !file.isFile())
        {
            reply(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = path.endsWith(".jnlp") ? "application/x-java-jnlp-file"
                : path.endsWith(".jar") ? "application/java-archive"
                : path.endsWith(".html") ? "text/html" : "application/octet-stream";
        reply(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }

    private class Connection implements Runnable
    {
        final Socket m_socket;
        final Set<String> m_subscribed = ConcurrentHashMap.newKeySet();
        private PrintWriter m_out;
        private boolean m_loggedIn = false;

        Connection(Socket socket) throws IOException
        {
            m_socket = socket;
            m_out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
        }

        synchronized void send(String line)
        {
            m_out.println(line);
        }

        public void run()
        {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(m_socket.getInputStream(), StandardCharsets.UTF_8)))
            {
                String line;
                while ((line = in.readLine()) != null)
                {
                    String[] tokens = line.split(" ", -1);
                    for (int i = 0; i < tokens.length; i++)
                        tokens[i] = URLDecoder.decode(tokens[i], StandardCharsets.UTF_8);
                    StringBuilder reply = new StringBuilder(encode(tokens[0]));
                    for (String value : handle(tokens))
                        reply.append(' ').append(encode(value));
                    send(reply.toString());
                }
            }
            catch (IOException ex)
            {
            }
            finally
            {
                m_connections.remove(this);
            }
        }

        private List<String> handle(String[] tokens)
        {
            List<String> reply = new ArrayList<String>();
            String command = tokens.length > 1 ? tokens[1] : "";
            if (command.equals("LIST") && tokens.length == 3)
            {
                reply.add("OK");
                reply.addAll(list(tokens[2]));
            }
            else if (command.equals("SUBSCRIBE"))
            {
                reply.add("OK");
                for (int i = 2; i < tokens.length; i++)
                {
                    m_subscribed.add(tokens[i]);
                    reply.add(valueToken(get(tokens[i])));
                }
            }
            else if (command.equals("ANONYMOUS"))
            {
                reply.add("OK");
                reply.add(Integer.toString(m_anonymousLevel));
            }
            else if (command.equals("LOGIN") && tokens.length == 4)
            {
                int level = login(tokens[2], tokens[3]);
                m_loggedIn = level >= 0;
                reply.add(m_loggedIn ? "OK" : "ERR");
                reply.add(m_loggedIn ? Integer.toString(level) : "Login failed");
            }
            else if ((command.equals("WRITE") || command.equals("REMOVE")) && !m_loggedIn)
            {
                reply.add("ERR");
                reply.add("Not logged in");
            }
            else if (command.equals("WRITE") && tokens.length % 2 == 0)
            {
                for (int i = 2; i < tokens.length; i += 2)
                    write(tokens[i], tokens[i + 1]);
                reply.add("OK");
            }
            else if (command.equals("REMOVE") && tokens.length == 3)
            {
                for (String key : keysUnder(tokens[2]))
                    write(key, null);
                reply.add("OK");
            }
            else
            {
                reply.add("ERR");
                reply.add("Unknown request");
            }
            return reply;
        }

        /**
         * The level granted to these credentials, or -1.
         */
        private int login(String user, String password)
        {
            if (user.isEmpty() && password.isEmpty()) return m_anonymousLevel;
            String[] account = m_users.get(user);
            return account != null && account[0].equals(password) ? Integer.parseInt(account[1]) : -1;
        }
    }

    /**
     * DeviceStandIn [--port 9200] [--http 80] [--anonymous -1] [--user name:password:level]...
     * [--webroot folder] registry.properties
     */
    public static void main(String[] args) throws IOException
    {
        int port = 9200;
        int httpPort = 80;
        int anonymousLevel = -1;
        Map<String, String[]> users = new HashMap<String, String[]>();
        File webRoot = null;
        Properties registry = new Properties();
        for (int i = 0; i < args.length; i++)
        {
            if (args[i].equals("--port")) port = Integer.parseInt(args[++i]);
            else if (args[i].equals("--http")) httpPort = Integer.parseInt(args[++i]);
            else if (args[i].equals("--anonymous")) anonymousLevel = Integer.parseInt(args[++i]);
            else if (args[i].equals("--webroot")) webRoot = new File(args[++i]);
            else if (args[i].equals("--user"))
            {
                String[] user = args[++i].split(":", 3);
                users.put(user[0], new String[] { user[1], user[2] });
            }
            else
            {
                try (InputStream in = new FileInputStream(args[i]))
                {
                    registry.load(in);
                }
            }
        }
        new DeviceStandIn(registry, port, httpPort, anonymousLevel, users, webRoot).start();
    }
}
