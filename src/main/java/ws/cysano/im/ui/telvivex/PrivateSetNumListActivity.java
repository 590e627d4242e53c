package ws.cysano.im.ui.telvivex;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import app.im.core.util.LoadingDialog;
import app.telvivex.db.TelviVexTable;
import app.telvivex.handlers.SetNumListReceiver;
import app.telvivex.handlers.SetNumListRunnable;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.CbImplement.CommonRestCall;

/**
 * The black list ("type" 2) of a private number ("phone_number"): the numbers it blocks. A number
 * added is saved on the number server; the screen closes once it is, or offers to retry when no
 * answer comes.
 */
public class PrivateSetNumListActivity extends BasePrivateActivity {
    public int type;
    public String localNumber;
    /** The number being added. */
    public String number;
    public LoadingDialog progressDialog;
    public BroadcastReceiver saveReceiver = new SetNumListReceiver(this);
    public Runnable saveFailed = new SetNumListRunnable(this);
    /** No answer came in time: the retry dialog. */
    public Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                saveFailed.run();
            }
        }
    };

    public static String getNumber(PrivateSetNumListActivity activity) {
        return activity.number;
    }

    public static void retrySave(PrivateSetNumListActivity activity) {
        activity.save();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_private_set_num_list);
        setTitleText(getString(R.string.private_block_list));
        type = getIntent().getIntExtra("type", 2);
        localNumber = getIntent().getStringExtra("phone_number");
        progressDialog = new LoadingDialog(this);
        ((ListView) findViewById(R.id.num_list_lv)).setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, TelviVexTable.queryListNumbers(localNumber, type)));
        registerReceiver(saveReceiver, new IntentFilter("ws.cysano.im.model.constant.SET_PRIVATE_NUMBER_PARAM"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_btn) {
            number = ((EditText) findViewById(R.id.number_et)).getText().toString().trim();
            if (!number.isEmpty()) {
                TelviVexTable.addListNumber(localNumber, number, type);
                progressDialog.show();
                save();
            }
        } else {
            super.onClick(v);
        }
    }

    /** Sends the number; without an answer in time the retry dialog shows. */
    public final void save() {
        CommonRestCall.saveBlockList(localNumber, number, type);
        findViewById(R.id.add_btn).removeCallbacks(timeout);
        findViewById(R.id.add_btn).postDelayed(timeout, REQUEST_TIMEOUT_MS);
    }

    @Override
    public void onDestroy() {
        findViewById(R.id.add_btn).removeCallbacks(timeout);
        unregisterReceiver(saveReceiver);
        progressDialog.dismiss();
        super.onDestroy();
    }
}
