package ws.cysano.im.ui.telvivex;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import java.util.List;

import app.im.core.ui.dialog.AlertDialogBuilder;
import app.main.core.util.ActivityChecks;
import app.model.AppSession;
import app.telvivex.adapter.SelectPhoneNumberAdapter;
import app.telvivex.db.TelviVexTable;
import app.telvivex.handlers.DialogDismissViewClickListener;
import app.telvivex.handlers.PhoneBeanClickListener;
import app.telvivex.handlers.PhoneNumberSelectClickListener;
import app.telvivex.handlers.TelviVexParamReceiver;
import app.util.ToastUtils;
import lib.app.core.service.settings.DefaultPhoneSettingUploader;
import ws.cysano.cmn.R;
import ws.cysano.im.telvivex.bean.PhoneBean;

/**
 * Picks the number to call ("title" query_min) or text ("title" query_text) the recipient
 * ("phone_number", named "friendName") from, among the user's numbers with minutes or texts left,
 * for the screen named in "from". A suspended number may be resumed first; a number low on minutes
 * or texts may be refilled.
 */
public class PrivatePhoneNumberSelectToUseForRestActivity extends BasePrivateActivity {
    public List<PhoneBean> phoneList;
    public PhoneBean currentPhone;
    public SelectPhoneNumberAdapter adapter;
    public BroadcastReceiver paramReceiver = new TelviVexParamReceiver(this);

    public static void setCurrentPhone(PrivatePhoneNumberSelectToUseForRestActivity activity, PhoneBean phone) {
        activity.currentPhone = phone;
    }

    public static PhoneBean getCurrentPhone(PrivatePhoneNumberSelectToUseForRestActivity activity) {
        return activity.currentPhone;
    }

    public static List<PhoneBean> getPhoneList(PrivatePhoneNumberSelectToUseForRestActivity activity) {
        return activity.phoneList;
    }

    public static String getQueryType(PrivatePhoneNumberSelectToUseForRestActivity activity) {
        return String.valueOf(activity.getIntent().getStringExtra("title"));
    }

    public static String getFromActivity(PrivatePhoneNumberSelectToUseForRestActivity activity) {
        return String.valueOf(activity.getIntent().getStringExtra("from"));
    }

    public static String getRecipient(PrivatePhoneNumberSelectToUseForRestActivity activity) {
        return activity.getIntent().getStringExtra("phone_number");
    }

    public static String getLaunchParam(PrivatePhoneNumberSelectToUseForRestActivity activity) {
        return activity.getIntent().getStringExtra("friendName");
    }

    /** A lapsed number can't be used: the user is told. */
    public static boolean checkPhoneAvailable(PrivatePhoneNumberSelectToUseForRestActivity activity, PhoneBean phone) {
        if (ActivityChecks.isNumberUnavailable(activity, phone)) {
            ToastUtils.show(activity, R.string.private_toast_number_lapsed);
            return false;
        }
        return true;
    }

    /** Offers to resume the suspended number. */
    public static void showSuspendedDialog(PrivatePhoneNumberSelectToUseForRestActivity activity, PhoneBean phone) {
        AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
        dialog.setTitle(R.string.info);
        dialog.setMessage(R.string.Key_6214_restore_suspended);
        dialog.setPositiveButton(R.string.ok, new PhoneBeanClickListener(activity, phone));
        dialog.setNegativeButton(R.string.cancel, new DialogDismissViewClickListener(activity, dialog));
        dialog.show();
    }

    /** Resumes the suspended number: its settings are sent with the suspension lifted. */
    public static void handlePhoneClick(PrivatePhoneNumberSelectToUseForRestActivity activity, PhoneBean phone) {
        activity.currentPhone = phone;
        activity.showLoading();
        phone.suspendFlag = false;
        new DefaultPhoneSettingUploader(4L).upload(1, phone);
        phone.suspendFlag = true;
    }

    public static void refill(PrivatePhoneNumberSelectToUseForRestActivity activity, PhoneBean phone) {
        ActivityChecks.openRefill(activity, phone);
    }

    public static void refreshList(PrivatePhoneNumberSelectToUseForRestActivity activity) {
        activity.phoneList = TelviVexTable.queryPhoneNumbers(String.valueOf(AppSession.getInstance().getUserId()),
                getQueryType(activity));
        activity.adapter.updateData(activity.phoneList, getQueryType(activity));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_private_invalid_number);
        setTitleText(getString(R.string.phone_select_phone_title));
        adapter = new SelectPhoneNumberAdapter(this);
        adapter.setOnItemClickListener(new PhoneNumberSelectClickListener(this));
        ((ListView) findViewById(R.id.phone_list)).setAdapter(adapter);
        refreshList(this);
        registerReceiver(paramReceiver, new IntentFilter("ws.cysano.im.model.constant.SET_PRIVATE_NUMBER_PARAM"));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(paramReceiver);
        super.onDestroy();
    }
}
