package safebox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Process;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import androidx.fragment.app.Fragment;

import app.aeskey.CloudStorageState;
import app.broadcast.BroadcastActions;
import app.im.core.util.ClickGuard;
import app.model.cloud.CloudActionConstants;
import app.model.cloud.StorageConfig;
import app.telvivex.db.PrefKeys;
import app.telvivex.db.AlbumDao;
import app.telvivex.db.AlbumDbHelper;
import app.telvivex.db.ChatDao;
import app.telvivex.db.PreferenceHelper;
import core.app.lib.db.UserDb;
import core.app.lib.model.account.MessageManager;
import core.app.lib.model.crypto.PasswordHasher;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.KexinApp;
import ws.cysano.im.model.messages.ChatGroup;
import ws.cysano.im.ui.MainActivity;
import ws.cysano.im.service.CMCoreService;
import ws.cysano.im.ui.albums.AlbumsActivity1;
import ws.cysano.im.ui.applockmanager.AppLockManagerActivity;
import ws.cysano.im.ui.applockmanager.AppLockPwdActivity;
import ws.cysano.im.ui.cloud.CloudOperationChooseActivity;
import ws.cysano.im.ui.cloud.CloudPlanSubscribeActivity;
import ws.cysano.im.ui.cloud.CloudRestoreOperationActivity;
import ws.cysano.im.ui.graphical_psw.SetLockActivity;
import ws.cysano.im.ui.login_registe.LoginFlowTest;
import ws.cysano.im.ui.my_account.bindEmail.GuidePageLinkEmailActivity;
import ws.cysano.im.ui.others.EmailSetConfirmActivity;
import ws.cysano.im.ui.others.VaultMenuActivity;
import ws.cysano.im.ui.passwordmanager.PasswordManagerActivity;
import ws.cysano.im.ui.pay.AndroidPayMainActivity;
import ws.cysano.im.ui.pay.PurchaseTest;
import ws.cysano.im.ui.passwordmanager.bean.PasswordItem;
import ws.cysano.im.ui.vault.SetLockAlertActivity;

/** The vault tab: from the main screen of a signed-up account to the vault's entries. */
@RunWith(RobolectricTestRunner.class)
public class VaultTabTest {
    private final KexinApp app = (KexinApp) RuntimeEnvironment.getApplication();
    private MainActivity main;
    private ActivityController<MainActivity> mainController;
    private SafeboxFragment vault;

    /** Opens the main screen of a stored account on its vault tab. */
    SafeboxFragment openVault() {
        MessageManager account = new MessageManager();
        account.passwordHash = new PasswordHasher().encode("1234");
        UserDb.save(account, app);
        PreferenceHelper.putInt("currentUserId", account.id, app);
        return vaultTab(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /** Selects the vault tab of this main screen. */
    SafeboxFragment vaultTab(ActivityController<MainActivity> controller) {
        mainController = controller;
        main = controller.get();
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SafeboxFragment && f.isVisible()) {
                return (SafeboxFragment) f;
            }
        }
        throw new AssertionError("no vault tab");
    }

    /** Taps the vault's entry with storage access granted and returns the screen it starts. */
    Intent openEntry(View entry) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        entry.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void firstVisitCreatesTheDefaultAlbumsAndTheirFolders() {
        assertFalse(AlbumDbHelper.albumExists(app, 1));
        openVault();
        assertEquals("Default Album", AlbumDbHelper.getAlbums(app, 1).get(0).name);
        assertEquals("Default Video Album", AlbumDbHelper.getAlbums(app, 4).get(0).name);
        assertTrue(new File(StorageConfig.photoDir).isDirectory());
        assertTrue(new File(StorageConfig.videoDir).isDirectory());
        assertTrue(new File(StorageConfig.videoThumbDir).isDirectory());
    }

