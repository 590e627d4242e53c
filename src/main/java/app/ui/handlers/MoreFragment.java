/*
 * Builds and drives the settings ("more") screen of the messaging app: it finds the row views,
 * sends each tap through one click handler to the right activity or action, and runs the
 * cloud-backup entry checks, logout and the wipe of local chat and album data. onActivityCreated
 * binds the views and the optional rows once. onResume then rereads session and preference state
 * and registers a broadcast receiver and a Jucore callback, and onPause undoes both registrations.
 * The same receiver and handler objects, built on this fragment, are reused on every resume.
 * Static pass-through methods let code outside the class read and change the fragment's fields and
 * call its private actions, such as showing the progress dialog or logging out.
 */
package app.ui.handlers;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.main.core.analytics.AnalyticsPrivate;
import app.main.core.analytics.AnalyticsSimple;
import app.analytics.EventTracker;
import app.main.core.analytics.FlowAnalytics;
import app.aeskey.CloudStorageState;
import app.telvivex.db.AlbumDao;
import app.telvivex.db.ChatDao;
import app.telvivex.db.ChatDataCleaner;
import app.telvivex.db.MessageSender;
import app.telvivex.db.NotificationStore;
import app.telvivex.db.PrefKeys;
import app.telvivex.db.PreferenceHelper;
import app.telvivex.db.TelviVexTable;
import app.broadcast.BroadcastActions;
import app.main.core.model.AccountManager;
import app.model.AppSession;
import app.main.core.model.backup.RestoreHelper;
import app.main.core.model.backup.process.BackupProcessState;
import app.main.core.model.cloud.CloudState;
import app.client.core.service.privatenumber.config.ConfigHolder;
import app.main.core.model.connection.ConnectionCleaner;
import app.main.core.model.guide.PrivateNumberGuide;
import app.main.core.model.privatenumber.ActionNames;
import app.main.core.model.privatenumber.PrivateNumberState;
import app.main.core.model.session.SessionManager;
import app.main.core.model.settings.LoginStatus;
import app.main.core.model.settings.NotifySettingsStore;
import app.model.cloud.CloudActionConstants;
import app.main.core.model.user.UserInfo;
import app.main.core.ui.account.entry.AccountRouter;
import core.base.app.ui.chat.message.ChatMessageHelper;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.main.core.ui.common.BaseFragment;
import app.main.core.ui.security.ChatKeyManager;
import app.main.core.util.ActivityChecks;
import app.util.ActivityTracker;
import app.main.core.util.AppEnvironment;
import app.util.AppUtil;
import app.im.core.util.ClickGuard;
import app.util.CookieStore;
import app.util.DialogHelper;
import app.main.core.util.ImageUtils;
import app.im.core.util.LoadingDialog;
import app.util.Logger;
import app.main.core.util.StoreLinkBuilder;
import app.util.StringUtils;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.CbImplement.MyClientInstCallback;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.model.albums.AlbumData;
import ws.cysano.im.model.messages.ChatGroup;
import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.service.GenericService;
import ws.cysano.im.ui.KexinApp;
import ws.cysano.im.ui.TempMainUI;
import ws.cysano.im.ui.cloud.CloudBackupExpiredActivity;
import ws.cysano.im.ui.cloud.CloudOperationChooseActivity;
import ws.cysano.im.ui.cloud.CloudPlanSubscribeActivity;
import ws.cysano.im.ui.guide_page.GuidePageCloudStorageActivity;
import ws.cysano.im.ui.guide_page_new.GuidePageNewTelviVexActivity;
import ws.cysano.im.ui.login_registe.AdActivity;
import ws.cysano.im.ui.login_registe.SignInActivity;
import ws.cysano.im.ui.my_account.MyAccountActivity;
import ws.cysano.im.ui.my_account.bindEmail.GuidePageLinkEmailActivity;
import ws.cysano.im.ui.notification_set.NotificationsActivity;
import ws.cysano.im.ui.others.AppearanceActivity;
import ws.cysano.im.ui.others.HelpAndAboutActivity;
import ws.cysano.im.ui.others.InviteKexinActivity;
import ws.cysano.im.ui.others.RecommendAppActivity;
import ws.cysano.im.ui.others.SecuritySettingsActivity;
import ws.cysano.im.ui.others.advancedversion.AdvancedVersionActivity;
import ws.cysano.im.ui.others.help.HelpActivity;
import ws.cysano.im.ui.others.vault.VaultAdvancedVersionActivity;
import ws.cysano.im.ui.privatenumber.PrivatePhoneNumberManagerActivity;

