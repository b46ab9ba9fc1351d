// Stand-in for the controller's client library (stubs/): the credentials of a login and the level
// the device granted.
package JniorProtocol.Properties;

public class LoginProperties
{
    private final String m_username;
    private final String m_password;
    private int m_loginLevel = -1;

    public LoginProperties(String username, String password)
    {
        m_username = username;
        m_password = password;
    }

    public String getUsername()
    {
        return m_username;
    }

    public String getPassword()
    {
        return m_password;
    }

    public int getLoginLevel()
    {
        return m_loginLevel;
    }

    public void setLoginLevel(int loginLevel)
    {
        m_loginLevel = loginLevel;
    }
}
