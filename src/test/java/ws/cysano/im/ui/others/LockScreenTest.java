package ws.cysano.im.ui.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Process;
import android.view.View;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import app.core.base.net.RequestSender;
import app.im.core.util.ClickGuard;
import app.model.login.LoginFailedItem;
import app.model.login.LoginSuccessItem;
import app.telvivex.db.ActivityLauncher;
import app.telvivex.db.ActivityNavigator;
import app.telvivex.db.PrefKeys;
import app.telvivex.db.PreferenceHelper;
import core.app.lib.db.UserDb;
import core.app.lib.model.account.MessageManager;
import core.app.lib.model.crypto.PasswordHasher;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.CbImplement.ClientInstCallback;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.ui.KexinApp;
import ws.cysano.im.ui.MainActivity;
import ws.cysano.im.ui.login_registe.LoginFailedListActivity;
import ws.cysano.im.ui.login_registe.LoginFlowTest;
import ws.cysano.im.ui.login_registe.LoginSuccessListActivity;
import ws.cysano.im.ui.login_registe.SetupPasswordActivity;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private final KexinApp app = (KexinApp) RuntimeEnvironment.getApplication();

    @Before
    public void clearClickGuard() {
        ClickGuard.lastClick = -1L; // the clock starts over in each test, the guard would not
    }

    /** Stores an account with this password the way sign-up does, as the current account. */
    private int storeAccount(String password) {
        MessageManager account = new MessageManager();
        account.passwordHash = new PasswordHasher().encode(password);
        UserDb.save(account, app);
        PreferenceHelper.putInt("currentUserId", account.id, app);
        return account.id;
    }

    private void setForeground(boolean foreground) {
        RunningAppProcessInfo info = new RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        info.importance = foreground ? RunningAppProcessInfo.IMPORTANCE_FOREGROUND : RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    private static void type(LockoutActivity lock, String password) {
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS); // past the OK button's click guard
        lock.passwordEdit.setText(password);
        lock.findViewById(R.id.lockout_ok_btn).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void awaitFinish(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private String lastDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void mainScreenOpensWithItsTabBar() {
        storeAccount("1234");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.main_tab_layout);
        assertEquals(5, tabs.getTabCount());
        assertEquals("Messages", tabs.getTabAt(0).getText().toString());
    }

    @Test
    public void comingBackFromTheBackgroundLocksUntilThePasswordIsRight() throws Exception {
        storeAccount("1234");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        setForeground(false);
        controller.pause().stop();
        setForeground(true);
        controller.restart().start().resume();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LockoutActivity.class.getName(), next.getComponent().getClassName());

        LockoutActivity lock = Robolectric.buildActivity(LockoutActivity.class, next).setup().get();
        lock.gallery.performItemClick(lock.gallery, 0, 0);
        assertEquals(View.VISIBLE, lock.unlockLayout.getVisibility());
        type(lock, "1234");
        awaitFinish(lock);
        assertTrue(lock.isFinishing());
        assertEquals(1, ActivityLauncher.resolveSource(app, 0, null).size());
    }

    @Test
    public void signedUpUserLeavesAndComesBackToTheLockScreen() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        android.os.Debug.startMethodTracing(); // the welcome screen stops it
        SetupPasswordActivity setup = LoginFlowTest.register();
        int userId = PreferenceHelper.getInt("currentUserId", app);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                shadowOf(setup).getNextStartedActivity()).setup();
        setForeground(false);
        controller.pause().stop();
        Thread.sleep(1500); // the welcome screen's background check runs every 500 ms
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        setForeground(true);
        controller.restart().start().resume();
        assertEquals(userId, PreferenceHelper.getInt("currentUserId", app));
        assertTrue(LoginFlowTest.signedIn());
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LockoutActivity.class.getName(), next.getComponent().getClassName());
        LockoutActivity lock = Robolectric.buildActivity(LockoutActivity.class, next).setup().get();
        lock.gallery.performItemClick(lock.gallery, 0, 0);
        type(lock, "1234");
        awaitFinish(lock);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void wrongPasswordsAreRecordedAndTheFifthLocksForAnHour() throws Exception {
        storeAccount("1234");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        LockoutActivity lock = Robolectric.buildActivity(LockoutActivity.class).setup().get();
        type(lock, "9991");
        assertEquals(app.getString(R.string.Key_5208_login_page_warning_1_content, "4"), lastDialogMessage());
        for (int i = 2; i <= 5; i++) {
            type(lock, "999" + i);
        }
        assertEquals(5, ActivityNavigator.load(app).size());
        assertEquals("9995", ActivityNavigator.load(app).get(0).reason);

        // Within the hour even the right password is refused.
        type(lock, "1234");
        assertEquals(app.getString(R.string.lockout_locked_for_hour), lastDialogMessage());
        assertFalse(lock.isFinishing());

        PreferenceHelper.putLong(PrefKeys.LOCKOUT_TIME, System.currentTimeMillis() - 61 * 60 * 1000L, app);
        type(lock, "1234");
        awaitFinish(lock);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void aSignInWithNoLocationFixIsReportedWhenTheWaitIsOver() {
        storeAccount("1234");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        LockoutActivity lock = Robolectric.buildActivity(LockoutActivity.class).setup().get();
        List<Long> reported = new ArrayList<>();
        Jucore.getInstance().registInstCallback(new ClientInstCallback() { // after the lock screen's own
            @Override
            public void OnCommonRestCallResponse(long cmdCookie, int cmdTag, int errCode, String result) {
                if (cmdTag == RequestSender.TAG_LOGIN_RECORD) {
                    reported.add(cmdCookie);
                }
            }
        });
        type(lock, "1234"); // channel GooglePlay, country US: the record waits for a fix
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        Jucore.getInstance().unRegistInstCallback();
        assertEquals(Collections.singletonList(lock.pendingRequest.requestId), reported);
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aWrongTryCountsOnceThePermissionsAreAnswered() {
        storeAccount("1234");
        LockoutActivity lock = Robolectric.buildActivity(LockoutActivity.class).setup().get();
        type(lock, "0000");
        assertEquals(0, ActivityNavigator.load(app).size());
        ShadowActivity.PermissionsRequest request = shadowOf(lock).getLastRequestedPermission();
        lock.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("0000", ActivityNavigator.load(app).get(0).reason);
        assertEquals(1, PreferenceHelper.getInt("wrongLoginTime", app));
    }

    @Test
    public void signingInToAnotherAccountReopensTheMainScreen() throws Exception {
        storeAccount("5678");
        storeAccount("1234");
        LockoutActivity lock = Robolectric.buildActivity(LockoutActivity.class).setup().get();
        type(lock, "5678");
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            next = shadowOf(lock).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void recordListsShowTheEntriesAndEditModeDeletesOne() {
        for (String typed : new String[]{"0000", "1111"}) {
            LoginFailedItem item = new LoginFailedItem();
            item.timestamp = System.currentTimeMillis();
            item.reason = typed;
            ActivityNavigator.launchFailure(item, app);
        }
        ActivityLauncher.launchLogin(new LoginSuccessItem(), app);

        LoginSuccessListActivity success = Robolectric.buildActivity(LoginSuccessListActivity.class).setup().get();
        assertEquals(1, ((ListView) success.findViewById(R.id.login_record_list)).getAdapter().getCount());

        LoginFailedListActivity failed = Robolectric.buildActivity(LoginFailedListActivity.class).setup().get();
        ListView list = failed.findViewById(R.id.login_record_list);
        assertEquals(2, list.getAdapter().getCount());
        failed.findViewById(R.id.common_title_right_tv_rl).performClick();
        shadowOf(list).populateItems();
        View delete = list.getChildAt(0).findViewById(R.id.login_record_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("0000", ActivityNavigator.load(app).get(0).reason);
    }

    @Test
    public void clearingTheFailedRecordsDeletesTheirPhotos() throws Exception {
        File photo = new File(app.getFilesDir(), "intruder.jpg");
        assertTrue(photo.createNewFile());
        LoginFailedItem item = new LoginFailedItem();
        item.filePath = photo.getPath();
        ActivityNavigator.launchFailure(item, app);

        LoginFailedListActivity failed = Robolectric.buildActivity(LoginFailedListActivity.class).setup().get();
        failed.findViewById(R.id.common_title_right_tv_rl).performClick();
        failed.findViewById(R.id.login_record_clear).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = failed.findViewById(R.id.login_record_list);
        for (int i = 0; i < 100 && list.getAdapter().getCount() > 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(photo.exists());
    }
}
