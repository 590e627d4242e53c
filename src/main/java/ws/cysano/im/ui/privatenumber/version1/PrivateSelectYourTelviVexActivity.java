package ws.cysano.im.ui.privatenumber.version1;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Vector;

import app.client.core.db.AreaCodeLookup;
import app.telvivex.db.CodeBeanDb;
import app.client.core.service.privatenumber.config.ConfigHolder;
import app.analytics.NamedEventAnalytics;
import app.telvivex.callback.PrivateSelectYourTelviVexReceiver;
import app.common.core.ui.privatenumber.select.ScrollToTopRunnable;
import app.client.core.ui.privatenumber.adapter.PhoneNumberAdapter;
import app.util.Logger;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.ui.telvivex.BasePrivateActivity;
import ws.cysano.im.ui.telvivex.version1.PrivateConfirmActivity;
import ws.cysano.im.ui.telvivex.version1.PrivateVanityNumberDetentionActivity;

/**
 * Number list for the area code passed in the "areaCode" extra. "0" asks for numbers without an
 * area code filter.
 */
public class PrivateSelectYourTelviVexActivity extends BasePrivateActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Set only through setHasRequested. When true, leaving the page may open the detention page.
     */
    public boolean hasRequested = false;

    public int requestCount = 0;

    /**
     * Allows one fallback request with area code "0" after the first request; see
     * retryFirstRequest.
     */
    public boolean firstRequest = true;
    public String areaCode;
    public ListView phoneListView;
    public PhoneNumberAdapter numberAdapter;
    public Handler handler = new Handler();
    public CodeBean selectedCode;

    /**
     * Registered in setupListeners and unregistered in onDestroy; the two calls must stay paired.
     */
    public BroadcastReceiver orderReceiver = new PrivateSelectYourTelviVexReceiver(this);

    // accessors used by the listener classes of this page

    public static boolean progressShowing(PrivateSelectYourTelviVexActivity activity) {
        return activity.isProgressShowing();
    }

    public static void retryRequest(PrivateSelectYourTelviVexActivity activity) {
        activity.retryFirstRequest();
    }

    public static int getRequestCount(PrivateSelectYourTelviVexActivity activity) {
        return activity.requestCount;
    }

    public static Handler getHandler(PrivateSelectYourTelviVexActivity activity) {
        return activity.handler;
    }

    public static void hideProgress(PrivateSelectYourTelviVexActivity activity) {
        activity.hideLoading();
    }

    public static void cancelProgress(PrivateSelectYourTelviVexActivity activity) {
        activity.hideLoading();
    }

    public static void startConfirm(PrivateSelectYourTelviVexActivity activity) {
        activity.openConfirmActivity();
    }

    public static boolean setHasRequested(PrivateSelectYourTelviVexActivity activity, boolean hasRequested) {
        activity.hasRequested = hasRequested;
        return hasRequested;
    }

    public static int setRequestCount(PrivateSelectYourTelviVexActivity activity, int requestCount) {
        activity.requestCount = requestCount;
        return requestCount;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_select_your_number);
        setTitleText(getString(R.string.phone_select_phone_title));

        bindViews();
        // The receiver is registered before setupAdapter sends the first request, so a reply
        // cannot arrive before anything is listening.
        setupListeners();
        setupAdapter();

        // 数据分析
        NamedEventAnalytics.logView("select_nums_view");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(orderReceiver);
    }

    private void setupAdapter() {
        Intent intent = getIntent();
        // A missing extra leaves areaCode null, and the parseInt in requestNumbers then throws and
        // is caught there.
        areaCode = intent.getStringExtra("areaCode");

        numberAdapter = new PhoneNumberAdapter(this);

        phoneListView.setAdapter(numberAdapter);

        initProgressDialog();
        // The user cannot cancel the dialog while the number list is loading.
        loadingDialog.setCancelable(false);

        // now can request for the number resources
        requestNumbers();
    }

    /**
     * set listeners here
     */
    private void setupListeners() {
        phoneListView.setOnItemClickListener(this);

        // register the receiver of broadcast
        IntentFilter filter = new IntentFilter("ws.cysano.im.model.constant.GET_ORDER_PRIVATE_NUMBER");
        filter.addAction("ws.cysano.im.model.constant.CHECK_PRIVATE_NUMBER");
        registerReceiver(orderReceiver, filter);
    }

    /**
     * Open the activity to ask for the confirmation of purchasing the selected
     * phone number.
     */
    public final void openConfirmActivity() {
        NamedEventAnalytics.logEvent("select_num_in_number");
        Intent intent = new Intent(this, PrivateConfirmActivity.class);
        intent.putExtras(getIntent());

        // for check the Region is us
        intent.putExtra("isUsPhone", true);
        intent.putExtra("code_bean", selectedCode);
        startActivity(intent);
    }

    /**
     * Bind views with corresponding IDs, including TextView, EditText, ListView
     * and so on.
     */
    public final void bindViews() {
        phoneListView = (ListView) findViewById(R.id.phone_listview);
    }

    /**
     * Scroll the list back to the top and post a follow-up task.
     */
    public final void scrollToTop() {
        phoneListView.smoothScrollToPosition(0);
        // The follow-up task is posted on a new Handler, not on the handler field, 100 ms after
        // the scroll starts.
        new Handler().postDelayed(new ScrollToTopRunnable(this), 100L);
    }

    /**
     * Request the phone numbers from server.
     */
    public final void requestNumbers() {
        /*
         * get the available phone numbers for this area code.
         */
        showLoading();
        try {
            // Non-numeric or missing codes throw here. The catch below dismisses the dialog, and
            // no request is sent.
            int areaCodeInt = Integer.parseInt(areaCode);
            if (CodeBeanDb.getInstance().isUsAreaCode(areaCodeInt)) {
                Jucore.getInstance().getVirtualNumberInst().RequestTelviVex(0L,
                        27,
                        1,
                        areaCodeInt,
                        areaCode.length() >= 6 ? 40823 : -1,
                        true);
            } else {
                Jucore.getInstance().getVirtualNumberInst().RequestTelviVex(0L,
                        27,
                        1,
                        areaCodeInt,
                        areaCode.length() >= 6 ? 40823 : -1,
                        areaCodeInt == 0 ? new Vector() : AreaCodeLookup.getInstance().getCodes(areaCode),
                        0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("PrivateSelectYourTelviVexActivity", e.getMessage());
            hideLoading();
        }
    }

    /**
     * The first call retries once with area code "0", which widens the request to all areas. Every
     * later call only dismisses the progress dialog.
     */
    public final void retryFirstRequest() {
        if (firstRequest) {
            firstRequest = false;
            areaCode = "0";
            requestNumbers();
        } else {
            // cancel the progress
            hideLoading();
        }
    }

    /**
     * Leave the page; after a request, the detention page may be opened.
     */
    @Override
    public void onBackPressed() {
        // After the default back handling, the detention page opens only when a request was made
        // and the config enables it. It receives the current areaCode, which is "0" after a retry.
        super.onBackPressed();
        if (hasRequested) {
            if (ConfigHolder.getInstance().isVanityDetentionEnabled()) {
                Intent intent = new Intent(this,
                        PrivateVanityNumberDetentionActivity.class);
                intent.putExtra("areaCode", areaCode);
                startActivity(intent);
            }
        }
        finish();
    }

    /**
     * Process clicks on the buttons
     *
     * @param view The pressed button.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_title_back_rl:
                onBackPressed();
                break;
            case R.id.top_rl:
                scrollToTop();
                break;
            default:
                break;
        }
    }

    /**
     * Select the clicked number
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        selectNumber(position);
    }

    /**
     * Select one phone number and check its availability by sending a request
     * to server. If the number is available, this number can be sold.
     *
     * @param position the position of the clicked phone number.
     */
    public final void selectNumber(int position) {
        // A null adapter or a null item at this position ignores the click.
        if (numberAdapter != null) {
            // get the code bean of the selected phone number
            selectedCode = numberAdapter.getItem(position);
            if (selectedCode != null) {
                initProgressDialog();

                // Numbers with ISO country "CA" skip the server availability check and go straight
                // to the confirm page.
                if (selectedCode.isoCountryName != null
                        && selectedCode.isoCountryName.equals("CA")) {
                    /*
                     * Canadian numbers go straight to the confirm page,
                     * without a check on the server
                     */
                    NamedEventAnalytics.logEvent("select_num_in_number");
                    Intent intent = new Intent(this, PrivateConfirmActivity.class);
                    intent.putExtras(getIntent());
                    intent.putExtra("code_bean", selectedCode);
                    startActivity(intent);
                    hideLoading();
                } else {
                    /*
                     * check whether the number is available on the server
                     */
                    showLoading();
                    try {
                        // The progress dialog shown before this call stays up until the dismiss
                        // accessors are called.
                        Jucore.getInstance().getVirtualNumberInst().CheckNumberStatus(0L,
                                27,
                                selectedCode.countryCode,
                                selectedCode.areaCode,
                                selectedCode.phoneType,
                                selectedCode.phoneNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error("PrivateSelectYourTelviVexActivity", e.getMessage());
                        hideLoading();
                    }
                }
            }
        }
    }
}
