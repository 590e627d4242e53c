package app.friends.child;

import android.content.Intent;
import android.view.View;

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
        // By name until the conversation screens build (issue 18).
        Intent intent = new Intent().setClassName(host.getActivity(), "ws.cysano.im.ui.chat.TranslucentCircleMessageActivity");
        intent.putExtra("circleId", (Long) v.getTag());
        host.startActivity(intent);
    }
}
