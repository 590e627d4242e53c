package ws.cysano.im.ui.my_account;

/**
 * Resetting the password when cloud is on, first step: the same reset through the linked email.
 */
public class ReSetSuperPasswordFirstActivity extends ForgotMainPasswordActivity {
}
