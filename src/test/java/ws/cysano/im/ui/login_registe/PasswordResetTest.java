package ws.cysano.im.ui.login_registe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Debug;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.im.core.util.ClickGuard;
import app.main.core.model.cloud.CloudState;
import app.telvivex.db.PrefKeys;
import app.telvivex.db.PreferenceHelper;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.AdaptorToJni.Servers;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.UserProfileInfo;
import ws.cysano.im.ui.my_account.ForgotMainPasswordActivity;
import ws.cysano.im.ui.others.LockoutActivity;

/** The lock screen's forgotten password: sign-in help, and the reset through the linked email. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Debug.startMethodTracing();
        ClickGuard.lastClick = -1L;
        CloudState.setCloudEnabled(false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Types the password on the lock screen; true when it unlocks. */
    private static boolean unlocks(String password) throws InterruptedException {
        LockoutActivity lock = Robolectric.buildActivity(LockoutActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS); // past the OK button's click guard
        lock.passwordEdit.setText(password);
        lock.findViewById(R.id.lockout_ok_btn).performClick();
        for (int i = 0; i < 100 && !lock.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return lock.isFinishing();
    }

    private static void answer(Activity starter, Activity started) {
        ShadowActivity shadow = shadowOf(started);
        shadowOf(starter).receiveResult(started.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void signInHelpReturnsItsChoiceAndTheLockScreenOpensTheReset() {
        LockoutActivity lock = Robolectric.buildActivity(LockoutActivity.class).setup().get();
        lock.findViewById(R.id.rl_signin_help).performClick();
        SignInFeedBackActivity help = LoginFlowTest.next(lock, SignInFeedBackActivity.class);
        ViewGroup choices = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        choices.getChildAt(0).performClick();
        assertTrue(help.isFinishing());
        answer(lock, help);
        Intent reset = shadowOf(lock).getNextStartedActivity();
        assertEquals(ForgotMainPasswordActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("LockoutActivity", reset.getStringExtra("from"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeMailedToTheLinkedEmail() throws Exception {
        shadowOf(LoginFlowTest.register()).getNextStartedActivity(); // the main screen
        UserProfileInfo profile = new UserProfileInfo();
        profile.email = "reset@example.com";
        Jucore.getInstance().getClientInstance().UpdateMyProfile(1L, 1, profile);

        LockoutActivity lock = Robolectric.buildActivity(LockoutActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS); // past the link's click guard
        lock.forgetPasswordText.performClick();
        ForgotMainPasswordActivity forgot = LoginFlowTest.next(lock, ForgotMainPasswordActivity.class);
        forgot.findViewById(R.id.forgot_password_send_btn).performClick();
        ForgotMainPasswordStep2Activity step2 = LoginFlowTest.next(forgot, ForgotMainPasswordStep2Activity.class);
        String[] mail = Servers.outbox.get(Servers.outbox.size() - 1);
        assertEquals("reset@example.com", mail[0]);
        assertTrue(PreferenceHelper.getBoolean(PrefKeys.resettingSuperPasswordKey, app));

        step2.codeInput.setText(String.valueOf(Integer.parseInt(mail[2]) ^ 1));
        step2.passwordInput.setText("5678");
        step2.confirmInput.setText("5678");
        step2.findViewById(R.id.forgot_password_ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(step2.getString(R.string.forgot_password_code_wrong), LoginFlowTest.alertMessage());
        assertFalse(step2.isFinishing());

        step2.codeInput.setText(mail[2]);
        step2.findViewById(R.id.forgot_password_ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(step2.isFinishing());
        assertFalse(PreferenceHelper.getBoolean(PrefKeys.resettingSuperPasswordKey, app));
        answer(forgot, step2);
        answer(lock, forgot);
        assertTrue(lock.isFinishing());

        assertFalse(unlocks("1234"));
        assertEquals(app.getString(R.string.Key_5208_login_page_warning_1_content, "4"), LoginFlowTest.alertMessage());
        assertTrue(unlocks("5678"));
    }
}
