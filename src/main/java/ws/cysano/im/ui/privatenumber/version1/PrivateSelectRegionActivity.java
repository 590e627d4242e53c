/*
 * Shows a list of regions (an "any" row, then the primary and then the secondary regions from
 * CodeBeanDb) and lets the user search for numbers by a typed area code. A search sends a
 * RequestTelviVex call through Jucore's virtual number instance. Clicking a search result either
 * opens PrivateConfirmActivity directly (Canadian numbers) or sends a CheckNumberStatus call.
 * Clicking a region row opens PrivateSelectYourTelviVexActivity for that region's area code.
 * Replies arrive through a broadcast receiver registered for two actions, and the listener and
 * receiver classes reach back into the activity through the static accessors.
 */
package ws.cysano.im.ui.privatenumber.version1;

import android.Manifest;
import android.content.BroadcastReceiver;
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
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.client.core.db.AreaCodeLookup;
import app.telvivex.db.CodeBeanDb;
import app.analytics.NamedEventAnalytics;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.telvivex.callback.EditorActionListener;
import app.telvivex.callback.FocusOnTouchListener;
import app.telvivex.callback.FocusSearchRunnable;
import app.telvivex.callback.SearchInputFilter;
import app.telvivex.callback.SearchTextWatcher;
import app.telvivex.callback.SelectClickListener;
import app.telvivex.callback.SelectRegionReceiver;
import app.common.core.ui.privatenumber.select.adapter.RegionAdapter;
import app.common.core.ui.privatenumber.select.adapter.RegionAdapter.RegionItem;
import app.main.core.util.ActivityChecks;
import app.im.core.util.ClickGuard;
import app.util.Logger;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.PrivatePhoneInfoCanApply;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.ui.telvivex.BasePrivateActivity;
import ws.cysano.im.ui.telvivex.version1.PrivateConfirmActivity;

/**
 * The activity is its own listener for clicks, list item clicks and editor actions, so onClick and
 * onEditorAction route every user action.
 */
public class PrivateSelectRegionActivity extends BasePrivateActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener, AbsListView.OnScrollListener {
    public ListView stateListView;
    public Button searchButton;
    public EditText codeEditText;
    public ImageView deleteImage;
    public RegionAdapter regionAdapter;
    /**
     * Holds the "any" row at index 0, then all primary regions, then all secondary regions;
     * buildDisplayList replaces it with a new list on each call.
     */
    public ArrayList<RegionItem> displayRegions;
    /**
     * Loaded once in setupAdapter; each rebuild of the display list reuses this list and
     * secondaryRegions.
     */
    public ArrayList<RegionItem> primaryRegions;
    public ArrayList<RegionItem> secondaryRegions;

    /**
     * Whether the last search was sent with an area code filter
     */
    public boolean defaultRequest = true;

    /**
     * Read and written only through isPending and setPending.
     */
    public boolean pending;

    /**
     * The area code prefix requested
     */
    public int areaCode;

    /**
     * Starts at 0 and changes only through setRetryCount.
     */
    public int retryCount = 0;
    /**
     * Created with the activity, so it posts to the thread that constructed the activity;
     * scheduleDelayedTask posts on it, and getHandler exposes it.
     */
    public Handler handler = new Handler();

    /**
     * The code bean passed on to the confirm page
     */
    public CodeBean selectedCode;
    /**
     * Bound in bindViews and handed to the adapter in setupAdapter, so bindViews must run first.
     */
    public TextView tipTextView;

    /**
     * Registered in setupListeners and unregistered in onDestroy; it holds a reference to this
     * activity.
     */
    public BroadcastReceiver orderReceiver = new SelectRegionReceiver(this);

    /**
     * Attached to codeEditText in setupListeners, after bindViews has found the field.
     */
    public TextWatcher textWatcher = new SearchTextWatcher(this);

    // accessors used by the listener classes of this page

    public static boolean progressShowing(PrivateSelectRegionActivity activity) {
        // Each accessor takes the activity as a parameter, so a class holding only that reference
        // can read or change its state.
        return activity.isProgressShowing();
    }

    public static boolean isPending(PrivateSelectRegionActivity activity) {
        return activity.pending;
    }

    public static void postFocusTask(PrivateSelectRegionActivity activity) {
        activity.scheduleDelayedTask();
    }

