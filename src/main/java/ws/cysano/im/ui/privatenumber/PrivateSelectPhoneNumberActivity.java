/*
 * Lets the user pick a private phone number, either from five-at-a-time pages of a cached code
 * list or from a server search by area code, and then confirm, save or hand off the chosen number.
 * Start-up builds the views, adapter and listeners and then starts a background pre-search whose
 * result is shown through the handler. Typing a code and searching, or tapping an area row, calls
 * RequestTelviVex. Tapping a number row calls CheckNumberStatus, or opens the confirm screen
 * directly for CA numbers. Replies come back through a broadcast receiver and helper runnables,
 * which reach this activity's fields and methods through the public static accessors.
 */
package ws.cysano.im.ui.privatenumber;

import android.Manifest.permission;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.main.core.analytics.AnalyticsPrivate;
import app.analytics.NamedEventAnalytics;
import app.client.core.db.AreaCodeLookup;
import app.telvivex.db.CodeBeanDb;
import app.telvivex.db.TelviVexTable;
import app.client.core.db.RegionCodeLookup;
import app.model.AppSession;
import app.client.core.service.privatenumber.config.ConfigHolder;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.client.core.ui.privatenumber.CodeInputFilter;
import app.client.core.ui.privatenumber.DialogOkListener;
import app.telvivex.handlers.SearchEditorActionListener;
import app.client.core.ui.privatenumber.SearchTextWatcher;
import app.telvivex.handlers.SelectActivityFocusRunnable;
import app.telvivex.handlers.SelectNumberReceiver;
import app.telvivex.handlers.SelectPhoneNumberLoadRunnable;
import app.telvivex.handlers.SelectPhoneNumberUpdateRunnable;
import app.client.core.ui.privatenumber.adapter.PhoneNumberAdapter;
import app.main.core.util.ActivityChecks;
import app.im.core.util.ClickGuard;
import app.im.core.util.LoadingDialog;
import app.util.Logger;
import app.util.StringUtils;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.TelviVexSettingParam;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.telvivex.BasePrivateActivity;
import ws.cysano.im.ui.telvivex.PrivateConfirmPhoneNumberActivity;
import ws.cysano.im.ui.telvivex.PrivateInterimActivity;

/**
 * Implements click, item-click, editor-action and scroll listeners itself, so one instance serves
 * every view wired in initListeners and initViews.
 */
public class PrivateSelectPhoneNumberActivity extends BasePrivateActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener, AbsListView.OnScrollListener {
    private final String TAG = "PrivateSelectPhoneNumberActivity";
    /**
     * Created on the main thread, so the runnables posted to it run there; background loaders use
     * it to get back onto the UI thread.
     */
    public Handler handler = new Handler();

    /**
     * Cleared in initViews when the gift_show_pretty_number extra is present with any value other
     * than prettyNumber.
     */
    public boolean showFeatureNumber = true;

    public ListView phoneListView;
    public ImageView deleteImageView;
    public View descView;
    public View phoneLayout;
    public TextView phoneTextView;
    public TextView codeTextView;
    public TextView applyFeatureNumberView;
    public Button searchButton;
    public LinearLayout switchLayout;
    public RelativeLayout tipLayout;
    public TextView tipTextView;
    public TextView tip1TextView;
    public TextView tip2TextView;
    /**
     * Set just before the code field is filled from a tapped area row, so code reading it during
     * that text change can tell a row-driven fill from typing.
     */
    public boolean searchFromList;
    /**
     * Created in initAdapter; most methods below assume it is non-null, since it exists from
     * onCreate onward.
     */
    public PhoneNumberAdapter phoneNumberAdapter;
    public EditText codeEditText;

    /**
     * Filled by applyTelviVexSetting and copied onto the selected bean by goToInterimActivity when
     * that call reports an updated setting.
     */
    public String displayName;
    public boolean primaryFlag;

    /*
     * true when the last search used the US area code lookup
     */
    public boolean usSearchMode = true;

    /*
     * first three digits of the last searched area code
     */
    public int searchAreaCode;

    /**
     * Holds the page currently shown from the cached list; insertion order is kept, so the adapter
     * sees numbers in list order.
     */
    public LinkedHashMap<CodeBean, Boolean> preSearchPhoneMap;

    /**
     * Passed along with the map when a page is built.
     */
    public ArrayList<CodeBean> preSearchPhoneList;

    /**
     * Set to the configured page size in startPreSearch and passed as the rank stamped on each
     * bean of a page.
     */
    public int codeListStart = 0;

    /**
     * Cursor into the current code list that survives between pages; fillPreSearchMap resumes from
     * it and wraps it to 0 once it reaches the end.
     */
    public int codesListIndex = 0;

    /**
     * One-shot latch: onWindowFocusChanged clears it after scheduling the focus task, and
     * onRestart sets it again.
     */
    public boolean shouldAutoSearch = true;

    /**
     * Number set elsewhere to override the adapter selection; goToConfirmActivity uses it once and
     * then clears it.
     */
    public CodeBean pendingBean;

    /**
     * Registered in initListeners and unregistered in onDestroy; it receives the replies to the
     * order, check and setting requests.
     */
    public BroadcastReceiver orderReceiver = new SelectNumberReceiver(this);

    public TextWatcher searchTextWatcher = new SearchTextWatcher(this);

    /**
     * Static accessors and invokers let helper classes built with this activity (receiver,
     * runnables, watcher, filter, listeners) read fields and call methods; each setter returns the
     * value it stores.
     */
    public static boolean isSearchFromList(PrivateSelectPhoneNumberActivity activity) {
        return activity.searchFromList;
    }

