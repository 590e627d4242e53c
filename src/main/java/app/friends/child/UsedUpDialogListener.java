package app.friends.child;

import android.content.Intent;
import android.view.View;
import ws.cysano.im.ui.privatenumber.PrivatePhoneNumberManagerActivity;

/** The numbers' minutes are used up: OK opens the number manager to get more. */
public class UsedUpDialogListener implements View.OnClickListener {
    public final FriendClickListener owner;

    public UsedUpDialogListener(FriendClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity.startActivity(new Intent(owner.activity, PrivatePhoneNumberManagerActivity.class));
    }
}
