/*
 * Drives the vault home screen. It has tiles that open the photo, video, document, audio, note and
 * password screens after a storage-permission check and a free-version limit, a popup and side
 * menu for help, lock and backup, and a guide page shown until the vault is first used.
 * onBackupMenuClick runs plan, token and subscription checks that end in an alert or in
 * startCloudCheck, and startBackup asks the bound CMCoreService to begin. Bundles passed to
 * onBackupStateChanged, onServiceUpdate and saveCloudPart become a percentage on the backup
 * dialog. onStart binds the service and registers the cloud receiver and Jucore callback, onStop
 * releases each, and onResume and onPause flip SafeboxState.visible and the auto-backup flag.
 */
package safebox;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import app.aeskey.CloudStorageState;
import app.aeskey.db.DbChecker;
import app.aeskey.sync.CloudSyncHelper;
import app.analytics.EventTracker;
import app.model.AppSession;
import app.model.album.AlbumInfo;
import app.main.core.model.backup.RestoreHelper;
import app.main.core.model.backup.process.BackupProcessState;
import app.model.cloud.CloudActionConstants;
import app.model.cloud.StorageConfig;
import app.main.core.model.cloud.CloudState;
import app.main.core.model.privatenumber.ActionNames;
import app.main.core.model.privatenumber.PrivateNumberState;
import app.telvivex.db.AccountInfoHelper;
import app.telvivex.db.AlbumDbHelper;
import app.telvivex.db.PrefKeys;
import app.telvivex.db.PreferenceHelper;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.main.core.ui.common.BaseFragment;
import app.ui.guide.GuideHelper;
import app.im.core.ui.handlers.sound.config.FeatureFlags;
import app.main.core.util.ActivityChecks;
import app.main.core.util.AppEnvironment;
import app.util.CookieStore;
import app.util.DialogHelper;
import app.im.core.util.LoadingDialog;
import app.util.Logger;
import app.util.StringUtils;
import app.util.dialog.BackupProgressDialog;
import safebox.state.CloudCheckTask;
import safebox.state.SafeboxState;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.CbImplement.ClientInstCallback;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.service.CMCoreService;
import ws.cysano.im.ui.albums.AlbumsActivity1;
import ws.cysano.im.ui.applockmanager.AppLockManagerActivity;
import ws.cysano.im.ui.chat.view.ChatTalkSeekBar;
import ws.cysano.im.ui.cloud.CloudOperationChooseActivity;
import ws.cysano.im.ui.cloud.CloudPlanSubscribeActivity;
import ws.cysano.im.ui.cloud.CloudRestoreOperationActivity;
import ws.cysano.im.ui.graphical_psw.SetLockActivity;
import ws.cysano.im.ui.guide_page.GuidePageCloudStorageActivity;
import ws.cysano.im.ui.login_registe.CloudRecoverPickupActivity;
import ws.cysano.im.ui.my_account.SetSuperPasswordAlertActivity;
import ws.cysano.im.ui.my_account.bindEmail.GuidePageLinkEmailActivity;
import ws.cysano.im.ui.note.NoteActivity;
import ws.cysano.im.ui.others.SafeBoxSettingActivity;
import ws.cysano.im.ui.others.VaultMenuActivity;
import ws.cysano.im.ui.others.help.TipsTricksActivity;
import ws.cysano.im.ui.passwordmanager.PasswordManagerActivity;
import ws.cysano.im.ui.private_document.PrivateDocumentActivity;
import ws.cysano.im.ui.record.RecordListActivity;
import ws.cysano.im.ui.vault.SetLockAlertActivity;
import ws.cysano.im.ui.vault.receiver.CloudReceiver;
import ws.cysano.im.ui.view.ClickRightMenuRelativelayout;

/**
 * This fragment is to show the safe box screen
 */
public class SafeboxFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        GestureDetector.OnGestureListener, View.OnTouchListener, SafeboxListener {

    private static final String LOGTAG = "SafeboxFragment";
    /**
     * Display width in pixels, read in initViews and written into mainLayoutParams so the main
     * content takes the whole display width.
     */
    public int screenWidth;
    public LinearLayout mainView;
    public LinearLayout rightMenu;
    public ClickRightMenuRelativelayout topRightMenu;
    public RelativeLayout helpLayout;
    public RelativeLayout lockLayout;
    public RelativeLayout backupLayout;
    public RelativeLayout backupProgressLayout;
    public LinearLayout.LayoutParams mainLayoutParams;
    public LinearLayout.LayoutParams rightMenuLayoutParams;
    public TextView photoText;
    public ImageView redDot;
    public TextView videoText;
    public TextView documentText;
    public TextView audioText;
    public TextView noteText;
    public TextView passwordText;
    public TextView hideAppText;
    public Button setButton;
    public Button menuButton;
    public TextView backupText;
    public TextView backupNewDot;

    public ProgressBar prepareDataProgress;

    public TextView backupProgressNums;
    public ChatTalkSeekBar backupProgressBar;
    /**
     * Set to true in onClick once the stored account info holds a non-empty PIN entry; while it is
     * true, the lock menu item goes straight to SetLockActivity instead of the one-time lock
     * alert.
     */
    public boolean lockSkipped = false;
    /**
     * Read by onTouch, onFling and updateGuidePage; when it is true, each of them calls
     * toggleMenu(true) to close the menu before anything else happens.
     */
    public boolean menuOpen = false;
    /**
     * Built on the first showMenuPopup call and reused afterwards; dismissMenuPopup does nothing
     * until then.
     */
    public PopupWindow menuPopup;
    public RelativeLayout topLayout;
    public GuideHelper guideHelper;
    public AlertDialogBuilder alertDialog = null;
    public RelativeLayout guidePageLayout;
    public RelativeLayout masterPasswordLayout;
    public ViewStub guidePageStub;
    /**
     * Copied from the right menu's layout params in initViews, so it holds the width declared in
     * the layout rather than a measured one.
     */
    public int rightMenuWidth;
    /**
     * Registered with Jucore in onStart; onStop removes it only while Jucore still holds this
     * exact instance.
     */
    public ClientInstCallback clientCallback;

    /**
     * Null until the service connection hands it over through setService, so the backup paths test
     * it before reading backUpProcessState.
     */
    public CMCoreService mService;
    public CMCoreService.LocalBinder serviceBinder;
    public LoadingDialog loadingDialog;

    /**
     * Request code for CloudRecoverPickupActivity, which checkCloudRestore starts;
     * onActivityResult reads the "type" extra of its result.
     */
    private static final int REQUESTCODE_GUIDE = 0;
    /**
     * A RESULT_OK under this code opens CloudOperationChooseActivity when a product id is stored;
     * requestCodeCloud further down holds the same value.
     */
    private static final int REQUESTCODE_CLOUD_STORAGE = 101;
    /**
     * One-shot flag set through setRefresh and consumed by onHiddenRefresh, which clears it and
     * calls toggleMenu(true).
     */
    public boolean refresh = false;
    public BackupProgressDialog backupProgressDialog;
    public AppSession userConfig;
    /**
     * Handed to CloudReceiver, ClientInstCallback, RestoreHelper and CloudCheckTask, and exposed
     * through getHandler, so their messages are posted to the ServiceHandler built around this
     * fragment.
     */
    public Handler mHandler = new ServiceHandler(this);
    public Intent serviceIntent;
    public ServiceConnection serviceConnection;
    /**
     * Created once by showBackupDialog; setProgressPercent writes through it, so progress updates
     * are dropped until the first dialog has been built.
     */
    public BackupProgressDialog.Builder builder;
    public GestureDetector gestureDetector;
    public Jucore jucore;

