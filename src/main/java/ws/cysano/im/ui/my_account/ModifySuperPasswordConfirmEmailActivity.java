package ws.cysano.im.ui.my_account;

import android.content.Intent;

import ws.cysano.im.ui.login_registe.ForgotMainPasswordStep2Activity;
import ws.cysano.im.ui.login_registe.WelcomeActivity;

/**
 * A reset that waited for its mailed code when the app was closed: the welcome screen opens this
 * second step, and once the password is reset the start goes on.
 */
public class ModifySuperPasswordConfirmEmailActivity extends ForgotMainPasswordStep2Activity {

    @Override
    public void onPasswordReset() {
        startActivity(new Intent(this, WelcomeActivity.class));
        finish();
    }
}
