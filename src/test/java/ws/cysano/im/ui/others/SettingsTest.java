package ws.cysano.im.ui.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Debug;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.im.core.util.ClickGuard;
import core.app.lib.db.UserDb;
import core.app.lib.model.account.MessageManager;
import core.app.lib.model.crypto.PasswordHasher;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.KexinApp;
import ws.cysano.im.ui.MainActivity;
import ws.cysano.im.ui.login_registe.AdActivity;
import ws.cysano.im.ui.login_registe.LauncherActivity;
import ws.cysano.im.ui.login_registe.SignInActivity;
import ws.cysano.im.ui.login_registe.SignInFeedBackActivity;
import ws.cysano.im.ui.login_registe.WelcomeActivity;

/** The settings tab and the screens it opens, each reached from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final KexinApp app = (KexinApp) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Debug.startMethodTracing(); // the welcome screen stops it
        ClickGuard.lastClick = -1L;
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that the previous one started, checked and set up. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** From the launcher to the main screen, signing in with the password typed on the keypad. */
    static MainActivity signIn(String keys) throws InterruptedException {
        WelcomeActivity welcome = next(next(Robolectric.buildActivity(LauncherActivity.class).setup().get(),
                AdActivity.class), WelcomeActivity.class);
        SignInActivity signIn = next(welcome, SignInActivity.class);
        View button = signIn.findViewById(R.id.sign_in_btn);
        for (int i = 0; i < 200 && !button.isEnabled(); i++) {
            Thread.sleep(10);
            idle();
        }
        ViewGroup keypad = signIn.findViewById(R.id.password_keypad);
        for (String key : keys.split(",")) {
            keypad.findViewWithTag(key).performClick();
        }
        button.performClick();
        return next(signIn, MainActivity.class);
    }

    int storeAccount(String password) {
        MessageManager account = new MessageManager();
        account.passwordHash = new PasswordHasher().encode(password);
        UserDb.save(account, app);
        return account.id;
    }

    /** The feedback screen: send shows once there is text, and builds the mail with the device report. */
    static void sendFeedback(FeedbackActivity feedback) {
        View send = feedback.findViewById(R.id.common_title_right_rl);
        assertFalse(send.isEnabled());
        feedback.feedbackEdit.setText("   ");
        assertFalse(send.isEnabled());
        feedback.feedbackEdit.setText("The app is fine");
        assertTrue(send.isEnabled());
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        idle();
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(feedback.getString(R.string.feedback_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String report = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(report, report.startsWith(feedback.getString(R.string.feedback_system_version)));
        assertTrue(report, report.contains(feedback.getString(R.string.feedback_app_version) + " 1.0.1"));
        assertTrue(report, report.endsWith(feedback.getString(R.string.feedback_title) + " The app is fine"));
    }

    @Test
    public void feedbackFromTheLockScreensSignInHelp() throws Exception {
        storeAccount("1234");
        signIn("1,2,3,4");
        LockoutActivity lock = Robolectric.buildActivity(LockoutActivity.class).setup().get();
        lock.findViewById(R.id.rl_signin_help).performClick();
        Intent help = shadowOf(lock).getNextStartedActivity();
        assertEquals(SignInFeedBackActivity.class.getName(), help.getComponent().getClassName());
        shadowOf(lock).receiveResult(help, Activity.RESULT_OK, new Intent().putExtra("type", 2));
        FeedbackActivity feedback = next(lock, FeedbackActivity.class);
        assertEquals(feedback.getString(R.string.Key_6124_feedback), feedback.titleTextView.getText().toString());
        sendFeedback(feedback);
    }
}