    /**
     * Count of finished upload parts reported by the service. saveCloudPart stores it, backup
     * state 2 sets it back to zero, and onServiceUpdate multiplies it by the part size.
     */
    public int partNo = 0;
    /**
     * Highest progress seen so far, in kilobytes. onServiceUpdate and updateBackupSize report no
     * less than this value, so the bar does not move backwards; startBackup resets it to 0 for a
     * new run.
     */
    public long lastDealtSize = 0;

    /**
     * Product id of the cloud plan, re-read in onResume and onBackupMenuClick; isPremiumVault and
     * the upgrade alert work from this cached value.
     */
    public String planId;

    /**
     * Read from preferences in onStart. onBackupMenuClick tests it when an email link is required,
     * copies it into CloudActionConstants.cloudEmail and passes it to RestoreHelper.
     */
    public String email;

    public CloudReceiver cloudReceiver;
    /**
     * Registered in onActivityCreated and unregistered in onDestroy, whereas cloudReceiver follows
     * onStart and onStop.
     */
    public BroadcastReceiver visibilityReceiver = new VisibilityReceiver(this);

    public SafeboxFragment() { }

    // Accessors used by the handlers and listeners of this package
    public static void runStartBackup(SafeboxFragment fragment) {
        fragment.startBackup();
    }

    public static void runEnableAutoBackup(SafeboxFragment fragment) {
        fragment.enableAutoBackup();
    }

    public static void runOpenPhotoList(SafeboxFragment fragment) {
        fragment.openPhotoList();
    }

    public static void runOpenVideoList(SafeboxFragment fragment) {
        fragment.openVideoList();
    }

    public static void runOpenDocumentList(SafeboxFragment fragment) {
        fragment.openDocumentList();
    }

    public static void runOpenAudioList(SafeboxFragment fragment) {
        fragment.openAudioList();
    }

    public static void runOpenNoteList(SafeboxFragment fragment) {
        fragment.openNoteList();
    }

    public static void runOpenPasswordList(SafeboxFragment fragment) {
        fragment.openPasswordList();
    }

    public static void runOnBackupMenuClick(SafeboxFragment fragment) {
        fragment.onBackupMenuClick();
    }

    public static CMCoreService getService(SafeboxFragment fragment) {
        return fragment.mService;
    }

    public static void runSetVaultAccessFlag(SafeboxFragment fragment) {
        fragment.setVaultAccessFlag();
    }

    public static void runHideGuidePage(SafeboxFragment fragment) {
        fragment.hideGuidePage();
    }

    public static void runCheckCloudRestore(SafeboxFragment fragment) {
        fragment.checkCloudRestore();
    }

    public static CMCoreService.LocalBinder getServiceBinder(SafeboxFragment fragment) {
        return fragment.serviceBinder;
    }

    public static Handler getHandler(SafeboxFragment fragment) {
        return fragment.mHandler;
    }

    /**
     * Returns the value it stored, so a caller can assign and use it in one expression; setService
     * and setServiceBinder follow the same pattern.
     */
    public static boolean setRefresh(SafeboxFragment fragment, boolean value) {
        fragment.refresh = value;
        return value;
    }

    public static CMCoreService setService(SafeboxFragment fragment, CMCoreService service) {
        fragment.mService = service;
        return service;
    }

    public static void runOnBackupStateChanged(SafeboxFragment fragment, Bundle data) {
        fragment.onBackupStateChanged(data);
    }

    public static void runSaveCloudPart(SafeboxFragment fragment, CMCoreService service, Bundle data) {
        fragment.saveCloudPart(service, data);
    }

    public static CMCoreService.LocalBinder setServiceBinder(SafeboxFragment fragment, CMCoreService.LocalBinder binder) {
        fragment.serviceBinder = binder;
        return binder;
    }

    public static SafeboxFragment newInstance() {
        return new SafeboxFragment();
    }

    /**
     * The fragment itself is the listener, so onDown and onFling below receive the events that
     * onTouch forwards to this detector.
     */
    public final void initGestureDetector() {
        gestureDetector = new GestureDetector(this);
    }

    /**
     * Runs on each onStart and replaces cloudReceiver with a new instance that is handed the
     * activity, this fragment and mHandler. onStop must unregister the current instance before the
     * next start; otherwise the earlier instance would stay registered with no field pointing at
     * it.
     */
    public final void registerCloudReceiver() {
        IntentFilter cloudFilter = new IntentFilter("ws.cysano.im.model.constant.ACTION_SET_SECURE_COOKIE");
        cloudFilter.addAction("ws.cysano.im.model.constant.VERIFY.SUPER_PASSWORD");
        cloudFilter.addAction("ws.cysano.im.model.constant.SET_SPACEURL");
        cloudFilter.addAction("ws.cysano.im.model.constant.ACTION_CLOUD_EXCEPTION_DEAL_ACTION");
        cloudReceiver = new CloudReceiver(getActivity(), this, mHandler);

        registerAppReceiver(cloudReceiver, cloudFilter);
    }