    public static PhoneNumberAdapter getPhoneNumberAdapter(PrivateSelectPhoneNumberActivity activity) {
        return activity.phoneNumberAdapter;
    }

    public static View getPhoneLayout(PrivateSelectPhoneNumberActivity activity) {
        return activity.phoneLayout;
    }

    public static View getDescView(PrivateSelectPhoneNumberActivity activity) {
        return activity.descView;
    }

    public static RelativeLayout getTipLayout(PrivateSelectPhoneNumberActivity activity) {
        return activity.tipLayout;
    }

    public static Handler getHandler(PrivateSelectPhoneNumberActivity activity) {
        return activity.handler;
    }

    public static TextView getCodeTextView(PrivateSelectPhoneNumberActivity activity) {
        return activity.codeTextView;
    }

    public static void invokeGoToConfirmActivity(PrivateSelectPhoneNumberActivity activity) {
        activity.goToConfirmActivity();
    }

    public static void invokeSavePhoneNumber(PrivateSelectPhoneNumberActivity activity) {
        activity.savePhoneNumber();
    }

    public static EditText getCodeEditText(PrivateSelectPhoneNumberActivity activity) {
        return activity.codeEditText;
    }

    public static void invokeLoadPhoneNumberList(PrivateSelectPhoneNumberActivity activity) {
        activity.loadPhoneNumberList();
    }

    public static void invokeQueryBalance(PrivateSelectPhoneNumberActivity activity) {
        activity.queryBalance();
    }

    public static void invokeApplyTelviVexSetting(PrivateSelectPhoneNumberActivity activity) {
        activity.applyTelviVexSetting();
    }

    public static void callScheduleDelayedTask(PrivateSelectPhoneNumberActivity activity) {
        activity.scheduleDelayedTask();
    }

    public static void callShowPrettyNumberTip(PrivateSelectPhoneNumberActivity activity) {
        activity.showPrettyNumberTip();
    }

    public static ImageView getDeleteImageView(PrivateSelectPhoneNumberActivity activity) {
        return activity.deleteImageView;
    }

    public static void callResetSearchView(PrivateSelectPhoneNumberActivity activity) {
        activity.resetSearchView();
    }

    public static LinkedHashMap getPreSearchPhoneMap(PrivateSelectPhoneNumberActivity activity) {
        return activity.preSearchPhoneMap;
    }

    public static ArrayList getPreSearchPhoneList(PrivateSelectPhoneNumberActivity activity) {
        return activity.preSearchPhoneList;
    }

    public static int getCodeListStart(PrivateSelectPhoneNumberActivity activity) {
        return activity.codeListStart;
    }

    public static void callResetToPreSearch(PrivateSelectPhoneNumberActivity activity) {
        activity.resetToPreSearch();
    }

    public static void invokeFocusCodeEditText(PrivateSelectPhoneNumberActivity activity) {
        activity.focusCodeEditText();
    }

    public static boolean getUsSearchMode(PrivateSelectPhoneNumberActivity activity) {
        return activity.usSearchMode;
    }

    public static int getSearchAreaCode(PrivateSelectPhoneNumberActivity activity) {
        return activity.searchAreaCode;
    }

    public static Button getSearchButton(PrivateSelectPhoneNumberActivity activity) {
        return activity.searchButton;
    }

    public static boolean setSearchFromList(PrivateSelectPhoneNumberActivity activity, boolean value) {
        activity.searchFromList = value;
        return value;
    }

    public static void invokeSetSwitchVisible(PrivateSelectPhoneNumberActivity activity, boolean visible) {
        activity.setSwitchVisible(visible);
    }

    public static void invokeGoToInterimActivity(PrivateSelectPhoneNumberActivity activity,
            boolean hasUpdatePrivateSetting) {
        activity.goToInterimActivity(hasUpdatePrivateSetting);
    }

    public static void invokeUpdateTipView(PrivateSelectPhoneNumberActivity activity, boolean show, boolean other,
            String areaCode) {
        activity.updateTipView(show, other, areaCode);
    }

    /**
     * Writing this moves the paging cursor, so the next fillPreSearchMap call starts from the
     * given index.
     */
    public static int setCodesListIndex(PrivateSelectPhoneNumberActivity activity, int index) {
        activity.codesListIndex = index;
        return index;
    }

    public static void invokeUpdateSearchHint(PrivateSelectPhoneNumberActivity activity, boolean isIntelSearching,
            LinkedHashMap resultList, boolean usCtx, String areaCode) {
        activity.updateSearchHint(isIntelSearching, resultList, usCtx, areaCode);
    }

    public static void invokeShowPreSearchResult(PrivateSelectPhoneNumberActivity activity, LinkedHashMap result,
            ArrayList resultArray, boolean isIntelSearching) {
        activity.showPreSearchResult(result, resultArray, isIntelSearching);
    }

    public static LinkedHashMap setPreSearchPhoneMap(PrivateSelectPhoneNumberActivity activity, LinkedHashMap map) {
        activity.preSearchPhoneMap = map;
        return map;
    }

    public static ArrayList setPreSearchPhoneList(PrivateSelectPhoneNumberActivity activity, ArrayList list) {
        activity.preSearchPhoneList = list;
        return list;
    }

    public static void invokePreparePreSearch(PrivateSelectPhoneNumberActivity activity, LinkedHashMap resultList,
            ArrayList resultArray, boolean isIntelSearching) {
        activity.preparePreSearch(resultList, resultArray, isIntelSearching);
    }

