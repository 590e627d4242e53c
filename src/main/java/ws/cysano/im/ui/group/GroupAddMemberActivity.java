/*
 * Lets the user pick friends who are not yet members of a circle, plus address-book and device
 * contacts, and then either adds the picked friends to the circle or hands the remaining work to a
 * background worker. onCreate wires the views first, then initData builds one flat entry list in
 * three blocks (friends, session contacts, device contacts) and passes the block sizes to the
 * adapter along with the list. The adapter reports selection changes back through showSelectTip
 * and hideSelectTip. onResume and onPause register and unregister the client callback, the search
 * watcher and the adapter as a pair. The handler, worker and text watcher are built with this
 * activity, and the static accessors at the end expose its state to them.
 */
package ws.cysano.im.ui.group;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import app.common.core.db.CircleDao;
import app.model.AppSession;
import app.model.contact.ContactPhone;
import app.im.core.model.circle.CircleItem;
import app.im.core.model.circle.CircleList;
import app.model.friends.FriendList;
import app.common.core.model.contacts.ContactProvider;
import app.client.base.model.contact.FriendContact;
import app.client.base.model.device.DeviceIdProvider;
import app.common.core.model.member.CircleMember;
import app.common.core.ui.group.FocusListener;
import app.common.core.ui.group.GroupAddHandler;
import app.common.core.ui.group.PermissionCallback;
import app.common.core.ui.group.SearchWatcher;
import app.common.core.ui.group.WorkerRunnable;
import app.common.core.ui.group.adapter.ContactListAdapter;
import app.common.core.ui.group.adapter.ContactListAdapter.Entry;
import app.common.core.ui.group.adapter.ContactListAdapter.SelectionListener;
import app.common.core.ui.group.search.ContactSearcher;
import app.util.CallLauncher;
import app.im.core.util.LoadingDialog;
import app.util.StringUtils;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.CbImplement.MyClientInstCallback;
import ws.cysano.im.JucoreAdp.ClientInst.IClientInstanceBase;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.ResponseTimeout.CmdCookieAndTag;
import ws.cysano.im.JucoreAdp.Types.DataStructs.GroupContact;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.ui.contacts.QuickAlphabeticBar;
import ws.cysano.im.ui.view.BaseActivity;

