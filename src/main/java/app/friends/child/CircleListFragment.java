package app.friends.child;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.HashMap;

import app.broadcast.BroadcastActions;
import app.telvivex.db.GroupNotifier;
import app.telvivex.db.MessageSender;
import app.model.AppSession;
import app.im.core.model.circle.CircleItem;
import app.im.core.model.circle.CircleList;
import app.im.core.ui.circle.adapter.CircleAdapter;
import app.im.core.util.ClickGuard;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.CbImplement.MyClientInstCallback;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.ui.group.GroupDetailActivity;
import ws.cysano.im.ui.group.GroupNewActivity;
import ws.cysano.im.ui.group.GroupPresetActivity;
import ws.cysano.im.ui.view.StretchListView;

/**
 * Lists circles under a header holding a create row and three preset-group rows. The adapter is
 * built on the first resume, and broadcasts reload the data afterwards.
 */
public class CircleListFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    public AppSession session;
    public StretchListView listView;
    public MyClientInstCallback clientCallback;
    public Jucore jucore;
    public CircleAdapter adapter;
    public View headerView;
    public RelativeLayout createCircleLayout, familyLayout, friendLayout, businessLayout;

    public boolean firstResume = true;
    public CircleList circles;

    /**
     * Built with the fragment, so the receiver exists before registerReceivers and for the
     * unregister in onDestroy.
     */
    public Handler handler = new CircleHandler(this);
    public View.OnClickListener clickListener = new CircleClickListener(this);
    public BroadcastReceiver receiver = new CircleReceiver(this);

    public static CircleList getCircles(CircleListFragment instance) {
        return instance.circles;
    }

    public static void reloadCircles(CircleListFragment instance) {
        instance.loadCircles();
    }

    /**
     * Rereads circles and unread counts. Before the first resume the adapter is null, so only
     * circles is updated.
     */
    public final void loadCircles() {
        circles = AppSession.getInstance().getCircleList();
        HashMap<Long, Integer> unreadList = MessageSender.getUnreadCounts(getActivity());
        CircleAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.setData(circles, unreadList);
        }
    }

    public final void prepareExtras() {
    }

    public final void prepareData() {
    }

    public final void onCirclesChanged() {

    }

    public static CircleAdapter getAdapter(CircleListFragment instance) {
        return instance.adapter;
    }

    public static void handleCircleUpdate(CircleListFragment instance) {
        instance.onCirclesChanged();
    }

    public static Fragment newInstance() {
        return new CircleListFragment();
    }

    /**
     * Must run after onCreateView, because initListView reads getView().
     */
    public final void initSession() {
        session = AppSession.getInstance();
        jucore = Jucore.getInstance();
        clientCallback = new MyClientInstCallback(getActivity());
        clientCallback.registHandler(handler);
        initViews();
    }

    public final void initViews() {
        initListView();
    }

    /**
     * One receiver is registered five times, once per action. The single unregisterReceiver in
     * onDestroy removes all five.
     */
    public final void registerReceivers() {
        IntentFilter circleCreateFilter = new IntentFilter(BroadcastActions.ACTION_CIRCLE_CREATED);
        IntentFilter circleAddMemberFilter = new IntentFilter(BroadcastActions.ACTION_CIRCLE_MEMBER_ADDED);
        IntentFilter circleRemoveMemberFilter = new IntentFilter(BroadcastActions.ACTION_CIRCLE_MEMBER_REMOVED);
        IntentFilter circleQuitFilter = new IntentFilter(BroadcastActions.ACTION_CIRCLE_QUIT);
        IntentFilter syncCircleFilter = new IntentFilter(BroadcastActions.ACTION_CIRCLE_SYNC);
        ContextCompat.registerReceiver(getActivity(), receiver, syncCircleFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(getActivity(), receiver, circleCreateFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(getActivity(), receiver, circleAddMemberFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(getActivity(), receiver, circleRemoveMemberFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(getActivity(), receiver, circleQuitFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Needs session and listView, so it must follow initSession.
     */
    public final void createAdapter() {
        circles = session.getCircleList();
        HashMap<Long, Integer> unreadList = MessageSender.getUnreadCounts(getActivity());
        adapter = new CircleAdapter(getActivity(), circles, clickListener, unreadList);
        listView.setAdapter(adapter);
    }

    public final void initListView() {
        listView = (StretchListView) getView().findViewById(R.id.friends_listView);
        listView.setContactHandler(handler);
        listView.setSelected(true);
        listView.setOnItemClickListener(this);

        headerView = getActivity().getLayoutInflater().inflate(R.layout.circle_fragment_headview_layout, null);
        // The header is added before createAdapter calls setAdapter, and it takes list position 0.
        listView.addHeaderView(headerView);
        createCircleLayout = (RelativeLayout) headerView.findViewById(R.id.create_circle_relativelayout);
        createCircleLayout.setOnClickListener(this);
        familyLayout = (RelativeLayout) headerView.findViewById(R.id.family_relativelayout);
        familyLayout.setOnClickListener(this);
        friendLayout = (RelativeLayout) headerView.findViewById(R.id.friend_relativelayout);
        friendLayout.setOnClickListener(this);
        businessLayout = (RelativeLayout) headerView.findViewById(R.id.business_relativelayout);
        businessLayout.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Receivers are registered last, once the views and session exist.
        super.onActivityCreated(savedInstanceState);
        prepareData();
        initSession();
        prepareExtras();
        registerReceivers();
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) return;

        switch (v.getId()) {
            case R.id.create_circle_relativelayout:
                Intent intent = new Intent();
                intent.setClass(getActivity(), GroupNewActivity.class);
                startActivity(intent);
                break;

            case R.id.family_relativelayout:
                // Family, friend and business send 1, 2 and 3 as the GroupPresetType extra.
                openPresetGroup(1);
                break;

            case R.id.friend_relativelayout:
                openPresetGroup(2);
                break;

            case R.id.business_relativelayout:
                openPresetGroup(3);
                break;
        }
    }

    public final void openPresetGroup(int groupPresetType) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), GroupPresetActivity.class);
        intent.putExtra("GroupPresetType", groupPresetType);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_friends_friends_part, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // Undoes all five registrations from registerReceivers. The activity must still be
            // attached.
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The header row has no data and yields null, so taps on it are skipped here. Its rows are
        // handled in onClick.
        CircleItem circleItem = (CircleItem) parent.getItemAtPosition(position);
        if (circleItem != null) {
            Intent intent = new Intent(getActivity(), GroupDetailActivity.class);
            long myId = AppSession.getInstance().getUserId();
            intent.putExtra("circleId", circleItem.circleId);
            startActivity(intent);
            long maddUserId = circleItem.inviterId;
            int manyType = circleItem.unseenFlag;
            // Clears the unseen flag only when another user sent the invite and the flag is 1. The
            // local copy is updated as well, so no reload is needed.
            if (maddUserId != 0 && maddUserId != myId && manyType == 1) {
                GroupNotifier.markSeen(circleItem.circleId, getActivity());
                circles.findById(circleItem.circleId).unseenFlag = 0;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds the adapter once. Later resumes rely on broadcasts to reload.
        if (firstResume) {
            createAdapter();
            firstResume = false;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
