/*
 * Gathers user feedback and passes it to an e-mail chooser, optionally attaching a zip of app
 * databases and logs. onCreate binds the views, picks the log zip path, deletes any old zip, shows
 * the ad row and applies the issue type from the launching intent. For issue 15, it lists the
 * user's subscribed numbers for selection. Sending first checks storage permission, then treats a
 * few typed commands as maintenance actions; any other text shows a blocking dialog and starts a
 * background runnable. composeEmail builds the device-information body and starts the chooser with
 * request code 1, whose return finishes this screen.
 */
package ws.cysano.im.ui.others;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.main.core.task.ContactCallbacks;
import app.telvivex.db.TelviVexTable;
import app.model.AppSession;
import app.main.core.model.backup.process.BackupProcessState;
import app.shared.core.logic.feedback.issue.IssueTypeUtil;
import app.payment.android.AndroidPaySubsManager;
import app.model.cloud.StorageConfig;
import app.model.privatemsg.PrivateMsgUtil;
import app.shared.core.ui.others.FeedbackHandler;
import app.shared.core.ui.others.FeedbackPermissionCallback;
import app.shared.core.ui.others.FeedbackSendRunnable;
import app.shared.core.ui.others.FeedbackTextWatcher;
import app.shared.core.ui.others.SubsCancelItemClickListener;
import app.util.ActivityTracker;
import app.main.core.util.AppEnvironment;
import app.util.AppUtil;
import app.shared.core.util.FileUriUtil;
import app.im.core.util.LoadingDialog;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.shared.core.util.ZipUtil;

