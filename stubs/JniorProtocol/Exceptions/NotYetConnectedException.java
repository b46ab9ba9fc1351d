// Stand-in for the controller's client library (stubs/): thrown when a command was made before the session connected.
package JniorProtocol.Exceptions;

public class NotYetConnectedException extends Exception
{
    public NotYetConnectedException(String message)
    {
        super(message);
    }
}
