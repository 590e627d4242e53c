package call.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.broadcast.BroadcastActions;
import app.main.core.model.privatenumber.ActionNames;
import app.main.core.ui.common.BaseFragment;
import app.model.AppSession;
import app.telvivex.db.TelviVexTable;
import app.util.ToastUtils;
import ws.cysano.cmn.R;
import ws.cysano.im.telvivex.bean.HistoryBean;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.telvivex.PrivateCallActivity;
import ws.cysano.im.ui.telvivex.PrivateDialActivity;

/**
 * The main screen's calls tab: the calls of the user's private numbers, the latest first, each
 * with a button that calls back; the dial pad; clearing the history.
 */
public class CallHistoryManagerFragment extends BaseFragment {
    public final AppSession session = AppSession.getInstance();
    public final CallHistoryBroadcastReceiver receiver = new CallHistoryBroadcastReceiver(this);
    public List<HistoryBean> history = new ArrayList<HistoryBean>();
    /** The user's own numbers. */
    public ArrayList<PhoneBean> phones = new ArrayList<PhoneBean>();
    /** 1 while there are calls to list, 0 when the history is empty. */
    public int currentState;
    public View dialButton;
    public ListView listView;
    public TextView emptyView;
    public final BaseAdapter adapter = new BaseAdapter() {
        public int getCount() {
            return history.size();
        }

        public Object getItem(int position) {
            return history.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View row, ViewGroup parent) {
            if (row == null) {
                row = LayoutInflater.from(parent.getContext()).inflate(R.layout.call_history_item, parent, false);
            }
            HistoryBean call = history.get(position);
            ((TextView) row.findViewById(R.id.history_number)).setText(call.displayName != null
                    ? call.displayName : "+" + call.phoneNumber);
            ((TextView) row.findViewById(R.id.history_detail)).setText(getString(call.incoming
                    ? R.string.call_history_incoming : R.string.call_history_outgoing,
                    DateFormat.getDateTimeInstance().format(new Date(call.time)),
                    String.format("%02d:%02d", call.duration / 60, call.duration % 60)));
            row.findViewById(R.id.history_call_btn).setOnClickListener(
                    new CallHistoryDialListener(CallHistoryManagerFragment.this, phones, call));
            return row;
        }
    };

    public static void refreshHistory(CallHistoryManagerFragment fragment) {
        String userId = String.valueOf(AppSession.getInstance().getUserId());
        fragment.history = TelviVexTable.queryCallHistory(userId);
        fragment.phones = new ArrayList<PhoneBean>(TelviVexTable.listPhoneBeans(userId));
    }

    public static void refreshView(CallHistoryManagerFragment fragment) {
        fragment.adapter.notifyDataSetChanged();
        applyState(fragment, getCurrentState(fragment));
    }

    /** The numbers' plans changed: their balances are read again. */
    public static void updatePackageDetails(CallHistoryManagerFragment fragment) {
        fragment.phones = new ArrayList<PhoneBean>(TelviVexTable.listPhoneBeans(
                String.valueOf(AppSession.getInstance().getUserId())));
    }

    public static int getCurrentState(CallHistoryManagerFragment fragment) {
        return fragment.history.isEmpty() ? 0 : 1;
    }

    public static void applyState(CallHistoryManagerFragment fragment, int state) {
        fragment.currentState = state;
        fragment.listView.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        fragment.emptyView.setVisibility(state == 1 ? View.GONE : View.VISIBLE);
    }

    public static void onMainTabSwitched(CallHistoryManagerFragment fragment) {
        refreshHistory(fragment);
        refreshView(fragment);
    }

    public static void clearHistory(CallHistoryManagerFragment fragment, int mode) {
        TelviVexTable.deletePrivateHistory(String.valueOf(AppSession.getInstance().getUserId()));
        refreshHistory(fragment);
        refreshView(fragment);
    }