/**
 * Implements View.OnClickListener, so every row registered in findViews and setupOptionalViews
 * (except the ad row) is handled by the single onClick switch below.
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Dialog id for the "history cleared" notice in showDialog; the other dialogs handled there
     * use the literal ids 1 (confirm clear) and 6 (first logout).
     */
    public final int DIALOG_HISTORY_CLEARED = 7;
    public final int DIALOG_RESERVED_8 = 8;
    public final int DIALOG_RESERVED_9 = 9;

    /**
     * Request code for the plan-subscription screen started in startBackup; onActivityResult acts
     * only on this code together with RESULT_OK.
     */
    public final int REQUEST_CLOUD_PURCHASE = 101;
    public ImageView avatarView;
    public ImageView helpIcon;
    public RelativeLayout backupLayout;
    public RelativeLayout appearanceLayout;
    public RelativeLayout logoutLayout;
    public RelativeLayout advertiseLayout;
    public RelativeLayout icon360Layout;
    public RelativeLayout securityLayout;
    public RelativeLayout feedbackLayout;
    public RelativeLayout inviteLayout;
    public RelativeLayout rateLayout;
    public RelativeLayout aboutLayout;
    public RelativeLayout notificationLayout;
    public RelativeLayout testAlbumLayout;
    public RelativeLayout clearHistoriesLayout;
    public TextView cloudNewText;
    public RelativeLayout advancedLayout;
    public TextView advancedText;
    public RelativeLayout recommendLayout;
    /**
     * Replaced with a new LoadingDialog on every refreshState, so it stays null until the first
     * onResume and show/hideProgressDialog do nothing before then.
     */
    public LoadingDialog progressDialog;
    public AppSession session;
    public UserInfo userInfo;
    public Jucore jucore;

    public TextView telviVexText;
    public ImageView notificationBadge;
    public ImageView unbindIcon;
    public ImageView telviVexDetailIcon;

    /**
     * pendingRequest and pendingAction are never read inside this class; their only access is
     * through the static getters and setters below.
     */
    public int pendingRequest;
    public int pendingAction;

    /**
     * Set from the session's login type in refreshState; the code here branches on 0 and 1 only,
     * and 0 is the only value that shows the backup row.
     */
    public int loginState;
    public String userEmail;
    /**
     * Mirrors the CLOUD_ACTIVATED preference as of the last refreshState; startBackup relies on
     * this cached value rather than rereading it.
     */
    public boolean hasBackupPlan;

    public TextView userIdText;

    /**
     * These static methods forward to the fragment's members, so an object that holds only a
     * MoreFragment reference can drive its dialog, logout, handler and the email and pending
     * fields.
     */
    public static void hideProgressDialogFor(MoreFragment fragment) {
        fragment.hideProgressDialog();
    }

    public static void showProgressDialogFor(MoreFragment fragment) {
        fragment.showProgressDialog();
    }

    public static String getProductIdOf(MoreFragment fragment) {
        return fragment.getProductId();
    }

    public static AppSession getSession(MoreFragment fragment) {
        return fragment.session;
    }

    public static void logoutFrom(MoreFragment fragment) {
        fragment.logout();
    }

    public static Handler getHandler(MoreFragment fragment) {
        return fragment.handler;
    }

    public static String getUserEmail(MoreFragment fragment) {
        return fragment.userEmail;
    }

    public static void setUserEmail(MoreFragment fragment, String userEmail) {
        fragment.userEmail = userEmail;
    }

    public static int getPendingAction(MoreFragment fragment) {
        return fragment.pendingAction;
    }

    public static void setPendingAction(MoreFragment fragment, int pendingAction) {
        fragment.pendingAction = pendingAction;
    }

    public static int getPendingRequest(MoreFragment fragment) {
        return fragment.pendingRequest;
    }

    public static void setPendingRequest(MoreFragment fragment, int pendingRequest) {
        fragment.pendingRequest = pendingRequest;
    }

    /**
     * No arguments bundle is attached; all state is loaded later from AppSession and preferences
     * in refreshState.
     */
    public static MoreFragment newInstance() {
        MoreFragment moreFragment = new MoreFragment();

        return moreFragment;
    }

    /**
     * Needs getView() to be non-null, so it works only after onCreateView has returned;
     * onActivityCreated is where it runs, before setupOptionalViews and before any onResume that
     * touches these fields.
     */
    public final void findViews() {
        View view = getView();
        advancedText = (TextView) view.findViewById(R.id.setting_advanced_textview);

        logoutLayout = (RelativeLayout) view.findViewById(R.id.setting_logout_relativelayout);
        logoutLayout.setOnClickListener(this);

        avatarView = (ImageView) view.findViewById(R.id.setting_personal_imageview);
        helpIcon = (ImageView) view.findViewById(R.id.more_help_iv);
        helpIcon.setOnClickListener(this);
        securityLayout = (RelativeLayout) view.findViewById(R.id.setting_security_relativelayout);
        securityLayout.setOnClickListener(this);
        feedbackLayout = (RelativeLayout) view.findViewById(R.id.setting_feedback_relativelayout);
        feedbackLayout.setOnClickListener(this);
        inviteLayout = (RelativeLayout) view.findViewById(R.id.setting_invite_relativelayout);
        inviteLayout.setOnClickListener(this);
        rateLayout = (RelativeLayout) view.findViewById(R.id.setting_rate_relativelayout);
        rateLayout.setOnClickListener(this);
        aboutLayout = (RelativeLayout) view.findViewById(R.id.setting_about_relativelayout);
        aboutLayout.setOnClickListener(this);

        testAlbumLayout = (RelativeLayout) view.findViewById(R.id.setting_testalbum_relativelayout);
        testAlbumLayout.setOnClickListener(this);

        clearHistoriesLayout = (RelativeLayout) view
                .findViewById(R.id.setting_clearhistories_relativelayout);
        clearHistoriesLayout.setOnClickListener(this);

        notificationLayout = (RelativeLayout) view
                .findViewById(R.id.setting_notification_relativelayout);
        notificationLayout.setOnClickListener(this);

        appearanceLayout = (RelativeLayout) view.findViewById(R.id.setting_appearance_relativelayout);
        appearanceLayout.setOnClickListener(this);

        advancedLayout = (RelativeLayout) view
                .findViewById(R.id.setting_advanced_relativelayout);
        advancedLayout.setOnClickListener(this);

        backupLayout = (RelativeLayout) view.findViewById(R.id.setting_backup_relativelayout);
        backupLayout.setOnClickListener(this);
        advancedLayout = (RelativeLayout) view
                .findViewById(R.id.setting_rl_private_number);
        advancedLayout.setOnClickListener(this);

        telviVexText = (TextView) view.findViewById(R.id.tv_private);

        notificationBadge = (ImageView) view.findViewById(R.id.setting_notification_wurao_iv);
        unbindIcon = (ImageView) view.findViewById(R.id.setting_personal_unbind_iv);
        telviVexDetailIcon = (ImageView) view.findViewById(R.id.no_private_number_detail_tv);
        telviVexDetailIcon.setOnClickListener(this);
        cloudNewText = (TextView) view.findViewById(R.id.setting_cloud_new_textview);
        // The personal row and the help row are wired to the click handler without being kept in
        // fields.
        view.findViewById(R.id.setting_personal_relativelayout).setOnClickListener(this);
        view.findViewById(R.id.more_help_rl).setOnClickListener(this);

        userIdText = (TextView) view.findViewById(R.id.cysano_id_tv);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.setting, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The Jucore singleton is cached here so that onResume and onPause can register and remove
        // the instance callback on the same object.
        jucore = Jucore.getInstance();
        findViews();
        setupOptionalViews();

    }

    // Reshape Layout
    public final void setupOptionalViews() {
        // Only rows whose presence depends on the build channel or the ad channel are set up here,
        // so it must run after findViews has the inflated view available.
        View v = getView();

        // Recommend app
        recommendLayout = (RelativeLayout) v.findViewById(R.id.setting_recommand_relativelayout);
        recommendLayout.setOnClickListener(this);

        // The channel is lower-cased before comparing, so a mixed-case channel still matches the
        // listed names; an empty channel also hides the recommend row.
        String channel = AppUtil.getChannel(getActivity()).toLowerCase();
        if (channel.equals("opera") || channel.equals("sanxing")
                || channel.equals("googleplay") || "".equals(channel)) {
            recommendLayout.setVisibility(View.GONE);
        } else {
            recommendLayout.setVisibility(View.VISIBLE);
        }

        // advertisement displays logic
        advertiseLayout = (RelativeLayout) v.findViewById(R.id.setting_advertise_relativelayout);
        // The ad row stays hidden when the ad channel is empty or equals CHANNEL_NONE; otherwise
        // the icon row gets a download click listener and a background chosen by channel.
        if ("".equals(AdActivity.adChannel) || AdActivity.CHANNEL_NONE.equals(AdActivity.adChannel)) {
            advertiseLayout.setVisibility(View.GONE);
        } else {
            icon360Layout = (RelativeLayout) v.findViewById(R.id.setting_360_icon_relativelayout);
            icon360Layout.setOnClickListener(new AdDownloadClickListener(this));
            // For the two "91" channels the icon row is made visible explicitly, while the 360
            // branch sets only the background and keeps the visibility from the layout.
            if (AdActivity.adChannel.equals(AdActivity.CHANNEL_91)) {
                icon360Layout.setBackgroundResource(R.drawable.setting_91_icon);
                icon360Layout.setVisibility(View.VISIBLE);
            } else if (AdActivity.adChannel.equals(AdActivity.CHANNEL_360)) {
                icon360Layout.setBackgroundResource(R.drawable.setting_360_icon);
            } else if (AdActivity.adChannel.equals(AdActivity.CHANNEL_91_ANDROID)) {
                icon360Layout.setBackgroundResource(R.drawable.setting_91_android_icon);
                icon360Layout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickGuard reports as too fast are dropped before the switch, so a double tap
        // does not open the same screen twice.
        if (ClickGuard.isFastClick()) {
            return;
        }
        // Views whose id is not matched by any case are ignored.
        switch (v.getId()) {
            case R.id.setting_appearance_relativelayout:
                Intent appearanceIntent = new Intent();
                appearanceIntent.setClass(getActivity(), AppearanceActivity.class);
                startActivity(appearanceIntent);
                break;
            // The feedback row, the help icon and the help row all open the same help screen.
            case R.id.setting_feedback_relativelayout:
            case R.id.more_help_iv:
            case R.id.more_help_rl:
                Intent helpIntent = new Intent();
                helpIntent.setClass(getActivity(), HelpActivity.class);
                startActivity(helpIntent);
                break;

            case R.id.setting_invite_relativelayout:
                Intent inviteIntent = new Intent();
                inviteIntent.setClass(getActivity(), InviteKexinActivity.class);
                startActivity(inviteIntent);
                break;

            case R.id.setting_rate_relativelayout:
                // The store URL from StoreLinkBuilder contains this package string and gets the
                // installed package name in its place, so the link matches the running app; an
                // empty URL means no store link and the tap does nothing.
                String flag1 = "ws.cysano.im";
                String channelName = AppUtil.getChannel(getActivity());
                String uri = new StoreLinkBuilder().buildUrl(getActivity(), channelName);
                if (!"".equals(uri)) {
                    uri = uri.replace(flag1, getActivity().getPackageName());
                    Uri marketUri = Uri.parse(uri);
                    Intent storeIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                    startActivity(storeIntent);
                }
                break;

            case R.id.setting_about_relativelayout:
                Intent aboutIntent = new Intent();
                aboutIntent.setClass(getActivity(), HelpAndAboutActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.setting_backup_relativelayout:
                startBackup();
                break;
            case R.id.setting_testalbum_relativelayout:
                Intent testAlbumIntent = new Intent(getActivity(), TempMainUI.class);
                startActivity(testAlbumIntent);
                break;
            case R.id.setting_clearhistories_relativelayout:
                // Clearing history is refused while a backup or restore is running; the tap is
                // only logged and no dialog appears.
                if (!BackupProcessState.isInProgress(getActivity())) {
                    showDialog(1);
                } else {
                    Logger.info("MoreFragment", "inBackupRestoreProcess");
                }
                break;
            case R.id.setting_notification_relativelayout:
                Intent notifyIntent = new Intent();
                notifyIntent.setClass(getActivity(), NotificationsActivity.class);
                startActivity(notifyIntent);
                break;
            // Tracks the purchase entry, then opens the vault variant of the upgrade screen when
            // AppEnvironment reports a vault build, otherwise the standard one.
            case R.id.setting_advanced_relativelayout:
                AnalyticsSimple.track("pfBuy_from_more");
                Intent intent = new Intent(getActivity(), AdvancedVersionActivity.class);
                if(AppEnvironment.isVault(getActivity())) {
                    intent = new Intent(getActivity(), VaultAdvancedVersionActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.setting_security_relativelayout:
                Intent securityIntent = new Intent();
                securityIntent.setClass(getActivity(), SecuritySettingsActivity.class);
                startActivity(securityIntent);
                break;
            case R.id.setting_recommand_relativelayout:
                Intent recommandIntent = new Intent(getActivity(), RecommendAppActivity.class);
                startActivity(recommandIntent);
                break;
            // SessionManager.shutdown runs before handleLogout, even on the first logout where
            // handleLogout only shows the explanatory dialog.
            case R.id.setting_logout_relativelayout:
            case R.id.setting_logout_button:
                SessionManager.shutdown();
                handleLogout();
                break;
            case R.id.setting_personal_relativelayout:
                Intent localIntent = new Intent(getActivity(), MyAccountActivity.class);
                startActivity(localIntent);
                break;
            case R.id.no_private_number_detail_tv:
                DialogHelper.showInfo(getString(R.string.Key_6099_more_get_number), getActivity());
                break;
            case R.id.setting_rl_private_number:
                // When the private-number feature is disabled in config, a toast is shown and the
                // method returns before any analytics are sent.
                if (!ConfigHolder.getInstance().isTelviVexEnabled()) {
                    Logger.info("MoreFragment", "can not enter TelviVex");
                    Toast.makeText(getActivity(), getString(R.string.Key_7000), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                AnalyticsPrivate.sendEvent("Private Number", "ppnBuy_from_more", null, 0L);
                // 点击私密号码 ANA
                FlowAnalytics.track("more_to_select_country_view", "mr");


                // The guide opens only if the guide is enabled, the user has no private number and
                // the guide has not been marked as shown; all three must hold.
                if (PrivateNumberGuide.shouldShowGuide() && !PrivateNumberState.hasTelviVex()
                        && !PreferenceHelper.getBoolean(PrivateNumberGuide.SHOWN_KEY, getActivity())) {
                    Intent intent2 = new Intent(getActivity(),
                            GuidePageNewTelviVexActivity.class);
                    startActivity(intent2);
                } else {
                    EventTracker.trackEvent(getActivity(), "Private Number", "点击私密号码行事件(更多)", null,
                            0L);

                    // Users with no active number are stopped here when promptIfRestricted returns
                    // true; users who already own a number skip this check.
                    if (!TelviVexTable.hasActiveNumber(String.valueOf(AppSession
                            .getInstance().getUserId()))
                            && ActivityChecks.promptIfRestricted(getActivity())) {
                        return;
                    }

                    // The entry source is stored in a static field before starting the manager
                    // screen, so that screen can see that it was opened from this page.
                    ActionNames.entrySource = ActionNames.SOURCE_MORE;
                    Intent intent1 = new Intent(getActivity(), PrivatePhoneNumberManagerActivity.class);
                    startActivity(intent1);
                }
                break;
        }
    }

    /**
     * Rereads session, login type, email and backup flag, then updates the row visibility;
     * findViews must already have run because unbindIcon, backupLayout and cloudNewText are
     * dereferenced.
     */
    public final void refreshState() {
        session = AppSession.getInstance(getActivity());
        userInfo = session.getUserInfo();
        loginState = AppSession.getInstance().getLoginType();
        userEmail = PreferenceHelper.getString(PrefKeys.EMAIL, getActivity());
        hasBackupPlan = PreferenceHelper.getBoolean(PrefKeys.CLOUD_ACTIVATED, getActivity());
        // The unbind icon can be hidden only for login type 1, or login type 0 with a backup plan,
        // and even then only when linking an email is not required or an email is stored; for
        // example, type 0 without a plan shows it, and type 1 with a required link and an empty
        // email shows it too.
        if ((loginState == 0 && hasBackupPlan)
                || loginState == 1) {
            if (CloudState.needLinkEmail() && StringUtils.isEmpty(userEmail)) {
                unbindIcon.setVisibility(View.VISIBLE);
            } else {
                unbindIcon.setVisibility(View.GONE);
            }
        } else {
            unbindIcon.setVisibility(View.VISIBLE);
        }

        updateLayoutState();
        // The backup row appears only for login type 0 and is hidden for every other login type.
        if (loginState == 0) {
            backupLayout.setVisibility(View.VISIBLE);
        } else {
            backupLayout.setVisibility(View.GONE);
        }

        // A new dialog replaces the reference on each refresh, so later show/hide calls act on
        // this newest instance.
        progressDialog = new LoadingDialog(getActivity());
        // The "new" label stays visible until startBackup sets CLOUD_VISITED, and it disappears on
        // the next refresh after that.
        if (!PreferenceHelper.getBoolean(PrefKeys.CLOUD_VISITED, getActivity())) {
            cloudNewText.setVisibility(View.VISIBLE);
        } else {
            cloudNewText.setVisibility(View.GONE);
        }

        // The id text is left unchanged when the session has no user info.
        if(null != userInfo) {
            userIdText.setText(getString(R.string.id_new, String.valueOf(userInfo.userId)));
        }
    }

    public final void updateLayoutState() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * refreshState must come before updateAvatar because updateAvatar reads the userInfo field it
     * sets.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshState();
        // Registered on every resume and removed in onPause, so the receiver is active only while
        // the page is in the foreground.
        registerLoginReceiver();
        ActivityTracker.hideKeyboard(getActivity());
        updateAvatar();
        // Work left pending by PendingSyncHelper is processed here each time the page is shown.
        if (PendingSyncHelper.hasPending()) {
            PendingSyncHelper.process(getActivity());
        }
        // A new client callback that posts to this fragment's handler is registered on each
        // resume; onPause removes it through unRegistInstCallback.
        MyClientInstCallback mcallback = new MyClientInstCallback(getActivity());
        mcallback.registHandler(handler);
        jucore.registInstCallback(mcallback);
        telviVexText.setText(R.string.private_item_number);

        // The hint icon beside the private-number row is shown only when the current user has zero
        // stored phone numbers.
        if (TelviVexTable.countPhoneNumbers(
                String.valueOf(AppSession.getInstance().getUserId())) == 0) {
            telviVexDetailIcon.setVisibility(View.VISIBLE);
        } else {
            telviVexDetailIcon.setVisibility(View.GONE);
        }

        NotifySettingsStore nssSession = new NotifySettingsStore();
        // The notification badge stays visible while this settings lookup returns null and is
        // hidden as soon as a stored entry exists.
        boolean isSessionNotifySet = nssSession.getSettings("", 6) != null;
        if (isSessionNotifySet) {
            notificationBadge.setVisibility(View.GONE);
        } else {
            notificationBadge.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        jucore.unRegistInstCallback();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it lets onPause run safely even when registration never happened.
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception ex) {
            // intentionally no logging.
        }
    }

    /**
     * Built once per fragment instance with this fragment, so the same receiver object is both
     * registered in onResume and unregistered in onPause.
     */
    public BroadcastReceiver receiver = new CloudAccountReceiver(MoreFragment.this);

    /**
     * Passed to the Jucore callback and to RestoreHelper, which report their results to this
     * fragment through it.
     */
    public Handler handler = new CloudHandler(this);

    /**
     * Listens for four cloud and secure-cookie actions; the receiver is registered on the host
     * activity, so getActivity() must be non-null when this runs.
     */
    public final void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter(
                "ws.cysano.im.model.constant.ACTION_SET_SECURE_COOKIE");
        intentFilter.addAction("ws.cysano.im.model.constant.VERIFY.SUPER_PASSWORD");
        intentFilter.addAction("ws.cysano.im.model.constant.SET_SPACEURL");
        intentFilter.addAction("ws.cysano.im.model.constant.GET_SPACEURL");
        getActivity().registerReceiver(receiver, intentFilter);
    }

    /**
     * Stops as soon as storage permissions are not confirmed; checkPermissions is given a
     * BackupPermissionCallback built on this fragment for that request.
     */
    public final void startBackup() {
        if (!checkPermissions("MoreFragmentClickBackup", "storage", true,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new BackupPermissionCallback(this))) {
            return;
        }
        // When linking an email is required, a missing email sends the user to the link-email
        // guide and the backup plan check is skipped; otherwise the user must have both a plan and
        // cloud enabled, or the cloud guide opens with "everyShow" set.
        if (CloudState.needLinkEmail()) {
            if (StringUtils.isEmpty(userEmail)) {
                Intent email = new Intent(getActivity(), GuidePageLinkEmailActivity.class);
                startActivity(email);
                return;
            }
        } else {
            if (!(hasBackupPlan && CloudState.isEnabled())) {
                Intent guide = new Intent(getActivity(), GuidePageCloudStorageActivity.class);
                guide.putExtra("everyShow", true);
                startActivity(guide);
                hideProgressDialog();
                return;
            }
        }
        // Passing the guides marks the cloud entry as visited, which hides the "new" label on the
        // next refreshState.
        PreferenceHelper.putBoolean(PrefKeys.CLOUD_VISITED, true,
                getActivity());
        String cloudKey = PreferenceHelper.getString(
                CloudActionConstants.USER_TOKEN_KEY, getActivity());
        // The security token is written into a static field before the emptiness test, so other
        // code reading CloudActionConstants sees the stored value, even when it is empty.
        CloudActionConstants.securityToken = PreferenceHelper.getString(
                CloudActionConstants.SECURITY_TOKEN_KEY, getActivity());
        // When either the user token or the security token is missing, a new token is requested
        // with the cookie store's random key; with no random key, or when requestToken returns
        // false, dialog 16 is shown instead.
        if (StringUtils.isEmpty(cloudKey) || StringUtils.isEmpty(CloudActionConstants.securityToken)) {
            String randomKey = CookieStore.getRandomKey(getActivity());
            if (randomKey == null) {
                DialogHelper.showDialog(16,
                        getActivity(), null);
            } else {
                // The progress dialog is shown before the token request, and the request reports
                // back through the handler passed to RestoreHelper.
                showProgressDialog();
                RestoreHelper restoreAction = new RestoreHelper(getActivity(),
                        handler, userEmail);
                boolean isSucess = false;
                isSucess = restoreAction.requestToken(randomKey);
                if (!isSucess) {
                    Logger.info("MoreFragment", "random key null . dialog again .Let user set again");
                    DialogHelper.showDialog(16,
                            getActivity(), null);
                }
            }
        } else {
            // With both tokens present, the email and user token are published to the shared
            // static fields before any cloud screen is opened.
            CloudActionConstants.cloudEmail = userEmail;
            CloudActionConstants.userToken = cloudKey;
            String productId = getProductId();
            // No product id means no plan yet, so the subscribe screen opens for a result;
            // otherwise an expiry time of 0 or below opens the expired screen and any positive
            // time opens the operation chooser with the product id.
            if (StringUtils.isEmpty(productId)) {
                EventTracker.trackEvent(getActivity(), "Cloud Storage",
                        "enter_buy_cloud_storage_view", null, 0L);
                startActivityForResult(new Intent(getActivity(),
                        CloudPlanSubscribeActivity.class), REQUEST_CLOUD_PURCHASE);
            } else {
                long expiredTime = CloudStorageState.getLong(getActivity(), PrefKeys.EXPIRE_TIME);
                if (expiredTime <= 0) {
                    startActivity(new Intent(getActivity(), CloudBackupExpiredActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), CloudOperationChooseActivity.class);
                    intent.putExtra("productId", productId);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Dismisses only a dialog that is showing, and only while the activity is not finishing, to
     * avoid touching the window of an activity that is going away.
     */
    public final void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            if (!getActivity().isFinishing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Falls back to the default contact drawable when there is no user info, the photo path is
     * empty, or getPhoto returns null; otherwise the decoded bitmap is resized through ImageUtils
     * before it is shown.
     */
    public final void updateAvatar() {
        if (userInfo != null && !StringUtils.isEmpty(userInfo.photoPath)) {
            Bitmap bmp = userInfo.getPhoto();
            if (null != bmp) {
                Bitmap b2 = ImageUtils.resize(bmp, 2000);
                avatarView.setImageBitmap(b2);
            } else {
                avatarView.setImageResource(R.drawable.contact_friend_bg);
            }
        } else {
            avatarView.setImageResource(R.drawable.contact_friend_bg);
        }
    }

    /**
     * On the first logout the flag is cleared in memory and saved as "false", and the explanatory
     * dialog 6 is shown instead of logging out, so later taps call logout directly.
     */
    public void handleLogout() {
        LoginStatus s = session.getLoginStatus();
        if (s.firstLogout) {
            s.firstLogout = false;
            PrefKeys.putString("logout_first", "false", getActivity());
            showDialog(6);
            return;
        }
        logout();
    }

    /**
     * The mirror of hideProgressDialog: it shows only a dialog that exists and is not already
     * showing, and only while the activity is not finishing.
     */
    public final void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            if (!getActivity().isFinishing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Tears down in a fixed order: cancel notifications, clear the chat key, clean connections,
     * disconnect the client, reset the session flags, then clear the account data and app state
     * before opening the login screen.
     */
    public final void logout() {
        Logger.info("appStatus", "logout");
        // GenericService's static notification manager may be null, and then no notifications are
        // cancelled here.
        NotificationManager mNotificationManager = GenericService.notificationManager;
        if (null != mNotificationManager) {
            mNotificationManager.cancelAll();
        }

        ChatKeyManager.clearKey(session.getKeyHash());
        new ConnectionCleaner().clean();
        // Jucore is read again from its singleton just before disconnecting, instead of relying on
        // the cached field.
        jucore = Jucore.getInstance();
        FirebaseCrashlytics.getInstance().log("MoreActivity Disconnect");
        jucore.getClientInstance().Disconnect();

        session.connectState = 0;
        session.loggedIn = false;
        session.pushEnabled = false;
        session.syncPending = false;
        session.loginPending = false;
        session.setRunning(false);

        // Storing 0 as the current user id leaves no stored user, for code that reads this key at
        // startup.
        PrefKeys.putInt("currentUserId", 0, getActivity());
        AccountManager.getInstance().clearAll();
        KexinApp.getInstance().resetState();

        Intent intentLogin = new Intent(getActivity(), SignInActivity.class);
        Intent newIntent = AccountRouter.getLoginIntent(getActivity());
        // AccountRouter's intent is used when it returns one, otherwise SignInActivity; the host
        // activity itself is not finished here.
        startActivity(newIntent != null ? newIntent : intentLogin);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CLOUD_PURCHASE && resultCode == Activity.RESULT_OK) {
            final String productId = getProductId();
            if (StringUtils.isEmpty(productId)) {
                return;
            }
            // The event name carries the product id, for example "buy_ok_cloud_storage_p1" for
            // product "p1".
            EventTracker.trackEvent(getActivity(), "Cloud Storage",
                    "buy_ok_cloud_storage_" + productId, null, 0L);
            Intent intent = new Intent(getActivity(), CloudOperationChooseActivity.class);
            intent.putExtra("productId", productId);
            startActivity(intent);
        }
    }

    /**
     * Read from CloudStorageState on every call with no caching, so a purchase that just finished
     * is visible at once.
     */
    public final String getProductId() {
        return CloudStorageState.getProductId(getActivity());
    }

    /**
     * Handles ids 6, 7 and 1; any other id falls into the default case and shows nothing.
     */
    public void showDialog(int id) {
        switch (id) {
            case 6:
                AlertDialogBuilder logoutDialog = new AlertDialogBuilder(getActivity());
                logoutDialog.setTitle(R.string.settings_logout);
                logoutDialog.setMessage(R.string.settings_logout_first);
                logoutDialog.setSingleButton(R.string.ok, new LogoutFirstListener(this));
                logoutDialog.show();
                break;

            case DIALOG_HISTORY_CLEARED:
                AlertDialogBuilder setupDialog = new AlertDialogBuilder(getActivity());
                setupDialog.setTitle(R.string.info);
                setupDialog.setMessage(getResources().getString(R.string.Key_6102_history_cleared));
                setupDialog.setSingleButton(R.string.ok, null);
                setupDialog.show();
                break;

            // The confirm dialog hands the positive button to ClearHistoryListener; the negative
            // button has no listener, so it only closes the dialog.
            case 1:
                final AlertDialogBuilder clearDialog = new AlertDialogBuilder(getActivity());
                clearDialog
                        .setTitle(R.string.loginfailedlist_activity_dialog_clean_title);
                clearDialog
                        .setMessage(R.string.loginfailedlist_activity_dialog_clean_message);
                clearDialog.setPositiveButton(R.string.loginfailedlist_activity_dialog_clean_ok,
                        new ClearHistoryListener(this));
                clearDialog.setNegativeButton(R.string.loginfailedlist_activity_dialog_clean_cancel,
                        null);
                clearDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Clears the chat data through ChatDataCleaner, then runs processChatGroup for every group
     * before ChatDao.deleteAll, because processChatGroup still reads each group's messages from
     * local storage.
     */
    public void clearLocalData() {
        ChatDataCleaner.clear(getActivity(), AppSession.getInstance().getUserId());
        List<ChatGroup> groupList = ChatDao.getAllGroups();
        for (ChatGroup chatGroup : groupList) {
            processChatGroup(chatGroup);
        }
        ChatDao.deleteAll(getActivity(), AppSession.getInstance().getUserId());

        ArrayList<AlbumData> picList = AlbumDao.getPictures(getActivity());
        // Each picture's file and its sibling with "fcompress" replaced by "scompress" are deleted
        // (for example ".../fcompress/a.jpg" and ".../scompress/a.jpg"), then its row is deleted
        // by id, even when the path is empty.
        for (int i = 0; i < picList.size(); i++) {
            AlbumData temp = picList.get(i);
            String albumPath = temp.filePath;
            if (!StringUtils.isEmpty(albumPath)) {
                String suffixPath = albumPath.replace(
                        "fcompress", "scompress");

                File albumFile = new File(albumPath);
                File suffixFile = new File(suffixPath);
                AppUtil.deleteFile(albumFile);
                AppUtil.deleteFile(suffixFile);
            }

            String whereId = String.valueOf(temp.id);
            AlbumDao.delete(whereId, getActivity());

        }

        // The list is cleared and then replaced with the video entries, which go through the same
        // file and row deletion as the pictures.
        picList.clear();
        picList = AlbumDao.getVideos(getActivity());
        for (int i = 0; i < picList.size(); i++) {
            AlbumData temp = picList.get(i);
            String albumPath = temp.filePath;
            if (!StringUtils.isEmpty(albumPath)) {
                String suffixPath = albumPath.replace(
                        "fcompress", "scompress");

                File albumFile = new File(albumPath);
                File suffixFile = new File(suffixPath);
                AppUtil.deleteFile(albumFile);
                AppUtil.deleteFile(suffixFile);
            }
            String whereId = String.valueOf(temp.id);
            AlbumDao.delete(whereId, getActivity());
        }
        // After the albums, the user's private-number history and stored notifications are cleared
        // and ACTION_DATA_CLEARED is broadcast to the other parts of the app.
        TelviVexTable.deletePrivateHistory(String.valueOf(AppSession
                .getInstance().getUserId()));
        NotificationStore.clear(getActivity());

        BroadcastActions.send(
                BroadcastActions.ACTION_DATA_CLEARED, getActivity());
        // clear the system notification
        NotificationManager notificationManager = (NotificationManager) getActivity()
                .getSystemService(getActivity().NOTIFICATION_SERVICE);
        // Uses the system NotificationManager here, unlike logout, which goes through
        // GenericService's static field.
        notificationManager.cancelAll();
    }

    /**
     * Null groups and groups of type 9 or 10 are skipped; for the rest, messages are split into
     * sent ids and received ids grouped by sender before the server-side delete calls.
     */
    public final void processChatGroup(ChatGroup chatGroup) {
        if (chatGroup == null)
            return;
        if (9 == chatGroup.groupType
                || 10 == chatGroup.groupType)
            return;

        int groupId = chatGroup.id;
        List<ChatGroupMessage> messageList = MessageSender.getMessages(
                getActivity(), groupId);
        List<Long> msgIdList = new ArrayList<Long>();

        HashMap<String, ArrayList<Long>> map = new HashMap<String, ArrayList<Long>>();
        // Example: own message 11, messages 12 and 13 from "A", and 14 from "B" give msgIdList
        // [11] and map {A:[12,13], B:[14]}.
        for (ChatGroupMessage chatGroupMessage : messageList) {
            if (1 == chatGroupMessage.isSelf) {
                msgIdList.add(chatGroupMessage.jucoreMsgId);
            } else {
                if (map.containsKey(chatGroupMessage.kexinId)) {
                    ArrayList<Long> groupList = map.get(chatGroupMessage.kexinId);
                    groupList.add(chatGroupMessage.jucoreMsgId);

                } else {
                    ArrayList<Long> newlist = new ArrayList<Long>();
                    newlist.add(chatGroupMessage.jucoreMsgId);
                    map.put(chatGroupMessage.kexinId, newlist);
                }
            }
        }

        // Received messages are removed on the server per sender first, then the sent ones for the
        // whole group.
        ChatMessageHelper.deleteReceivedFromServer(map);

        String groupId2 = chatGroup.groupId;
        // groupId must be a decimal number string; otherwise Long.parseLong throws
        // NumberFormatException, and the exception leaves clearLocalData before ChatDao.deleteAll
        // runs.
        Long gid = Long.parseLong(groupId2);
        ChatMessageHelper.deleteSentFromServer(gid,
                msgIdList, chatGroup.groupType);

    }

}
