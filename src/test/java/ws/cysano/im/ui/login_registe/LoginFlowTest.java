package ws.cysano.im.ui.login_registe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.function.BooleanSupplier;

import app.model.AppSession;
import app.broadcast.BroadcastActions;
import app.core.main.data.DbRecordCounter;
import app.im.core.util.ClickGuard;
import app.push.notification.PushNotifier;
import core.app.lib.db.UserDb;
import core.app.lib.model.account.MessageManager;
import core.app.lib.model.crypto.PasswordHasher;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.AdaptorToJni.PushServers;
import ws.cysano.im.JucoreAdp.CbImplement.ClientInstCallback;
import ws.cysano.im.JucoreAdp.CbImplement.MyClientInstCallback;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.ui.MainActivity;

/** The start-up path: launcher, splash, welcome, then registration or sign-in, up to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    @Before
    public void setUp() {
        // WelcomeActivity stops method tracing; a device only logs when none runs, the host throws.
        Debug.startMethodTracing();
        // A new process: no tap has been taken yet.
        ClickGuard.lastClick = -1L;
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Holds the thread that the next server check (ping) answers on. */
    public static Thread[] pingThread() {
        Thread[] pinged = new Thread[1];
        Jucore.getInstance().registInstCallback(new ClientInstCallback() {
            @Override
            public void OnPingResponse(int errCode) {
                pinged[0] = Thread.currentThread();
            }
        });
        return pinged;
    }

    /** Starts the activity that the previous one started, and checks its class. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** From the launcher to the screen that the welcome screen opens. */
    public static WelcomeActivity launchToWelcome() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        AdActivity ad = next(launcher, AdActivity.class);
        assertTrue(launcher.isFinishing());
        return next(ad, WelcomeActivity.class);
    }

    public static void type(View keypadHost, String keys) {
        ViewGroup keypad = keypadHost.findViewById(R.id.password_keypad);
        for (String key : keys.split(",")) {
            keypad.findViewWithTag(key).performClick();
        }
    }

    /** Launcher to welcome, sign up, then both passwords typed on the keypad and Next. */
    static SetupPasswordActivity enterPasswords(String password, String confirm) {
        WelcomeActivity welcome = launchToWelcome();
        welcome.findViewById(R.id.activation_signup_btn).performClick();
        SetupPasswordActivity setup = next(welcome, SetupPasswordActivity.class);
        shadowOf(setup).setCurrentFocus(setup.passwordField);
        type(setup.getWindow().getDecorView(), password);
        shadowOf(setup).setCurrentFocus(setup.confirmField);
        type(setup.getWindow().getDecorView(), confirm);
        setup.findViewById(R.id.setup_password_next_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return setup;
    }

    static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    /** A new device: sign up with password 1234 and wait until the registration screen closes. */
    public static SetupPasswordActivity register() throws InterruptedException {
        SetupPasswordActivity setup = enterPasswords("1,2,3,4", "1,2,3,4");
        assertEquals("1234", setup.passwordField.getText().toString());
        assertEquals(View.VISIBLE, setup.findViewById(R.id.setup_password_confirm_panel).getVisibility());
        setup.findViewById(R.id.setup_password_confirm_btn).performClick();
        waitFor(setup::isFinishing);
        return setup;
    }

    /** Whether the client is signed in, asked through a user search. */
    public static boolean signedIn() {
        Bundle[] reply = new Bundle[1];
        MyClientInstCallback callback = new MyClientInstCallback(RuntimeEnvironment.getApplication());
        callback.registHandler(new Handler(Looper.getMainLooper(), msg -> {
            reply[0] = msg.getData();
            return true;
        }));
        Jucore.getInstance().registInstCallback(callback);
        Jucore.getInstance().getClientInstance().SearchUser(1L, 6, 0, "nobody");
        shadowOf(Looper.getMainLooper()).idle();
        return !reply[0].getBoolean("error");
    }

    @Test
    public void firstStartRegistersActivatesAndOpensMain() throws Exception {
        SetupPasswordActivity setup = register();
        Intent main = shadowOf(setup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, DbRecordCounter.count(setup));
        assertTrue(setup.accountId > 0);
        assertTrue(signedIn());
    }

    @Test
    public void exitFromTheMainScreenDisconnectsAndEnds() throws Exception {
        MainActivity main = next(register(), MainActivity.class);
        assertTrue(signedIn());
        main.exitApp();
        assertFalse(signedIn());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void refusedPasswordsShowTheMessageAndStay() {
        SetupPasswordActivity setup = enterPasswords("1,2,3,4", "1,2,3,5");
        assertEquals(setup.getString(R.string.password_not_match), alertMessage());
        assertEquals(10, setup.state);
        assertEquals(View.GONE, setup.findViewById(R.id.setup_password_confirm_panel).getVisibility());
        assertFalse(setup.isFinishing());

        setup.passwordField.setText("12");
        setup.confirmField.setText("12");
        setup.findViewById(R.id.setup_password_next_btn).performClick();
        assertEquals(setup.getString(R.string.password_lenght_error_content1), alertMessage());
        assertEquals(10, setup.state);
        assertFalse(setup.isFinishing());
    }

    @Test
    public void laterStartSignsInWithThePassword() throws Exception {
        MessageManager account = new MessageManager();
        account.passwordHash = new PasswordHasher().encode("1234");
        UserDb.save(account, RuntimeEnvironment.getApplication());
        SignInActivity signIn = next(launchToWelcome(), SignInActivity.class);
        View button = signIn.findViewById(R.id.sign_in_btn);
        waitFor(button::isEnabled);
        BroadcastActions.send(BroadcastActions.ACTION_RESET_PROMPT, signIn);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(signIn.getString(R.string.sign_in_reset_prompt), alertMessage());

        type(signIn.getWindow().getDecorView(), "9,9,9,9");
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(signIn.getString(R.string.Key_5208_login_page_warning_1_content, "4"), alertMessage());
        assertFalse(signIn.isFinishing());

        Thread[] pinged = pingThread();
        type(signIn.getWindow().getDecorView(), "1,2,3,4");
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
        assertTrue(signIn.isFinishing());
        waitFor(() -> AppSession.getInstance().connected);
        assertNotSame(Looper.getMainLooper().getThread(), pinged[0]); // the server is looked for off the main thread
    }

    /** Offline, a chat push from the sender to the signed-in user's key shows its notification. */
    static void pushShows(String sender) {
        Jucore.getInstance().getClientInstance().Disconnect();
        AppSession.getInstance().connectState = 0;
        PushNotifier.notificationManager = null;
        Bundle push = new Bundle();
        push.putString("msgType", "1");
        push.putString("kexinId", sender);
        assertTrue(PushServers.push(AppSession.getInstance().getUserKey(), push));
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(NotificationManager.class))
                .getNotification(Integer.parseInt(sender)));
    }

    @Test
    public void aLaterSignInIsTheRegisteredAccountAndBothGetItsPushes() throws Exception {
        register();
        long userId = AppSession.getInstance().userInfo.userId;
        assertNotEquals(0L, userId);
        pushShows("3001");
        // Meanwhile the account signed in on another device, which now takes its pushes.
        PushServers.register(AppSession.getInstance().getUserKey(), new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public void sendBroadcast(Intent intent) {
            }
        });
        AppSession.getInstance().userInfo.userId = 0; // a new process knows no account yet
        Debug.startMethodTracing();
        SignInActivity signIn = next(launchToWelcome(), SignInActivity.class);
        View button = signIn.findViewById(R.id.sign_in_btn);
        waitFor(button::isEnabled);
        type(signIn.getWindow().getDecorView(), "1,2,3,4");
        button.performClick();
        waitFor(() -> AppSession.getInstance().userInfo.userId != 0); // connected off the main thread
        assertEquals(userId, AppSession.getInstance().userInfo.userId);
        pushShows("3002");
    }
}