    /** The microphone may be used: the row's call is called back. */
    public static void onHistoryTaskDone(CallHistoryManagerFragment fragment, HistoryBean bean, boolean incoming) {
        new CallHistoryDialListener(fragment, fragment.phones, bean).onClick(fragment.listView);
    }

    public static View getDialButton(CallHistoryManagerFragment fragment) {
        return fragment.dialButton;
    }

    public static AppSession getSession(CallHistoryManagerFragment fragment) {
        return fragment.session;
    }

    public static void overrideTransition(CallHistoryManagerFragment fragment, int enterAnim, int exitAnim) {
        fragment.getActivity().overridePendingTransition(enterAnim, exitAnim);
    }

    /** The dial pad, for the first own number if there is one. */
    public static void handleActiveNumber(CallHistoryManagerFragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), PrivateDialActivity.class);
        if (!fragment.phones.isEmpty()) {
            intent.putExtra("localPhoneNumber", fragment.phones.get(0).phoneNumber);
        }
        fragment.startActivity(intent);
        new CallActionDispatcher(fragment).dispatch(fragment.getActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    /** The number is still being activated. */
    public static void handleInactiveNumber(CallHistoryManagerFragment fragment) {
        ToastUtils.show(fragment.getActivity(), R.string.call_number_activating);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(BroadcastActions.ACTION_HISTORY_UPDATED);
        filter.addAction("ws.cysano.im.model.constant.ACTION_UPDATE_PSTN_CALL_HISTORY");
        filter.addAction("ws.cysano.im.model.constant.ACTION_UPDATE_VOIP_CALL_HISTORY");
        filter.addAction("ws.cysano.im.model.constant.GET_PRIVATE_NUMBER_PACKAGE_DETAILS");
        filter.addAction(BroadcastActions.ACTION_REFRESH);
        filter.addAction(BroadcastActions.ACTION_STATE_UPDATED);
        filter.addAction("ws.cysano.im.model.constant.ACTION_SWITCH_MAIN_TAB_HOST");
        filter.addAction(ActionNames.ACTION_DIAL_LOCAL_NUMBER);
        ContextCompat.registerReceiver(requireContext(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.call_history, container, false);
        dialButton = view.findViewById(R.id.call_history_dial_btn);
        listView = (ListView) view.findViewById(R.id.call_history_list);
        emptyView = (TextView) view.findViewById(R.id.call_history_empty);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            public void onItemClick(android.widget.AdapterView<?> parent, View row, int position, long id) {
                HistoryBean call = history.get(position);
                if (checkPermissions("CallHistoryManagerFragment", "microphone", true,
                        new String[]{android.Manifest.permission.RECORD_AUDIO},
                        new HistoryCallbackListener(CallHistoryManagerFragment.this, call, call.incoming))) {
                    onHistoryTaskDone(CallHistoryManagerFragment.this, call, call.incoming);
                }
            }
        });
        view.findViewById(R.id.call_history_clear_btn).setOnClickListener(new ClearHistoryListener(this, 0));
        refreshHistory(this);
        PhoneBean phone = phones.isEmpty() ? null : phones.get(0);
        dialButton.setOnClickListener(new ContactDialClickListener(this, phone));
        view.findViewById(R.id.call_history_call_btn).setOnClickListener(new ContactCallClickListener(this, phone));
        refreshView(this);
        return view;
    }

    /** 201: the own number to call back from was picked. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
            HistoryBean call = (HistoryBean) data.getSerializableExtra("historyBean");
            Intent intent = new Intent(getActivity(), PrivateCallActivity.class);
            intent.putExtra("phoneNumber", call.phoneNumber);
            intent.putExtra("targetCountryCode", String.valueOf(call.countryCode));
            intent.putExtra("localNumber", data.getStringExtra("localNumber"));
            intent.putExtra("localCountryCode", data.getStringExtra("localCountryCode"));
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        requireContext().unregisterReceiver(receiver);
    }
}
