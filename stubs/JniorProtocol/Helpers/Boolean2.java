// Stand-in for the controller's client library (stubs/): lenient boolean parsing of registry values.
package JniorProtocol.Helpers;

public class Boolean2
{
    /**
     * True for "true", "yes", "on" or "1", ignoring case and surrounding blanks; false otherwise.
     */
    public static boolean parseBoolean(String value)
    {
        if (value == null) return false;
        String v = value.trim().toLowerCase();
        return v.equals("true") || v.equals("yes") || v.equals("on") || v.equals("1");
    }
}
