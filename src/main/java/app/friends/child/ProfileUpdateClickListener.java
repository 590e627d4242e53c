/*
 * Saves a new nickname typed into inputField: it updates the activity's profile and saves it
 * locally, copies it into app data, refreshes the local phone bean, then sends UpdateMyProfile
 * tagged with a fresh cookie and tag.
 */
package app.friends.child;

import android.view.View;
import android.widget.EditText;

import java.util.Map;

import app.telvivex.db.TelviVexTable;
import app.model.AppSession;
import app.util.StringUtils;

import ws.cysano.im.JucoreAdp.ResponseTimeout.CmdCookieAndTag;
import ws.cysano.im.JucoreAdp.Types.DataStructs.UserProfileInfo;
import ws.cysano.im.ui.newfriends.FriendActivity;

public class ProfileUpdateClickListener implements View.OnClickListener {
    public final FriendActivity activity;
    public final EditText inputField;

    public ProfileUpdateClickListener(FriendActivity act, EditText field) {
        activity = act;
        inputField = field;
    }

    @Override
    public void onClick(View v) {
        String inputText = inputField.getText().toString().trim();
        // The text is trimmed first, so blank or whitespace-only input is ignored and the profile
        // stays untouched.
        if (StringUtils.isEmpty(inputText)) return;

        FriendActivity.getProfile(activity).nickName = inputText;
        FriendActivity.getProfile(activity).save(activity);
        FriendActivity.getAppData(activity).setMyProfile(FriendActivity.getProfile(activity));
        // The local save and app-data update happen before the network request, and this method
        // does not undo them if the update later fails.
        FriendActivity.setLocalProfile(activity, TelviVexTable.getPrimaryPhoneBean(String.valueOf(AppSession.getInstance().getUserId())));

        UserProfileInfo updatedProfile = FriendActivity.getProfile(activity).toUserProfileInfo();
        long cmdCookie = CmdCookieAndTag.getIncCmdCookie();
        int cmdTag = CmdCookieAndTag.getIncCmdTag();
        Map<Long, Integer> tagCookie = FriendActivity.getAppData(activity).getCookieTagMap();
        // The cookie-to-tag pair is stored in the app data map before UpdateMyProfile is called
        // with that same pair.
        tagCookie.put(cmdCookie, cmdTag);
        FriendActivity.getAppData(activity).setCookieTagMap(tagCookie);

        FriendActivity.getJucore(activity).UpdateMyProfile(cmdCookie, cmdTag, updatedProfile);
    }
}