    @Test
    public void photosAskForStorageThenOpenTheHiddenAlbum() {
        AlbumDao.insert(0, 0, StorageConfig.photoDir + "hidden.jpg", "f1", app, 0, 0, 1, 0); // a hidden photo
        AlbumDao.insert(0, 0, StorageConfig.photoDir + "shown.jpg", "f2", app, 0, 0, 0, 0); // a conversation's
        SafeboxFragment vault = openVault();
        vault.photoText.performClick();
        ShadowActivity shadow = shadowOf(main);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // this edition's vault entries are premium: the free limit stops them until it is bought
        assertEquals(app.getString(R.string.vault_free_limit),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        PurchaseTest.buyPremium(main);
        vault.photoText.performClick();
        Intent next = shadow.getNextStartedActivity();
        assertEquals(AlbumsActivity1.class.getName(), next.getComponent().getClassName());
        assertEquals("hidden", next.getStringExtra("currentId"));

        AlbumsActivity1 album = Robolectric.buildActivity(AlbumsActivity1.class, next).setup().get();
        ListView list = album.albumList;
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("hidden.jpg", list.getAdapter().getItem(0));
        assertEquals(app.getString(R.string.safebox_photo),
                ((TextView) album.findViewById(R.id.common_title_tv)).getText().toString());
    }

    @Test
    public void passwordsShowTheUserNameMaskedAndDecrypted() {
        ContentValues stored = new ContentValues(); // an item in the vault's storage, its user name encrypted
        stored.put("title", "Mail");
        stored.put("iconName", "password_icon_internet");
        stored.put("category", 5);
        stored.put("passwordLevel", 1);
        stored.put("userName", new PasswordItem().encryptField(PasswordManagerActivity.key(), "alice1234"));
        AlbumDbHelper.open(app).insert("password", null, stored);

        SafeboxFragment vault = openVault();
        PurchaseTest.buyPremium(main);
        Intent next = openEntry(vault.passwordText);
        assertEquals(PasswordManagerActivity.class.getName(), next.getComponent().getClassName());
        PasswordManagerActivity screen = Robolectric.buildActivity(PasswordManagerActivity.class, next).setup().get();
        assertEquals("alice1234", screen.childAdapter.getItem(0).userName);
        View row = screen.childAdapter.getView(0, null, null);
        assertEquals("Account : *****1234", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(R.drawable.password_icon_internet, shadowOf(row.findViewById(R.id.iv_icon).getBackground()).getCreatedFromResId());
        assertEquals("Mail", ((TextView) screen.selectAdapter.getView(0, null, null).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void lockedAppAsksForTheLockPasswordWhenItComesBack() throws Exception {
        Debug.startMethodTracing(); // the welcome screen stops it
        ClickGuard.lastClick = -1L;
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SafeboxFragment vault = vaultTab(Robolectric.buildActivity(MainActivity.class,
                shadowOf(LoginFlowTest.register()).getNextStartedActivity()).setup());
        vault.lockLayout.performClick(); // the first lock tap explains the lock, then goes on to set it
        SetLockAlertActivity alert = LoginFlowTest.next(main, SetLockAlertActivity.class);
        alert.findViewById(R.id.vault_text_ok).performClick();
        SetLockActivity set = LoginFlowTest.next(alert, SetLockActivity.class);
        set.passwordEdit.setText("2468");
        set.confirmEdit.setText("2468");
        set.findViewById(R.id.set_lock_ok).performClick();
        assertTrue(set.isFinishing());

        Intent next = openEntry(vault.hideAppText);
        AppLockManagerActivity manager = Robolectric.buildActivity(AppLockManagerActivity.class, next).setup().get();
        int own = manager.packages.indexOf(app.getPackageName());
        manager.appList.performItemClick(manager.appList.getChildAt(own), own, own);
        assertTrue(AppLockManagerActivity.isLocked(app, app.getPackageName()));
        RunningAppProcessInfo info = new RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        info.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
        mainController.pause().stop(); // the app goes to the background: the app lock is due
        mainController.restart().start().resume(); // back: the main screen sends the core service its check
        shadowOf(app).getNextStartedActivity(); // the sign-in lock, also due after the background
        Intent check = shadowOf(app).getAllStartedServices().stream().filter(i -> i.hasExtra("isCheck")).findFirst().get();
        Robolectric.buildService(CMCoreService.class, check).create().startCommand(0, 1);
        Intent lockIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(AppLockPwdActivity.class.getName(), lockIntent.getComponent().getClassName());
        AppLockPwdActivity lock = Robolectric.buildActivity(AppLockPwdActivity.class, lockIntent).setup().get();
        for (int i = 0; i < 100 && lock.passwordLayout.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // past the click guard of the sign-up's taps
        lock.passwordEdit.setText("1357");
        lock.findViewById(R.id.applock_unlock_btn).performClick();
        assertFalse(lock.isFinishing());
        assertEquals(app.getString(R.string.applock_wrong_password), lock.unlockHintView.getText().toString());

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        lock.passwordEdit.setText("2468");
        lock.findViewById(R.id.applock_unlock_btn).performClick();
        assertTrue(lock.isFinishing());
        assertFalse(PreferenceHelper.getBoolean(AppLockManagerActivity.LOCK_DUE, app));
    }

    @Test
    public void vaultMenuClearsConversationsAndHiddenPhotosOnceConfirmed() throws Exception {
        File photo = new File(StorageConfig.photoDir, "hidden.jpg");
        photo.getParentFile().mkdirs();
        assertTrue(photo.createNewFile());
        AlbumDao.insert(0, 0, photo.getPath(), "f1", app, 0, 0, 1, 0);
        ChatDao.insertChatGroup(new ChatGroup(0, 9, "5550100", "0", 0), app);
        SafeboxFragment vault = openVault();
        vault.menuButton.performClick(); // the menu is the vault edition's: this edition hides its button
        VaultMenuActivity menu = Robolectric.buildActivity(VaultMenuActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        menu.findViewById(R.id.vault_menu_clear).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(photo.exists());
        assertTrue(AlbumDao.getPrivatePhotos(app).isEmpty());
        assertTrue(ChatDao.getAllGroups().isEmpty());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> BroadcastActions.ACTION_DATA_CLEARED.equals(i.getAction())));
    }

    /**
     * Signed up from the app's start, the vault tab's backup asks for an email: it is linked on the
     * guide screen and confirmed. Returns the dialog that the next tap shows.
     */
    AlertDialog linkEmailAndBackUp() throws Exception {
        return linkEmailAndBackUp(false);
    }

    /** As above, from the settings tab's backup row instead of the vault's. */
    AlertDialog linkEmailAndBackUp(boolean fromSettings) throws Exception {
        Debug.startMethodTracing(); // the welcome screen stops it
        ClickGuard.lastClick = -1L;
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        vault = vaultTab(Robolectric.buildActivity(MainActivity.class,
                shadowOf(LoginFlowTest.register()).getNextStartedActivity()).setup());
        if (fromSettings) {
            ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(3).select();
            ShadowLooper.idleMainLooper();
        }
        View backup = fromSettings ? main.findViewById(R.id.setting_backup_relativelayout) : vault.backupLayout;
        backup.performClick();
        GuidePageLinkEmailActivity guide = LoginFlowTest.next(main, GuidePageLinkEmailActivity.class);
        guide.emailEdit.setText("ann@example.com");
        guide.findViewById(R.id.guide_link_email_button).performClick();
        LoginFlowTest.next(guide, EmailSetConfirmActivity.class).confirmButton.performClick();
        mainController.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the settings' click guard
        backup.performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types the master password into the backup's dialog and sends it. */
    static void enterMasterPassword(AlertDialog dialog, String password) {
        ((TextView) shadowOf(dialog).getView()).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void backupWithNoEmailLinksItOnTheGuideScreenThenGoesOn() throws Exception {
        AlertDialog dialog = linkEmailAndBackUp();
        assertEquals("ann@example.com", PrefKeys.getString(PrefKeys.EMAIL, app));
        assertEquals(app.getString(R.string.cloud_set_master_password), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void backupRefusesAWrongMasterPasswordAndOpensWithTheSignUpOne() throws Exception {
        enterMasterPassword(linkEmailAndBackUp(), "9999");
        assertEquals(app.getString(R.string.cloud_master_password_wrong, 4),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(PreferenceHelper.getString(CloudActionConstants.USER_TOKEN_KEY, app));

        vault.backupLayout.performClick();
        enterMasterPassword(ShadowAlertDialog.getLatestAlertDialog(), "1234"); // the sign-up password
        assertTrue(PreferenceHelper.getString(CloudActionConstants.USER_TOKEN_KEY, app).length() > 0);
        assertTrue(PreferenceHelper.getString(CloudActionConstants.SECURITY_TOKEN_KEY, app).length() > 0);
        // the cloud backup is open and has no plan yet
        assertEquals(CloudPlanSubscribeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Buys the premium vault plan on the plans screen, the store answering paid. */
    static void buyPremiumVault(CloudPlanSubscribeActivity plans) {
        InAppBillingService.answerPaid(true);
        try {
            plans.findViewById(R.id.cloud_plan_premium).performClick();
            assertTrue(LoginFlowTest.next(plans, AndroidPayMainActivity.class).isFinishing());
        } finally {
            InAppBillingService.answerPaid(false);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The vault's cloud backup opened with the master password, the core service bound. */
    void openCloudBackup() throws Exception {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CMCoreService.class),
                Robolectric.setupService(CMCoreService.class).onBind(null));
        enterMasterPassword(linkEmailAndBackUp(), "1234");
    }

    @Test
    public void aCloudPlanPaidInTheStoreIsRecordedAndTheNextTapBacksTheVaultUp() throws Exception {
        openCloudBackup();
        CloudPlanSubscribeActivity plans = LoginFlowTest.next(main, CloudPlanSubscribeActivity.class);
        plans.findViewById(R.id.cloud_plan_premium).performClick();
        ActivityController<AndroidPayMainActivity> unpaid = Robolectric.buildActivity(AndroidPayMainActivity.class,
                shadowOf(plans).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper(); // the store answers unpaid: the payment failed, and its screen is closed
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        unpaid.pause().stop().destroy();
        assertFalse(PrefKeys.getBoolean(PrefKeys.CLOUD_ACTIVATED, app));
        assertNull(CloudStorageState.getProductId(app));
        assertFalse(plans.isFinishing());

        buyPremiumVault(plans);
        assertTrue(plans.isFinishing());
        assertTrue(PrefKeys.getBoolean(PrefKeys.CLOUD_ACTIVATED, app));
        assertEquals("CM_AND_IAP_PREMIUM_VAULT", CloudStorageState.getProductId(app));
        assertTrue(PrefKeys.getLong(PrefKeys.EXPIRE_TIME, app) > System.currentTimeMillis());

        mainController.pause().stop().restart().start().resume();
        vault.backupLayout.performClick();
        LoginFlowTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && app.getString(R.string.Key_6662_successfully_backup)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(0, vault.mService.backUpProcessState);
    }

    @Test
    public void settingsCloudBackupBacksTheVaultUpAndRestoresIt() throws Exception {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CMCoreService.class),
                Robolectric.setupService(CMCoreService.class).onBind(null));
        enterMasterPassword(linkEmailAndBackUp(true), "1234");
        CloudPlanSubscribeActivity plans = LoginFlowTest.next(main, CloudPlanSubscribeActivity.class);
        buyPremiumVault(plans);
        shadowOf(main).receiveResult(plans.getIntent(), shadowOf(plans).getResultCode(), null);
        CloudOperationChooseActivity cloud = LoginFlowTest.next(main, CloudOperationChooseActivity.class);
        assertEquals("CM_AND_IAP_PREMIUM_VAULT", cloud.stateText.getText().toString());
        File photo = new File(StorageConfig.photoDir, "a.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        cloud.findViewById(R.id.cloud_operation_backup).performClick();
        LoginFlowTest.waitFor(() -> app.getString(R.string.Key_6662_successfully_backup).equals(cloud.stateText.getText().toString()));

        assertTrue(photo.delete());
        cloud.findViewById(R.id.cloud_operation_restore).performClick();
        CloudRestoreOperationActivity restore = LoginFlowTest.next(cloud, CloudRestoreOperationActivity.class);
        LoginFlowTest.waitFor(() -> app.getString(R.string.cloud_restored).equals(restore.stateText.getText().toString()));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(photo.toPath()));
    }
}
