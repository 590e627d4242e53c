package app.friends.child;

import android.view.View;
import android.widget.EditText;

import app.main.core.util.ActivityChecks;
import app.util.StringUtils;

public class ReserveNameClickListener implements View.OnClickListener {
    public final EditText nameInput;
    public final FriendListClickListener owner;

    public ReserveNameClickListener(final FriendListClickListener object, final EditText nameInput) {
        this.owner = object;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(final View v) {
        String reserveName = this.nameInput.getText().toString().trim();
        // An empty trimmed name does nothing. Otherwise the name and its derived sort key are
        // stored on the selected friend before the invite is accepted.
        if ( !StringUtils.isEmpty(reserveName) ) {
            FriendChildFragment.getSelectedFriend(this.owner.fragment).reserveName = reserveName;
            FriendChildFragment.getSelectedFriend(this.owner.fragment).sortKey = ActivityChecks.getPinyin(reserveName);
            FriendChildFragment.acceptInviteFriendOf(this.owner.fragment, FriendChildFragment.getSelectedFriend(this.owner.fragment).kID);
        }
    }
}
