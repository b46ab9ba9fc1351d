// Stand-in for the controller's client library (stubs/): callbacks of a session's connection.
package JniorProtocol.Listeners;

import java.util.EventObject;

public interface ConnectionListener
{
    void onConnectionAttempt(EventObject evt, boolean retry);

    void onConnectionSuccess(EventObject evt, boolean reconnected);

    void onConnectionFailed(EventObject evt);

    void onConnectionLost(EventObject evt, boolean reconnect);

    void onQueryForPortAttempt(EventObject evt);

    void onQueryForPortSuccess(EventObject evt, int port);
}
