// Stand-in for the controller's client library (stubs/): debug log written to standard error.
package JniorProtocol.Helpers.Debug;

import java.util.Date;

public class Debug
{
    public static void log(String message)
    {
        System.err.println(new Date() + " [debug] " + message);
    }
}