    public static void focusCodeInput(PrivateSelectRegionActivity activity) {
        activity.showSoftKeyboard();
    }

    public static int getRetryCount(PrivateSelectRegionActivity activity) {
        return activity.retryCount;
    }

    public static Handler getHandler(PrivateSelectRegionActivity activity) {
        return activity.handler;
    }

    public static TextView getTipTextView(PrivateSelectRegionActivity activity) {
        return activity.tipTextView;
    }

    public static void hideProgress(PrivateSelectRegionActivity activity) {
        // Does the same as cancelProgress: both only call hideLoading.
        activity.hideLoading();
    }

    public static void cancelProgress(PrivateSelectRegionActivity activity) {
        activity.hideLoading();
    }

    public static void startConfirm(PrivateSelectRegionActivity activity) {
        activity.openConfirmActivity();
    }

    public static void showError(PrivateSelectRegionActivity activity) {
        activity.showErrorDialog();
    }

    public static void refreshRegions(PrivateSelectRegionActivity activity) {
        activity.refreshDisplay();
    }

    /**
     * Returns the value it stored, so a caller can set the flag and test it in one expression.
     */
    public static boolean setPending(PrivateSelectRegionActivity activity, boolean pending) {
        activity.pending = pending;
        return pending;
    }

    public static int setRetryCount(PrivateSelectRegionActivity activity, int retryCount) {
        activity.retryCount = retryCount;
        return retryCount;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before bindViews, or findViewById finds no views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_select_region);
        setTitleText(getString(R.string.private_title_select_phone));

        // Order matters: setupAdapter needs stateListView and tipTextView, and setupListeners
        // needs codeEditText, all of which bindViews sets.
        bindViews();
        setupAdapter();
        setupListeners();

