/*
 * Shows the user's contacts in a list with a header of three actions (add phone number, import
 * contacts, create contact), and sends taps on contacts to detail, call, SMS and invite screens.
 * Setup runs in a fixed order. onActivityCreated builds the loading dialog, session, client
 * callback and views. The first onResume then loads and sorts the contacts, creates the adapter
 * and registers one receiver for four broadcast actions. Later onStart calls refresh through
 * onHiddenRefresh instead of loading again. Results from child screens come back to
 * onActivityResult by request code, where they refresh the adapter, broadcast contact updates, or
 * queue phone numbers in invitePhones for an SMS-invite prompt. onPause and onResume unregister
 * and re-register the client callback and pause and resume the adapter's loaders.
 */
package app.friends.child;

import android.app.Activity;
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import app.broadcast.BroadcastActions;
import app.main.core.task.ContactCallbacks;
import app.model.AppSession;
import app.model.contact.ContactList;
import app.model.contact.ContactPhone;
import app.client.base.model.contact.FriendContact;
import app.model.friend.InviteFriendList;
import app.model.phone.country.CountryCodeChecker;
import app.plan.util.CallingPlanUtils;
import app.main.core.model.user.UserInfo;
import app.friends.adapter.FriendListAdapter;
import app.model.privatemsg.PrivateMsgUtil;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.main.core.ui.common.BaseFragment;
import app.main.core.util.ActivityChecks;
import app.util.CallLauncher;
import app.im.core.util.ClickGuard;
import app.im.core.util.LoadingDialog;
import app.util.Logger;
import app.util.StringUtils;
import app.util.ToastUtils;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.CbImplement.MyClientInstCallback;
import ws.cysano.im.JucoreAdp.ClientInst.IClientInstance;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.PrivatePhoneItemOfMine;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.contacts.AddContactsActivity;
import ws.cysano.im.ui.contacts.ImportContactsActivity;
import ws.cysano.im.ui.contacts.PopNeedSendInviteSMSActivity;
import ws.cysano.im.ui.contacts.PrivateContactDetailActivity;
import ws.cysano.im.ui.friends.FriendDetailsActivity;
import ws.cysano.im.ui.others.InviteKexinActivity;
import ws.cysano.im.ui.permission.PermissionContactInfoActivity;
import ws.cysano.im.ui.view.StretchListView;
import ws.cysano.im.ui.privatenumber.PrivatePhoneNumberManagerActivity;