    public static int setCodeListStart(PrivateSelectPhoneNumberActivity activity, int start) {
        activity.codeListStart = start;
        return start;
    }

    /**
     * Returns fillPreSearchMap's flag unchanged: false only when a US-user page contains a bean
     * whose area code equals searchAreaCode.
     */
    public static boolean invokeFillPreSearchMap(PrivateSelectPhoneNumberActivity activity, List codeList,
            LinkedHashMap result, ArrayList resultArray, int rank, boolean usUser) {
        return activity.fillPreSearchMap(codeList, result, resultArray, rank, usUser);
    }

    /**
     * The order matters: views must exist before the adapter is attached to the list, listeners
     * use those views, and the pre-search runs last, once everything it updates is in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_private_select_phone_number);

        setTitleText(getString(R.string.private_title_select_phone));

        initViews();

        initAdapter();

        initListeners();

        // false marks the first load rather than a reset; it returns early without showing
        // anything when no code list is cached.
        startPreSearch(false);
        NamedEventAnalytics.logView("select_phonenumber_view");
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsPrivate.sendEvent("Private Number", "PrivateSelectPhoneNumberActivity", null, 0L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initListeners; both run once per activity instance.
        unregisterReceiver(orderReceiver);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only while the latch is set and the list is still empty, so later focus changes, or
        // a list that already has rows, schedule nothing.
        if (shouldAutoSearch) {
            PhoneNumberAdapter adapter = phoneNumberAdapter;
            if (adapter != null && adapter.getCount() == 0) {
                // Cleared before scheduling, so repeated focus events do not queue several focus
                // tasks.
                shouldAutoSearch = false;
                scheduleDelayedTask();
            }
        }
    }

    /**
     * Attaches the adapter, creates the shared loading dialog and reloads the code database that
     * onEditorAction later asks isSpecialArea of.
     */
    private void initAdapter() {
        phoneNumberAdapter = new PhoneNumberAdapter(this);
        phoneListView.setAdapter(phoneNumberAdapter);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(true);

        CodeBeanDb.reload();

        StringUtils.isEmpty(getIntent().getStringExtra("phone_number"));
        // initViews ran first and called setSwitchVisible(true); this hides the switch again until
        // a pre-search page is actually shown by showPreSearchResult.
        setSwitchVisible(false);
    }

    public final void initViews() {
        codeEditText = (EditText) findViewById(R.id.edt_code);

        phoneListView = (ListView) findViewById(R.id.lv_phone);

        descView = findViewById(R.id.rl_desc);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);

        deleteImageView = (ImageView) findViewById(R.id.iv_delete);

        codeTextView = (TextView) findViewById(R.id.tv_code);
        phoneTextView = (TextView) findViewById(R.id.tv_phone);

        searchButton = (Button) findViewById(R.id.btn_search);
        applyFeatureNumberView = (TextView) findViewById(R.id.apply_feature_number);

        // The vanity-number entry shows when no current number was passed in or when the caller
        // flags a pretty number; the gift check below can still hide it.
        if (StringUtils.isEmpty(getIntent().getStringExtra("phone_number")) || getIntent().getBooleanExtra("is_pretty_number", false)) {
            applyFeatureNumberView.setVisibility(View.VISIBLE);
        } else {
            applyFeatureNumberView.setVisibility(View.GONE);
        }

        // Only a present extra whose value differs from prettyNumber hides the entry; an absent
        // extra leaves the earlier decision alone.
        if (getIntent().getStringExtra("gift_show_pretty_number") != null &&
                ! getIntent().getStringExtra("gift_show_pretty_number").equals("prettyNumber")) {
            showFeatureNumber = false;
            applyFeatureNumberView.setVisibility(View.GONE);
        }

        switchLayout = (LinearLayout) findViewById(R.id.switch_5_phone_linearlayout);
        switchLayout.setOnClickListener(this);
        setSwitchVisible(true);

