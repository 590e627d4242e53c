/*
 * Keeps a single chosen server in the adapter. Checking a row replaces the selection with that
 * row's tag, shows the tag in the activity, and reconnects to that host on port 443.
 */
package app.ui.handlers;

import android.widget.CompoundButton;

import app.util.Logger;
import ws.cysano.im.ui.others.ChooseServerActivity;

public class ServerCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final ChooseServerActivity.ServerAdapter holder;

    public ServerCheckedChangeListener(ChooseServerActivity.ServerAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String tag = (String) buttonView.getTag();
        if (isChecked) {
            this.holder.selectedServers.clear();
            this.holder.selectedServers.add(tag);
            Logger.info("Choose server name", tag);
            this.holder.activity.serverNameView.setText(tag);
            // Disconnect comes first, so the old connection is dropped before Connect opens the
            // new one.
            this.holder.activity.connection.Disconnect();
            this.holder.activity.connection.Connect(tag, 443);
        }
        // The list is redrawn on uncheck as well, so every row's check state follows
        // selectedServers.
        this.holder.activity.listAdapter.notifyDataSetChanged();
    }
}
