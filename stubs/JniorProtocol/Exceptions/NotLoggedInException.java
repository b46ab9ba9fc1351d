// Stand-in for the controller's client library (stubs/): thrown when the device refused a write or remove because the connection is not logged in.
package JniorProtocol.Exceptions;

public class NotLoggedInException extends Exception
{
    public NotLoggedInException(String message)
    {
        super(message);
    }
}