        // analytics
        NamedEventAnalytics.logView("select_area_view");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in setupListeners.
        unregisterReceiver(orderReceiver);
    }

    /**
     * set listeners here
     */
    private void setupListeners() {
        stateListView.setOnItemClickListener(this);
        codeEditText.addTextChangedListener(textWatcher);
        codeEditText.setOnEditorActionListener(this);
        codeEditText.setOnTouchListener(new FocusOnTouchListener(this));

        // limit what can be typed into the code field
        setupInputFilter();

        // register the receiver of broadcast
        IntentFilter filter = new IntentFilter("ws.cysano.im.model.constant.GET_ORDER_PRIVATE_NUMBER");
        // Both actions go to the one receiver, so it handles the replies to the search in
        // onEditorAction and to the status check in selectRegion.
        filter.addAction("ws.cysano.im.model.constant.CHECK_PRIVATE_NUMBER");
        registerReceiver(orderReceiver, filter);
    }

    private void setupAdapter() {
        // Only these two lists come from the database; refreshDisplay later rebuilds the display
        // list from them without reloading.
        primaryRegions = CodeBeanDb.getInstance().getPrimaryRegions();
        secondaryRegions = CodeBeanDb.getInstance().getSecondaryRegions();

        buildDisplayList();
        regionAdapter = new RegionAdapter(this);
        regionAdapter.setTipView(tipTextView);
        // The section sizes go along with the list. For example, with 5 primary and 10 secondary
        // regions the adapter gets 16 items, the first being the "any" row.
        regionAdapter.setData(displayRegions, primaryRegions.size(), secondaryRegions.size());
        stateListView.setAdapter(regionAdapter);
    }

    /**
     * Construct the whole data to be displayed by RegionAdapter
     */
    public final void buildDisplayList() {
        // The "any" row carries only its type; onItemClick turns it into area code "0".
        RegionItem any = new RegionItem();
        any.type = RegionItem.TYPE_ANY;

        // A fresh list is built on each call, so setData gets a new instance each time.
        displayRegions = new ArrayList<RegionItem>();
        displayRegions.add(any);
        displayRegions.addAll(primaryRegions);
        displayRegions.addAll(secondaryRegions);
    }

    /**
     * Open the activity to ask for the confirmation of the purchase
     */
    public final void openConfirmActivity() {
        // Uses the same event name as the Canadian branch of selectRegion.
        NamedEventAnalytics.logEvent("select_num_in_region");

        Intent intent = new Intent(this, PrivateConfirmActivity.class);
        // Copies every extra of the incoming intent so the confirm page receives them.
        intent.putExtras(getIntent());

        // for check the Region is us
        intent.putExtra("isUsPhone", true);

        // selectedCode is set in selectRegion; this method is reached through the startConfirm
        // accessor.
        intent.putExtra("code_bean", selectedCode);
        startActivity(intent);
    }

    /**
     * Refresh the whole region list view
     */
    public final void refreshDisplay() {
        // Skips the rebuild when no adapter has been created yet.
        if (regionAdapter != null) {
            // Rebuilding replaces any search results with the full region list; the back and
            // delete actions rely on this to clear a search.
            buildDisplayList();
            regionAdapter.setData(displayRegions, primaryRegions.size(), secondaryRegions.size());
        }
    }

    /**
     * Bind views with corresponding IDs, including TextView, EditText, ListView
     * and so on.
     */
    public final void bindViews() {
        stateListView = (ListView) findViewById(R.id.state_lv);
        codeEditText = (EditText) findViewById(R.id.edt_code);
        deleteImage = (ImageView) findViewById(R.id.iv_delete);
        searchButton = (Button) findViewById(R.id.btn_search);
        tipTextView = (TextView) findViewById(R.id.tip_text_view);
    }

    /**
     * Post a focus task after a short delay
     */
    public final void scheduleDelayedTask() {
        // The focus task runs 100 ms after posting, on the activity's handler.
        if (handler != null) {
            handler.postDelayed(new FocusSearchRunnable(this), 100L);
        }
    }

    /**
     * Process clicks on the buttons
     *
     * @param view The pressed button.
     */
    @Override
    public void onClick(View view) {
        // Repeated clicks that ClickGuard treats as too fast are dropped before any action runs.
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            // While search results are shown, back restores the full list instead of closing the
            // page; with no adapter it does nothing.
            case R.id.common_title_back_rl:
                if (regionAdapter != null) {
                    if (regionAdapter.isFiltered()) {
                        refreshDisplay();
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.btn_search:
                // A Button is a TextView, so the cast holds; the search button then goes through
                // the same path as the keyboard's search action.
                onEditorAction((TextView) view,
                        EditorInfo.IME_ACTION_SEARCH, null);
                break;
            case R.id.iv_delete:
                // Clearing the text also notifies the SearchTextWatcher before the list is
                // rebuilt.
                codeEditText.setText("");
                refreshDisplay();
                break;
            default:
                break;
        }
    }

    /**
     * setup a filter to limit the code input
     */
    public final void setupInputFilter() {
        // setFilters replaces any filters from the layout with this single filter.
        SearchInputFilter filter = new SearchInputFilter(this);
        codeEditText.setFilters(new InputFilter[]{filter});
    }

    /**
     * Show a dialog telling that the entered code is too short
     */
    public final void showInfoDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.info);
        builder.setMessage(R.string.Key_6985);
        builder.setPositiveButton(R.string.ok, null);
        builder.show();
    }

    /**
     * Show a dialog which has the information about error
     */
    public final void showErrorDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.Key_6992);
        // Joins the two message strings with a line break.
        builder.setMessage(getString(R.string.Key_6993) + "\n" + getString(R.string.Key_6994));
        // The dialog cannot be cancelled, so it closes only through OK, which runs
        // SelectClickListener.
        builder.setPositiveButton(R.string.ok, new SelectClickListener(this));
        builder.show();
    }

    /**
     * Focus the code field and show the soft keyboard
     */
    public final void showSoftKeyboard() {
        if (codeEditText != null) {
            codeEditText.requestFocus();
            ((InputMethodManager) getSystemService("input_method")).showSoftInput(codeEditText, 0);
        }
    }

    /**
     * Search the numbers for the entered area code
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                // the storage permission is needed before searching
                if (!checkPermissions("PrivateSelectPhoneNumberActivityOnEditor",
                        "storage", true, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new EditorActionListener(this, view))) {
                    return false;
                }
                String code = codeEditText.getText().toString().trim();
                // Input that fails the digit check does not search; it only hides the keyboard.
                if (ActivityChecks.isDigitsOnly(code)) {
                    Logger.debug("PrivateSelectRegionActivity", "search area code:" + code);
                    // For example, "41" shows the "too short" dialog, while "415" goes on to
                    // search.
                    if (code.length() < 3) {
                        showInfoDialog();
                        return false;
                    }
                    // Clears the adapter before a new request.
                    regionAdapter.reset();
                    initProgressDialog();

                    /*
                     * Request the available numbers for this code from the server.
                     */
                    showLoading();
                    try {
                        // limit the code to 6 digits
                        if (code.length() >= 6)
                            code = code.substring(0, 6);
                        // The first three digits become areaCode; for example, "415555" gives 415.
                        areaCode = Integer.parseInt(code.substring(0, 3));

                        // A US area code sends the request with the trailing true and sets
                        // defaultRequest to false; any other code sends the codes AreaCodeLookup
                        // returns for the typed text, plus 0, and sets defaultRequest to true.
                        if (CodeBeanDb.getInstance().isUsAreaCode(areaCode)) {
                            defaultRequest = false;
                            // Only a six-digit code sends 40823 as the fifth argument; shorter
                            // codes send -1. The second argument is 26, whereas the number list
                            // page sends 27.
                            Jucore.getInstance().getVirtualNumberInst().RequestTelviVex(0L,
                                    26,
                                    1,
                                    Integer.parseInt(code),
                                    code.length() >= 6 ? 40823 : -1,
                                    true);
                        } else {
                            defaultRequest = true;
                            Jucore.getInstance().getVirtualNumberInst().RequestTelviVex(0L,
                                    26,
                                    1,
                                    Integer.parseInt(code),
                                    code.length() >= 6 ? 40823 : -1,
                                    AreaCodeLookup.getInstance().getCodes(code),
                                    0);
                        }
                    } catch (Exception e) {
                        // On a parse or request failure the loading indicator is hidden without
                        // showing any dialog.
                        e.printStackTrace();
                        Logger.error("PrivateSelectRegionActivity", e.getMessage());
                        hideLoading();
                    }
                } else {
                    ActivityChecks.hideKeyboard(this, view);
                }
                break;
            default:
                break;
        }
        // Always returns false, so the action is not marked as consumed.
        return false;
    }

    /**
     * Select the searched number, or open the number list of the clicked region
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A filtered list holds search results, and a click selects that number; an unfiltered
        // list holds regions, and a click opens the number list for that region.
        if (regionAdapter.isFiltered()) {
            selectRegion(regionAdapter.getItem(position));
        } else {
            ActivityChecks.hideKeyboard(this, view);
            RegionItem item = regionAdapter.getItem(position);
            PrivatePhoneInfoCanApply phoneNumberInfo = item.info;
            Intent intent = new Intent(this, PrivateSelectYourTelviVexActivity.class);

            if (RegionItem.TYPE_ANY == item.type) {
                // The "any" row sends "0", which the next page parses as area code 0.
                intent.putExtra("areaCode", String.valueOf(0));
            } else {
                intent.putExtra("areaCode", String.valueOf(phoneNumberInfo.areaCode));
            }
            startActivity(intent);
        }
    }

    /**
     * Select one phone number and check its availability by sending a request
     * to server.
     *
     * @param item The phone number item that has been clicked.
     */
    public final void selectRegion(RegionItem item) {
        // Stored before the check so that openConfirmActivity can send it later; a row without
        // info does nothing.
        selectedCode = item.info;
        if (selectedCode != null) {
            initProgressDialog();

            // Comparing only after the null check keeps a missing country name off the Canadian
            // path.
            if (selectedCode.isoCountryName != null
                    && selectedCode.isoCountryName.equals("CA")) {
                // Canadian numbers go straight to the confirm page

                NamedEventAnalytics.logEvent("select_num_in_region");
                Intent intent = new Intent(this, PrivateConfirmActivity.class);
                intent.putExtras(getIntent());
                // Unlike openConfirmActivity, this path adds no isUsPhone extra.
                intent.putExtra("code_bean", selectedCode);
                startActivity(intent);
                // Hides the loading indicator, even though this branch never showed it.
                hideLoading();
            } else {
                /*
                 * check whether the number is available on the server
                 */
                showLoading();
                // The status check answers by broadcast to orderReceiver; if the call throws, the
                // loading indicator is hidden here instead.
                try {
                    // The progress dialog shown before this call stays up until the dismiss
                    // accessors are called.
                    Jucore.getInstance().getVirtualNumberInst().CheckNumberStatus(0L,
                            26,
                            selectedCode.countryCode,
                            selectedCode.areaCode,
                            selectedCode.phoneType,
                            selectedCode.phoneNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("PrivateSelectRegionActivity", e.getMessage());
                    hideLoading();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