    /**
     * From TIRAMISU on, the receiver is registered as not exported, so only broadcasts from this
     * app reach it; older releases use the two-argument form. Callers ignore the returned sticky
     * intent.
     */
    private Intent registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        return getActivity().registerReceiver(receiver, filter);
    }

    /**
     * Listens for the slide-menu, guide-page view change and cloud-restore alert actions, all
     * delivered to visibilityReceiver.
     */
    public final void registerVisibilityReceiver() {
        IntentFilter visibilityFilter = new IntentFilter("ws.cysano.im.model.constant.ACTION_ALBUM_MOVE_SLIDE_MENU");
        visibilityFilter.addAction("action_guide_page_vault_view_change");
        visibilityFilter.addAction("ws.cysano.im.model.constant.ACTION_CLOUD_RESTORE_ALERT_IN_SAFEBOX");
        registerAppReceiver(visibilityReceiver, visibilityFilter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initViews has to run before updateBackupNewDot, which writes to backupNewDot and redDot
        // that initViews looks up. initCloudComponents creates userConfig and loadingDialog, which
        // the backup paths and onPause use later.
        super.onActivityCreated(savedInstanceState);
        initViews();
        updateBackupNewDot();
        initGestureDetector();
        initCloudComponents();
        checkPremiumPurchase();
        initAlbums();
        registerVisibilityReceiver();
    }

    public final void initCloudComponents() {
        userConfig = AppSession.getInstance();
        loadingDialog = new LoadingDialog(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For REQUESTCODE_GUIDE, a "type" of 1 clears the restore flag and opens
        // CloudRestoreOperationActivity, and 3 only clears the flag. Any other value, including
        // the -1 default when the extra is absent, leaves the flag set. Results other than
        // RESULT_OK are ignored under both codes.
        switch (requestCode) {
            case REQUESTCODE_GUIDE:
                if (resultCode == Activity.RESULT_OK) {
                    int type = data.getIntExtra("type", -1);
                    if (type == 1) {
                        PreferenceHelper.putBoolean(PrefKeys.NEED_CLOUD_RESTORE, false, getActivity());
                        Intent intent = new Intent(getActivity(), CloudRestoreOperationActivity.class);
                        startActivity(intent);
                    } else if (type == 3) {
                        PreferenceHelper.putBoolean(PrefKeys.NEED_CLOUD_RESTORE, false, getActivity());
                    }
                }
                break;
            case REQUESTCODE_CLOUD_STORAGE:
                if (resultCode == Activity.RESULT_OK) {
                    String productId = getProductId();
                    // An empty product id ends the method without opening the choose screen.
                    if (StringUtils.isEmpty(productId)) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), CloudOperationChooseActivity.class);
                    intent.putExtra("productId", productId);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is created up front and retargeted with setClass by most branches; the master
        // password branch builds its own so that it can carry showCloseBtn. Side-menu rows and
        // popup lines share branches, so both entry points behave the same.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.safebox_top_menu_btn:
            case R.id.safebox_top_right_menu_layout:
                toggleMenu(true);
                showMenuPopup();
                break;
            case R.id.safebox_rightmenu_help_relativelayout:
            case R.id.menu_line_3:
                dismissMenuPopup();
                toggleMenu(true);
                intent.setClass(getActivity(), TipsTricksActivity.class);
                startActivity(intent);
                break;

            case R.id.safebox_rightmenu_lock_relativelayout:
            case R.id.menu_line_2:
                dismissMenuPopup();
                toggleMenu(true);
                setVaultAccessFlag();
                // Element 4 of the user info array is read as the PIN; a non-empty value skips the
                // lock alert from then on.
                String pinCode = AccountInfoHelper.getUserInfo(AppSession.getInstance().getUserId(), getActivity())[4];
                if (!StringUtils.isEmpty(pinCode)) {
                    lockSkipped = true;
                }
                // SHOW_LOCK_ALERT is cleared before the alert screen starts, so the next tap opens
                // SetLockActivity. Example: a set flag with no PIN shows the alert once; a cleared
                // flag, or any existing PIN, goes to SetLockActivity.
                if (PrefKeys.readFlag(PrefKeys.SHOW_LOCK_ALERT, getActivity()) && !lockSkipped == true) {
                    // go to set lock alert
                    PrefKeys.putBoolean(PrefKeys.SHOW_LOCK_ALERT, false, getActivity());
                    intent.setClass(getActivity(), SetLockAlertActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), SetLockActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.safebox_menu_btn:
                intent.setClass(getActivity(), VaultMenuActivity.class);
                startActivity(intent);
                break;
            case R.id.safebox_set_btn:
                intent.setClass(getActivity(), SafeBoxSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.safebox_rightmenu_backup_relativelayout:
            case R.id.menu_line_1:
                dismissMenuPopup();
                // refreshBackupState runs before onBackupMenuClick so that the side menu's backup
                // views match the service state before the checks start.
                refreshBackupState();
                onBackupMenuClick();
                break;
            case R.id.tv_safebox_photo:
                openPhotoList();
                break;
            case R.id.tv_safebox_video:
                openVideoList();
                break;
            case R.id.tv_safebox_document:
                openDocumentList();
                break;
            case R.id.tv_safebox_audio:
                openAudioList();
                break;
            case R.id.tv_safebox_note:
                openNoteList();
                break;
            case R.id.tv_safebox_password:
                openPasswordList();
                break;
            case R.id.tv_safebox_lock_hide_app:
                setVaultAccessFlag();
                intent.setClass(getActivity(), AppLockManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_pop_rl:
                dismissMenuPopup();
                break;
            case R.id.set_master_password_relative:
                intent = new Intent(getActivity(), SetSuperPasswordAlertActivity.class);
                intent.putExtra("showCloseBtn", true);
                startActivity(intent);
                // track the click
                EventTracker.trackEvent(getActivity(), "master password", "click red text guide from safeboxactivity", null, 0L);
                break;
            default:
                break;
        }
    }

    /**
     * updateGuidePage reads this VAULT_VISITED flag on resume, so opening any vault section, the
     * lock screen or the hide-app screen hides the guide page from then on.
     */
    public final void setVaultAccessFlag() {
        PreferenceHelper.putBoolean(ActionNames.VAULT_VISITED, true, getActivity());
    }

    public final void openPhotoList() {
        // checkPermissions gets a PhotoPermissionCallback; when it returns false, this method
        // stops here and any later retry belongs to that callback.
        boolean isStorageGranted = checkPermissions("SafeboxFragmentClickPhoto", "storage", true,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PhotoPermissionCallback(this));
        if (!isStorageGranted) {
            return;
        }
        // check whether is over free functionality
        if (AppEnvironment.isLimitedVersion(getActivity()) && !FeatureFlags.isPremiumUnlocked()) {
            DialogHelper.showFreeLimitDialog(getActivity());
            return;
        }

        // VAULT_VISITED is written only after both gates pass, so a missing permission or the
        // free-limit dialog leaves the guide page in place.
        setVaultAccessFlag();
        Intent intent = new Intent();
        // Photo and video lists both open AlbumsActivity1 with dropbox set to 1 and differ only in
        // currentId: "hidden" here and "visible" for videos.
        intent.putExtra("currentId", "hidden");
        intent.putExtra("dropbox", 1);
        intent.setClass(getActivity(), AlbumsActivity1.class);
        startActivity(intent);
    }

    public final void openVideoList() {
        // Runs the same three steps as openPhotoList in the same order: storage permission with
        // its own tag and callback, then the free-version limit, then the visited flag.
        boolean isStorageGranted = checkPermissions("SafeboxFragmentClickVideo", "storage", true,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new VideoPermissionCallback(this));
        if (!isStorageGranted) {
            return;
        }
         /*
		 * check whether is over free functionality
		 */
        if (AppEnvironment.isLimitedVersion(getActivity()) && !FeatureFlags.isPremiumUnlocked()) {
            DialogHelper.showFreeLimitDialog(getActivity());
            return;
        }

        setVaultAccessFlag();

        Intent intent = new Intent();
        intent.putExtra("currentId", "visible");
        intent.putExtra("dropbox", 1);
        intent.setClass(getActivity(), AlbumsActivity1.class);
        startActivity(intent);
    }

    public final void openAudioList() {
        // Audio, note, password and document lists follow the same gate sequence and differ only
        // in the tracking tag, the callback and the target activity.
        boolean isStorageGranted = checkPermissions("SafeboxFragmentClickAudio", "storage", true,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new AudioPermissionCallback(this));
        if (!isStorageGranted) {
            return;
        }
         /*
		 * check whether is over free functionality
		 */
        if (AppEnvironment.isLimitedVersion(getActivity()) && !FeatureFlags.isPremiumUnlocked()) {
            DialogHelper.showFreeLimitDialog(getActivity());
            return;
        }

        setVaultAccessFlag();

        Intent intent = new Intent();
        intent.setClass(getActivity(), RecordListActivity.class);
        startActivity(intent);
    }

    public final void openNoteList() {
        boolean isStorageGranted = checkPermissions("SafeboxFragmentClickNote", "storage", true,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new NotePermissionCallback(this));
        if (!isStorageGranted) {
            return;
        }
         /*
		 * check whether is over free functionality
		 */
        if (AppEnvironment.isLimitedVersion(getActivity()) && !FeatureFlags.isPremiumUnlocked()) {
            DialogHelper.showFreeLimitDialog(getActivity());
            return;
        }

        setVaultAccessFlag();

        Intent intent = new Intent();
        intent.setClass(getActivity(), NoteActivity.class);
        startActivity(intent);
    }

    public final void openPasswordList() {
        boolean isStorageGranted = checkPermissions("SafeboxFragmentClickPwd", "storage", true,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PasswordPermissionCallback(this));
        if (!isStorageGranted) {
            return;
        }
         /*
		 * check whether is over free functionality
		 */
        if (AppEnvironment.isLimitedVersion(getActivity()) && !FeatureFlags.isPremiumUnlocked()) {
            DialogHelper.showFreeLimitDialog(getActivity());
            return;
        }

        setVaultAccessFlag();

        Intent intent = new Intent();
        intent.setClass(getActivity(), PasswordManagerActivity.class);
        startActivity(intent);
    }

    public final void openDocumentList() {
        boolean isStorageGranted = checkPermissions("SafeboxFragmentClickDocument", "storage", true,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new DocumentPermissionCallback(this));
        if (!isStorageGranted) {
            return;
        }
        /*
		 * check whether is over free functionality
		 */
        if (AppEnvironment.isLimitedVersion(getActivity()) && !FeatureFlags.isPremiumUnlocked()) {
            DialogHelper.showFreeLimitDialog(getActivity());
            return;
        }

        setVaultAccessFlag();

        Intent intent = new Intent();
        intent.setClass(getActivity(), PrivateDocumentActivity.class);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container. Views are looked up later in initViews
        // through getView, which is why that method runs from onActivityCreated and not here.
        return inflater.inflate(R.layout.main_safe_box, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (visibilityReceiver != null) {
                getActivity().unregisterReceiver(visibilityReceiver);
            }
        } catch (Exception e) {
            // ignored: the receiver may not be registered
        }
    }

    public final void initViews() {
        DisplayMetrics dm = new DisplayMetrics();
        // Width comes from the default display's metrics, so mainView is sized to the whole
        // display width.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        View rootView = getView();

        guidePageStub = (ViewStub) rootView.findViewById(R.id.guide_page_stub);

        mainView = (LinearLayout) rootView.findViewById(R.id.safebox_main_view);

        topRightMenu = (ClickRightMenuRelativelayout) mainView.findViewById(R.id.safebox_top_right_menu_layout);
        ImageView topMenuBtn = (ImageView) mainView.findViewById(R.id.safebox_top_menu_btn);
        topMenuBtn.setOnClickListener(this);
        topRightMenu.setOnClickListener(this);

        rightMenu = (LinearLayout) rootView.findViewById(R.id.safebox_right_menu);
        rightMenu.setOnTouchListener(this);

        helpLayout = (RelativeLayout) rightMenu.findViewById(R.id.safebox_rightmenu_help_relativelayout);
        helpLayout.setOnClickListener(this);
        lockLayout = (RelativeLayout) rightMenu.findViewById(R.id.safebox_rightmenu_lock_relativelayout);
        lockLayout.setOnClickListener(this);
        backupLayout = (RelativeLayout) rightMenu.findViewById(R.id.safebox_rightmenu_backup_relativelayout);
        backupLayout.setOnClickListener(this);

        backupNewDot = (TextView) rightMenu.findViewById(R.id.safebox_rightmenu_backup_new_imageview);
        backupText = (TextView) rightMenu.findViewById(R.id.safebox_rightmenu_backup_textview);
        backupProgressLayout = (RelativeLayout) rightMenu.findViewById(R.id.safebox_rightmenu_backup_progress_relativelayout);
        backupProgressNums = (TextView) rightMenu.findViewById(R.id.safebox_rightmenu_backup_progress_nums_textview);
        backupProgressBar = (ChatTalkSeekBar) rightMenu.findViewById(R.id.safebox_rightmenu_backup_progressbar);
        backupProgressBar.setMax(100);
        prepareDataProgress = (ProgressBar) rightMenu.findViewById(R.id.safebox_rightmenu_backup_prepare_data_pb);

        photoText = (TextView) mainView.findViewById(R.id.tv_safebox_photo);
        photoText.setOnClickListener(this);
        videoText = (TextView) mainView.findViewById(R.id.tv_safebox_video);
        videoText.setOnClickListener(this);
        documentText = (TextView) mainView.findViewById(R.id.tv_safebox_document);
        documentText.setOnClickListener(this);
        audioText = (TextView) mainView.findViewById(R.id.tv_safebox_audio);
        audioText.setOnClickListener(this);
        noteText = (TextView) mainView.findViewById(R.id.tv_safebox_note);
        noteText.setOnClickListener(this);
        passwordText = (TextView) mainView.findViewById(R.id.tv_safebox_password);
        passwordText.setOnClickListener(this);
        hideAppText = (TextView) mainView.findViewById(R.id.tv_safebox_lock_hide_app);
        hideAppText.setOnClickListener(this);
        setButton = (Button) mainView.findViewById(R.id.safebox_set_btn);
        setButton.setOnClickListener(this);
        menuButton = (Button) mainView.findViewById(R.id.safebox_menu_btn);
        menuButton.setOnClickListener(this);

        // Vault builds show the set and menu buttons and hide the top right menu, and other builds
        // do the reverse, so only one of the two menu entry points is visible.
        if (AppEnvironment.isVault(getActivity())) {
            setButton.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.VISIBLE);
            topRightMenu.setVisibility(View.GONE);
        } else {
            setButton.setVisibility(View.GONE);
            menuButton.setVisibility(View.GONE);
            topRightMenu.setVisibility(View.VISIBLE);
        }

        masterPasswordLayout = (RelativeLayout) mainView.findViewById(R.id.set_master_password_relative);
        masterPasswordLayout.setOnClickListener(this);

        mainLayoutParams = (LinearLayout.LayoutParams) mainView.getLayoutParams();
        rightMenuLayoutParams = (LinearLayout.LayoutParams) rightMenu.getLayoutParams();
        // The main view is forced to the full display width, while rightMenuWidth keeps the menu's
        // declared width.
        mainLayoutParams.width = screenWidth;
        rightMenuWidth = rightMenuLayoutParams.width;

        // Only these four tiles, the top bar and the right menu get touch listeners. onTouch
        // closes an open menu on a press of one of the four tiles, while the photo, document and
        // note tiles rely on click alone.
        videoText.setOnTouchListener(this);
        audioText.setOnTouchListener(this);
        passwordText.setOnTouchListener(this);
        hideAppText.setOnTouchListener(this);

        redDot = (ImageView) mainView.findViewById(R.id.safebox_top_right_red_dot);
        topLayout = (RelativeLayout) mainView.findViewById(R.id.safebox_top_relativelayout);
        topLayout.setOnTouchListener(this);
    }

    public final void initAlbums() {
        // Album type 1 is the default photo album and type 4 the default video album; each is
        // inserted for the current user with defaultFlag 1 when it is absent.
        boolean defaultAlbumExist = AlbumDbHelper.albumExists(getActivity(), 1);
        long currentUserId = AppSession.getInstance().getUserId();
        AlbumInfo info;

        if (!defaultAlbumExist) {
            info = new AlbumInfo();
            info.name = "Default Album";
            info.type = 1;
            info.userId = currentUserId;
            info.defaultFlag = 1;
            AlbumDbHelper.insertAlbum(info, getActivity());

            // Storage directories are created only in the same call that inserts the album row;
            // when the row already exists, this block is skipped.
            String path = StorageConfig.photoDir;
            if (!new File(path).exists()) {
                new File(path).mkdirs();
            }
        }

        boolean defaultVideoAlbumExist = AlbumDbHelper.albumExists(getActivity(), 4);
        if (!defaultVideoAlbumExist) {
            info = new AlbumInfo();
            info.name = "Default Video Album";
            info.type = 4;
            info.userId = currentUserId;
            info.defaultFlag = 1;
            AlbumDbHelper.insertAlbum(info, getActivity());

            String path = StorageConfig.videoDir;
            String thmPath = StorageConfig.videoThumbDir;
            if (!new File(path).exists()) {
                new File(path).mkdirs();
            }
            if (!new File(thmPath).exists()) {
                new File(thmPath).mkdirs();
            }
        }

        // Cloud sync state is initialized and loaded for the current user on every call, whether
        // or not any album was inserted.
        CloudSyncHelper.initForUser(currentUserId);
        CloudSyncHelper.loadForUser(currentUserId);
    }


    public final void checkPremiumPurchase() {
        // Runs only for vault builds that lack the premium flag. A purchase state of 0 for either
        // product id sets the matching purchase flag; any exception is printed and dropped,
        // leaving the flags as they were.
        if (!AppEnvironment.isVault(getActivity())) {
            return;
        }

        if (FeatureFlags.hasPremiumFlag()) {
            return;
        }
        // check premium part1 has purchased or not
        try {
            int iab = FeatureFlags.getPurchaseState("CM_AND_IAP_PREMIUM_FEATURES_PART1");
            if (iab == 0) {
                // has purchased premium, so set the purchase flag
                Logger.info(LOGTAG, "db show premium has purchased, so need to set");
                FeatureFlags.setPurchased(true, getActivity(), "PremiumPart1FeatursPurchase");
            }

            int iabNew = FeatureFlags.getPurchaseState("CM_AND_IAP_NEW_PREMIUM_FEATURES_PART1");
            if (iabNew == 0) {
                // has purchased new premium, so set the purchase flag
                Logger.info(LOGTAG, "db show NEW premium has purchased, so need to set");
                FeatureFlags.setPurchased(true, getActivity(), "NewPremiumPart1FeatursPurchase");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onBackupMenuClick() {
        // The same permission gate as the tiles, with BackupPermissionCallback receiving the
        // result when storage is not yet granted.
        boolean isStorageGranted = checkPermissions("SafeboxFragmentClickBackup", "storage",
                true, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BackupPermissionCallback(this));
        if (!isStorageGranted) {
            return;
        }

        setVaultAccessFlag();

        // if user click the backup menu item, set the red dot is not displayed for ever
        if (redDot.getVisibility() == View.VISIBLE) {
            // updateBackupNewDot reads this hide preference in onActivityCreated, so both dots
            // stay hidden on later launches.
            PreferenceHelper.putBoolean("SafeBox_Right_Menu_Backup_New_Hide", true, getActivity());
            backupNewDot.setVisibility(View.GONE);
            redDot.setVisibility(View.GONE);
        }

        // judge is local restoring or backuping in local
        if (BackupProcessState.isLocalRestoring(getActivity()) && !BackupProcessState.isLocalRestoreFinished(getActivity())) {
            // show restore dialog again
            BackupProcessState.showRestoreDialog(getActivity());
            return;
        }

        boolean isActived = PreferenceHelper.getBoolean(PrefKeys.CLOUD_ACTIVATED, getActivity());
        planId = CloudStorageState.getProductId(getActivity());

        // When an email link is required, only a missing email stops here, and the activation and
        // plan check is skipped. Otherwise, an inactive cloud or an empty plan opens the cloud
        // storage guide with everyShow set.
        if (CloudState.needLinkEmail()) {
            if (StringUtils.isEmpty(email)) {
                Intent intent = new Intent(getActivity(), GuidePageLinkEmailActivity.class);
                startActivity(intent);
                return;

            }
        } else {
            if (!isActived || StringUtils.isEmpty(planId)) {
                Intent intent = new Intent(getActivity(), GuidePageCloudStorageActivity.class);
                intent.putExtra("everyShow", true);
                startActivity(intent);
                dismissLoadingDialog();
                return;
            }
        }

        String clientToken = PreferenceHelper.getString(CloudActionConstants.USER_TOKEN_KEY, getActivity());
        // The static securityToken is overwritten from preferences before the emptiness test, so
        // it is refreshed even when the flow stops below.
        CloudActionConstants.securityToken = PreferenceHelper.getString(CloudActionConstants.SECURITY_TOKEN_KEY, getActivity());
        // Either token being empty ends the method. A null random key shows dialog 16. Otherwise
        // the loading dialog is shown and RestoreHelper, given mHandler and the email, requests a
        // token; dialog 16 appears again when that call returns false.
        if (StringUtils.isEmpty(clientToken) || StringUtils.isEmpty(CloudActionConstants.securityToken)) {
            //get random key
            String randomKey = CookieStore.getRandomKey(getActivity());
            if (randomKey == null) {
                DialogHelper.showDialog(16, getActivity(), null);
            } else {
                showLoadingDialog();
                RestoreHelper restoreHelper = new RestoreHelper(getActivity(), mHandler, email);
                boolean valid = restoreHelper.requestToken(randomKey);
                if (!valid) {
                    Logger.info(LOGTAG, "random key null . dialog again .Let user set again");
                    DialogHelper.showDialog(16, getActivity(), null);
                }
            }
            return;
        } else {
            // With both tokens present, the email and client token are published into
            // CloudActionConstants before the remaining plan checks.
            CloudActionConstants.cloudEmail = email;
            CloudActionConstants.userToken = clientToken;

            if (StringUtils.isEmpty(planId)) {
                Intent intent = new Intent(getActivity(), CloudPlanSubscribeActivity.class);
                startActivity(intent);
                return;
            }
            //check is expire
            long serverTimestamp = CloudStorageState.getLong(getActivity(), PrefKeys.EXPIRE_TIME);
            if (serverTimestamp <= 0) {
                showBackupAlert(2, "");
                return;
            }

            if ("CM_AND_IAP_BASIC_VAULT".equals(planId) || "CM_AND_IAP_STANDARD_VAULT".equals(planId)) {
                showBackupAlert(1, "");
                return;
            }
            if (mService != null) {
                if (6 == mService.backUpProcessState) {
                    showBackupAlert(3, "");
                    return;
                }
            }

            //check cloud storage subscribe status
            if (hasLimitedPlan()) {
                // hasLimitedPlan is tested before hasVaultPlanIssue, so cloud statuses 2 to 4,
                // which that method would also reject, end in this alert.
                showBackupAlert(7, "");
                return;
            }

            //check vault subscribe status
            if (hasVaultPlanIssue()) {
                showBackupAlert(4, "");
                return;
            }

            // Reached only when hasVaultPlanIssue returned false, so the cloud status here is 0, 5
            // or 7 and the vault status 0, 6 or 9.
            startCloudCheck();
        }
    }

    /**
     * Only these two plan ids count. refreshBackupState and onBackupStateChanged return early for
     * any other plan, including a null or empty planId.
     */
    public final boolean isPremiumVault() {
        return "CM_AND_IAP_PREMIUM_VAULT".equals(planId) ||
                "CM_AND_IAP_SUPER_VAULT".equals(planId);
    }

    public final boolean hasVaultPlanIssue() {
        // Two tables are checked in turn: the vault status read from the database file under
        // StorageConfig.dbDir must be 0, 6 or 9, and then the CLOUD_SUB_STATUS preference must be
        // 0, 5 or 7. Example: vault 6 with cloud 5 gives false; vault 9 with cloud 3 gives true
        // from the second test.
        int kexinMobileTable;
        // check cloud subscribe status
        String attachmentUrl = StorageConfig.dbDir + "kexin.db";
        kexinMobileTable = DbChecker.getStatus(PrefKeys.VAULT_SUB_STATUS, attachmentUrl);
        if (kexinMobileTable != 0
                && kexinMobileTable != 6
                && kexinMobileTable != 9) {
            return true;
        }
        int status = PreferenceHelper.getInt(PrefKeys.CLOUD_SUB_STATUS, getActivity());
        return status != 0
                && status != 5
                && status != 7;
    }

    public final boolean hasSubscription() {
        //here check the status is whether display the subscription alert dialog
        int status = PreferenceHelper.getInt(PrefKeys.STORAGE_SUB_STATUS, getActivity());
        // Storage statuses 0, 6 and 7 count as no subscription; any other value, negative ones
        // included, counts as subscribed.
        return status != 0
                && status != 7
                && status != 6;
    }

    public final boolean hasLimitedPlan() {
        // True only for cloud statuses 2, 3 and 4, which onBackupMenuClick turns into alert 7.
        int status = PreferenceHelper.getInt(PrefKeys.CLOUD_SUB_STATUS, getActivity());
        return (status == 2
                || status == 3
                || status == 4);
    }

    /**
     * check cloud vault subscription status
     */
    public final boolean isCloudVaultActive() {
        // Statuses 1 to 5 count as active; 0, 6, 7 and any unlisted value, such as 9, count as
        // inactive.
        switch (DbChecker.getStatus(PrefKeys.VAULT_SUB_STATUS, StorageConfig.dbDir + "kexin.db")) {
            case 0:
            case 6:
            case 7:
                return false;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return true;
            default:
                return false;
        }
    }

    public final boolean isPremiumActive() {
        // Cloud statuses 1 to 4, 6 and 7 count as active, while 0, 5 and unlisted values do not.
        // Once hasVaultPlanIssue has passed, only status 7 can still make this true.
        int status = PreferenceHelper.getInt(PrefKeys.CLOUD_SUB_STATUS, getActivity());
        switch (status) {
            case 0:
            case 5:
                return false;
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) { }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A press on one of these four tiles while the menu is open closes the menu and consumes
        // the event, so the tile's click does not fire. With the menu closed it returns false and
        // the click proceeds. All other touches go to the gesture detector.
        if ((view == videoText || view == audioText || view == hideAppText
                || view == passwordText) && event.getAction() == MotionEvent.ACTION_DOWN) {
            if (menuOpen) {
                toggleMenu(true);
                return true;
            } else {
                return false;
            }
        }
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Returning true accepts the down event, which GestureDetector needs before it reports the
        // later fling.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        // Distances are in pixels and velocities in pixels per second. Example: a drag from x 300,
        // y 100 to x 400, y 120 at 500 px/s moves 100 across and 20 down, so it counts as a right
        // fling and closes an open menu; the left fling branch does nothing.
        final int FLING_MIN_DISTANCE = 60;
        final int FLING_MIN_VELOCITY = 60;

        if (Math.abs(e1.getY() - e2.getY()) < FLING_MIN_DISTANCE
                && e1.getX() - e2.getX() > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            // Fling left leaves the menu as it is
        } else if (Math.abs(e1.getY() - e2.getY()) < FLING_MIN_DISTANCE
                && e2.getX() - e1.getX() > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            // Fling right
            if (menuOpen) {
                toggleMenu(true);
            }
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) { }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) { }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so that onBackupStateChanged skips the completion alert while this screen is not
        // in front; disableAutoBackup also calls onLeave.
        SafeboxState.visible = false;
        disableAutoBackup();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateGuidePage();
        if (!PrivateNumberState.showMasterPasswordTip(getActivity())) {
            if (masterPasswordLayout != null) {
                masterPasswordLayout.setVisibility(View.GONE);
            }
        }
        // planId is re-read before refreshBackupState because isPremiumVault decides from it;
        // visible is set last.
        planId = CloudStorageState.getProductId(getActivity());
        refreshBackupState();
        SafeboxState.visible = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        registerCloudReceiver();
        // The Jucore callback gets mHandler, so its events reach the same handler as the receivers
        // and helpers.
        jucore = Jucore.getInstance();
        clientCallback = new ClientInstCallback(getActivity());
        clientCallback.registHandler(mHandler);
        jucore.registInstCallback(clientCallback);
        // initServiceConnection must come first: it builds serviceIntent and serviceConnection,
        // and without them bindCoreService returns without binding.
        initServiceConnection();
        bindCoreService();
        email = PreferenceHelper.getString(PrefKeys.EMAIL, getActivity());
    }

    public final int requestCodeCloud = 101;

    @Override
    public void onStop() {
        super.onStop();
        // The service's handler is cleared first so that it stops posting to this fragment. Then
        // the cloud receiver, the service binding and, if it is still ours, the Jucore callback
        // are released.
        if (mService != null) {
            mService.setHandler((Handler) null);
        }
        if (cloudReceiver != null) {
            getActivity().unregisterReceiver(cloudReceiver);
        }
        unbindCoreService();
        // Another screen may have registered its own callback since onStart; in that case it is
        // left in place.
        if (jucore.getInstCallback() == clientCallback) {
            jucore.unRegistInstCallback();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser == true) {
            if (guidePageLayout != null) {
            }
        }
    }


    public void toggleMenu(boolean run) {
    }

    public final void updateGuidePage() {
        // The guide stays until VAULT_VISITED is set or PrivateNumberState reports unlocked. While
        // it shows, the main view and right menu are hidden, an open menu is closed, and a new
        // GuideHelper is built and shown on each call.
        if (PreferenceHelper.getBoolean(ActionNames.VAULT_VISITED, getActivity())
                || PrivateNumberState.isUnlocked()) {
            hideGuidePage();
        } else {
            // A ViewStub can be inflated only once, so the inflated layout is kept in
            // guidePageLayout and reused on later calls.
            if (guidePageLayout == null) {
                guidePageLayout = (RelativeLayout) guidePageStub.inflate();
            }
            if (guidePageLayout.getVisibility() != View.VISIBLE) {
                guidePageLayout.setVisibility(View.VISIBLE);
            }
            // update guide page there.
            guideHelper = new GuideHelper(getActivity(), guidePageLayout, 3);
            guideHelper.show();
            mainView.setVisibility(View.GONE);
            rightMenu.setVisibility(View.GONE);
            if (menuOpen) {
                toggleMenu(true);
            }
        }
    }

    public final void hideGuidePage() {
        if (guidePageLayout != null) {
            guidePageLayout.setVisibility(View.GONE);
        }
        mainView.setVisibility(View.VISIBLE);
        rightMenu.setVisibility(View.VISIBLE);
    }

    public final void initServiceConnection() {
        serviceIntent = new Intent(getActivity(), CMCoreService.class);
        // The data Uri takes part in Intent.filterEquals, so Android matches this binding
        // separately from CMCoreService intents that carry no data.
        Uri data = Uri.parse("CloudOperationClass");
        serviceIntent.setData(data);

        serviceConnection = new CoreServiceConnection(this);
    }

    public final void bindCoreService() {
        if (serviceIntent == null || serviceConnection == null) {
            return;
        }
        // Bound through the application context; unbindCoreService uses the same context, which
        // the unbind needs in order to match this binding.
        getActivity().getApplicationContext().bindService(serviceIntent,
                serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public final void unbindCoreService() {
        if (serviceConnection != null) {
            getActivity().getApplicationContext().unbindService(
                    serviceConnection);
        }
    }

    public final String getProductId() {
        return CloudStorageState.getProductId(getActivity());
    }

    @Override
    public void showLoadingDialog() {
        // Returns early when the dialog is missing, already showing or the activity is finishing,
        // so repeated calls show it only once.
        if (loadingDialog == null || loadingDialog.isShowing()
                || getActivity().isFinishing()) {
            return;
        }
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            return;
        }
        // When the activity is finishing, the dialog is left as it is and not dismissed.
        if (!getActivity().isFinishing()) {
            loadingDialog.dismiss();
        }
    }


    @Override
    public void onHiddenRefresh() {
        super.onHiddenRefresh();
        // The base refresh always runs, while the menu toggle happens once per setRefresh(true).
        if (refresh == true) {
            refresh = false;
            toggleMenu(true);
        }
    }

    public final void showBackupDialog() {
        // Nothing is shown while the fragment is not visible to the user, although startBackup
        // still begins the backup in that case.
        if (!getUserVisibleHint()) {
            return;
        }
        if (builder == null) {
            builder = new BackupProgressDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.Key_6669_backup));
            builder.hideMessage();
            builder.showProgressBar();
            builder.showProgressText();
            builder.setNegativeButton(getString(R.string.cancel), new CancelListener(this));
            builder.setPositiveButton(getString(R.string.Key_6071_check), new CheckListener(this));
        }
        // The builder and its listeners are reused, but each call creates a fresh dialog and
        // resets the progress to 0.
        backupProgressDialog = builder.create();
        builder.setProgress(0);
        backupProgressDialog.show();
    }

    public final void setProgressPercent(final int value) {
        if (builder != null) {
            // Example: a value of 50 sets the bar to 50 and the text to "50%".
            builder.setProgress(value);
            builder.setProgressText(String.valueOf(value) + "%");
        }
    }

    /**
     * Bind popup window item clicked
     *
     * @param popupView
     */
    public final void bindMenuClicks(ViewGroup popupView) {
        // These ids are handled in onClick alongside the side-menu rows: menu_pop_rl only
        // dismisses the popup, while menu_line_1, menu_line_2 and menu_line_3 map to backup, lock
        // and help.
        popupView.findViewById(R.id.menu_pop_rl).setOnClickListener(this);
        popupView.findViewById(R.id.menu_line_1).setOnClickListener(this);
        popupView.findViewById(R.id.menu_line_2).setOnClickListener(this);
        popupView.findViewById(R.id.menu_line_3).setOnClickListener(this);
    }

    /**
     * Dismiss menu pop window
     */
    public final void dismissMenuPopup() {
        if (menuPopup != null) {
            menuPopup.dismiss();
        }
    }

    /**
     * Show menu pop window
     */
    public final void showMenuPopup() {
        if (menuPopup == null) {
            LayoutInflater inflater = getLayoutInflater();
            // The popup fills the window and takes focus. A background drawable is set, which
            // PopupWindow needs for outside-touch dismissal, and clipping is disabled so the
            // window may extend beyond the screen.
            ViewGroup popView = (ViewGroup) inflater.inflate(R.layout.main_menu_popupwindow, null, true);
            int w = ViewGroup.LayoutParams.FILL_PARENT;
            int h = ViewGroup.LayoutParams.FILL_PARENT;
            boolean focus = true;
            menuPopup = new PopupWindow(popView, w, h, focus);
            menuPopup.setBackgroundDrawable(new BitmapDrawable());
            menuPopup.setContentView(popView);
            menuPopup.setOutsideTouchable(true);
            menuPopup.setClippingEnabled(false);
            bindMenuClicks(popView);
        }
        // Shown at the right edge of mainView's window on each call; the same PopupWindow serves
        // every call.
        menuPopup.showAtLocation(mainView, Gravity.RIGHT, 0, 0);
    }

    public final void checkCloudRestore() {
        // restore cloud resource if needed
        boolean needRestore = PreferenceHelper.getBoolean(PrefKeys.NEED_CLOUD_RESTORE, getActivity());
        String productId = getProductId();
        // A restore starts only when NEED_CLOUD_RESTORE is set and a product id exists; its result
        // returns to onActivityResult under REQUESTCODE_GUIDE.
        if (needRestore && !StringUtils.isEmpty(productId)) {
            PreferenceHelper.putBoolean(ActionNames.RESTORE_STARTED, true, getActivity());
            if (userConfig != null) {
                userConfig.needBackupAtStart = false;
            }
            Intent intent = new Intent(getActivity(),
                    CloudRecoverPickupActivity.class);
            startActivityForResult(intent, REQUESTCODE_GUIDE);
        }

        // needBackupAtStart is cleared when a restore starts or when none is needed; a pending
        // restore without a product id leaves it unchanged.
        if (!needRestore) {
            if (userConfig != null) {
                userConfig.needBackupAtStart = false;
            }
        }
    }

    public final void startCloudCheck() {
        // CloudCheckTask runs only when none of the three status checks is true, and it receives
        // the loading dialog shown here. Example: cloud 0, vault 0 and storage 0 give three false
        // values, so the task starts; cloud status 7 skips it.
        boolean premiumActive = isPremiumActive();
        boolean cloudVaultActive = isCloudVaultActive();
        boolean subscribed = hasSubscription();
        if (!premiumActive && !cloudVaultActive && !subscribed) {
            showLoadingDialog();
            CloudCheckTask cloudCheckTask = new CloudCheckTask(mHandler, getActivity(), loadingDialog);
            cloudCheckTask.start();
        }
    }

    public void showBackupAlert(int type, String msg) {
        // Each case builds a new AlertDialogBuilder into alertDialog. Only type 6 dismisses the
        // previous alert first, only type 5 uses msg, and unlisted types such as 16 do nothing.
        switch (type) {
            case 1:
                // The plan is captured before the dialog shows, so UpgradeClickListener receives
                // the plan as it is at this moment even if planId changes later.
                final String currentPlan = planId;
                alertDialog = new AlertDialogBuilder(getActivity());
                alertDialog.setTitle(R.string.Key_6655_not_allowed_backup);
                alertDialog.setMessageText(getResources().getString(R.string.Key_6656_update_plan));
                alertDialog.setPositiveButton(R.string.Key_6667_upgrade_now, new UpgradeClickListener(this, currentPlan));
                alertDialog.setRightButton(R.string.cancel, null);
                alertDialog.show();
                break;

            case 2:
                alertDialog = new AlertDialogBuilder(getActivity());
                alertDialog.setTitle(R.string.Key_6655_not_allowed_backup);
                alertDialog.setMessageText(getResources().getString(R.string.Key_6663_online_vault_expired));
                alertDialog.setPositiveButton(R.string.Key_6071_check, new CheckClickListener(this));
                alertDialog.setRightButton(R.string.cancel, null);
                alertDialog.show();
                break;

            case 3:
                alertDialog = new AlertDialogBuilder(getActivity());
                alertDialog.setTitle(R.string.warning);
                alertDialog.setMessageText(getResources().getString(R.string.Key_6657_backup_not_finish));
                alertDialog.setPositiveButton(R.string.Key_6071_check, new WarningClickListener(this));
                alertDialog.setRightButton(R.string.cancel, null);
                alertDialog.show();
                break;

            case 4:
                alertDialog = new AlertDialogBuilder(getActivity());
                alertDialog.setTitle(R.string.warning);
                alertDialog.setMessageText(getResources().getString(R.string.Key_6670_backup_running));
                alertDialog.setSingleButton(R.string.pwd_confirm, null);
                alertDialog.show();
                break;

            case 5:
                alertDialog = new AlertDialogBuilder(getActivity());
                alertDialog.setTitle(R.string.Key_6328_low_free_space);
                alertDialog.setMessageText(getString(R.string.Key_6276_device_low_space_when_backup, msg));
                alertDialog.setSingleButton(R.string.ok, null);
                alertDialog.setOnCancelListener(null);
                alertDialog.show();
                break;

            case 6:
                // An earlier alert that is still showing is closed before the completion alert
                // replaces it, unless the activity is finishing.
                if (alertDialog != null && alertDialog.isShowing() && !getActivity().isFinishing()) {
                    alertDialog.dismiss();
                }

                alertDialog = new AlertDialogBuilder(getActivity());
                alertDialog.setTitle(R.string.Key_6284_backup_completed);
                alertDialog.setMessageText(getString(R.string.Key_6662_successfully_backup));
                alertDialog.setSingleButton(R.string.pwd_confirm, null);
                alertDialog.setOnCancelListener(null);
                alertDialog.show();
                break;

            case 7:
                alertDialog = new AlertDialogBuilder(getActivity());
                alertDialog.setTitle(R.string.Key_6658_backup_is_running);
                alertDialog.setMessageText(getResources().getString(R.string.Key_6659_see_backup_details));
                alertDialog.setPositiveButton(R.string.Key_6071_check, new BackupDetailsClickListener(this));
                alertDialog.setRightButton(R.string.cancel, null);
                alertDialog.show();
                break;

            case 15:
                alertDialog = new AlertDialogBuilder(getActivity());
                alertDialog.setTitle(R.string.net_error_title2);
                alertDialog.setMessage(R.string.Key_6280_poor_network_when_backup);
                alertDialog.setSingleButton(R.string.ok, null);
                alertDialog.setOnCancelListener(null);
                alertDialog.show();
                break;
            default:
                break;
        }
    }

    public final void refreshBackupState() {
        // Only premium vault plans react. With a service bound, states 0, 6 and 7 reset the backup
        // views and any other state turns auto backup on; without a service nothing changes.
        if (!isPremiumVault()) {
            return;
        }

        if (mService != null) {
            int backUpProcessState = mService.backUpProcessState;
            if (backUpProcessState == 0 ||
                    backUpProcessState == 6 ||
                    backUpProcessState == 7) {
                resetBackupProgress();
            } else {
                enableAutoBackup();
            }
        }
    }
    public final void disableAutoBackup() {
        // Uses the userConfig set in initCloudComponents. onPause calls this method, so leaving
        // the screen turns auto backup off and runs the base class onLeave.
        userConfig.autoBackupEnabled = false;
        onLeave();
    }
    public final void enableAutoBackup() {
        userConfig.autoBackupEnabled = true;
    }

    public final void setProgressBarVisible() {
        // Shows the backup label with the preparing spinner and hides the numeric progress layout;
        // startBackup calls this just before beginBackup.
        backupText.setVisibility(View.VISIBLE);
        prepareDataProgress.setVisibility(View.VISIBLE);
        backupProgressLayout.setVisibility(View.GONE);
    }

    public final void resetBackupProgress() {
        // Returns the side menu to its idle look: label visible, spinner and progress layout
        // hidden.
        backupText.setVisibility(View.VISIBLE);
        prepareDataProgress.setVisibility(View.GONE);

        backupProgressLayout.setVisibility(View.GONE);
    }

    public final void updateBackupNewDot() {
        // onBackupMenuClick writes the hide flag when the red dot is visible; until then, both the
        // side menu dot and the top red dot show.
        boolean isBackupNewHide = PreferenceHelper.getBoolean("SafeBox_Right_Menu_Backup_New_Hide", getActivity());
        if (isBackupNewHide) {
            backupNewDot.setVisibility(View.GONE);
            redDot.setVisibility(View.GONE);
        } else {
            backupNewDot.setVisibility(View.VISIBLE);
            redDot.setVisibility(View.VISIBLE);
        }
    }

    public void onServiceUpdate(CMCoreService service, Bundle data) {
        if (service == null || data == null) {
            return;
        }

        // Only service state 2 updates progress; null arguments and every other state return
        // without changes.
        if (service.backUpProcessState != 2) {
            return;
        }
        // The total adds the service's uploadedPartsSize, partNo finished parts of 5242880 bytes
        // and the current part's "ulnow", then converts to kilobytes. Example: 0 uploaded, partNo
        // 2 and ulnow 1048576 give (10485760 + 1048576) / 1024 = 11264 KB, which against a
        // backupTotalSize of 23068672 bytes (22528 KB) reports 50%.
        long currentDealtSize = (long) data.getDouble("ulnow");
        // finished parts are 5 MB each
        long totalDealtSize = (service.uploadedPartsSize + this.partNo * 5242880L
                + currentDealtSize) / 1024;

        // A smaller total than before is replaced by lastDealtSize, so the reported progress holds
        // steady and does not drop.
        if (totalDealtSize < lastDealtSize) {
            totalDealtSize = lastDealtSize;
        } else {
            lastDealtSize = totalDealtSize;
        }
        updateProgress(totalDealtSize, service.backupTotalSize / 1024);
    }

    public final void onBackupIdle() {

    }

    public final void onBackupStateChanged(Bundle data) {
        // Ignored for null data or non-premium plans. State 2 zeroes partNo and updates sizes from
        // the bundle. State 5 closes the loading and progress dialogs, shows alert 6 only while
        // SafeboxState.visible, resets the views, marks the service finished and turns auto backup
        // off.
        if (data == null) {
            return;
        }
        if (!isPremiumVault()) {
            return;
        }
        int state = data.getInt("state");
        switch (state) {
            case 2:
                onBackupIdle();
                partNo = 0;
                updateBackupSize(data);
                break;

            case 5:
                dismissLoadingDialog();
                data.getLong("sumTime");
                data.getLong("sumSize");
                if (SafeboxState.visible) {
                    // if success manual, show tip
                    showBackupAlert(6, "");
                }
                resetBackupProgress();
                dismissAlertDialog();
                EventTracker.trackEvent(getActivity(), "Cloud Storage",
                        "manual_backup_end", null, 0L);
                mService.setBackupFinished(true);
                disableAutoBackup();
                break;
            default:
                break;
        }
    }

    public final void updateBackupSize(Bundle data) {
        // Both sizes arrive in bytes and are converted to kilobytes. Example: dealtSize 2097152
        // and sumSize 8388608 give 2048 of 8192 KB, or 25%; a later dealtSize below the stored
        // 2048 KB still reports 2048.
        long currentDealtSize = data.getLong("dealtSize") / 1024;
        long showTotalSize = data.getLong("sumSize") / 1024;

        if (currentDealtSize < lastDealtSize) {
            updateProgress(lastDealtSize, showTotalSize);
        } else {
            lastDealtSize = currentDealtSize;
            updateProgress(currentDealtSize, showTotalSize);
        }
    }

    public final void updateProgress(long currentDealtSize, long showTotalSize) {
        // A total of zero or below returns without touching the bar, which also avoids division by
        // zero. Integer division truncates, so 999 of 1000 KB shows 99, and anything at or above
        // the total is capped at 100.
        if (showTotalSize <= 0) {
            return;
        }
        int progress = (int) (currentDealtSize * 100 / showTotalSize);
        if (progress >= 100) {
            progress = 100;
        }
        setProgressPercent(progress);
    }

    public final void saveCloudPart(CMCoreService service, Bundle data) {
        // Stores the finished part count from the "partNo" key; onServiceUpdate multiplies it by
        // the part size.
        this.partNo = data.getInt("partNo");
    }

    public final void startBackup() {
        Logger.info(LOGTAG, "click in start backup");
        // Only state 0 starts a backup; states 2, 3 and 4 show alert 7, and other states do
        // nothing.
        if (mService == null) {
            Logger.info(LOGTAG, "mService null");
            return;
        }

        Logger.info(LOGTAG, "mService.backUpProcessState = " + mService.backUpProcessState);

        switch (mService.backUpProcessState) {
            case 2:
            case 3:
            case 4:
                showBackupAlert(7, "");
                break;
            case 0:
                // userConfig.onlineStatus must equal 2; otherwise alert 15 is shown and nothing
                // starts.
                if (userConfig.onlineStatus != 2) {
                    showBackupAlert(15, "");
                    Logger.info(LOGTAG, "not on line");
                    return;
                }


                showLoadingDialog();
                // lastDealtSize is reset before the run, so the progress clamp starts again from
                // zero.
                lastDealtSize = 0;
                // The whole vault folder size is checked against free device space. When space is
                // short, alert 5 carries the required-space text from BackupProcessState and the
                // loading dialog is closed.
                long allFileSize = ActivityChecks.getFolderSize(StorageConfig.vaultDir);
                // check free disk size
                if (!BackupProcessState.hasFreeSpace(getActivity(),
                        allFileSize)) {
                    Logger.info(LOGTAG, "have no free size");
                    showBackupAlert(
                            5,
                            BackupProcessState
                                    .getRequiredSpace(getActivity(),
                                            allFileSize));
                    dismissLoadingDialog();
                    return;
                }

                setProgressBarVisible();

                if (mService == null) {
                    Logger.info(LOGTAG, "mService null");
                } else {
                    EventTracker.trackEvent(getActivity(), "Cloud Storage",
                            "manual_backup_start", null, 0L);
                    Logger.info(LOGTAG, "click in BTL_STATUS_NONE");
                    // beginBackup(1) is followed by the progress dialog. The loading dialog shown
                    // above stays up here, and state 5 in onBackupStateChanged dismisses it.
                    mService.beginBackup(1);
                    showBackupDialog();
                }
                break;
            default:
                break;
        }
    }

    public final void dismissAlertDialog() {
        // This closes the backup progress dialog (backupProgressDialog), not the alert held in
        // alertDialog.
        if (backupProgressDialog != null && backupProgressDialog.isShowing()) {
            backupProgressDialog.dismiss();
        }
    }

}
