package GarnoLia.General;

/**
 * Information about versions of programmes and resources.
 */
public class AssemblyInfo
{
    private static final String VERSION = "4./*++*/1";

    public static final int MAJOR = 4;
    public static final int MINOR = 1;

    public static String getVersion()
    {
        // Built from MAJOR and MINOR, so getVersion() returns "4.1", never the VERSION string.
        return MAJOR + "." + MINOR;     // don't insert revision information.
    }
}
