package ws.cysano.im.ui.others;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.ui.handlers.ServerCheckedChangeListener;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.ClientInst.IClientInstance;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.PingRespond;
import ws.cysano.im.ui.view.BaseActivity;

/** The servers the client can reach; the one checked is connected to. */
public class ChooseServerActivity extends BaseActivity {
    public TextView serverNameView;
    public IClientInstance connection;
    public ServerAdapter listAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.choose_server);
        setTitleText(getString(R.string.choose_server_title));
        serverNameView = (TextView) findViewById(R.id.choose_server_name_tv);
        connection = Jucore.getInstance().getClientInstance();
        List<String> servers = new ArrayList<String>();
        // The best server is looked for off the main thread and listed once found.
        new Thread(() -> {
            PingRespond ping = connection.Ping(10000);
            if (ping.errorCode == 0) {
                runOnUiThread(() -> {
                    servers.add(ping.bestServerPing);
                    listAdapter.notifyDataSetChanged();
                });
            }
        }).start();
        listAdapter = new ServerAdapter(this, servers);
        ((ListView) findViewById(R.id.choose_server_listview)).setAdapter(listAdapter);
    }

    public static class ServerAdapter extends BaseAdapter {
        public final ChooseServerActivity activity;
        public final List<String> servers;
        public final List<String> selectedServers = new ArrayList<String>();

        public ServerAdapter(ChooseServerActivity activity, List<String> servers) {
            this.activity = activity;
            this.servers = servers;
        }

        @Override
        public int getCount() {
            return servers.size();
        }

        @Override
        public Object getItem(int position) {
            return servers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RadioButton button = convertView != null ? (RadioButton) convertView : new RadioButton(activity);
            String server = servers.get(position);
            button.setOnCheckedChangeListener(null);
            button.setText(server);
            button.setTag(server);
            button.setChecked(selectedServers.contains(server));
            button.setOnCheckedChangeListener(new ServerCheckedChangeListener(this));
            return button;
        }
    }
}