public class GroupAddMemberActivity extends BaseActivity implements View.OnClickListener,
        SelectionListener {
    public ListView listView;
    public RelativeLayout noFriendLayout; // empty view
    /**
     * Master list, never filtered: friend entries first, then session contacts, then device
     * contacts. Search results are passed to the adapter as separate lists, so this one keeps
     * every entry.
     */
    public ArrayList<Entry> entries = new ArrayList<Entry>();
    public ContactListAdapter adapter;
    /**
     * Number of leading friend entries; the session contacts follow right after them.
     */
    public int friendEntryCount;
    /**
     * Number of session-contact entries after the friends; device contacts make up the rest, so
     * their count is entries.size() minus both counters.
     */
    public int contactEntryCount;
    public QuickAlphabeticBar alphabeticBar; // contact directory side bar
    public EditText searchEditText; // search edittext
    public ImageView searchCancelButton; // search cancel image view
    public RelativeLayout selectTipLayout;// select imgview-tip
    public ImageView unselectButton; // unselect select imgview

    public Vector<GroupContact> groupContacts;
    public long[] circleMemberIds;
    public long[] excludedIds;
    /**
     * Stays null until initData runs, so refreshSelectedIds must not be called before then.
     */
    public List<Long> selectedUserIds = null; // selected userIds
    public LoadingDialog progressDialog; // process progress dialog

    public FriendList friendList; // all friend list
    public FriendList remainingFriends; // remainder
    public CircleList circleList; // all circleList
    public CircleItem currentCircle;

    public Jucore jucore;
    public IClientInstanceBase clientInstance;
    public MyClientInstCallback clientCallback;
    public AppSession appSession;
    public final int mode = 0;

    /**
     * These three are created at field initialization, before onCreate, and each receives this
     * activity.
     */
    public Handler handler = new GroupAddHandler(this);
    public Runnable worker = new WorkerRunnable(this);
    public TextWatcher searchWatcher = new SearchWatcher(this);
    public long circleId;
    public View searchHeader;
    public LinearLayout searchHintLayout; // search hint layout
    public ImageView searchIcon; // search imgview icon

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_back_rl:
                finish();
                break;
            // Confirm button: rebuilds the selected user ids from the adapter, then turns each id
            // that matches a friend into a GroupContact.
            case R.id.common_title_right_rl:
                refreshSelectedIds();
                // Collect the selected friends as group contacts
                groupContacts = new Vector<GroupContact>();
                // An empty array, so the re-add count sent to the server is 0.
                long[] reAddUsers = new long[0];
                collectContacts(groupContacts, reAddUsers);
                // If any friends were picked, the dialog is shown and the group update is sent
                // with a fresh cookie and tag; the dialog is not dismissed in this method.
                if (groupContacts.size() > 0) {
                    progressDialog.show();
                    clientInstance.UpdateGroupUsers(CmdCookieAndTag.getIncCmdCookie(),
                            CmdCookieAndTag.getIncCmdTag(), currentCircle.circleId, groupContacts, reAddUsers,
                            reAddUsers.length);
                } else {
                    // groupContacts is empty in this branch, so this equals the adapter's full
                    // selection count. Example: 3 contacts picked and no friends gives 3 - 0 = 3,
                    // so the worker starts; with nothing picked the screen closes.
                    int selectedCount = adapter.getSelectedCount() - groupContacts.size();
                    if(selectedCount > 0){
                        progressDialog.show();
                        startWorker();
                    }else{
                        finish();
                    }
                }
                break;
            case R.id.contacts_search_cancel_btn:
                // Clears only the query text; the current selection stays as it is.
                searchEditText.setText("");
                break;
            case R.id.unselect_contact_imgview:
                // Does the same as hideSelectTip after clearing the adapter's selection: hides the
                // tip and resets the list's bottom margin to 0.
                adapter.clearSelection();
                selectTipLayout.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lpl = (RelativeLayout.LayoutParams) listView
                    .getLayoutParams();
                lpl.bottomMargin = 0;
                listView.setLayoutParams(lpl);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.group_add_member);

        setCommonTitle(getString(R.string.add_friend_title));
        // initViews must run before initData, because initData uses listView, alphabeticBar and
        // noFriendLayout.
        initViews();
        initData();
        requestContactsPermission();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.release();
        // Dismisses a dialog that is still showing so it does not outlive the activity window; the
        // field is set to null only in that case.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    
    @Override
    public void onPause() {
        // Mirrors onResume, so callback events and watcher events only reach this activity while
        // it is in the foreground.
        super.onPause();
        jucore.unRegistInstCallback();
        searchEditText.removeTextChangedListener(searchWatcher); // unregister searching listener
        adapter.pause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The side bar is bound to the list again on every resume, using its measured height.
        alphabeticBar.init(this);
        alphabeticBar.setListView(listView);
        alphabeticBar.setHight(alphabeticBar.getHeight());
        searchEditText.addTextChangedListener(searchWatcher); // register searching listener
        clientCallback.registHandler(handler);
        jucore.registInstCallback(clientCallback);
        adapter.resume();
    }

    /**
     * Clears the list and rebuilds it from the adapter's current selection. Only entries that have
     * a friend add an id; contact entries are skipped, so a selection made only of contacts leaves
     * the list empty.
     */
    public final void refreshSelectedIds() {
        selectedUserIds.clear();
        ArrayList<Entry> entries = adapter.getSelectedEntries();
        if (entries != null && !entries.isEmpty()) {
            for (Entry entry : entries) {
                if (entry != null && entry.friend != null) {
                    selectedUserIds.add(entry.friend.userId);
                }
            }
        }
    }

    /**
     * Replaces the session lists, the selected-id list, the callback and the adapter on every
     * call. position carries over from one block to the next, so when entries starts empty each
     * entry's position equals its index. Example: 2 friends, 3 session contacts and 4 device
     * contacts give friendEntryCount 2, contactEntryCount 5 - 2 = 3, and device positions 5 to 8.
     */
    public final void initData() {
        appSession = AppSession.getInstance();
        friendList = appSession.getFriendList();
        circleList = appSession.getCircleList();
        selectedUserIds = new ArrayList<Long>();

        // instance callback
        jucore = Jucore.getInstance();
        clientInstance = jucore.getClientInstance();
        clientCallback = new MyClientInstCallback(this);// callback initialized
        
        int position = 0;
        
        position = addFriendEntries(position);
        friendEntryCount = entries.size();
        position = addCircleEntries(position);
        contactEntryCount = entries.size() - friendEntryCount;
        position = addDeviceContacts(position);
        
        adapter = new ContactListAdapter(this.getApplicationContext(), entries, friendEntryCount, contactEntryCount, alphabeticBar);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        // With nothing to show, the confirm button and the side bar are hidden and the empty view
        // appears.
        if (entries.isEmpty()) {
            noFriendLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.common_title_right_rl).setVisibility(View.GONE);
            alphabeticBar.setVisibility(View.GONE);
        } else {
            noFriendLayout.setVisibility(View.GONE);
            findViewById(R.id.common_title_right_rl).setVisibility(View.VISIBLE);
            alphabeticBar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds the search field as a list header. The header is added here, before initData calls
     * setAdapter, because older ListView versions require headers to be added before the adapter
     * is set.
     */
    public final void initViews() {
        listView = (ListView) findViewById(R.id.group_add_member_listView);
        noFriendLayout = (RelativeLayout) findViewById(R.id.group_add_member_no_friend);
        progressDialog = new LoadingDialog(this);
        progressDialog.setCancelable(false);
        alphabeticBar = (QuickAlphabeticBar) findViewById(R.id.quickAlphabeticBar1);
        searchHeader = getLayoutInflater().inflate(R.layout.dial_contact_friend_head_search, null);
        searchEditText = (EditText) searchHeader.findViewById(R.id.contacts_search_edittext);
        searchCancelButton = (ImageView) searchHeader.findViewById(R.id.contacts_search_cancel_btn);
        searchCancelButton.setOnClickListener(this);
        listView.addHeaderView(searchHeader);
        searchHintLayout = (LinearLayout) searchHeader.findViewById(R.id.search_middle_hint_ll);
        searchIcon = (ImageView) searchHeader.findViewById(R.id.messages_search_imageview);
        searchEditText.setHint("");
        searchEditText.setOnFocusChangeListener(new FocusListener(this));
        selectTipLayout = (RelativeLayout) findViewById(R.id.select_contact_tip);
        unselectButton = (ImageView) findViewById(R.id.unselect_contact_imgview);
        unselectButton.setOnClickListener(this);
    }

    /**
     * Starts a new thread on every call, so the worker never runs on the UI thread.
     */
    public final void startWorker() {
        new Thread(worker).start();
    }

    /**
     * Clearing first makes positions restart at 0; initData then rebuilds every block and a new
     * adapter.
     */
    public final void resetEntries() {
        entries.clear();
        initData();
    }

    /**
     * What happens after a grant or a denial is left to PermissionCallback; the boolean result
     * changes nothing here.
     */
    public final void requestContactsPermission() {
        String tag = "GroupAddMemberActivity";
        String permissionId = "contact";
        boolean group = true;
        String[] permissions = new String[] { Manifest.permission.READ_CONTACTS };

        boolean res = checkPermissions(tag, permissionId, group, permissions, new PermissionCallback(this));
        if (!res) {
            return;
        }
    }

    public final void sendInviteMessage(String nickname) {
        // Uses the selected entries; friends among them have no contact and are skipped. Numbers
        // are added in selection order and duplicates are kept. Nothing is sent when nothing is
        // selected.
        ArrayList<Entry> entries = adapter.getSelectedEntries();
        if (entries != null && !entries.isEmpty()) {
            List<String> destinations = new ArrayList<String>();
            for (Entry entry : entries) {
                if (entry != null && entry.contact != null) {
                    List<ContactPhone> phoneNumbers = entry.contact.phoneNumbers;
                    if (phoneNumbers != null && !phoneNumbers.isEmpty()) {
                        for (ContactPhone phoneNumber : phoneNumbers) {
                            if (phoneNumber != null) {
                                destinations.add(phoneNumber.number);
                            }
                        }
                    }
                }
            }
            // The resource string is formatted with the nickname. This call also runs when the
            // selection holds only friends, and then it gets an empty destination list.
            CallLauncher.invite(this,destinations,String.format(getResources().getString(R.string.invite_message_content),nickname));
        }
    }

    /**
     * Device contacts are sorted, which needs FriendContact to be Comparable. Unlike session
     * contacts, they are added with no null check and no phone-number check, with type 3, and
     * position keeps counting on from the earlier blocks.
     */
    public final int addDeviceContacts(int position) {
        ArrayList<FriendContact> contactList = ContactProvider.getContacts(getApplicationContext());
        if (contactList != null && !contactList.isEmpty()) {
            Collections.sort(contactList);
            for (FriendContact c : contactList) {
                Entry entry = new Entry();
                entry.position = position++;
                entry.contact = c;
                entry.type = 3; // device contact
                entries.add(entry);
            }
        }
        return position;
    }

    @Override
    public void showSelectTip() {
        selectTipLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lpl = (RelativeLayout.LayoutParams) listView
                .getLayoutParams();
        lpl.bottomMargin = getResources().getDimensionPixelSize(R.dimen.space_73);
        listView.setLayoutParams(lpl);
    }

    @Override
    public void hideSelectTip() {
        selectTipLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lpl = (RelativeLayout.LayoutParams) listView
                .getLayoutParams();
        lpl.bottomMargin = 0;
        listView.setLayoutParams(lpl);
    }

    /**
     * An empty keyword restores the full list at once with the stored counts; any other keyword is
     * filtered off the UI thread.
     */
    public final void searchMembers(String keyword) {
        if (StringUtils.isEmpty(keyword)) {
            adapter.updateEntries(entries, friendEntryCount, contactEntryCount, alphabeticBar);
        } else {
            new SearchTask().execute(keyword);
        }
    }

    /**
     * positions is written in doInBackground and read in onPostExecute; AsyncTask guarantees that
     * the background step happens before the result step on the UI thread.
     */
    private class SearchTask extends AsyncTask<String, Void, ArrayList<Entry>> {
        public int[] positions;

        @Override
        public ArrayList<Entry> doInBackground(String... params) {
            ArrayList<Entry> searchList = new ArrayList<Entry>();
            // This path copies the whole list; the other expects ContactSearcher to fill
            // searchList and return at least two values: the friend count and then the contact
            // count within that list.
            if ((params[0] == null) || params[0].equals("")) {
                searchList.addAll(entries);
                positions = new int[2];
                positions[0] = friendEntryCount;
                positions[1] = contactEntryCount;
            } else {
                positions = ContactSearcher.search(searchList, params[0], entries);
            }
            return searchList;
        }

        @Override
        public void onPostExecute(ArrayList<Entry> entries) {
            adapter.updateEntries(entries, positions[0], positions[1],alphabeticBar);
        }

    }
    
    /**
     * Safe to call with null, which is what progressDialog becomes after onDestroy.
     */
    public final void dismissProgressDialog(LoadingDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Scans the whole list, so if ids repeat the last match wins. Returns null when no circle
     * matches, for example when the intent extra is missing and no circle has id 0.
     */
    public final CircleItem findCircleById(long circleId) {
        CircleItem circleItem = null;
        for (int i = 0; i < circleList.size(); i++) {
            if (circleId == circleList.get(i).circleId) {
                circleItem = circleList.get(i);
            }
        }
        return circleItem;
    }

    /**
     * Reads the target circle from the intent, keeps only friends that DeviceIdProvider marks
     * active, then drops anyone already in the circle. Example: active friends with ids 1, 2 and 3
     * and a member list of [2] produce entries for 1 and 3 at positions 0 and 1.
     */
    public final int addFriendEntries(int position) {// retrieve friendEntries
        remainingFriends = new FriendList();

        Intent intent = getIntent();
        circleId = intent.getLongExtra("circleId", 0);
        currentCircle = findCircleById(circleId);

        DeviceIdProvider kIdProvider  = new DeviceIdProvider();
        if(friendList != null){
        for (Friend f : friendList) {
            // Null friends are left out here, so remainingFriends holds no nulls.
            if (f != null) {
                if (kIdProvider.isActive(f.userId)) {
                    remainingFriends.add(f);
                }
            }
        }
        }
        // The member list is iterated directly, so CircleDao must return a list, even an empty
        // one.
        List<CircleMember> membersList = CircleDao.getMembers(circleId, this);
        // For each member, every remaining friend is checked, so the cost is members × friends;
        // removing through the iterator avoids a concurrent-modification failure.
        for (CircleMember cm : membersList) {
            Iterator<Friend> iterator = remainingFriends.iterator();
            while (iterator.hasNext()) {
                Friend friend = iterator.next();
                if (friend.userId == cm.userId) {
                    iterator.remove();
                }
            }
        }

        for (Friend friend : remainingFriends) {
            if (friend != null) {
                Entry entry = new Entry();
                entry.position = position++;
                entry.friend = friend;
                entry.type = 1; // friend
                entries.add(entry);
            }
        }
        
        return position;
    }
    
    public final int addCircleEntries(int position) {
        // Collections.sort sorts this list in place, so the session's own contact list ends up
        // reordered.
        LinkedList<FriendContact> circleContactList = appSession.getContacts();
        if (circleContactList != null && !circleContactList.isEmpty()) {
            Collections.sort(circleContactList);
            for (FriendContact c : circleContactList) {
                if (c != null) {
                    List<ContactPhone> phoneNumbers = c.phoneNumbers;
                    // Only contacts with at least one phone number get an entry, with type 2.
                    if (phoneNumbers != null && !phoneNumbers.isEmpty()) {
                        Entry entry = new Entry();
                        entry.position = position++;
                        entry.contact = c;
                        entry.type = 2; // circle contact
                        entries.add(entry);
                    }
                }
            }
        }
        
        return position;
    }

    /**
     * Looks each selected id up in the full friend list; ids with no matching friend add nothing.
     * Items are appended to the vector passed in, in selection order.
     */
    public void collectContacts(Vector<GroupContact> arrGroupContact,
            long[] arrReAddUsers) {
        if (selectedUserIds != null && selectedUserIds.size() > 0) {
            for (int i=0; i<selectedUserIds.size(); i++) {
                long circleMember = selectedUserIds.get(i);
                Friend friend = friendList.findFriend(circleMember);
                if (friend != null) {
                    GroupContact gc = new GroupContact();
                    gc.displayName = friend.nickName;
                    gc.publicUserId = friend.kID;
                    gc.userID = friend.userId;
                    arrGroupContact.add(gc);
                }
            }
        }
    }

    /**
     * The static methods from here to the end are thin accessors that let the handler, worker,
     * watcher and callbacks reach this activity's fields and actions.
     */
    public static void triggerSearch(GroupAddMemberActivity activity, String keyword){
        activity.searchMembers(keyword);
    }
    
    public static void triggerInvite(GroupAddMemberActivity activity, String nickname){
        activity.sendInviteMessage(nickname);
    }

    public static void dismissDialogOf(GroupAddMemberActivity activity, LoadingDialog dialog) {
        activity.dismissProgressDialog(dialog);
    }

    public static void launchWorker(GroupAddMemberActivity activity) {
        activity.startWorker();
    }

    public static LoadingDialog getProgressDialog(GroupAddMemberActivity activity) {
        return activity.progressDialog;
    }

    public static ContactListAdapter getAdapter(GroupAddMemberActivity activity) {
        return activity.adapter;
    }

    public static long getCircleId(GroupAddMemberActivity activity) {
        return activity.circleId;
    }

    public static long[] getExcludedIds(GroupAddMemberActivity activity) {
        return activity.excludedIds;
    }

    /**
     * Stores the array and returns the same reference.
     */
    public static long[] setExcludedIds(GroupAddMemberActivity activity, long[] excluded) {
        activity.excludedIds = excluded;
        return activity.excludedIds;
    }

    public static long[] getCircleMemberIds(GroupAddMemberActivity activity) {
        return activity.circleMemberIds;
    }

    /**
     * Stores the array and returns the same reference.
     */
    public static long[] setCircleMemberIds(GroupAddMemberActivity activity, long[] memberIds) {
        activity.circleMemberIds = memberIds;
        return activity.circleMemberIds;
    }

    public static ImageView getSearchImageView(GroupAddMemberActivity activity) {
        return activity.searchIcon;
    }

    public static LinearLayout getSearchHintLayout(GroupAddMemberActivity activity) {
        return activity.searchHintLayout;
    }

    public static EditText getSearchEditText(GroupAddMemberActivity activity) {
        return activity.searchEditText;
    }

    public static CircleList getCircleList(GroupAddMemberActivity activity) {
        return activity.circleList;
    }

    /**
     * Rebuilds every entry block and the adapter, the same as resetEntries.
     */
    public static void refreshEntries(GroupAddMemberActivity activity) {
        activity.resetEntries();
    }

    public static int getContactEntryCount(GroupAddMemberActivity activity) {
        return activity.contactEntryCount;
    }

    public static int getFriendEntryCount(GroupAddMemberActivity activity) {
        return activity.friendEntryCount;
    }

    public static ArrayList<Entry> getEntries(GroupAddMemberActivity activity) {
        return activity.entries;
    }

    public static QuickAlphabeticBar getAlphabeticBar(GroupAddMemberActivity activity) {
        return activity.alphabeticBar;
    }

    public static ImageView getSearchCancelButton(GroupAddMemberActivity activity) {
        return activity.searchCancelButton;
    }

    public static Handler getHandler(GroupAddMemberActivity activity) {
        return activity.handler;
    }

    /**
     * Returns the live list, which refreshSelectedIds clears and refills on every confirm.
     */
    public static List getSelectedUserIds(GroupAddMemberActivity activity) {
        return activity.selectedUserIds;
    }

    public static CircleItem getCurrentCircle(GroupAddMemberActivity activity) {
        return activity.currentCircle;
    }
}
