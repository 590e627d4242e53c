package ws.cysano.im.ui.login_registe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.im.core.util.ClickGuard;
import app.model.AppSession;
import app.telvivex.db.PreferenceHelper;
import core.app.lib.db.UserDb;
import core.app.lib.model.account.MessageManager;
import core.app.lib.model.crypto.PasswordHasher;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.AdaptorToJni.NativeClient;
import ws.cysano.im.JucoreAdp.AdaptorToJni.Servers;
import ws.cysano.im.JucoreAdp.CbImplement.MyClientInstCallback;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.UserProfileInfo;
import ws.cysano.im.ui.MainActivity;
import ws.cysano.im.ui.my_account.FirstLoginActivity;
import ws.cysano.im.ui.my_account.FirstLoginAlertActivity;

/** Signing in to one of several stored accounts, and to an existing account on a new device. */
@RunWith(RobolectricTestRunner.class)
public class AccountSignInTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Debug.startMethodTracing();
        ClickGuard.lastClick = -1L;
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private int storeAccount(String password) {
        MessageManager account = new MessageManager();
        account.passwordHash = new PasswordHasher().encode(password);
        UserDb.save(account, app);
        return account.id;
    }

    /** Another device signs up and links the email, so the servers hold the account; returns its id. */
    private long accountOnAnotherDevice(String email) {
        List<Message> replies = new ArrayList<>();
        MyClientInstCallback callback = new MyClientInstCallback(app);
        callback.registHandler(new Handler(Looper.getMainLooper(), msg -> replies.add(Message.obtain(msg))));
        Jucore.getInstance().registInstCallback(callback);
        NativeClient other = new NativeClient();
        other.CreateClientInstance(app.getFilesDir() + "/other-device", true, null, null);
        other.RegisterDevice(1L, 1, "device of " + email); // the servers outlive a test
        shadowOf(Looper.getMainLooper()).idle();
        other.ActivateDevice(2L, 2, replies.get(0).getData().getInt("returnedActiveCode"));
        other.Connect("127.0.0.1", 0);
        UserProfileInfo profile = new UserProfileInfo();
        profile.email = email;
        other.UpdateMyProfile(3L, 3, profile);
        shadowOf(Looper.getMainLooper()).idle();
        return replies.get(1).getData().getLong("userId");
    }

    /** From the welcome screen, signing in to the email's account on this device: the code screen. */
    static ActivateActivity activateScreen(WelcomeActivity welcome, String email) {
        welcome.findViewById(R.id.login_2_textview).performClick();
        FirstLoginAlertActivity alert = LoginFlowTest.next(welcome, FirstLoginAlertActivity.class);
        alert.findViewById(R.id.first_login_alert_continue_btn).performClick();
        FirstLoginActivity login = LoginFlowTest.next(alert, FirstLoginActivity.class);
        login.accountInput.setText(email);
        login.findViewById(R.id.first_login_next_btn).performClick();
        return LoginFlowTest.next(login, ActivateActivity.class);
    }

    /** Password 4321 typed twice on the keypad, then Next. */
    static void typePasswords(SetupPasswordActivity setup) {
        shadowOf(setup).setCurrentFocus(setup.passwordField);
        LoginFlowTest.type(setup.getWindow().getDecorView(), "4,3,2,1");
        shadowOf(setup).setCurrentFocus(setup.confirmField);
        LoginFlowTest.type(setup.getWindow().getDecorView(), "4,3,2,1");
        setup.findViewById(R.id.setup_password_next_btn).performClick();
    }

    /** Answers the activity's last permission request, as the system's permission screen does, with the result for each. */
    static void answer(Activity activity, int result) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoStoredAccountsAreListedAndTheChosenOneSignsIn() throws Exception {
        storeAccount("1234");
        int second = storeAccount("1234");
        SignInActivity signIn = LoginFlowTest.next(LoginFlowTest.launchToWelcome(), SignInActivity.class);
        ListView list = signIn.findViewById(R.id.sign_in_account_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        LoginFlowTest.waitFor(signIn.signInButton::isEnabled);
        LoginFlowTest.type(signIn.getWindow().getDecorView(), "1,2,3,4");
        shadowOf(list).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(second, PreferenceHelper.getInt("currentUserId", app));
        assertEquals(MainActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void existingAccountSignsInOnANewDeviceWithTheMailedCode() throws Exception {
        long userId = accountOnAnotherDevice("first@example.com");
        ActivateActivity activate = activateScreen(LoginFlowTest.launchToWelcome(), "first@example.com");
        String[] mail = Servers.outbox.get(Servers.outbox.size() - 1);
        assertEquals("first@example.com", mail[0]);

        String wrong = String.valueOf(Integer.parseInt(mail[2]) ^ 1);
        LoginFlowTest.type(activate.getWindow().getDecorView(), String.join(",", wrong.split("")) + ",down");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activate.getString(R.string.activation_failed, 403), LoginFlowTest.alertMessage());
        activate.codeInput.setText("");
        LoginFlowTest.type(activate.getWindow().getDecorView(), String.join(",", mail[2].split("")) + ",down");
        SetupPasswordActivity setup = LoginFlowTest.next(activate, SetupPasswordActivity.class);
        assertEquals(userId, setup.accountId);

        typePasswords(setup);
        setup.findViewById(R.id.setup_password_confirm_btn).performClick();
        LoginFlowTest.waitFor(setup::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        assertEquals(userId, AppSession.getInstance().userInfo.userId);
        assertTrue(LoginFlowTest.signedIn());
        assertFalse(UserDb.all(app).isEmpty());
    }

    @Test
    public void storageGrantedAtThePasswordSaveSavesAndOpensMain() throws Exception {
        long userId = accountOnAnotherDevice("second@example.com");
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        answer(launcher, PackageManager.PERMISSION_DENIED);
        WelcomeActivity welcome = LoginFlowTest.next(LoginFlowTest.next(launcher, AdActivity.class), WelcomeActivity.class);
        ActivateActivity activate = activateScreen(welcome, "second@example.com");
        String code = Servers.outbox.get(Servers.outbox.size() - 1)[2];
        LoginFlowTest.type(activate.getWindow().getDecorView(), String.join(",", code.split("")) + ",down");
        SetupPasswordActivity setup = LoginFlowTest.next(activate, SetupPasswordActivity.class);
        answer(setup, PackageManager.PERMISSION_DENIED);
        typePasswords(setup);

        setup.findViewById(R.id.setup_password_confirm_btn).performClick();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answer(setup, PackageManager.PERMISSION_GRANTED);
        LoginFlowTest.waitFor(setup::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        assertEquals(userId, AppSession.getInstance().userInfo.userId);
    }
}
