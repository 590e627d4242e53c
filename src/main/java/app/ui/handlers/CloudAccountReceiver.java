/*
 * Moves the fragment through the cloud sign-in steps, one broadcast at a time. A secure-cookie
 * result starts SecureCookieThread with the stored email. A space-URL result publishes the cloud
 * AES key in CloudActionConstants and posts message 601 to the fragment's handler. Space-URL and
 * super-password replies save the cookie and space URL before RestoreHelper requests the cloud
 * token, and that reply comes back through the same handler. A missing errCode extra reads as -1,
 * so it counts as failure.
 */
package app.ui.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;

import app.telvivex.db.PreferenceHelper;
import app.telvivex.db.PrefKeys;
import app.model.AppSession;
import app.model.cloud.CloudActionConstants;
import app.main.core.model.backup.RestoreHelper;
import app.model.security.KeyConverter;
import app.ui.login.SecureCookieThread;
import app.util.CookieStore;
import app.util.DialogHelper;
import app.util.Logger;

public class CloudAccountReceiver extends BroadcastReceiver {
    private final MoreFragment fragment;

    public CloudAccountReceiver(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("ws.cysano.im.model.constant.ACTION_SET_SECURE_COOKIE".equals(intent.getAction())) {
            // set secure cookie
            int errCode = intent.getIntExtra("errCode", -1);
            if (errCode == 0) {
                // The email is cached on the fragment before the thread starts, because the
                // thread, RestoreHelper and CloudActionConstants.cloudEmail all read it back
                // through getUserEmail.
                MoreFragment.setUserEmail(this.fragment, PreferenceHelper.getString(PrefKeys.EMAIL, this.fragment.getActivity()));
                SecureCookieThread thread = new SecureCookieThread(this.fragment.getActivity(), AppSession.getInstance().userInfo, MoreFragment.getUserEmail(this.fragment));
                thread.start();
            }
        } else if ("ws.cysano.im.model.constant.SET_SPACEURL".equals(intent.getAction())) {
            // set space url
            int errCode = intent.getIntExtra("errCode", -1);
            // Nothing is published unless the session already holds the AES key, since every value
            // set below is derived from it.
            if (errCode == 0&&AppSession.getInstance().cloudAesKey!=null) {
                CookieStore.saveCookie(this.fragment.getActivity(), AppSession.getInstance().secureCookie);
                Message msg = MoreFragment.getHandler(this.fragment).obtainMessage();
                msg.what = 601;
                msg.obj = AppSession.getInstance().cloudAesKey;
                // URL-safe Base64 without wrapping keeps the key on one line, using '-' and '_'
                // instead of '+' and '/'. The preference copy persists across restarts, while the
                // static field serves the running process.
                CloudActionConstants.aesKeyBase64 = Base64
                        .encodeToString(AppSession.getInstance().cloudAesKey, Base64.URL_SAFE | Base64.NO_WRAP);
                PrefKeys.putString(CloudActionConstants.PREF_AES_KEY,
                        CloudActionConstants.aesKeyBase64, this.fragment.getActivity());
                Logger.info("CloudKeyAccessManager",
                        "获取cloud aes key");
                // A second form of the same key is kept beside the first. It is run through
                // KeyConverter and then encoded the same way.
                CloudActionConstants.convertedKeyBase64 = Base64.encodeToString(
                        new KeyConverter().convert(AppSession
                                .getInstance().cloudAesKey), Base64.URL_SAFE | Base64.NO_WRAP);
                CloudActionConstants.cloudEmail = MoreFragment.getUserEmail(this.fragment);
                CloudActionConstants.spaceUrl = PreferenceHelper
                        .getString(CloudActionConstants.PREF_SPACE_URL,
                                this.fragment.getActivity());
                // The message is sent last, after every static field above is filled, so whatever
                // 601 opens already finds them set.
                MoreFragment.getHandler(this.fragment).sendMessage(msg);
            }
        } else if ("ws.cysano.im.model.constant.GET_SPACEURL".equals(intent.getAction())) {
            // get space url
            int errCode = intent.getIntExtra("errCode", -1);
            // CloudHandler hides this progress dialog when the token reply reaches it, whether
            // that reply succeeds or fails.
            MoreFragment.showProgressDialogFor(this.fragment);
            if (errCode == 0) {
                // get secure cookie
                String secureCookie = intent
                        .getStringExtra("extra_user_secure_cookie");
                CookieStore.saveCookie(context, secureCookie);

                // get space url
                String spaceUrl = intent
                        .getStringExtra("extra_user_space_url");
                // A missing space URL leaves any previously stored one in place.
                if (spaceUrl != null) {
                    PrefKeys.putString(
                            CloudActionConstants.PREF_SPACE_URL, spaceUrl,
                            context);
                }
                // RestoreHelper receives the fragment's handler and the cached email, so its token
                // reply is delivered back to that handler.
                RestoreHelper restoreHelper = new RestoreHelper(
                        this.fragment.getActivity(), MoreFragment.getHandler(this.fragment), MoreFragment.getUserEmail(this.fragment));
                restoreHelper.requestToken(secureCookie);
            }
        } else if ("ws.cysano.im.model.constant.VERIFY.SUPER_PASSWORD".equals(intent.getAction())) {
            Bundle data = new Bundle();
            int errCode = intent.getIntExtra("errCode", -1);
            // 0 means the password was accepted. 80853 and 80866 carry the remaining tries or
            // hours, and any other code does nothing.
            switch (errCode) {
                case 0:
                    MoreFragment.showProgressDialogFor(this.fragment);
                    String cookie = intent
                            .getStringExtra("extra_cookie");

                    CookieStore.saveCookie(context, cookie);
                    AppSession.getInstance().secureCookie = cookie;
                    // The cookie is split on literal dots, because the backslashes stop split from
                    // treating '.' as a regex wildcard. For example, "a.b.c" becomes three parts,
                    // which are kept in the session.
                    String[] parts = cookie.split("\\.");
                    AppSession.getInstance().cookieParts = parts;
                    String spaceUrl = intent
                            .getStringExtra("extra_user_space_url");
                    if (spaceUrl != null) {
                        PrefKeys.putString(
                                CloudActionConstants.PREF_SPACE_URL, spaceUrl,
                                context);
                    }
                    RestoreHelper restoreHelper = new RestoreHelper(this.fragment.getActivity(), MoreFragment.getHandler(this.fragment), MoreFragment.getUserEmail(this.fragment));
                    restoreHelper.requestToken(cookie);
                    break;
                case 80853:
                    // The remaining-tries extra, or -1 if it is missing, is stored on the fragment
                    // and passed in the shared bundle. A value of 3 or more shows dialog 7, 1 or 2
                    // shows dialog 8, and 0 or -1 shows nothing.
                    MoreFragment.setPendingAction(this.fragment, intent.getIntExtra("extra_left_time", -1));
                    data.putInt("superpasswordTryLoginleftTimes", MoreFragment.getPendingAction(this.fragment));
                    if (MoreFragment.getPendingAction(this.fragment) >= 3) {
                        DialogHelper.showDialog(7, this.fragment.getActivity(), data);
                    } else if (MoreFragment.getPendingAction(this.fragment) >= 1) {
                        DialogHelper.showDialog(8, this.fragment.getActivity(), data);
                    }
                    break;
                case 80866:
                // The extra is divided by 3600 and rounded up. For example, 5400 gives 1.5 and
                // then 2, 3600 gives 1, and a missing extra (-1) rounds to 0. The result is shown
                // by dialog 9.
                MoreFragment.setPendingRequest(this.fragment, (int) Math.ceil((double) intent.getIntExtra("extra_left_hour", -1) / 3600));
                    data.putInt("leftSuperpasswordLoginHours", MoreFragment.getPendingRequest(this.fragment));
                    // show dialog=9
                    DialogHelper.showDialog(9, this.fragment.getActivity(), data);
                    break;
                default:
                    break;
            }
        }
    }
}
