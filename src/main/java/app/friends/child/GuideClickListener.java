/*
 * Click listener that opens the call launcher with the host fragment's activity and an argument
 * fixed when the listener is built.
 */
package app.friends.child;

import android.view.View;

import app.util.CallLauncher;

public class GuideClickListener implements View.OnClickListener {

    public final FriendChildContactFragment host;
    public final String argument;

    public GuideClickListener(FriendChildContactFragment host, String argument) {
        this.host = host;
        this.argument = argument;
    }

    @Override
    public void onClick(View v) {
        CallLauncher.open(host.getActivity(), argument);
    }
}
