// Stand-in for the controller's client library (stubs/): callbacks of registry keys and lists.
package JniorProtocol.Listeners;

import JniorProtocol.Registry.RegistryKey;

import java.util.EventObject;

public interface RegistryListener
{
    void onRegistryKeyReceived(EventObject evt, RegistryKey regKey);

    void onRegistryListReceived(EventObject evt, String parent, String[] nodes);
}
