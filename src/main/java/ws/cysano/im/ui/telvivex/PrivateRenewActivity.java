package ws.cysano.im.ui.telvivex;

/**
 * Renewing a number's plan ("phone_number", "code_bean"): the renewal screen under the name its
 * starters, the web payment and its logs give it.
 */
public class PrivateRenewActivity extends PrivateRenewDetailActivity {
}