public class FriendChildContactFragment extends BaseFragment
		implements View.OnClickListener, AdapterView.OnItemClickListener {

	public final String logTag = "FriendChildContactFragment";
	
	/**
	 * These are the request codes for startActivityForResult, and onActivityResult switches on
	 * them. The invite screen from startKexinInvite uses the literal code 0 instead.
	 */
	public  final int requestEditContact = 100;
	public  final int requestCreateContact = 102;
	public  final int requestDetail = 103;
	public  final int requestPermission = 104;
	public  final int requestContactOptions = 105;
	public  final int requestAddContacts = 106;
	public  final int requestImportContacts = 107;
	public  final int requestInviteSms = 109;
	public  final int requestInviteSmsMulti = 110;

	public StretchListView friendsListView;
	public View headerView;
	public RelativeLayout createContactLayout;
	public RelativeLayout importContactsLayout;
	public RelativeLayout addPhoneLayout;

	public FriendListAdapter contactAdapter;

	public UserInfo myProfile;
	public LoadingDialog loadingDialog;
	public AppSession dataManager;

	/**
	 * Stays true until the first onResume loads the contacts. After that, onStart refreshes the
	 * list instead.
	 */
	public boolean needsLoad = true;
	public IClientInstance clientInstance;
	public MyClientInstCallback clientCallback;
	public Jucore jucore;


	public ContactList contactList;

	/**
	 * A flat copy of contactList that is rebuilt on demand. List positions map into it offset by
	 * one because of the header view.
	 */
	public LinkedList<FriendContact> visibleContacts = new LinkedList<FriendContact>();
	/**
	 * Holds phone numbers from add or import results until the SMS-invite prompt returns. The list
	 * is cleared after that prompt whatever its result.
	 */
	public ArrayList<String> invitePhones = new ArrayList<String>();

	public Handler handler = new FriendsHandler(this);

	public View.OnClickListener adapterClickListener = new FriendItemClickListener(this);

	public BroadcastReceiver contactReceiver = new FriendsActionReceiver(this);

	public static Fragment newInstance() {
		return new FriendChildContactFragment();
	}

	/**
	 * Keeps the intent most recently built by startImportContacts or onItemClick.
	 */
	public Intent lastIntent;
	public InviteFriendList sessionInfo;

	/**
	 * Static pass-throughs that let other classes in the package read or replace the fragment's
	 * state. Each setter returns the value it stores.
	 */
	public static ContactList getContactList(FriendChildContactFragment fragment) {
		return fragment.contactList;
	}

	public static ContactList setContactList(FriendChildContactFragment fragment, ContactList contactList) {
		fragment.contactList = contactList;
		return contactList;
	}

	public static void sendSmsToContactStatic(FriendChildContactFragment fragment, FriendContact friendContact) {
		fragment.sendSmsToContact(friendContact);
	}

	public static void inviteContactStatic(FriendChildContactFragment fragment, FriendContact friendContact) {
		fragment.inviteContact(friendContact);
	}

	public static void onContactSelected(FriendChildContactFragment fragment, FriendContact friendContact) {
		fragment.onContactSelectedInstance(friendContact);
	}

	public static FriendListAdapter getContactAdapterStatic(FriendChildContactFragment fragment) {
		return fragment.contactAdapter;
	}

	public static void refreshContactsStatic(FriendChildContactFragment fragment) {
		fragment.refreshContacts();
	}

	public static AppSession getDataManagerStatic(FriendChildContactFragment fragment) {
		return fragment.dataManager;
	}

	public static InviteFriendList setInviteFriendList(FriendChildContactFragment fragment, InviteFriendList inviteFriendList) {
		fragment.sessionInfo = inviteFriendList;
		return inviteFriendList;
	}

	/**
	 * Must run after onCreateView, because setupViews finds views through getView(). The handler
	 * is registered on the new client callback here and again on every onResume.
	 */
	public final void initDataManager() {
		dataManager = AppSession.getInstance();

		jucore=Jucore.getInstance();
		clientInstance=jucore.getClientInstance();
		clientCallback = new MyClientInstCallback(getActivity());
		clientCallback.registHandler(handler);

		myProfile = dataManager.getMyProfile();
		setupViews();
	}
	public final void onSetupDone() {

	}

	public final void setupViews() {
		initViews();
	}

	/**
	 * Sorts the session's contacts in place with Collections.sort, creates the adapter and only
	 * then registers the receivers. A null list is passed to the adapter unsorted. onResume calls
	 * this only while needsLoad is true.
	 */
	public final void loadContacts() {
		contactList = AppSession.getInstance().getContacts();
		if (contactList != null) {
			Collections.sort(contactList);
		}

		contactAdapter = new FriendListAdapter(getActivity(), contactList, adapterClickListener);
		friendsListView.setAdapter(contactAdapter);
		registerReceivers();

	}

	public final void initViews() {
		// The header is added to the list, so it takes position 0 and every contact row moves down
		// by one. onItemClick depends on this offset.
		friendsListView = (StretchListView) getView().findViewById(R.id.friends_listView);
		friendsListView.setContactHandler(handler);
		friendsListView.setSelected(true);
		friendsListView.setOnItemClickListener(this);

		headerView = getActivity().getLayoutInflater().inflate(R.layout.contact_fragment_headview_layout,null);
		friendsListView.addHeaderView(headerView);

		addPhoneLayout = (RelativeLayout) headerView.findViewById(R.id.contact_add_phone_relativelayout);
		addPhoneLayout.setOnClickListener(this);
		importContactsLayout = (RelativeLayout) headerView.findViewById(R.id.import_contacts_relativelayout);
		importContactsLayout.setOnClickListener(this);
		createContactLayout = (RelativeLayout) headerView.findViewById(R.id.create_contact_relativelayout);
		createContactLayout.setOnClickListener(this);
	}

	public final void initLoadingDialog() {
		loadingDialog = new LoadingDialog(getActivity());
	}



	/**
	 * One receiver handles all four actions. Each registration is RECEIVER_NOT_EXPORTED, so
	 * broadcasts from other apps do not reach it.
	 */
	public final void registerReceivers() {
		IntentFilter receiveMsgIntenFilter = new IntentFilter(
				BroadcastActions.ACTION_FRIEND_LIST_CHANGED);
		IntentFilter receiveContactIntenFilter = new IntentFilter(
				BroadcastActions.ACTION_CONTACTS_UPDATED);
		IntentFilter receiveServiceFriendChangeFilter = new IntentFilter(BroadcastActions.ACTION_FRIEND_ADDED);

		IntentFilter smsReceiverFilter = new IntentFilter(BroadcastActions.ACTION_FRIEND_REMOVED);
		ContextCompat.registerReceiver(getActivity(), contactReceiver, smsReceiverFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
		ContextCompat.registerReceiver(getActivity(), contactReceiver, receiveServiceFriendChangeFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
		ContextCompat.registerReceiver(getActivity(), contactReceiver, receiveContactIntenFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
		ContextCompat.registerReceiver(getActivity(), contactReceiver, receiveMsgIntenFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

	}

	/**
	 *刷新联系人
	 */
	public final void refreshContacts() {
		// Reads and sorts the session's contacts again and hands them to the adapter. It needs
		// contactAdapter to exist, so it can only follow loadContacts.
		contactList = AppSession.getInstance().getContacts();
		if (contactList != null) {
			Collections.sort(contactList);
		}
		contactAdapter.updateRooms(false, contactList);
		contactAdapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_friends_friends_part,
				container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The loading dialog is created before the session and views, and onSetupDone runs last.
		initLoadingDialog();
		initDataManager();
		onSetupDone();
	}

	@Override
	public void onClick(View v) {
		// When ClickGuard.isFastClick() returns true, the click is dropped before any screen starts.
		if (ClickGuard.isFastClick())
			return;
		int id = v.getId();
		if (id == R.id.import_contacts_relativelayout) {
			startImportContacts();
		} else if (id == R.id.create_contact_relativelayout) {
			Intent intent = new Intent(getActivity(), AddContactsActivity.class);
			intent.putExtra("Contacts", false);
			startActivityForResult(intent, requestAddContacts);
		} else if (id == R.id.contact_add_phone_relativelayout) {
			Intent phoneNumberList = new Intent(getActivity(), PrivatePhoneNumberManagerActivity.class);
			startActivity(phoneNumberList);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
								 final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// After a detail screen returns OK, visibleContacts is rebuilt from a fresh session
			// list and that copy is shown.
			case requestDetail:
				if (resultCode == Activity.RESULT_OK) {
					contactList = AppSession.getInstance().getContacts();
					visibleContacts.clear();
					addContacts(contactList);
					contactAdapter.updateRooms(false, visibleContacts);
					contactAdapter.notifyDataSetChanged();
				}
				break;
			case requestAddContacts:
				if (resultCode == Activity.RESULT_OK) {
					// Shows the current contactList and broadcasts the contacts update. An
					// InvitePhone returned by the add screen is queued, and then the SMS-invite
					// prompt opens.
					contactAdapter.updateRooms(false, contactList);
					contactAdapter.notifyDataSetChanged();
					BroadcastActions.send(BroadcastActions.ACTION_CONTACTS_UPDATED, getActivity());

					String invitePhone = data.getStringExtra("InvitePhone");
					if (!StringUtils.isEmpty(invitePhone)) {
						invitePhones.add(invitePhone);
						Intent inviteSms = new Intent(getActivity(),
								PopNeedSendInviteSMSActivity.class);
						startActivityForResult(inviteSms, requestInviteSms);
					}
				}
				break;
			case requestInviteSms:
				if (resultCode == Activity.RESULT_OK) {
					// Only WhichBtn 1 starts a NameListThread over the queued phones. Every other
					// outcome drops them, because the list is cleared either way.
					if (data != null
							&& data.getIntExtra("WhichBtn", 0) == 1) {
						NameListThread thread = new NameListThread(getActivity(),
								invitePhones);
						thread.start();
					}
				}
				invitePhones.clear();
				break;
			case 0:// 邀请界面 (startKexinInvite) 返回
				if (resultCode == Activity.RESULT_OK) {
					// Sends an invite SMS to the returned number. The message text has the user's
					// public id inserted into it.
					String formatedPhone = data.getStringExtra("phoneNumber");
					if(CallLauncher.simReady){
						long userId = dataManager.getMyProfile().publicId;
						CallLauncher.sendSms(formatedPhone,getResources().getString(R.string.invite_message_content,String.valueOf(userId)), getActivity());
					}else{
						long userId = dataManager.getMyProfile().publicId;
						CallLauncher.sendSms(formatedPhone,getResources().getString(R.string.invite_message_content,String.valueOf(userId)), getActivity());
					}
				}
				break;
			case requestInviteSmsMulti:
				if (resultCode == Activity.RESULT_OK) {
					if (data != null
							&& data.getIntExtra("WhichBtn", 0) == 1) {
						NameListThread thread = new NameListThread(getActivity(),
								invitePhones);
						thread.start();
					}
				}
				invitePhones.clear();
				break;
			case requestContactOptions: {
				if(data == null) {
					break;
				}
				// Type 3 opens the create-contact screen and type 1 starts the import flow. This
				// case checks that data is present, not resultCode.
				int type = data.getIntExtra("type", -1);
				if(type ==3) {
					Intent addContact = new Intent(getActivity(), AddContactsActivity.class);
					addContact.putExtra("Contacts", false);
					startActivityForResult(addContact, requestAddContacts);
				} else if(type == 1) {
					startImportContacts();
				}
				break;
			}
			case requestImportContacts: {
				if (resultCode == Activity.RESULT_OK) {
					BroadcastActions.send(BroadcastActions.ACTION_CONTACTS_UPDATED, getActivity());

					visibleContacts.clear();
					addContacts(contactList);
					contactAdapter.updateRooms(false, visibleContacts);
					contactAdapter.notifyDataSetChanged();

					if(data!=null) {
						// This local list hides the field of the same name. Its numbers are copied
						// into the field before the local list is cleared, so the field still
						// holds them when the prompt returns.
						ArrayList<String> invitePhones =  data.getStringArrayListExtra("InvitePhones");
						if(invitePhones != null && !invitePhones.isEmpty()){
							this.invitePhones.addAll(invitePhones);
							invitePhones.clear();
							Intent inviteSms = new Intent(getActivity(),
									PopNeedSendInviteSMSActivity.class);
							startActivityForResult(inviteSms, requestInviteSmsMulti);
						}
					}
				}

				break;
			}
			default:
				break;
		}

	}

	public final void startImportContacts() {
		// Both branches use requestImportContacts, so a result from the permission info screen is
		// handled like an import result.
		if (ContactCallbacks.needsPermission(getActivity(),
				"android.permission.READ_CONTACTS")) {// 用户已禁用该权限
			lastIntent = new Intent(getActivity(),
					PermissionContactInfoActivity.class);
			startActivityForResult(lastIntent, requestImportContacts);
		} else {
			lastIntent = new Intent(getActivity(), ImportContactsActivity.class);
			startActivityForResult(lastIntent, requestImportContacts);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		if(parent.getId() == R.id.friends_listView) {
			lastIntent = new Intent(getActivity(), FriendDetailsActivity.class);
			// Position 0 is the header. Contact i sits at position i+1, so position 3 reads
			// visibleContacts.get(2).
			if(position <= 0) {
				return;
			}
			if (contactList == null || position <= contactList.size()) {
				Intent contactsDetailsShowIntent = new Intent(getActivity(), PrivateContactDetailActivity.class);
				// The session list is read again, and visibleContacts is rebuilt before indexing,
				// so the index is checked against the current size.
				contactList = AppSession.getInstance().getContacts();
				if (contactList != null && !contactList.isEmpty()) {
					visibleContacts.clear();
					addContacts(contactList);
					if(position > visibleContacts.size()) {
						return;
					}
					FriendContact friendContact = visibleContacts.get(position - 1);
					if (friendContact != null) {
						// The detail screen opens only when contactList.findContact finds the contact's id.
						if (contactList.findContact(friendContact.roomId) != null) {
							contactsDetailsShowIntent.putExtra("contacts_id", friendContact.roomId);
							contactsDetailsShowIntent.putExtra("contacts_from", friendContact.hidden);
							Logger.debug(logTag, "start ContactsDetailsShowActivity1 from friendactivity.contact search , hidden");
							startActivityForResult(contactsDetailsShowIntent, requestDetail);
						}
					}
				}
			}

		}
	}

	  @Override
	  public void onDestroy() {
		super.onDestroy();

		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, for example when the fragment is destroyed before its first onResume. That
		// exception is caught and ignored.
		if(contactAdapter!=null){
			contactAdapter.releaseLoaders();
		}
		try {
			getActivity().unregisterReceiver(contactReceiver);
		} catch (IllegalArgumentException e) {

		}
		// Clears the shared friendListShowing flag on AppSession.
		AppSession.friendListShowing=false;

		if(contactAdapter!=null){
			contactAdapter.onEmptyUpdate();
		}

	  }
	
	@Override
	public void onStart() {
		super.onStart();
		// The first start is skipped because onResume has not loaded anything yet. Later starts
		// refresh the list.
		if (!needsLoad) {
			onHiddenRefresh();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The client callback is unregistered here and registered again in onResume, so handler
		// messages reach this fragment only while it is resumed.
		jucore.unRegistInstCallback();

		if(contactAdapter!=null){
			contactAdapter.pauseLoaders();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		clientCallback.registHandler(handler);
		jucore.registInstCallback(clientCallback);


		if (needsLoad) {
			loadContacts();
			needsLoad = false;
		}

		if(contactAdapter!=null){
			contactAdapter.resumeLoaders();
		}
	}
	
	@Override
	public void onHiddenRefresh(){
		Logger.info(logTag, "onRestart()");
		// Passes the session's contacts back to updateContacts first, then reads the list again
		// and gives it to the adapter if one exists.
		dataManager.updateContacts(dataManager.getContacts());
		contactList = dataManager.getContacts();
		if (contactAdapter != null) {
			contactAdapter.updateRooms(false, contactList);
			contactAdapter.notifyDataSetChanged();
		}
	}
	
	public final void addContacts(ContactList contactList) {
		if (contactList != null) {
			visibleContacts.addAll(contactList);
		}
	}

    /**
     * A contact with at least one phone number goes to the invite screen. Otherwise warning 1 is
     * shown.
     */
    public final void inviteContact(FriendContact friend) {
        List<ContactPhone> friendPhones = friend.phoneNumbers;
        if (friendPhones != null && friendPhones.size() > 0) {
            startKexinInvite(friend);
        } else {
            showWarning(1);
        }
    }

    /**
     * With several numbers the detail screen opens, with one number it dials or places a call, and
     * with no number warning 5 is shown.
     */
    public final void onContactSelectedInstance(FriendContact whichFriend) {
        List<ContactPhone> phones = whichFriend.phoneNumbers;
        if (phones != null && phones.size() > 0) {
            if (phones.size() > 1) {
                openContactDetail(whichFriend);
            } else {
                String number = PrivateMsgUtil.formatNumber(whichFriend.phoneNumbers.get(0).number);
                if (!(PrivateMsgUtil.isSupportedNumber(number) || PrivateMsgUtil.isSpecialNumber(number))) {
                    // A leading 0 is replaced by the prefix 86, except for numbers that start with
                    // 001. For example, 01012345678 becomes 861012345678, while 0012025550100
                    // stays as it is.
                    if (number.startsWith("0") && !number.startsWith("001")) {
                        number = "86" + number.substring(1, number.length());
                    }

                    // Unsupported numbers need a ready SIM to dial. Otherwise a toast is shown and
                    // no call is made.
                    if (CallLauncher.simReady) {
                        CallLauncher.dial(getActivity(), number);
                    } else {
                        Toast.makeText(getActivity(), R.string.contactsdetailshow_activity_unuse_SIM, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Numbers matching isSupportedNumber or isSpecialNumber take this path. It needs a PhoneBean
                    // from ActivityChecks.pickPhone; a null result ends the call with no message.
                    PhoneBean receiverPhoneBean = ActivityChecks.pickPhone(getActivity(), "query_min", 2, number, "FriendChildContactFragment");

                    if (receiverPhoneBean != null) {
                        // When PrivateMsgUtil.isMultiCountry accepts the bean's country code, it must equal
                        // PrivateMsgUtil.getCountryCode(number), or the call stops with an error toast.
                        if (PrivateMsgUtil.isMultiCountry(receiverPhoneBean.countryCode)) {
                            if (receiverPhoneBean.countryCode != Integer .valueOf(PrivateMsgUtil.getCountryCode(number))) {
                                ToastUtils.show(getActivity(), getResources().getString(R.string.contact_phone_number_error));
                                return;
                            }
                        }

                        // The same leading-0 rewrite is applied on this path, after the
                        // country-code check, which used the number before the rewrite.
                        if (number.startsWith("0") && !number.startsWith("001")) {
                            number = "86" + number.substring(1, number.length());
                        }
                        String formatedPhone = number;
                        CallLauncher.callWithNumber(receiverPhoneBean,getActivity(), formatedPhone);
                    }
                }
            }
        } else {
            showWarning(5);
        }
    }

    /**
     * Uses the same one/many/none split as the call path, but the stored number is used as is,
     * without PrivateMsgUtil.formatNumber or the leading-0 rewrite.
     */
    public final void sendSmsToContact(FriendContact whichFriend) {
		List<ContactPhone> phones = whichFriend.phoneNumbers;
		if (phones != null && phones.size() > 0) {
            if (whichFriend.phoneNumbers.size() > 1) {
                openContactDetail(whichFriend);
            } else {
                    String number = whichFriend.phoneNumbers.get(0).number;
                    // An enabled calling plan also sends the number down the pickPhone path, even
                    // when the number is neither supported nor special.
                    if ((PrivateMsgUtil.isSupportedNumber(number) || PrivateMsgUtil.isSpecialNumber(number)) || CallingPlanUtils.isCallingPlanEnabled()) {
                        PrivatePhoneItemOfMine privatePhoneItemOfMine = ActivityChecks.pickPhone(getActivity(), "query_text", 3, number, "FriendChildContactFragment");
                        if (privatePhoneItemOfMine != null) {
                            // The country-code check is skipped when CountryCodeChecker.isLocal accepts
                            // the code. The same test later picks CallLauncher.openLocal over
                            // CallLauncher.openInternational.
                            if(!CountryCodeChecker.isLocal(privatePhoneItemOfMine.countryCode)) {
                                if (PrivateMsgUtil.isMultiCountry(privatePhoneItemOfMine.countryCode)) {
                                    if (privatePhoneItemOfMine.countryCode != Integer.valueOf(PrivateMsgUtil.getCountryCode(number))) {
                                        ToastUtils.show(getActivity(), getResources().getString(R.string.contact_phone_number_error));
                                        return;
                                    }
                                }
                            }

                            String formatedPhone = privatePhoneItemOfMine.phoneNumber;
                            // Without a phoneNumber on the item, CallLauncher.open is used with the
                            // contact's number alone.
                            if (StringUtils.isEmpty(formatedPhone)) {
                                CallLauncher.open(getActivity(), number);
                            } else {
                                if(CountryCodeChecker.isLocal(privatePhoneItemOfMine.countryCode)) {
                                    CallLauncher.openLocal(getActivity(), number, formatedPhone, number);
                                } else {
                                    CallLauncher.openInternational(getActivity(), number, formatedPhone, number);
                                }
                            }
                        }
                    } else {
                        // Otherwise the user is asked whether to send with the SIM number. Yes
                        // hands the number to GuideClickListener, and no closes the dialog.
                        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
                        builder.setTitle(R.string.info);
                        builder.setMessage(R.string.contact_send_sms_use_sim_number_tip);
                        builder.setPositiveButton(R.string.yes,
                                new GuideClickListener(this, number));

                        builder.setNegativeButton(R.string.no, null);
                        builder.show();
                    }

            }
		} else {
			showWarning(5);
		}
	}


    /**
     * The invite screen gets the contact id and hidden flag and returns under request code 0,
     * which onActivityResult turns into an SMS.
     */
    public final void startKexinInvite(FriendContact friend) {
        List<ContactPhone> temp = friend.phoneNumbers;
        if (temp != null && !temp.isEmpty()) {
            Intent intent = new Intent(getActivity(), InviteKexinActivity.class);
            intent.putExtra("contactId", friend.roomId);
            intent.putExtra("isHidden", friend.hidden);
            startActivityForResult(intent, 0);
        } else {
            Toast.makeText(getActivity(), R.string.contactsdetailshow_activity_set_mobile,
                    Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Type 5 is the no-number warning used by the call and SMS paths, and type 1 is the warning
     * used by the invite path. Any other type shows nothing.
     */
    public void showWarning(int type) {
		switch (type) {
			case 5:
				AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
				builder.setTitle(R.string.warning);
				builder.setMessage(R.string.user_no_phone_number);
				builder.setSingleButton(R.string.ok, null);
				builder.show();
				break;
			case 1:
				AlertDialogBuilder inviteDialog = new AlertDialogBuilder(getActivity());
				inviteDialog.setTitle(R.string.warning);
				inviteDialog.setMessage(R.string.contact_no_phone);
				inviteDialog.setSingleButton(R.string.ok, null);
				inviteDialog.show();
				break;
			default:
				break;
		}
	}

	/**
	 * Uses the same extras as onItemClick and returns under requestDetail, so an OK result reloads
	 * the shown list.
	 */
	public final void openContactDetail(FriendContact friendContact) {
		Intent contactsDetailsShowIntent = new Intent(getActivity(), PrivateContactDetailActivity.class);
		contactsDetailsShowIntent.putExtra("contacts_id", friendContact.roomId);
		contactsDetailsShowIntent.putExtra("contacts_from", friendContact.hidden);
		startActivityForResult(contactsDetailsShowIntent, requestDetail);
	}
}
