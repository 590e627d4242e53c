package app.common.core.ui.group;

import android.view.View;

import ws.cysano.im.ui.group.GroupAddMemberActivity;

/** The search hint in the middle of the box hides while the box has the focus. */
public class FocusListener implements View.OnFocusChangeListener {
    public final GroupAddMemberActivity activity;

    public FocusListener(GroupAddMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        GroupAddMemberActivity.getSearchHintLayout(activity).setVisibility(hasFocus ? View.GONE : View.VISIBLE);
    }
}
