/*
 * Builds a login form: a vertical stack of a "User Name" label, a 200 by 20 text field, a spacer,
 * a "Password" label, a 200 by 20 password field and a "Login" button, held at its preferred size
 * in the middle of this panel. The constructor stores the given TaskManagerPanel first and then
 * builds the components.
 */
package GarnoLia;

import java.awt.event.ActionEvent;

public class LoginPanel extends javax.swing.JPanel
{
    /**
     * Reference to the owning task manager panel, set once by the constructor.
     */
    private TaskManagerPanel main;
    /** Creates new form LoginPanel */
    public LoginPanel( TaskManagerPanel main )
    {
        this.main = main;
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    //GEN-BEGIN:initComponents
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents()
    {
        buttonGroupReset = new javax.swing.ButtonGroup();
        buttonGroupEventType = new javax.swing.ButtonGroup();
        buttonGroupEventBasedType = new javax.swing.ButtonGroup();
        buttonGroupTransitionType = new javax.swing.ButtonGroup();
        buttonGroupEventIO = new javax.swing.ButtonGroup();
        jPanel5 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jTextField2 = new javax.swing.JTextField();
        jPanel4 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jPasswordField1 = new javax.swing.JPasswordField();
        jPanel1 = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();

        // GridBagLayout with its one child added under default constraints keeps jPanel5 at its
        // preferred size and centered when the panel grows, instead of stretching the fields.
        setLayout(new java.awt.GridBagLayout());

        // Y_AXIS BoxLayout stacks the rows top to bottom in the order of the add calls below, so
        // reordering those calls reorders the form.
        jPanel5.setLayout(new javax.swing.BoxLayout(jPanel5, javax.swing.BoxLayout.Y_AXIS));

        // A left-aligned FlowLayout keeps the label at the left edge of its row instead of
        // centering it over the field.
        jPanel3.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel2.setText("User Name");
        jPanel3.add(jLabel2);

        jPanel5.add(jPanel3);

        // The preferred size gives the field a 200-pixel width and a 20-pixel height in the stack.
        jTextField2.setPreferredSize(new java.awt.Dimension(200, 20));
        jPanel5.add(jTextField2);

        // jPanel4 has no children, so it only adds a gap between the user name field and the
        // password label.
        jPanel5.add(jPanel4);

        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel1.setText("Password");
        jPanel2.add(jLabel1);

        jPanel5.add(jPanel2);

        jPasswordField1.setPreferredSize(new java.awt.Dimension(200, 20));
        jPanel5.add(jPasswordField1);

        // A centered FlowLayout with a 5-pixel horizontal and 20-pixel vertical gap puts 20 pixels
        // of space above and below the Login button.
        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 5, 20));

        jButton1.setText("Login");
        jPanel1.add(jButton1);

        jPanel5.add(jPanel1);

        add(jPanel5, new java.awt.GridBagConstraints());

    }
    // </editor-fold>
    //GEN-END:initComponents

    private void rbEither1transitionActionPerformed(ActionEvent evt)//GEN-FIRST:event_rbEither1transitionActionPerformed
    {//GEN-HEADEREND:event_rbEither1transitionActionPerformed
    }//GEN-LAST:event_rbEither1transitionActionPerformed

    private void rbFalling1transitionActionPerformed(ActionEvent evt)//GEN-FIRST:event_rbFalling1transitionActionPerformed
    {//GEN-HEADEREND:event_rbFalling1transitionActionPerformed
    }//GEN-LAST:event_rbFalling1transitionActionPerformed

    private void rbRising1transitionActionPerformed(ActionEvent evt)//GEN-FIRST:event_rbRising1transitionActionPerformed
    {//GEN-HEADEREND:event_rbRising1transitionActionPerformed
    }//GEN-LAST:event_rbRising1transitionActionPerformed
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroupEventBasedType;
    private javax.swing.ButtonGroup buttonGroupEventIO;
    private javax.swing.ButtonGroup buttonGroupEventType;
    private javax.swing.ButtonGroup buttonGroupReset;
    private javax.swing.ButtonGroup buttonGroupTransitionType;
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPasswordField jPasswordField1;
    private javax.swing.JTextField jTextField2;
    // End of variables declaration//GEN-END:variables

}
