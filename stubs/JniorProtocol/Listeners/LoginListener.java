// Stand-in for the controller's client library (stubs/): callbacks of a login.
package JniorProtocol.Listeners;

import JniorProtocol.Properties.LoginProperties;

import java.util.EventObject;

public interface LoginListener
{
    void onLoginSent(EventObject evt, LoginProperties loginProperties);

    void onLoginSuccess(EventObject evt, LoginProperties loginProperties);

    void onLoginFailed(EventObject evt, LoginProperties loginProperties);
}
