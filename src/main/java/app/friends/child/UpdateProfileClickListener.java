/*
 * Saves a typed nickname as the user's own profile name and sends it to the server. The name is
 * written to the stored profile and to the session first. The profile is then converted to
 * UserProfileInfo, and the request is sent with a fresh cookie and tag.
 */
package app.friends.child;

import android.view.View;
import android.widget.EditText;

import java.util.Map;

import app.util.StringUtils;

import ws.cysano.im.JucoreAdp.ResponseTimeout.CmdCookieAndTag;
import ws.cysano.im.JucoreAdp.Types.DataStructs.UserProfileInfo;

public class UpdateProfileClickListener implements View.OnClickListener {
    public final EditText editText;
    public final FriendChildFragment fragment;

    public UpdateProfileClickListener(FriendChildFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        String name = this.editText.getText().toString().trim();
        // A blank or whitespace-only name changes nothing: no save, no session update and no
        // request.
        if(!StringUtils.isEmpty(name)) {
            FriendChildFragment.getProfile(fragment).nickName = name;
            FriendChildFragment.getProfile(fragment).save(this.fragment.getActivity());
            FriendChildFragment.getAppSession(fragment).setMyProfile(FriendChildFragment.getProfile(fragment));
            UserProfileInfo info = FriendChildFragment.getProfile(fragment).toUserProfileInfo();
            // Each click takes a new cookie and tag, so repeated updates get separate entries in
            // the map.
            long cookie = CmdCookieAndTag.getIncCmdCookie();
            int tag = CmdCookieAndTag.getIncCmdTag();
            // Remember the pending request so its response can be matched later.
            Map<Long, Integer> pending = FriendChildFragment.getAppSession(fragment).getCookieTagMap();
            pending.put(cookie, tag);
            // The map is written back through the setter, and this happens before UpdateMyProfile
            // is called.
            FriendChildFragment.getAppSession(fragment).setCookieTagMap(pending);
            FriendChildFragment.getClientInstance(fragment).UpdateMyProfile(cookie, tag, info);
        }
    }
}
