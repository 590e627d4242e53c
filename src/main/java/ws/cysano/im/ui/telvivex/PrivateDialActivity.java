/*
 * Dial pad screen for calling out from a private number. Keypad taps append raw digits to
 * phoneNumber, play DTMF tones on a separate thread, and refresh a formatted copy in the edit
 * text. The country code lives only as "+digits" text in countryCodeView. onCreate binds views,
 * restores the saved country code, reads the intent to load the PhoneBean that supplies remaining
 * minutes and country rules, registers the receiver and queries the balance. The contact and
 * country pickers return through onActivityResult, which rewrites the number and code. startCall
 * validates the number and checks blocking, feature and ownership state; placeCall then hands code
 * plus number to PrivateCallActivity. Static access methods let the dial helper classes reach
 * fields and methods.
 */
package ws.cysano.im.ui.telvivex;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import app.broadcast.BroadcastActions;
import app.telvivex.db.PrefKeys;
import app.telvivex.db.PreferenceHelper;
import app.telvivex.db.TelviVexTable;
import app.model.AppSession;
import app.model.country.CountryInfo;
import app.main.core.model.guide.PrivateNumberGuide;
import app.client.core.service.privatenumber.config.ConfigHolder;
import app.plan.util.CallingPlanUtils;
import app.model.phone.country.CountryCodeChecker;
import app.main.core.model.privatenumber.PrivateNumberState;
import app.analytics.Analytics;
import app.core.common.ui.dial.CallPermissionCallback;
import app.core.common.ui.dial.CallReceiver;
import app.core.common.ui.dial.DtmfToneRunnable;
import app.core.common.ui.dial.PrivateDialHandler;
import app.friends.adapter.KeypadAdapter;
import app.model.privatemsg.PrivateMsgUtil;
import app.main.core.util.ActivityChecks;
import app.im.core.util.AppBackgroundChecker;
import app.util.AppUtil;
import app.util.Logger;
import app.util.StringUtils;
import app.util.ToastUtils;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.contacts.private_number.DialChooseContactActivity;
import ws.cysano.im.ui.guide_page_new.GuidePageNewTelviVexActivity;
import ws.cysano.im.ui.others.CountryListActivity;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * The activity is the listener for its own buttons and for keypad grid items, and the adapter also
 * receives it. So onClick dispatches on view id, onItemClick on grid position, and onLongClick
 * clears the number.
 */
