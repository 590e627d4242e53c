package app.friends.child;

import android.content.Intent;
import android.view.View;

/** The numbers' minutes are used up: OK opens the number manager to get more. */
public class UsedUpDialogListener implements View.OnClickListener {
    public final FriendClickListener owner;

    public UsedUpDialogListener(FriendClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // By name until the number manager builds (issue 13).
        owner.activity.startActivity(new Intent().setClassName(owner.activity,
                "ws.cysano.im.ui.privatenumber.PrivatePhoneNumberManagerActivity"));
    }
}
