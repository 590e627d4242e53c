/*
 * Shows a screen for when the network is unavailable. The close button only finishes it. The
 * reconnect button resets ConnectionHelper, broadcasts "action_manual_connecting", clears
 * ReconnectHelper and then finishes. The activity closes right away, because none of those calls
 * returns a result that is checked.
 */
package ws.cysano.im.ui.others;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import core.app.lib.connection.ConnectionHelper;
import app.broadcast.BroadcastActions;
import core.app.lib.ui.widget.ReconnectHelper;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

public class NetworkUnavailableActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.network_unavailable);

		initViews();
	}

	public final void initViews() {
		// Both buttons share this activity as listener, and onClick tells them apart by view id.
		findViewById(R.id.network_unavailable_close).setOnClickListener(this);
		findViewById(R.id.reconnect_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.network_unavailable_close:
				finish();
				break;
			case R.id.reconnect_btn:
				// The steps run in order: reset, broadcast, clear, then finish. The screen does
				// not wait for the reconnection outcome.
				ConnectionHelper.reset();
				BroadcastActions.send("action_manual_connecting", this);
				ReconnectHelper.clear();
				finish();
				break;
		}
	}

}