public class PrivateDialActivity extends BaseActivity implements
        android.view.View.OnClickListener, AdapterView.OnItemClickListener,
        View.OnLongClickListener {

    public EditText phoneEditText;
    public TextView countryCodeView;
    public GridView keypadGrid;
    public ImageView deleteButton;
    public ImageView callButton;
    public TextView closeButton;

    public KeypadAdapter keypadAdapter;
    public PopupWindow countryPopup;
    public ToneGenerator toneGenerator;
    /**
     * Handed to the dial helper classes through accessLock; initToneGenerator holds it while
     * creating toneGenerator.
     */
    public Object lock = new Object();// Used to synchronize tone generation

    /**
     * Digits of the dialed country code without the plus sign, written only by placeCall;
     * onActivityResult and selectCountryCode use same-named locals instead.
     */
    public String countryCode = "";
    /**
     * Raw digits as typed or picked. The edit text shows formatNumber's punctuated copy, so edits
     * such as delete change this field and then re-render the view.
     */
    public String phoneNumber = "";
    /**
     * Mirrors the system setting for DTMF tones while dialing; when false, playDtmfTone returns
     * without starting a thread.
     */
    public boolean dialTone;

    /**
     * Lets onResume apply the slide-in animation only on the first resume, not on later resumes
     * such as after a picker returns.
     */
    public boolean firstResume = true;

    /**
     * The caller's private number record, loaded from TelviVexTable for the current user and
     * localPhoneNumber. It stays null when the intent has no local number or has an activityType,
     * and several checks then fall back to generic validation and formatting.
     */
    public PhoneBean phoneBean = null;
    /**
     * From the "count" extra, default 0; showRemainingMinutes appends an extra note when it is
     * above 1 and at least 10 minutes remain.
     */
    public int callCount = 0;
    public String localPhoneNumber = "";
    /**
     * When non-empty it takes precedence over localPhoneNumber in readIntentExtras, so no
     * phoneBean is loaded.
     */
    public String activityType = "";

    /**
     * Set when opened with activityType "AddTelviVexGuideActivity". It makes startCall show the
     * guide page even for users who already have a number, as long as PrivateNumberGuide allows
     * the guide.
     */
    public boolean showGuide = false;

    /**
     * Last choice from CountryListActivity; openCountryList prefers its code over phoneBean's when
     * filling the countryCode extra.
     */
    public CountryInfo countryInfo = null;

    public Handler handler = new PrivateDialHandler(this);

    /**
     * Registered by registerReceivers during onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver callReceiver = new CallReceiver(this);

    // accessors used by the dial helper classes
    public static EditText accessPhoneEditText(PrivateDialActivity activity) {
        return activity.phoneEditText;
    }

    public static void accessReloadPhoneBean(PrivateDialActivity activity) {
        activity.reloadPhoneBean();
    }

    public static Object accessLock(PrivateDialActivity activity) {
        return activity.lock;
    }

    public static ToneGenerator accessToneGenerator(PrivateDialActivity activity) {
        return activity.toneGenerator;
    }

    /**
     * Returns the value it stored, so a caller can assign and use the number in one expression.
     */
    public static String accessSetPhoneNumber(PrivateDialActivity activity, String phoneNumber) {
        activity.phoneNumber = phoneNumber;
        return phoneNumber;
    }

    public static void accessPlaceCall(PrivateDialActivity activity, String phoneNumber) {
        activity.placeCall(phoneNumber);
    }

    public final void registerReceivers() {
        // One filter covers the dial refresh, dial update and package-details actions, so a single
        // receiver handles all three broadcasts.
        IntentFilter intentFilterMissedCall = new IntentFilter(
                BroadcastActions.ACTION_DIAL_REFRESH);
        intentFilterMissedCall.addAction(BroadcastActions.ACTION_DIAL_UPDATE);
        intentFilterMissedCall.addAction("ws.cysano.im.model.constant.GET_PRIVATE_NUMBER_PACKAGE_DETAILS");
        registerReceiver(callReceiver, intentFilterMissedCall);
    }

    public final void showCountryPopup() {
        // The popup of fixed country rows is built once and reused; onClick routes those row ids
        // to selectCountryCode, which dismisses it.
        if (countryPopup == null) {
            LayoutInflater mLayoutInflater = this.getLayoutInflater();
            ViewGroup container = (ViewGroup) mLayoutInflater.inflate(
                    R.layout.view_popupwindow_country, null, true);
            countryPopup = new PopupWindow(container, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, true);
            // A background drawable is set together with outside-touchable so that a tap outside
            // the popup dismisses it.
            countryPopup.setBackgroundDrawable(new BitmapDrawable());
            countryPopup.setContentView(container);
            countryPopup.setOutsideTouchable(true);
        }
        // Anchored under the title row and shifted 15 pixels to the right.
        countryPopup.showAsDropDown(findViewById(R.id.dial_title_ll), 15, 0);
    }

    /**
     * Request code 1 brings the picked number back to onActivityResult; the private number's
     * country code is sent as a string extra only when phoneBean is loaded.
     */
    public final void openContactPicker() {
        Intent intent = new Intent(PrivateDialActivity.this,
                DialChooseContactActivity.class);
        if (null != phoneBean) {
            intent.putExtra("country_code", "" + phoneBean.countryCode);
        }
        startActivityForResult(intent, 1);
    }

    /**
     * Only reached from onClick when phoneBean is non-null and regional, which is what lets the
     * else branch read phoneBean.countryCode. countryInfo.code is parsed as an int, so it must
     * hold digits. The result returns as request code 104.
     */
    public final void openCountryList() {
        Intent intent = new Intent(this, CountryListActivity.class);
        intent.putExtra("tag", "PrivateDialActivity");
        if (countryInfo != null) {
            intent.putExtra("countryCode",
                    Integer.parseInt(countryInfo.code));
        } else {
            intent.putExtra("countryCode", phoneBean.countryCode);
        }
        startActivityForResult(intent, 104);
    }

    /**
     * Every call to finish, including close, back and the default back key, gets the slide-down
     * exit that pairs with the slide-up entry in onResume.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 returns from the contact picker and 104 from the country list; 102
        // reloads the phone bean or closes on cancel, and 103 closes this screen on success.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    phoneNumber = data.getStringExtra("phoneNumber");
                    // This local shadows the countryCode field and holds the picker's code, which
                    // may be empty.
                    String countryCode = data.getStringExtra("countryCode");

                    // Regional numbers are parsed whole and reduced to libphonenumber's national
                    // number, which drops the country code. When parse returns null, the picked
                    // text is kept as is.
                    if (null != phoneBean && CountryCodeChecker.isRegionalCountry(phoneBean.countryCode)) {
                        if (!StringUtils.isEmpty(countryCode)) {
                            countryCodeView.setText("+" + countryCode);
                        }

                        PhoneNumber phoneNumE164 = CountryCodeChecker.parse(phoneNumber);
                        if (null != phoneNumE164) {
                            phoneNumber =
                                    String.valueOf(phoneNumE164.getNationalNumber());
                        }
                        phoneEditText.setText(phoneNumber);

                    } else {
                        // Dashes are removed first so the prefix checks and the later length
                        // checks see digits only.
                        phoneNumber = phoneNumber.replace("-", "");
                        // For a multi-country private number with a picked code, only the listed
                        // two-digit prefixes are stripped. The text is then shown unformatted, and
                        // countryCodeView is left unchanged.
                        if (!StringUtils.isEmpty(countryCode) &&
                                PrivateMsgUtil.isMultiCountry(Integer.valueOf(countryCode))) {
                            // strip off a two-digit country prefix
                            if (phoneNumber.startsWith("44")
                                    || phoneNumber.startsWith("34")
                                    || phoneNumber.startsWith("42")
                                    || phoneNumber.startsWith("46")
                                    || phoneNumber.startsWith("31")) {
                                phoneNumber = phoneNumber.substring(2, phoneNumber.length()).trim();
                            }
                            phoneEditText.setText(phoneNumber);
                        } else {
                            // The prefixes are tested in order, so "+1" wins over a bare "1", and
                            // a bare leading 1 counts as a country code only when the app language
                            // is English. For example, "14155550123" under English becomes
                            // "4155550123" with "+1" shown.
                            if (phoneNumber.startsWith("86")) {
                                // strip off country code 86
                                phoneNumber = phoneNumber.substring(2, phoneNumber.length()).trim();
                                countryCodeView.setText("+86");
                            } else if (phoneNumber.startsWith("+86")) {
                                // strip off country code 86
                                phoneNumber = phoneNumber.substring(3, phoneNumber.length()).trim();
                                countryCodeView.setText("+86");
                            } else if (phoneNumber.startsWith("+1")) {
                                // strip off country code 1
                                phoneNumber = phoneNumber.substring(2, phoneNumber.length()).trim();
                                countryCodeView.setText("+1");
                            } else if ("en".equals(AppBackgroundChecker.getLanguage())
                                    && phoneNumber.startsWith("1")) {
                                // strip off country code 1
                                phoneNumber = phoneNumber.substring(1, phoneNumber.length()).trim();
                                countryCodeView.setText("+1");
                            } else if (phoneNumber.startsWith("44")
                                    || phoneNumber.startsWith("34")
                                    || phoneNumber.startsWith("42")
                                    || phoneNumber.startsWith("46")
                                    || phoneNumber.startsWith("31")) {
                                // strip off a two-digit country prefix
                                phoneNumber = phoneNumber.substring(2, phoneNumber.length()).trim();
                            }

                            // Formatting runs after countryCodeView is updated because
                            // formatNumber picks its pattern from that text.
                            String formatPhoneNumber = formatNumber(phoneNumber);
                            phoneEditText.setText(formatPhoneNumber);
                        }
                    }
                }
                break;
            case 102:
                if (resultCode == RESULT_OK) {
                    // On success the bean is reread from the table so the minutes line reflects
                    // the stored record; on cancel the dial screen closes.
                    phoneBean = TelviVexTable.getPhoneBean(
                            String.valueOf(AppSession.getInstance().getUserId()), localPhoneNumber);
                    showRemainingMinutes(phoneBean, callCount);
                } else {
                    finish();// if cancelled then finish the activity
                }
                break;
            case 103:
                if (resultCode == RESULT_OK) {
                    this.finish();
                }
                break;
            case 104:
                // country selection result
                if (resultCode == RESULT_OK) {
                    // The chosen country replaces the shown code but is not written to
                    // preferences, unlike popup choices in selectCountryCode.
                    countryInfo = (CountryInfo) data.getSerializableExtra("country");
                    if (countryInfo != null) {
                        showCountryCode("+" + countryInfo.code);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_us_code_relativelayout:
            case R.id.pop_ca_code_relativelayout:
            case R.id.pop_cn_code_relativelayout:
            case R.id.pop_mx_code_relativelayout:
                selectCountryCode(v);
                break;
            case R.id.delete_btn:
            case R.id.tv_delete:
                // Drops the last raw digit. The ternary keeps the end index at 0 for an empty or
                // one-digit number, so "" stays "" instead of calling substring(0, -1).
                phoneNumber = phoneNumber.substring(0,
                        phoneNumber.length() - 1 > 0 ? phoneNumber.length() - 1
                                : 0);

                String formatPhoneNumber = formatNumber(phoneNumber);
                phoneEditText.setText(formatPhoneNumber);
                break;
            case R.id.call_btn:
                startCall();
                break;
            case R.id.close_btn:
                this.finish();
                break;
            case R.id.btn_code:
            case R.id.ll_country:
                // Regional private numbers choose from the full country list; everything else,
                // including a null phoneBean, uses the small popup.
                if (null != phoneBean && CountryCodeChecker.isRegionalCountry(phoneBean.countryCode)) {
                    openCountryList();
                } else {
                    showCountryPopup();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_contact:
                openContactPicker();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. Views must be bound before initToneGenerator writes the saved code
        // into countryCodeView and before listeners are attached. readIntentExtras runs
        // afterwards, so a regional or locked number's code overrides the saved one.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_private_dial);
        bindViews();
        initToneGenerator();
        bindListeners();
        readIntentExtras();
        registerReceivers();
        queryBalance();

        Analytics.logEvent("call", "dial_view");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(callReceiver);
        } catch (IllegalArgumentException e) {
            // Receiver not registered. Ignore.
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions 12 and 13 are ignored outright, with no tone and no cursor move. Other
        // positions play their tone first; then 9 and 11 do nothing more, 14 starts the call, and
        // the rest append the adapter item's value to the raw number.
        if (position != 12 && position != 13) {
            sendDtmfForKey(position);

            switch (position) {
                case 9: // the left bottom button on keypad, do nothing
                case 11:
                    break;
                case 14:
                    startCall();
                    break;
                default: // others number for dial
                    phoneNumber += keypadAdapter.getItem(position).value;
                    String formatPhoneNumber = formatNumber(phoneNumber);
                    phoneEditText.setText(formatPhoneNumber);
                    break;
            }
            // Moves the cursor after the last character of the freshly set text.
            phoneEditText.setSelection(phoneEditText.length());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Clears both the raw number and the field; returning false reports the long press as not
        // consumed.
        phoneNumber = "";
        phoneEditText.setText(null);
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (firstResume) {
            overridePendingTransition(R.anim.push_bottom_in, 0);
        }
        firstResume = false;
    }

    /**
     * start call:
     * 1. verify the input phone number;
     * 2. open the call screen for the private number.
     */
    public final void startCall() {

        // The code digits come from the shown text minus its leading "+", so "+86" gives 86; the
        // value is used only for the multi-country match below.
        Short countryCode = Short.valueOf(countryCodeView.getText()
                .toString().substring(1));
        // The multi-country wording is used when phoneBean is null or multi-country; only a loaded
        // single-country bean gets the plain message.
        int phoneErrMsgId;
        if (phoneBean != null && !PrivateMsgUtil.isMultiCountry(phoneBean.countryCode)) {
            phoneErrMsgId = R.string.toast_phonenumber_error;
        } else {
            phoneErrMsgId = R.string.toast_phonenumber_error_multi_country;
        }
        String phoneNumberToCall = this.phoneNumber;
        // A single leading zero is dropped before validation and dialing, so "0123456789" becomes
        // "123456789"; only one zero is removed.
        if (!(phoneNumberToCall.isEmpty())) {
            if (phoneNumberToCall.indexOf("0") == 0) {
                phoneNumberToCall = phoneNumberToCall.substring(1);
            }
        }

        // Regional numbers get only CountryCodeChecker's validation. Other numbers must pass the
        // 10-digit rule when "+1" is shown and the general validity check. Multi-country beans
        // also require the number to match the selected code, unless the number is special.
        if (phoneBean != null) {
            if (CountryCodeChecker.isRegionalCountry(phoneBean.countryCode)) {
                if (!CountryCodeChecker.isValidNumber(phoneNumberToCall)) {
                    ToastUtils.show(this, R.string.toast_phonenumber_error_multi_country);
                    return;
                }
            } else {
                // +1 numbers must have 10 digits
                if ("+1".equals(countryCodeView.getText().toString())
                        && phoneNumberToCall != null
                        && phoneNumberToCall.length() != 10) {
                    ToastUtils.show(this, phoneErrMsgId);
                    return;
                }

                // check if phone numbers are valid in general
                if (!ActivityChecks.isValidPhoneNumber(phoneNumberToCall)) {
                    ToastUtils.show(this, phoneErrMsgId);
                    return;
                }
                if (phoneBean != null
                        && PrivateMsgUtil.isMultiCountry(phoneBean.countryCode)
                        && !PrivateMsgUtil.isSpecialNumber(phoneNumberToCall)
                        && !PrivateMsgUtil.matchesCountry(phoneNumberToCall, countryCode)) {
                    ToastUtils.show(this, phoneErrMsgId);
                    return;
                }
            }
        } else {
            // +1 numbers must have 10 digits
            if ("+1".equals(countryCodeView.getText().toString())
                    && phoneNumberToCall != null
                    && phoneNumberToCall.length() != 10) {
                ToastUtils.show(this, phoneErrMsgId);
                return;
            }
            // check if phone numbers are valid in general
            if (!ActivityChecks.isValidPhoneNumber(phoneNumberToCall)) {
                ToastUtils.show(this, phoneErrMsgId);
                return;
            }
        }

        // A blocked call, a disabled TelviVex feature and then ownership are checked in that
        // order, and each can end the attempt before anything is dialed.
        if (ActivityChecks.isCallBlocked(this)) {
            return;
        }


        if (!ConfigHolder.getInstance().isTelviVexEnabled()) {
            Logger.info("PrivateDialActivity", "can not enter TelviVex");
            Toast.makeText(this, this.getString(R.string.Key_7000), Toast.LENGTH_SHORT).show();
            return;
        }

        // When PrivateNumberGuide allows it, the guide is shown if this screen came from the
        // add-number guide or the user has no private number. Otherwise, users with no number go
        // to PrivateGetAPhoneNumberActivity, and only number holders reach placeCall.
        if (PrivateNumberGuide.shouldShowGuide() && (showGuide || !PrivateNumberState.hasTelviVex())) {
            Intent intent = new Intent(PrivateDialActivity.this, GuidePageNewTelviVexActivity.class);
            intent.putExtra("from", "callKeyPad");
            startActivity(intent);
        } else if (!PrivateNumberState.hasTelviVex()) {// if no private phone number
            Intent intent = new Intent();
            intent.setClass(PrivateDialActivity.this, PrivateGetAPhoneNumberActivity.class);
            intent.putExtra("jumpClearTop", true);
            startActivity(intent);
        } else {
            // here to place a call from private number
            placeCall(phoneNumberToCall);
        }
    }

    public final void queryBalance() {
        try {
            // No result is read here; failures are logged and swallowed so onCreate continues.
            Jucore.getInstance().getVirtualNumberInst().GetMyBalance(0L, 24);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("PrivateDialActivity", e.getMessage());
        }
    }

    public final void readIntentExtras() {
        // Missing extras leave the field defaults: empty strings and a count of 0.
        if (null != getIntent().getStringExtra("activityType")) {
            activityType = getIntent().getStringExtra("activityType");
        }
        if (null != getIntent().getStringExtra("localPhoneNumber")) {
            localPhoneNumber = getIntent().getStringExtra("localPhoneNumber");
        }
        callCount = getIntent().getIntExtra("count", 0);

        // activityType wins: when it is set, only the guide flag may change and localPhoneNumber
        // is not used to load a bean.
        if (!StringUtils.isEmpty(activityType)) {
            if (activityType.equals("AddTelviVexGuideActivity")) {
                showGuide = true;
            }
        } else if (!StringUtils.isEmpty(localPhoneNumber)) {
            phoneBean = TelviVexTable.getPhoneBean(
                    String.valueOf(AppSession.getInstance().getUserId()), localPhoneNumber);
            showRemainingMinutes(phoneBean, callCount);
            // Regional and country-locked numbers both display their own code. Locked ones also
            // make the code view and the country row unclickable and hide the selector arrow, so
            // the code cannot be changed.
            if (CountryCodeChecker.isRegionalCountry(phoneBean.countryCode)) {
                countryCodeView.setText("+" + phoneBean.countryCode);
            } else if (phoneBean.isCountryLocked()) {
                countryCodeView.setText("+" + phoneBean.countryCode);
                countryCodeView.setClickable(false);
                ImageView btnArrow = (ImageView) findViewById(R.id.btn_arrow_select);
                btnArrow.setVisibility(View.INVISIBLE);
                LinearLayout llCountry = (LinearLayout) findViewById(R.id.ll_country);
                llCountry.setClickable(false);
            }
        }
    }

    /**
     * Reached through accessReloadPhoneBean. Unlike readIntentExtras, it skips the minutes display
     * when no record is found.
     */
    public final void reloadPhoneBean() {
        phoneBean = TelviVexTable.getPhoneBean(
                String.valueOf(AppSession.getInstance().getUserId()), localPhoneNumber);
        if (phoneBean != null) {
            showRemainingMinutes(phoneBean, callCount);
        }
    }

    public final void bindViews() {
        phoneEditText = (EditText) findViewById(R.id.edt_phone);

        countryCodeView = (TextView) findViewById(R.id.btn_code);

        keypadGrid = (GridView) findViewById(R.id.gv_keyboard);
        keypadAdapter = new KeypadAdapter(this, 12);
        keypadGrid.setAdapter(keypadAdapter);

        deleteButton = (ImageView) findViewById(R.id.delete_btn);
        callButton = (ImageView) findViewById(R.id.call_btn);
        closeButton = (TextView) findViewById(R.id.close_btn);
    }

    public final void bindListeners() {
        keypadGrid.setOnItemClickListener(this);
        // The adapter is given this activity as click and long-click listener; nothing else here
        // registers a long-click listener.
        keypadAdapter.setOnLongClickListener((View.OnLongClickListener) this);
        keypadAdapter.setOnClickListener((View.OnClickListener) this);

        callButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    public final void initToneGenerator() {
        // Also restores the code last saved by selectCountryCode. An empty value falls back to
        // "+86" only in a Chinese locale.
        showCountryCode(PreferenceHelper.getString(PrefKeys.DIAL_COUNTRY_CODE, this));
        // The system setting defaults to 1 when absent, so tones are on unless the user turned
        // them off.
        dialTone = Settings.System.getInt(getContentResolver(),
                Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
        synchronized (lock) {
            // Created once at volume 80 on the DTMF stream. If the constructor throws,
            // toneGenerator stays null, and anything reading it through accessToneGenerator must
            // allow for that.
            if (toneGenerator == null) {
                try {
                    toneGenerator = new ToneGenerator(
                            AudioManager.STREAM_DTMF, 80);
                } catch (RuntimeException e) {
                    Logger.error("PrivateDialActivity","Exception caught while creating local tone generator: " + e);
                    toneGenerator = null;
                }
            }
        }
    }

    public final void sendDtmfForKey(int key) {
        // Maps grid positions to DTMF digits: 0 to 8 play 1 to 9, 10 plays 0, and 9 and 11 to 14
        // stay silent. For example, position 4 plays tone 5.
        switch (key) {
            case 0:
                playDtmfTone(1);
                break;
            case 1:
                playDtmfTone(2);
                break;
            case 2:
                playDtmfTone(3);
                break;
            case 3:
                playDtmfTone(4);
                break;
            case 4:
                playDtmfTone(5);
                break;
            case 5:
                playDtmfTone(6);
                break;
            case 6:
                playDtmfTone(7);
                break;
            case 7:
                playDtmfTone(8);
                break;
            case 8:
                playDtmfTone(9);
                break;
            case 9:
                break;
            case 10:
                playDtmfTone(0);
                break;
            case 11:
                break;
            case 12:
                break;
            case 13:
                break;
            case 14:
                break;
            default:
                break;
        }
    }

    public final void showCountryCode(String countryCode) {
        // With no saved code, the view keeps its layout text except in a Chinese locale, where
        // "+86" is shown. A non-empty value is shown verbatim, so it must already include the plus
        // sign, as both callers supply.
        if (StringUtils.isEmpty(countryCode)) {
            if (AppUtil.isChineseLocale(this)) {
                countryCodeView.setText("+86");
            }
        } else {
            countryCodeView.setText(countryCode);
        }
    }

    public final void showRemainingMinutes(PhoneBean phoneBean, int count) {
        TextView fromNumber = (TextView) findViewById(R.id.from_number);
        TextView minuteLeft = (TextView) findViewById(R.id.minute_left);
        int mins;

        // Negative balances display as 0.
        mins = (phoneBean.remainingMinutes < 0) ? 0 : phoneBean.remainingMinutes;

        fromNumber.setText(getResources().getString(R.string.notification_from)
                + ": " + phoneBean.getFormattedNumber());

        String countLeft = "";

        // Regional numbers convert minutes through CallingPlanUtils before display, and the
        // converted value is what the under-10 check below tests.
        if (CountryCodeChecker.isRegionalCountry(phoneBean.countryCode)) {

            mins = CallingPlanUtils.convertMinutes(mins);
            countLeft = getString(R.string.Key_7259, String.valueOf(mins));
        } else {
            countLeft = getString(R.string.private_text_remain_mins, mins);

        }

        SpannableStringBuilder sp = new SpannableStringBuilder(countLeft);

        // Under 10 minutes, the first occurrence of the number in the text is colored red over one
        // character, enough for a single digit such as 7, and a refill hint is appended.
        if (mins < 10) {
            int startIndex = countLeft.indexOf("" + mins);
            sp.setSpan(new ForegroundColorSpan(Color.RED), startIndex,
                    startIndex + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            sp.append(getString(R.string.private_refill));
        } else {
            // With 10 or more minutes, the extra string is appended only when callCount is above
            // 1.
            if (count > 1) {
                sp.append(getString(R.string.security_settings_email_modify));
            }
        }

        minuteLeft.setText(sp);
    }

    public final void playDtmfTone(int tone) {
        if (!this.dialTone) {
            return;
        }
        // Each tone starts its own thread running DtmfToneRunnable, so playback stays off the UI
        // thread.
        new Thread(new DtmfToneRunnable(this, tone)).start();
    }

    public final void selectCountryCode(View v) {
        // The row's tag carries the code digits, so tag "1" shows "+1". The existing digits are
        // reformatted for the new code, and the choice is saved so initToneGenerator restores it
        // on the next launch.
        String tag = (String) v.getTag();
        String countryCode = "+" + tag;
        countryCodeView.setText(countryCode);
        phoneEditText.setText(formatNumber(phoneNumber));
        PrefKeys.putString(PrefKeys.DIAL_COUNTRY_CODE, countryCode, this);
        PrivateDialActivity.this.countryPopup.dismiss();
    }

    public final void placeCall(String phoneNumber) {
        // When permissions are missing, the number is handed to CallPermissionCallback and this
        // call returns without starting anything.
        if (!checkPermissions("PrivateDialActivityClickCall",
                "microphone", true,
                new String[]{
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new CallPermissionCallback(this, phoneNumber))) {
            return;
        }
        Intent intent = new Intent(PrivateDialActivity.this,
                PrivateCallActivity.class);

        // Stores the shown code without "+" in the field, then prefixes it to the number with no
        // plus or separator. For example, "+1" and "4155550123" give "14155550123".
        countryCode = countryCodeView.getText().toString();
        countryCode = countryCode.substring(1);
        String phoneNumberPlus86 = countryCode + phoneNumber;

        // The call screen starts only with a loaded phoneBean that has a phone number; otherwise
        // nothing happens after the permission check.
        if (phoneBean != null
                && (phoneBean == null || !StringUtils.isEmpty(phoneBean.phoneNumber)
                && !StringUtils
                .isEmpty(String.valueOf(phoneBean.countryCode)))) {

            intent.putExtra("localNumber", phoneBean.phoneNumber);
            intent.putExtra("localCountryCode",
                    String.valueOf(phoneBean.countryCode));
            intent.putExtra("phoneNumber", phoneNumberPlus86);
            intent.putExtra("targetCountryCode", countryCode);
            startActivity(intent);
        }
    }

    /**
     * Formats for display only and never changes phoneNumber; the pattern depends on the code
     * shown in countryCodeView and on phoneBean.
     */
    public final String formatNumber(String number) {
        StringBuilder builder = new StringBuilder(number);

        int length = builder.length();

        // The +1 pattern wraps the first 3 digits in parentheses and adds a dash after the next 3.
        // For example, "4155550123" becomes "(415)5550123" and then "(415)555-0123"; the extra
        // dash at index 13 applies only to longer input.
        if ("+1".equals(countryCodeView.getText().toString())) {
            if (length > 3) {
                builder.insert(0, "(");
                length = length + 1;
                builder.insert(4, ")");
                length = length + 1;
            }
            if (length > 7) {
                builder.insert(8, "-");
                length = length + 1;
            }
            if (length > 13) {
                builder.insert(13, "-");
            }
        } else {
            // Other codes are formatted only for a loaded non-regional phoneBean. Without one, or
            // for regional numbers, the digits are returned unchanged.
            if (null != phoneBean &&
                    !(CountryCodeChecker.isRegionalCountry(phoneBean.countryCode))) {
                // With a leading 0, a second digit of 1 or 2 puts a dash after 3 characters
                // ("0101234" becomes "010-1234"); otherwise the dash goes after 4 ("05711234"
                // becomes "0571-1234").
                if (length > 0 && number.charAt(0) == '0') {
                    if (length > 3
                            && (number.charAt(1) == '1' || number.charAt(1) == '2')) {
                        builder.insert(3, "-");
                        length = length + 1;
                    } else if (length > 4) {
                        builder.insert(4, "-");
                        length = length + 1;
                    }
                } else {
                    // Without a leading 0, dashes go after the 3rd and 7th digits, so
                    // "13812345678" becomes "138-1234-5678". The later insert indices already
                    // count the dashes added before them.
                    if (length > 3) {
                        builder.insert(3, "-");
                        length = length + 1;
                    }
                    if (length > 8) {
                        builder.insert(8, "-");
                        length = length + 1;
                    }
                    if (length > 13) {
                        builder.insert(13, "-");
                    }
                }
            }
        }

        return builder.toString();
    }


}
