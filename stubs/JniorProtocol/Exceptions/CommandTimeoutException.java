// Stand-in for the controller's client library (stubs/): thrown when the device did not answer a command in time.
package JniorProtocol.Exceptions;

public class CommandTimeoutException extends Exception
{
    public CommandTimeoutException(String message)
    {
        super(message);
    }
}
