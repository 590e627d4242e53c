/*
 * Shows the e-mail address passed in the launching intent and, when the user confirms, sends a
 * profile update carrying that address to the client instance. onCreate binds the views and then
 * fetches the session, the client core and the client instance; onResume registers a callback that
 * delivers to the activity's handler, and onPause unregisters it, so replies are handled only
 * while the screen is in the foreground. Each request gets a fresh cookie and tag that are stored
 * in the session's map before the update is sent.
 */
package ws.cysano.im.ui.others;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.Map;

import app.model.AppSession;
import app.main.core.model.user.UserInfo;
import app.telvivex.db.PrefKeys;
import app.shared.core.ui.others.EmailSetConfirmHandler;
import app.util.Logger;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.CbImplement.MyClientInstCallback;
import ws.cysano.im.JucoreAdp.ClientInst.IClientInstance;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.ResponseTimeout.CmdCookieAndTag;
import ws.cysano.im.JucoreAdp.Types.DataStructs.UserProfileInfo;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * email set confirm activity
 *
 */
public class EmailSetConfirmActivity extends BaseActivity implements View.OnClickListener {
    public UserInfo myProfile;
    public AppSession profileManager;
    public Button confirmButton;
    public Jucore jucore = null;
    public TextView emailTextView;
    /**
     * Address read from the "email" intent extra; it stays null when the extra is absent.
     */
    public String newEmail;
    // save old value
    public String oldEmail;

    public IClientInstance clientInstance = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.notification_email_set_confirm);

        setCommonTitle(getString(R.string.security_settings_email_set_title));

        initViews();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new callback is built on every resume, and it is wired to the handler field. That
        // field is set when the activity is constructed, so it already exists here.
        MyClientInstCallback callbackInst = new MyClientInstCallback(this);
        callbackInst.registHandler(handler);
        jucore.registInstCallback(callbackInst);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so nothing is left registered while the
        // activity is paused.
        jucore.unRegistInstCallback();
    }

    public final void initViews() {
        confirmButton = (Button) findViewById(R.id.email_set_confirm_button_layout);
        confirmButton.setOnClickListener(this);

        emailTextView = (TextView) findViewById(R.id.email_set_confirm_emailtext);
    }

    /**
     * Must run after initViews, because it writes into emailTextView. It also has to run before
     * onResume, which uses jucore.
     */
    public final void initData() {
        profileManager = AppSession.getInstance();
        jucore = Jucore.getInstance();
        clientInstance = jucore.getClientInstance();

        Intent intent = getIntent();
        if (intent != null) {
            newEmail = intent.getStringExtra("email");
            emailTextView.setText(newEmail);
        }
    }

    /**
     * Static accessors hand myProfile and oldEmail to callers that hold the activity; myProfile
     * stays null until the confirm button has been clicked.
     */
    public static UserInfo getProfile(EmailSetConfirmActivity activity) {
        return activity.myProfile;
    }

    public static String getOldEmail(EmailSetConfirmActivity activity) {
        return activity.oldEmail;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.common_title_back_rl:
                finish();
                break;
            case R.id.email_set_confirm_button_layout:
                // Each confirm draws new increasing values. The pair is recorded in the session
                // map before the request goes out.
                long cmdCookie = CmdCookieAndTag.getIncCmdCookie();
                int cmdTag = CmdCookieAndTag.getIncCmdTag();

                // save the CmdCookie And CmdTag
                Map<Long, Integer> CmdCookieAndCmdTag = profileManager.getCookieTagMap();
                CmdCookieAndCmdTag.put(cmdCookie, cmdTag);
                profileManager.setCookieTagMap(CmdCookieAndCmdTag);

                // update profile
                myProfile = profileManager.getMyProfile();
                // The local profile and the EMAIL preference switch to the new address before the
                // update request is sent.
                oldEmail = myProfile.email;
                myProfile.email = newEmail;
                PrefKeys.putString(PrefKeys.EMAIL, newEmail, this);
                UserProfileInfo profileInfo = myProfile.toUserProfileInfo();
                clientInstance.UpdateMyProfile(cmdCookie, cmdTag, profileInfo);
                Logger.log("setEmail", "setEmail clientInstance.UpdateMyProfile");
                break;
        }
    }

    public Handler handler = new EmailSetConfirmHandler(this);
}
