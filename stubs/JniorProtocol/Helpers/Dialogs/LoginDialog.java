// Stand-in for the controller's client library (stubs/): a modal dialog asking for a user name and
// a password; getResult() is 1 when OK was pressed.
package JniorProtocol.Helpers.Dialogs;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class LoginDialog extends JDialog
{
    private final JTextField m_username = new JTextField(15);
    private final JPasswordField m_password = new JPasswordField(15);
    private int m_result = 0;

    public LoginDialog(Frame owner, boolean modal)
    {
        super(owner, "Login", modal);
        initComponents();
    }

    public LoginDialog(Dialog owner, boolean modal)
    {
        super(owner, "Login", modal);
        initComponents();
    }

    private void initComponents()
    {
        JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(new JLabel("User Name"));
        fields.add(m_username);
        fields.add(new JLabel("Password"));
        fields.add(m_password);
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(e -> close(1));
        cancel.addActionListener(e -> close(0));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
    }

    private void close(int result)
    {
        m_result = result;
        dispose();
    }

    public void centerParent()
    {
        setLocationRelativeTo(getOwner());
    }

    public int getResult()
    {
        return m_result;
    }

    public String getUsername()
    {
        return m_username.getText();
    }

    public String getPassword()
    {
        return new String(m_password.getPassword());
    }
}