        tipLayout = (RelativeLayout) findViewById(R.id.pp_tip_relativelayout);
        tipLayout.setOnClickListener(this);
        tipTextView = (TextView) findViewById(R.id.pp_tip_textview);
        tip1TextView = (TextView) findViewById(R.id.pp_tip1_textview);
        tip2TextView = (TextView) findViewById(R.id.pp_tip2_textview);
    }

    private void initListeners() {

        // The text watcher, editor action and input filter are all attached to the same code
        // field, so every edit, the search key and every character pass through them.
        codeEditText.addTextChangedListener(searchTextWatcher);

        codeEditText.setOnEditorActionListener(this);

        phoneListView.setOnItemClickListener(this);
        phoneListView.setOnScrollListener(this);
        descView.setOnClickListener(this);
        phoneTextView.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        setupCodeFilter();

        // Four broadcast actions share one receiver; registering here, before any request is sent,
        // lets replies to the first search arrive.
        IntentFilter intentFilter = new IntentFilter(
                "ws.cysano.im.model.constant.GET_ORDER_PRIVATE_NUMBER");
        intentFilter.addAction("ws.cysano.im.model.constant.CHECK_PRIVATE_NUMBER");
        intentFilter.addAction("ws.cysano.im.model.constant.ORDER_PRIVATE_NUMBER");
        intentFilter.addAction("ws.cysano.im.model.constant.SET_PRIVATE_NUMBER_PARAM");
        registerReceiver(orderReceiver, intentFilter);

    }

    /**
     * Shows the switch only on request and only when the current list has more than five entries,
     * i.e. more than one page; for example six codes show it, five or null hide it.
     */
    public final void setSwitchVisible(boolean b) {
        if (b && AppSession.getInstance().currentCodeList != null && AppSession.getInstance().currentCodeList.size() > 5) {
            switchLayout.setVisibility(View.VISIBLE);
        } else {
            switchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Restores cancelability after continueWithSelectedNumber may have made the dialog
     * non-cancelable while replacing an existing number.
     */
    @Override
    public void hideLoading() {
        super.hideLoading();
        this.loadingDialog.setCancelable(true);
    }

    /**
     * Fire-and-forget request; any exception is only logged, and no loading dialog is dismissed
     * here.
     */
    public final void queryBalance() {
        try {
            Jucore.getInstance().getVirtualNumberInst().GetMyBalance(0, 6);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, e.getMessage());
        }
    }

    /**
     * Like queryBalance, failures are only logged and the caller gets no signal.
     */
    public final void loadPhoneNumberList() {
        try {
            Jucore.getInstance().getVirtualNumberInst().GetTelviVexList(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, e.getMessage());
        }
    }


    /**
     * Replaces every existing filter on the field with this single one.
     */
    public final void setupCodeFilter() {
        CodeInputFilter filter = new CodeInputFilter(this);
        codeEditText.setFilters(new InputFilter[]{filter});
    }

    /**
     * Requires a selected bean in the adapter, since its phone number goes into the request; the
     * display name comes from the table and the flag is the inverse of hasPrimaryFlag, sent as 1
     * or 0.
     */
    public final void applyTelviVexSetting() {
        displayName = TelviVexTable.getPrivateDisplayName();
        primaryFlag = !TelviVexTable.hasPrimaryFlag();
        TelviVexSettingParam value = new TelviVexSettingParam();
        value.phoneNumber = phoneNumberAdapter.getSelectedBean().phoneNumber;
        value.displayName = displayName;
        value.primaryFlag = primaryFlag ? 1 : 0;

        // On failure the loading dialog is hidden here; on success it stays up until a reply
        // arrives.
        try {
            Jucore.getInstance().getVirtualNumberInst().TelviVexSetting(0, 6, value);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, e.getMessage());
            hideLoading();
        }
    }

    /**
     * Shown when a numeric search code has fewer than three digits.
     */
    public final void showInfoDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.info);
        builder.setMessage(R.string.Key_6985);
        builder.setPositiveButton(R.string.ok, null);
        builder.show();
    }

    /**
     * Not cancelable, so only the OK button, handled by DialogOkListener, closes it.
     */
    public final void showPrettyNumberTip() {

        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.Key_6992);
        builder.setMessage(getString(R.string.Key_6993) + "\n" + getString(R.string.Key_6994));
        builder.setPositiveButton(R.string.ok, new DialogOkListener(this));
        builder.show();
    }

    /**
     * Posts the focus runnable 100 ms later, giving the window time to settle before focus and the
     * keyboard are requested.
     */
    public final void scheduleDelayedTask() {
        if (handler != null) handler.postDelayed(new SelectActivityFocusRunnable(this), 100);

    }

    /**
     * Returns to the paged cached list: shows the switch if there is more than one page, hides the
     * search tip and restarts the background load in reset mode.
     */
    public final void resetToPreSearch() {
        setSwitchVisible(true);
        tipLayout.setVisibility(View.GONE);
        startPreSearch(true);
    }

    /**
     * Requests focus first, because the soft keyboard is shown for the view that has focus.
     */
    public final void focusCodeEditText() {
        if (codeEditText != null) {
            codeEditText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(codeEditText, 0);
        }
    }

    /**
     * Builds the next page synchronously on the calling thread, replacing both fields with new
     * containers, then posts the update runnable so the adapter is refreshed through the handler.
     */
    public final void loadPreSearchNumbers() {

        preSearchPhoneMap = new LinkedHashMap<CodeBean, Boolean>();

        preSearchPhoneList = new ArrayList<CodeBean>();

        // Rank is codeListStart and usUser is false, so the returned flag is always true here and
        // is ignored.
        fillPreSearchMap(AppSession.getInstance().currentCodeList, preSearchPhoneMap, preSearchPhoneList, codeListStart, false);

        if (handler != null)
            handler.post(new SelectPhoneNumberUpdateRunnable(this));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Logger.info(TAG, "onActivityResult223, requestCode:" + requestCode + ", resultCode:" + resultCode);
        // Request code 1 is the confirm screen started by goToConfirmActivity and
        // continueWithSelectedNumber; its success is passed up to this screen's caller and this
        // screen closes.
        if ((requestCode == 1) && (resultCode == RESULT_OK)) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onBackPressed() {

        if ("MyProfileEditActivity".equals(getIntent().getStringExtra("from"))) {
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Drops clicks that arrive too quickly after the last one, so double taps do not start two
        // requests or activities.
        if (ClickGuard.isFastClick())
            return;

        switch (v.getId()) {

            case R.id.apply_feature_number:
                // The untrimmed field text decides the route: empty opens the vanity list, numeric
                // passes the text as the area code, anything else falls back to the first listed
                // number's area code.
                String areaText = codeEditText.getText().toString();
                NamedEventAnalytics.logEvent("vanity_number_button_click");
                if (StringUtils.isEmpty(areaText)) {
                    goToLiangNumberActivity();
                } else {
                    if (ActivityChecks.isNumeric(areaText)) {
                        goToLiangNumberWithAreaCode(areaText);

                    } else {

                        // Item 0 is only read when the adapter is in selection mode and has items,
                        // so its area code belongs to an actual number.
                        if ((null != phoneNumberAdapter) && (!phoneNumberAdapter.isEmpty()) && phoneNumberAdapter.isSelectionMode()) {
                            int areaCode = phoneNumberAdapter.getItem(0).areaCode;
                            goToLiangNumberWithAreaCode(String.valueOf(areaCode));
                        } else {
                            goToLiangNumberActivity();
                        }

                    }
                }

                break;
            case R.id.iv_delete:
                // Clearing the field also triggers the text watcher before the branch below runs.
                codeEditText.setText("");
                searchButton.setVisibility(View.VISIBLE);
                // With no current code list there are no pages to return to, so the empty search
                // view is restored and the keyboard raised instead.
                if (AppSession.getInstance().currentCodeList == null || AppSession.getInstance().currentCodeList.isEmpty()) {

                    resetSearchView();
                    focusCodeEditText();
                } else {
                    resetToPreSearch();
                }
                break;
            case R.id.ll_phone:
                ActivityChecks.hideKeyboard(this, v);
                break;
            case R.id.rl_desc:
                ActivityChecks.hideKeyboard(this, v);

                break;
            case R.id.tv_phone:
                ActivityChecks.hideKeyboard(this, v);
                break;
            case R.id.common_title_back_rl:

                onBackClicked(v);

                break;
            case R.id.pp_tip_relativelayout:
                ActivityChecks.hideKeyboard(this, v);
                break;
            case R.id.switch_5_phone_linearlayout:
                loadPreSearchNumbers();
                NamedEventAnalytics.logEvent("change_number_list_click");
                break;
            case R.id.btn_continue:
                continueWithSelectedNumber();
                break;
            case R.id.btn_search:
                // Routes the button through the same path as the keyboard search key, with the
                // button as the view used for hiding the keyboard and for the permission callback.
                onEditorAction((TextView) v, EditorInfo.IME_ACTION_SEARCH, null);
                break;
        }
    }

    /**
     * A pending bean takes priority and is consumed; otherwise the adapter selection is used and
     * only that path adds the isUsPhone extra. Result code 1 is handled in onActivityResult.
     */
    public final void goToConfirmActivity() {
        NamedEventAnalytics.logEvent("select_phone_number");
        Intent intent = new Intent(this, PrivateConfirmPhoneNumberActivity.class);
        // Copies every extra of this screen's intent, so the confirm screen also receives
        // phone_number, callPlanId and the other extras.
        intent.putExtras(getIntent());
        CodeBean bean;
        if (pendingBean != null) {
            AnalyticsPrivate.tracker(this, "Private Number", "私密号码—靓号选择后继续", null, 0L);
            bean = pendingBean;
            pendingBean = null;
        } else {
            AnalyticsPrivate.tracker(this, "Private Number", "私密号码—选中号码继续", null, 0L);
            bean = phoneNumberAdapter.getSelectedBean();
            intent.putExtra("isUsPhone", true);
        }
        intent.putExtra("code_bean", bean);
        startActivityForResult(intent, 1);
    }

    /**
     * Does nothing without a selection; CA numbers skip the status check and open the confirm
     * screen at once, while other numbers wait for the status reply.
     */
    public final void continueWithSelectedNumber() {
        if (phoneNumberAdapter.getSelectedBean() == null)
            return;

        // When an existing number is being replaced, the dialog cannot be dismissed by the user;
        // hideLoading makes it cancelable again.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("phone_number"))) {
            loadingDialog.setCancelable(false);
        }
        showLoading();

        CodeBean bean = phoneNumberAdapter.getSelectedBean();
        Logger.info(TAG, "continue -- Selected Number:" + bean.phoneNumber + " ,Number Type:" + bean.phoneType);
        if (bean.isoCountryName != null && bean.isoCountryName.equals("CA")) {
            AnalyticsPrivate.tracker(this, "Private Number", "私密号码—选中号码继续", null, 0L);
            NamedEventAnalytics.logEvent("select_phone_number");
            Intent intent = new Intent(this, PrivateConfirmPhoneNumberActivity.class);
            intent.putExtras(getIntent());
            intent.putExtra("code_bean", bean);
            startActivityForResult(intent, 1);
            // The dialog shown above is dismissed right after starting the confirm screen, because
            // no server reply is awaited on this path.
            hideLoading();
        } else {
            try {
                // Cleared before the check so a leftover override cannot be confirmed in place of
                // this number.
                pendingBean = null;
                NamedEventAnalytics.logEvent("check_phone_number_request");
                Jucore.getInstance().getVirtualNumberInst().CheckNumberStatus(0, 0, bean.countryCode, bean.areaCode, bean.phoneType, bean.phoneNumber);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(TAG, e.getMessage());
                hideLoading();
            }

            // Started even when the request threw and the dialog was already hidden.
            startRequestTimeout();
        }
    }

    public final void goToLiangNumberActivity() {
        AnalyticsPrivate.tracker(this, "Private Number", "私密号码—点击获取靓号", null, 0L);

        Intent intent = new Intent(this, PrivateSelectLiangNumberActivity.class);
        intent.putExtras(getIntent());
        startActivity(intent);
    }

    /**
     * The extra is put before copying the intent extras, so an incoming SearchedAreaCode extra, if
     * present, overrides this value.
     */
    public final void goToLiangNumberWithAreaCode(String areaCode) {
        AnalyticsPrivate.tracker(this, "Private Number", "私密号码—点击获取靓号", null, 0L);

        Intent intent = new Intent(this, PrivateSelectLiangNumberActivity.class);
        intent.putExtra("SearchedAreaCode", areaCode);
        intent.putExtras(getIntent());
        startActivity(intent);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Re-arms the one-shot auto focus so returning to this screen with an empty list raises
        // the keyboard again.
        shouldAutoSearch = true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll state change, including scrolling stopping, hides the keyboard.
        ActivityChecks.hideKeyboard(this, view);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // on selection mode
        if (phoneNumberAdapter.isSelectionMode()) {
            // In selection mode, the switch row or a row at position 5 or later with id -1 loads
            // the next five numbers; any other row is selected and confirmed straight away.
            if (view.getId() == R.id.switch_5_phone_linearlayout || (position >= 5 && -1 == id)) {
                loadPreSearchNumbers();
            } else {
                phoneNumberAdapter.selectPosition(position);
                continueWithSelectedNumber();
            }
        } else {
            // Outside selection mode rows are area codes: the tapped code fills the field, the
            // cursor goes to its end, and a search for that code starts.
            ActivityChecks.hideKeyboard(this, view);
            CodeBean codeBean = phoneNumberAdapter.getItem(position);
            searchFromList = true;
            codeEditText.setText(String.valueOf(codeBean.areaCode));
            codeEditText.setSelection(codeEditText.length());
            setSwitchVisible(false);
            showLoading();
            try {
                AnalyticsPrivate.tracker(this, "Private Number", "私密号码—搜索号码", null, 0L);
                searchAreaCode = codeBean.areaCode;
                // Canada rows use the boolean overload and clear usSearchMode; others pass the US
                // area-code lookup for the code. The field holds only the area code, so a
                // three-digit code has length 3 and passes -1.
                if (codeBean.country != null && codeBean.country.equals("Canada")) {
                    usSearchMode = false;
                    Jucore.getInstance().getVirtualNumberInst().RequestTelviVex(0, 0, codeBean.countryCode, codeBean.areaCode,
                        codeEditText.getText().toString().trim().length() < 6 ? -1 : 40823, true);
                } else {
                    usSearchMode = true;
                    Jucore.getInstance().getVirtualNumberInst().RequestTelviVex(0, 0, codeBean.countryCode, codeBean.areaCode,
                        codeEditText.getText().toString().trim().length() < 6 ? -1 : 40823,
                        AreaCodeLookup.getInstance().getCodes("" + codeBean.areaCode), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(TAG, e.getMessage());
                hideLoading();
            }
            // Started even if the request threw, matching the other search paths.
            startRequestTimeout();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Without storage permission the search stops here; SearchEditorActionListener
            // receives the permission outcome along with the original view.
            if (!checkPermissions("PrivateSelectPhoneNumberActivityOnEditor", "storage", true, new String[]
                {permission.READ_EXTERNAL_STORAGE,
                    permission.WRITE_EXTERNAL_STORAGE}, new SearchEditorActionListener(this, v))) return false;
            String areaCode = codeEditText.getText().toString().trim();

            if (ActivityChecks.isNumeric(areaCode)) {
                NamedEventAnalytics.logEvent("search_number_request");
                AnalyticsPrivate.tracker(this, "Private Number", "私密号码—搜索号码", null, 0L);
                Logger.info(TAG, "search area code:" + areaCode);
                // Codes shorter than three digits cannot yield searchAreaCode, so they get the
                // info dialog instead; for example 41 is rejected and 415 is accepted.
                if (areaCode.length() < 3) {
                    showInfoDialog();
                    return false;
                }
                // The old list and the switch are cleared before the request so stale numbers are
                // not shown while loading.
                phoneNumberAdapter.clearItems();
                setSwitchVisible(false);
                showLoading();

                // 截取前6位
                if (areaCode.length() >= 6) {
                    areaCode = areaCode.substring(0, 6);
                }
                try {
                    // 取前三位
                    searchAreaCode = Integer.parseInt(areaCode.substring(0, 3));
                    // Example: input 4155551 is cut to 415555, searchAreaCode becomes 415, the
                    // full six digits are sent and length 6 selects 40823; input 415 sends 415
                    // with -1.
                    if (CodeBeanDb.getInstance().isSpecialArea(searchAreaCode)) {
                        usSearchMode = false;
                        // Special areas use the boolean overload and clear usSearchMode; all other
                        // codes send country 1 with the US area-code lookup for the typed code.
                        Jucore.getInstance().getVirtualNumberInst()
                                .RequestTelviVex(0, 0, 1, Integer.parseInt(areaCode), areaCode.length() < 6 ? -1 : 40823, true);
                    } else {
                        usSearchMode = true;
                        Jucore.getInstance().getVirtualNumberInst().RequestTelviVex(0, 0, 1, Integer.parseInt(areaCode),
                                areaCode.length() < 6 ? -1 : 40823, AreaCodeLookup.getInstance().getCodes(areaCode), 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(TAG, e.getMessage());
                    hideLoading();
                }
                startRequestTimeout();
            } else {
                // Non-numeric input starts no search; only the keyboard is hidden.
                ActivityChecks.hideKeyboard(this, v);
            }
        }
        // Returns false on every path, so the key event is never reported as consumed.
        return false;
    }

    /**
     * 点击左上角的返回按钮，返回上一页
     */
    public final void onBackClicked(View v) {
        // The analytics event depends on whether the list currently shows any numbers.
        if (phoneNumberAdapter == null || phoneNumberAdapter.isEmpty())
            NamedEventAnalytics.logEvent("search_number_back_btn");
        else
            NamedEventAnalytics.logEvent("select_number_back_btn");

        ActivityChecks.hideKeyboard(this, v);

        onBackPressed();
    }

    /**
     * Puts the screen back to its search state: list emptied, number header and switch hidden, the
     * description shown again through updateTipView, and the default code label restored.
     */
    public final void resetSearchView() {
        if (phoneNumberAdapter != null && !phoneNumberAdapter.isEmpty()) {
            phoneNumberAdapter.clearItems();
        }
        if (phoneLayout != null) {
            phoneLayout.setVisibility(View.GONE);
        }

        setSwitchVisible(false);

        updateTipView(false, false, "");

        codeTextView.setText(R.string.private_search_country_code);

        NamedEventAnalytics.logView("search_number_view");
    }

    /**
     * Reads the cached code list; if it is null or empty, currentCodeList and the paging fields
     * stay as they were.
     */
    public final void startPreSearch(boolean isReset) {

        List<CodeBean> codeList = AppSession.getInstance().cachedCodeList;

        if (codeList == null || codeList.isEmpty()) {
            Logger.info(TAG, "preSearch empty");
            AnalyticsPrivate.tracker(this, "Private Number", "search_phone_number_preSearch_empty", null, 0L);

            return;
        }

        // The cached list instance becomes the current one, which setSwitchVisible and the delete
        // button then inspect.
        AppSession.getInstance().currentCodeList = codeList;

        codeListStart = ConfigHolder.getInstance().pageSize;

        // The page is loaded on a new background thread, so results must reach the views through
        // the handler.
        Thread thread = new Thread(new SelectPhoneNumberLoadRunnable(this, codeList, isReset));

        thread.start();
    }

    /**
     * Walks the list from the saved cursor, adds up to five beans of category 0 and leaves the
     * cursor just after the last bean examined. Example with 12 beans where index 2 has another
     * category: the first call adds 0,1,3,4,5 (cursor 6), the next adds 6–10 (cursor 11), the next
     * adds only 11 (cursor 12), and the one after that resets the cursor to 0.
     */
    public final boolean fillPreSearchMap(List<CodeBean> codeList, LinkedHashMap<CodeBean, Boolean> result, ArrayList<CodeBean> resultArray, int rank, boolean usUser) {

        int listSize = codeList.size();

        if (codesListIndex >= listSize) {
            Logger.info(TAG, "switch phone number maxpoint. codesListIndex=" + codesListIndex + " " + listSize);
            codesListIndex = 0;
        }

        int index = codesListIndex;
        boolean usCode = true;
        int addedCount = 0;
        while (index < listSize) {
            CodeBean bean = codeList.get(index);
            index++;
            codesListIndex = index;
            // Beans of other categories are skipped but still advance the cursor, so they are
            // never revisited within one pass.
            if (bean.category == 0) {
                bean.rank = rank;

                bean.cityName = ActivityChecks.normalizeCityName(bean.cityName);

                // The flag flips only once, for US users, when a listed bean's area code equals
                // the last searched code.
                if (usCode && usUser && searchAreaCode == bean.areaCode) {
                    usCode = false;
                }
                if (addedCount < 5) {
                    result.put(bean, false);
                    addedCount++;
                }
            }
            // Stops as soon as five beans are added; reaching the end with fewer simply returns a
            // short page.
            if (addedCount == 5) {
                break;
            }
        }
        return usCode;
    }

    /**
     * Non-empty results replace the description with the number header; the header text depends on
     * whether the search was intelligent and, for US context, on which lookup lists the first
     * number's area code.
     */
    public final void updateSearchHint(boolean isIntelSearching, LinkedHashMap<CodeBean, Boolean> resultList, boolean usCtx,
        String areaCode) {
        if (resultList != null && !resultList.isEmpty()) {
            descView.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.VISIBLE);
            if (isIntelSearching) {
                phoneTextView.setText(getString(R.string.private_select_phone));
            } else {
                if (usCtx && (phoneNumberAdapter != null)) {
                    // Reads the adapter's first item, so the adapter must already hold the
                    // non-empty new results when this branch runs.
                    String areaCodeStr = String.valueOf(phoneNumberAdapter.getItem(0).areaCode);
                    // The region lookup is checked before the area-code lookup; each match returns
                    // early so the generic text below is not applied.
                    if (RegionCodeLookup.getInstance().getCodes(areaCode).contains(areaCodeStr)) {
                        phoneTextView.setText(getString(R.string.Key_7020));
                        return;
                    } else if (AreaCodeLookup.getInstance().getCodes(areaCode).contains(areaCodeStr)) {
                        phoneTextView.setText(getString(R.string.Key_7010));
                        return;
                    }
                }
                phoneTextView.setText(getString(R.string.Key_6997));
            }
        } else {
            phoneLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing unless both containers are non-null; an empty result or a missing adapter only
     * logs and leaves the current list untouched.
     */
    public final void showPreSearchResult(LinkedHashMap<CodeBean, Boolean> result, ArrayList<CodeBean> resultArray, boolean isIntelSearching) {
        if (result != null && resultArray != null) {
            if (result.isEmpty() || phoneNumberAdapter == null) {
                Logger.info(TAG, "no preSearchPhoneMap");

                NamedEventAnalytics.logView("search_number_view");
                if (isIntelSearching && result.isEmpty()) {
                    AnalyticsPrivate.tracker(this, "Private Number Search Empty", "search_phone_number_only_have_feature_number_error", null, 0L);
                }
            } else {
                if (!isIntelSearching) {
                    AnalyticsPrivate.tracker(this, "Private Number", "search_phone_number_show_preSearch_phone_number", null, 0L);
                }
                NamedEventAnalytics.logView("select_number_view");

                phoneNumberAdapter.setData(result);
                // Showing a cached page resets usSearchMode to true and shows the switch if there
                // is more than one page.
                usSearchMode = true;
                setSwitchVisible(true);
            }
        }
    }

    /**
     * Copies the results into a new map so the adapter never shares the caller's instance; usCtx
     * is false here, so the lookup-based header texts are not used for pre-search pages.
     */
    public final void preparePreSearch(LinkedHashMap<CodeBean, Boolean> resultList, ArrayList<CodeBean> resultArray, boolean isIntelSearching) {

        LinkedHashMap<CodeBean, Boolean> tempMap = new LinkedHashMap<CodeBean, Boolean>();
        if (resultList != null && !resultList.isEmpty()) {
            tempMap.putAll(resultList);
            updateSearchHint(isIntelSearching, tempMap, false, "");
        }
        // Called even when the copy is empty, which leads showPreSearchResult into its empty
        // branch when resultArray is not null.
        showPreSearchResult(tempMap, resultArray, isIntelSearching);
    }

    /**
     * Builds the stored record from the adapter selection with pay type 1 and zero state and
     * status; CA numbers get the CM00001 package id, others an empty one.
     */
    public final void savePhoneNumber() {

        CodeBean bean = phoneNumberAdapter.getSelectedBean();
        PhoneBean phoneBean = new PhoneBean();
        phoneBean.countryCode = bean.countryCode;
        phoneBean.areaCode = bean.areaCode;
        phoneBean.phoneNumber = bean.phoneNumber;
        phoneBean.payType = 1;
        phoneBean.primaryFlag = bean.primaryFlag;
        phoneBean.displayName = bean.displayName;
        phoneBean.createTime = System.currentTimeMillis();
        phoneBean.state = 0;
        phoneBean.status = 0;
        // The call plan comes from the launching intent and defaults to 0 when absent.
        phoneBean.callPlanId = getIntent().getIntExtra("callPlanId", 0);
        phoneBean.providerId = bean.providerId;
        if (bean.isoCountryName != null && bean.isoCountryName.equals("CA")) {
            phoneBean.packageServiceId = "CM00001";
        } else {
            phoneBean.packageServiceId = "";
        }
        // The old number comes from the phone_number extra; the table is updated and the old entry
        // deleted before the new record is saved.
        TelviVexTable.updatePhoneNumber(AppSession.getInstance().getUserId() + "", getIntent().getStringExtra("phone_number"), phoneBean.phoneNumber);
        TelviVexTable.deletePhoneNumber(AppSession.getInstance().getUserId() + "", getIntent().getStringExtra("phone_number"));

        TelviVexTable.savePhoneBean(AppSession.getInstance().getUserId() + "", phoneBean);
    }

    /**
     * When hasUpdatePrivateSetting is true, the name and flag stored by applyTelviVexSetting are
     * written onto the selected bean first, so that call must have run before.
     */
    public final void goToInterimActivity(boolean hasUpdatePrivateSetting) {
        CodeBean bean = phoneNumberAdapter.getSelectedBean();
        if (hasUpdatePrivateSetting) {
            bean.displayName = displayName;
            bean.primaryFlag = primaryFlag;
        }

        PhoneBean phoneBean = new PhoneBean();
        phoneBean.countryCode = bean.countryCode;
        phoneBean.areaCode = bean.areaCode;
        phoneBean.phoneNumber = bean.phoneNumber;
        phoneBean.payType = 1;
        phoneBean.primaryFlag = bean.primaryFlag;
        phoneBean.displayName = bean.displayName;
        phoneBean.createTime = System.currentTimeMillis();
        phoneBean.state = 0;
        phoneBean.status = 0;
        phoneBean.callPlanId = getIntent().getIntExtra("callPlanId", 0);
        phoneBean.providerId = bean.providerId;

        if (bean.isoCountryName != null && bean.isoCountryName.equals("CA")) {
            phoneBean.packageServiceId = "CM00001";
        } else {
            phoneBean.packageServiceId = "";
        }

        // Saves the record built from the selected bean before moving on, so the interim screen
        // starts after the row is stored.
        TelviVexTable.savePhoneBean(AppSession.getInstance().getUserId() + "", phoneBean);

        Intent interimIntent = new Intent(this, PrivateInterimActivity.class);
        // Passes only the old number and go_to 1, then finishes this screen, so back navigation
        // does not return here.
        interimIntent.putExtra("phone_number", getIntent().getStringExtra("phone_number"));
        interimIntent.putExtra("go_to", 1);
        startActivity(interimIntent);
        finish();
    }

    /**
     * 更新列表视图中搜索出的提示信息
     */
    public final void updateTipView(boolean show, boolean other, String areaCode) {
        // When shown, the tip replaces the description; other selects the numbered two-line tip,
        // otherwise a single line formatted with the area code is shown and the two extra lines
        // are hidden.
        if (show) {
            descView.setVisibility(View.GONE);
            tipLayout.setVisibility(View.VISIBLE);
            if (other) {
                tipTextView.setVisibility(View.VISIBLE);
                tip1TextView.setVisibility(View.VISIBLE);
                tip2TextView.setVisibility(View.VISIBLE);

                tipTextView.setText(getString(R.string.tips));
                tip1TextView.setText("1." + getString(R.string.Key_6995));
                tip2TextView.setText("2." + getString(R.string.Key_6996));
            } else {
                tipTextView.setText(getResources().getString(R.string.Key_6998, areaCode));
                tip1TextView.setVisibility(View.GONE);
                tip2TextView.setVisibility(View.GONE);
            }
        } else {
            // Hiding the tip always brings the description back.
            descView.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.GONE);
        }
    }

}