import ws.cysano.cmn.R;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.login_registe.AdActivity;
import ws.cysano.im.ui.others.help.IssueTypeActivity;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * FeedbackActivity
 *
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts hidden and disabled; setupSubsCancel makes it visible and clickable when at least one
     * cancellable number is listed.
     */
    public RelativeLayout titleRightLayout;// send button
    public EditText feedbackEdit;
    public LoadingDialog progressDialog;
    public CheckBox logCheckBox;
    public RelativeLayout adLayout;
    public RelativeLayout recommendLayout;
    public ImageView arrowImageView;
    public RelativeLayout issueTypeLayout;
    public TextView issueTypeTextView;
    public TextView issueTypeContentTextView;
    /**
     * 0 means no type was chosen. The value comes from the "feedback_issue_id" extra, or from the
     * picker result (request code 2).
     */
    public int issueId = 0;
    /**
     * Full path of the zip built in composeEmail; set in initViews and removed at startup if
     * present.
     */
    public String logPath;
    public ListView cancelListView;
    /**
     * Only created for issue 15, so it stays null for every other issue type.
     */
    public CancelAdapter cancelAdapter;
    public TextView titleTextView;

    /**
     * Static accessors give the helper classes, which are built with this activity, access to its
     * dialog, views, handler and send steps.
     */
    public static LoadingDialog getProgressDialog(FeedbackActivity activity) {
        return activity.progressDialog;
    }

    public static RelativeLayout getTitleRightLayout(FeedbackActivity activity) {
        return activity.titleRightLayout;
    }

    /**
     * Re-runs the whole send path, including the permission check, rather than only the sending
     * part.
     */
    public static void startSend(FeedbackActivity activity) {
        activity.sendFeedback();
    }

    public static EditText getFeedbackEdit(FeedbackActivity activity) {
        return activity.feedbackEdit;
    }

    public static Handler getHandler(FeedbackActivity activity) {
        return activity.handler;
    }

    /**
     * Returns the dialog it stored, so the caller can chain calls on it.
     */
    public static LoadingDialog setProgressDialog(FeedbackActivity activity, LoadingDialog dialog) {
        activity.progressDialog = dialog;
        return dialog;
    }

    public static boolean composeEmailFor(FeedbackActivity activity, String[] addresses, String subject, String body) {
        return activity.composeEmail(addresses, subject, body);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feedback);

        initViews();
        // Relies on initViews having set logPath, so the order of these calls must not change.
        if (new File(logPath).exists()) {
            AppUtil.deleteFile(new File(logPath));
        }
        showAd();
        // Runs after initViews because it updates the title, arrow and issue views that initViews
        // binds.
        initIssueType();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityTracker.hideKeyboard(this);
    }

    public final void showAd() {
        // The ad row changes only when the flag matches ISHASAD; otherwise its visibility from the
        // layout is kept.
        if (AdActivity.ISHASAD.equals(AdActivity.isHasAd)) {
            adLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void initIssueType() {
        final Intent intent = getIntent();
        // A missing extra yields 0, the "no type" value.
        issueId = intent.getIntExtra("feedback_issue_id", 0);
        updateIssueType(issueId);
        setupSubsCancel(issueId);
    }

    public final void updateIssueType(int issueId) {
        // With no type, the arrow is hidden, the row can't be clicked and the generic feedback
        // title replaces the one set in initViews.
        if (issueId == 0) {
            arrowImageView.setVisibility(View.GONE);
            issueTypeLayout.setClickable(false);
            titleTextView.setText(getString(R.string.Key_6124_feedback));
        }

        // The name lookup runs for every id, including 0.
        IssueTypeUtil typeUtil = new IssueTypeUtil();
        String issueTypeName = typeUtil
                .getIssueTypeName(this, issueId);
        issueTypeTextView.setText(issueTypeName);
    }

    public final void initViews() {
        titleRightLayout = (RelativeLayout) findViewById(R.id.common_title_right_rl);
        titleRightLayout.setVisibility(View.GONE);

        feedbackEdit = (EditText) findViewById(R.id.feedback_editview);
        feedbackEdit.addTextChangedListener(textWatcher);

        //开始send灰色不可点击
        titleRightLayout.setEnabled(false);
        titleRightLayout.setClickable(false);

        logCheckBox = (CheckBox) findViewById(R.id.feedback_checkbox);

        // choose the log file name by build edition
        if (AppEnvironment.isNarrow(this)) {
            logPath = StorageConfig.exportDir + "HarborLog.zip";
        } else if (AppEnvironment.isWide(this)) {
            logPath = StorageConfig.exportDir + "BeaconLog.zip";
        } else {
            logPath = StorageConfig.exportDir + "ZephyrLog.zip";
        }

        adLayout = (RelativeLayout) findViewById(R.id.ad_relativelayout);
        recommendLayout = (RelativeLayout) findViewById(R.id.recommand_relativelayout);
        recommendLayout.setOnClickListener(this);
        arrowImageView = (ImageView) findViewById(R.id.help_feedback_arrow_imageview);

        issueTypeTextView = (TextView) findViewById(R.id.issue_type_textview);
        issueTypeLayout = (RelativeLayout) findViewById(R.id.issue_type_relativelayout);
        issueTypeContentTextView = (TextView) findViewById(R.id.issue_type_content_textview);

        titleTextView = (TextView) findViewById(R.id.common_title_tv);
        // This title can be replaced later: updateIssueType sets another one for id 0, and
        // setupSubsCancel sets one for id 15.
        titleTextView.setText(getString(R.string.feedback_title_title));

        // 去掉问题选择
        if (AppEnvironment.hidesIssueType(this)) {
            // composeEmail checks the same flag, so with it set the issue type is also left out of
            // the mail body.
            issueTypeLayout.setVisibility(View.GONE);
            issueTypeContentTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 1 is the e-mail chooser started in composeEmail; its return closes the screen
        // whatever the result code.
        if (requestCode == 1) {
            finish();
        } else if (requestCode == 2 && intent != null) {
            int temp = intent.getIntExtra("feedback_issue_id", 0);
            if (temp != 0) {
                issueId = intent.getIntExtra("feedback_issue_id", 0);
                updateIssueType(issueId);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_back_rl:
                finish();
                break;
            case R.id.common_title_right_rl:
                // Issue 15 requires a number to be selected; when no adapter was built, the check
                // is skipped and the send goes ahead.
                if (15 == issueId) {
                    //SUBSCRIPTION_CANCELLATION
                    if (cancelAdapter != null && StringUtils.isEmpty(cancelAdapter.getCurrentValue())) {
                        ToastUtils.show(this, R.string.Key_7092);
                        return;
                    }
                }
                sendFeedback();
                break;
            case R.id.recommand_relativelayout:
                Intent intent = new Intent(this, RecommendAppActivity.class);
                startActivity(intent);
                break;
            case R.id.issue_type_relativelayout:
                Intent intent1 = new Intent();
                intent1.setClass(this, IssueTypeActivity.class);
                // Asks the picker to return only an id; the answer arrives in onActivityResult as
                // request 2.
                intent1.putExtra("issue_only_get_issueId", true);
                startActivityForResult(intent1, 2);
                break;
            default:
                break;
        }
    }

    public final void sendFeedback() {
        // Stops here when storage permission is missing; the permission callback receives this
        // activity, so the send can be continued from there.
        if (!checkPermissions("FeedbackActivityClickSendBtn", "storage", true,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new FeedbackPermissionCallback(this))) {
            return;
        }
        String feedbackContent = feedbackEdit.getText().toString().trim();
        // The trimmed text is compared with fixed command strings. A match runs a maintenance
        // action instead of sending feedback and shows no progress dialog.
        if ("zephyr.server".equals(feedbackContent)) {
            // private cloud
            Intent intent = new Intent(FeedbackActivity.this, ChooseServerActivity.class);
            startActivity(intent);
        } else if ("zephyr.db".equals(feedbackContent)) {
            AppUtil.exportDatabase(FeedbackActivity.this);
            BackupProcessState.exportState(FeedbackActivity.this);
        } else if ("zephyr.cloud.db".equals(feedbackContent)) {
            // add cloud message table in MyExport.db
            AppUtil.exportCloudDatabase(FeedbackActivity.this, true);
        } else if ("zephyr.setting".equals(feedbackContent)) {
            // backup setting
            AppUtil.backupSettings(FeedbackActivity.this);
        } else {
            // The dialog can't be cancelled, so it stays up until the sending code, which reaches
            // it through the static accessors, deals with it.
            progressDialog = new LoadingDialog(FeedbackActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();

            new Thread(new FeedbackSendRunnable(this)).start();
        }
    }

    public final boolean composeEmail(String[] addresses, String subject, String body) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The MIME type is the literal "plain/text" string, which decides which apps the chooser
        // offers.
        emailIntent.setType("plain/text");
        // Device information
        TelephonyManager telephonyManager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Left empty when there is no active network.
        String networkTypeString = "";

        if (null != networkInfo) {
            networkTypeString = networkInfo.getTypeName();
        }
        StringBuffer stringBuffer = new StringBuffer();
        String osVersion = android.os.Build.VERSION.RELEASE;
        String appVersion = AppUtil.getVersionName(this);
        String model = android.os.Build.MODEL;
        // The device ID line is written with this empty value.
        String deviceId = "";
        ContactCallbacks.hasPermission(AppSession.getInstance().getContext(),
                Manifest.permission.READ_PHONE_STATE);
        String provider = telephonyManager.getSimOperatorName();
        // When the SIM operator name is empty, a few numeric operator codes are mapped to fixed
        // provider names; any other code leaves provider unchanged.
        if (provider == null || "".equals(provider)) {
            String operator = telephonyManager.getSimOperator();
            if (operator != null) {
                if (operator.equals("46000") || operator.equals("46002")
                        || operator.equals("46007")) {
                    provider = "中国移动";
                } else if (operator.equals("46001")) {
                    provider = "中国联通";
                } else if (operator.equals("46003")) {
                    provider = "中国电信";
                }
            }
        }
        String language = Locale.getDefault().getLanguage();

        // Each line is a label, a space and a value, ended by "\r\n". The version line joins the
        // version name and the build number with a dot, so "3.1" and 42 give "3.1.42".
        stringBuffer.append(getString(R.string.feedback_system_version)).append(" ")
                .append(osVersion).append("\r\n");
        stringBuffer.append(getString(R.string.feedback_app_version)).append(" ").append(
                appVersion);
        stringBuffer.append(".").append(AppSession.buildNumber).append("\r\n");
        stringBuffer.append(getString(R.string.feedback_model)).append(" ").append(model).append(
                "\r\n");
        stringBuffer.append(getString(R.string.feedback_device_id)).append(" ").append(deviceId)
                .append("\r\n");
        stringBuffer.append(getString(R.string.feedback_service_provider)).append(" ")
                .append(provider).append("\r\n");
        stringBuffer.append(getString(R.string.feedback_data_network)).append(" ")
                .append(networkTypeString).append("\r\n");
        stringBuffer.append(getString(R.string.feedback_language)).append(" ").append(language)
                .append("\r\n");

        // The issue line is added only when the type row is shown. For issue 15, the selected
        // number and plan follow it, read from cancelAdapter.
        if (!AppEnvironment.hidesIssueType(this)) {
            stringBuffer.append(getString(R.string.feedback_type)).append(" ");
            IssueTypeUtil typeUtil = new IssueTypeUtil();
            String type = typeUtil.getIssueTypeName(this, issueId);
            stringBuffer.append(type).append("\r\n");
            //SUBSCRIPTION_CANCELLATION
            if (15 == issueId) {
                stringBuffer.append(getString(R.string.array_password_account_game_default_2)).append(": ").append(cancelAdapter.getCurrentValue()).append("\r\n");
            }
        }
        // The user's text comes last, with no line ending after it.
        stringBuffer.append(getString(R.string.feedback_title)).append(" ").append(body);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, addresses);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, stringBuffer.toString());
        // When logs are requested: back up the settings, copy four databases to internal files,
        // zip the export directory into logPath, attach its URI, then clear the export data and
        // delete the copies. The zip must be built before the cleanup calls, which remove its
        // sources.
        if (logCheckBox.isChecked()) {
            // backup setting
            AppUtil.backupSettings(this);

            String fileName = "d.enc";
            // /--------files from internal storage------------
            AppUtil.saveDatabaseCopy(this, fileName, "kexin.db");// 保存文件

            fileName = "cd.enc";
            // /----------cloud message db---------
            AppUtil.saveDatabaseCopy(this, fileName, "MSGCloud.db");// 保存文件

            fileName = "btl.enc";
            // /--------BTL file internal------------
            AppUtil.saveDatabaseCopy(this, fileName, "BTL_2015.db");// 保存文件

            fileName = "bcl.enc";
            // /----------user info message db---------
            AppUtil.saveDatabaseCopy(this, fileName, "BCL.db");// 保存文件

            // zip log
            String sourcePath = StorageConfig.exportDir;// database path
            File targetFile = new File(logPath);

            ZipUtil.zip(sourcePath, targetFile);
            Uri uri = FileUriUtil.getUri(this, targetFile);
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
            AppUtil.cleanupExport();
            AppUtil.deleteInternalFile("d.enc");
            AppUtil.deleteInternalFile("cd.enc");
            AppUtil.deleteInternalFile("btl.enc");
            AppUtil.deleteInternalFile("bcl.enc");
        }
        // Request code 1 makes onActivityResult finish this screen once the chooser returns.
        startActivityForResult(Intent.createChooser(emailIntent, getResources().getString(R.string.send)), 1);
        return false;
    }

    /**
     * Field initializers run when the activity is constructed, so the handler and the watcher
     * exist before onCreate attaches the watcher to the edit box.
     */
    public Handler handler = new FeedbackHandler(this);

    public TextWatcher textWatcher = new FeedbackTextWatcher(this);

    /**
     * Only issue 15 shows the cancellation section. Send is enabled only when loadPhoneList added
     * at least one item, so with an empty list the send button stays hidden.
     */
    public final void setupSubsCancel(int type) {
        //SUBSCRIPTION_CANCELLATION
        if (15 == type) {
            View root = findViewById(R.id.feedback_subs_cancel_relativelayout);
            root.setVisibility(View.VISIBLE);
            titleTextView.setText(getString(R.string.Key_7060));

            ArrayList<CancelItem> items = new ArrayList<CancelItem>();
            loadPhoneList(items);
            cancelListView = (ListView) findViewById(R.id.subs_cancel_listview);
            cancelAdapter = new CancelAdapter(items, this);
            cancelListView.setAdapter(cancelAdapter);
            if (items.size() > 0) {
                titleRightLayout.setVisibility(View.VISIBLE);
                titleRightLayout.setEnabled(true);
                titleRightLayout.setClickable(true);
            }
        }
    }

    /**
     * One selectable row; id is a 1-based sequence number given by loadPhoneList, and text is the
     * formatted number plus the plan label.
     */
    class CancelItem {
        public int id;
        public String text;

        public CancelItem() {
        }
    }

    public class CancelAdapter extends BaseAdapter {
        public ArrayList<CancelItem> items;
        public Context context;

        /**
         * This class only reads these fields. selectedId starts at 0 and item ids start at 1, so
         * no arrow shows until something else sets a selection.
         */
        public String selectedName;
        public int selectedId;

        public CancelAdapter(ArrayList<CancelItem> items, Context context) {
            this.items = items;
            this.context = context;
        }

        /**
         * Returns null until a selection is made, which the send check catches with isEmpty.
         */
        public String getCurrentValue() {
            return selectedName;
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row and its holder when one is supplied; otherwise it inflates a new
         * row and attaches a holder to it.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            ItemHolder holder = null;
            if (null == convertView) {
                holder = new ItemHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                v = inflater.inflate(R.layout.feedback_subs_cancel_item, null);
                holder.nameTextView = (TextView) v.findViewById(R.id.subs_cancel_name_textView);
                holder.arrowImageView = (ImageView) v.findViewById(R.id.subs_cancel_arrow_img);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ItemHolder) v.getTag();
            }
            CancelItem item = (CancelItem) getItem(position);
            holder.nameTextView.setText(item.text);
            // Stores the item's id on the arrow view; the arrow is visible only on the row whose
            // id equals selectedId.
            holder.arrowImageView.setTag(item.id);

            if (selectedId == item.id) {
                holder.arrowImageView.setVisibility(View.VISIBLE);
            } else {
                holder.arrowImageView.setVisibility(View.GONE);
            }

            // Every row gets the same shared listener, built once with this adapter.
            v.setOnClickListener(clickListener);

            return v;
        }

        public View.OnClickListener clickListener = new SubsCancelItemClickListener(this);

        public class ItemHolder {
            public TextView nameTextView;
            public ImageView arrowImageView;
        }
    }

    /**
     * Lists the current user's phone numbers, passing the user id as a string, and keeps only
     * non-null entries whose group is a subscription group. Ids increase only for items that are
     * added, so they run 1..n with no gaps; for example, if the second of three numbers is
     * skipped, the other two get ids 1 and 2.
     */
    public final void loadPhoneList(ArrayList<CancelItem> items) {
        List<PhoneBean> phones = TelviVexTable.listPhonesByMode1(String.valueOf(AppSession.getInstance().getUserId()));

        int id = 1;
        for (PhoneBean phoneBean : phones) {
            if (phoneBean != null && AndroidPaySubsManager.isGroupId(phoneBean.groupId)) {
                String typeValue;
                // The upgrade-01 group is checked first; the 06 group and its upgrade share one
                // label, and every other subscription group gets the third label.
                if (AndroidPaySubsManager.isCallingPlan01UpgradeGroup(phoneBean.groupId)) {
                    typeValue = getString(R.string.Key_7253);
                } else if (AndroidPaySubsManager.isCallingPlan06GroupId(phoneBean.groupId) || AndroidPaySubsManager.isCallingPlan06UpgradeGroup(phoneBean.groupId)) {
                    typeValue = getString(R.string.Key_7254);
                } else {
                    typeValue = getString(R.string.Key_7255);
                }
                CancelItem item = new CancelItem();
                item.id = id ++;
                item.text = PrivateMsgUtil.formatPhoneNumber(phoneBean.phoneNumber) + " " + typeValue;
                items.add(item);

            }
        }
    }

}
