package app.friends.child;

import android.content.Intent;
import android.view.View;
import ws.cysano.im.ui.chat.TranslucentCircleMessageActivity;

/**
 * A circle row's message button (tagged with the circle's id): writes to the circle.
 */
public class CircleClickListener implements View.OnClickListener {
    public final CircleListFragment host;

    public CircleClickListener(CircleListFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(host.getActivity(), TranslucentCircleMessageActivity.class);
        intent.putExtra("circleId", (Long) v.getTag());
        host.startActivity(intent);
    }
}
