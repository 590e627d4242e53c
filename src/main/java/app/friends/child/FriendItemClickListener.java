/*
 * Handles clicks in the friend contact list. Message, call and invite buttons carry an
 * adapter-type tag and a contact-id tag, and only type 2 rows act. Each of these refreshes the
 * fragment's contact list from the session, looks up the contact by id and passes it to the
 * fragment's sms, selection or invite helper. Other views open the master password prompt or a
 * circle message screen with a zoom transition.
 */
package app.friends.child;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import app.model.AppSession;
import app.client.base.model.contact.FriendContact;
import app.analytics.EventTracker;
import app.im.core.util.ClickGuard;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.my_account.SetSuperPasswordAlertActivity;
import ws.cysano.im.ui.chat.TranslucentCircleMessageActivity;

public class FriendItemClickListener implements View.OnClickListener {

    /**
     * Fragment that supplies the activity, starts the intents and holds the contact list the row
     * handlers read.
     */
    public final FriendChildContactFragment host;

    public FriendItemClickListener(FriendChildContactFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isRapidClick(1000L)) return;

        switch (v.getId()) {
            case R.id.friends_child_item_message_framelayout:
            case R.id.friends_child_item_message_imageView:
                // The type tag is unboxed as an Integer, so these views must carry one under this
                // key. Rows of other types fall through to break.
                if ((Integer) v.getTag(R.id.tag_friend_adapter_type) == 2) {
                    // The view's default tag holds the contact id as a Long.
                    long cId = (Long) v.getTag();
                    // The list is reloaded from the session on each click, so the lookup sees
                    // current contacts rather than an earlier copy in the fragment.
                    FriendChildContactFragment.setContactList(host, AppSession.getInstance().getContacts());
                    // The click ends when the list is null or empty. An id with no matching
                    // contact also does nothing.
                    if (null != FriendChildContactFragment.getContactList(host)
                            && !FriendChildContactFragment.getContactList(host).isEmpty()) {
                        FriendContact contact = FriendChildContactFragment.getContactList(host).findContact(cId);
                        if (contact != null) {
                            FriendChildContactFragment.sendSmsToContactStatic(host, contact);
                        }
                    } else {
                        return;
                    }
                }
                break;

            case R.id.friends_child_item_call_framelayout:
            case R.id.friends_child_item_call_imageView:
                if ((Integer) v.getTag(R.id.tag_friend_adapter_type) == 2) {
                    long cId = (Long) v.getTag();
                    FriendChildContactFragment.setContactList(host, AppSession.getInstance().getContacts());
                    if (null != FriendChildContactFragment.getContactList(host)
                            && !FriendChildContactFragment.getContactList(host).isEmpty()) {
                        FriendContact contact = FriendChildContactFragment.getContactList(host).findContact(cId);
                        if (contact != null) {
                            FriendChildContactFragment.onContactSelected(host, contact);
                        }
                    } else {
                        return;
                    }
                }
                break;

            case R.id.contacts_child_item_invite_framelayout:
                if ((Integer) v.getTag(R.id.tag_friend_adapter_type) == 2) {
                    long cId = (Long) v.getTag();
                    FriendChildContactFragment.setContactList(host, AppSession.getInstance().getContacts());
                    if (null != FriendChildContactFragment.getContactList(host)
                            && !FriendChildContactFragment.getContactList(host).isEmpty()) {
                        FriendContact contact = FriendChildContactFragment.getContactList(host).findContact(cId);
                        if (contact != null) {
                            FriendChildContactFragment.inviteContactStatic(host, contact);
                        }
                    } else {
                        return;
                    }
                }
                break;

            case R.id.set_master_password_relative:
                Intent tmpIntent = new Intent(host.getActivity(), SetSuperPasswordAlertActivity.class);
                // Asks the prompt screen to show its close button. The click is also recorded as
                // an analytics event.
                tmpIntent.putExtra("showCloseBtn", true);
                host.startActivity(tmpIntent);
                EventTracker.trackEvent(host.getActivity(), "master password", "click red text guide from friendActivity", null, 0L);
                break;

            case R.id.friends_parent_item_message_imageView:
                // On circle rows the default tag holds the circle id as a Long, passed on as the
                // circleId extra.
                long circleId = (Long) v.getTag();
                Intent intent = new Intent(host.getActivity(), TranslucentCircleMessageActivity.class);
                intent.putExtra("circleId", circleId);
                host.startActivity(intent);
                // SDK_INT above 4 holds on any current device, so the zoom transition replaces the
                // default animation right after the start.
                if (Build.VERSION.SDK_INT > 4) {
                    TransitionHelper helper = new TransitionHelper(FriendItemClickListener.this);
                    helper.overrideTransition(host.getActivity(), R.anim.zoomin, R.anim.zoomout);
                }
                break;
        }
    }
}
