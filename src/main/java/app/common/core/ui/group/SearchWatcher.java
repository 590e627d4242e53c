package app.common.core.ui.group;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import ws.cysano.im.ui.group.GroupAddMemberActivity;

/** Searches the list as the keyword is typed; the cancel button shows while there is one. */
public class SearchWatcher implements TextWatcher {
    public final GroupAddMemberActivity activity;

    public SearchWatcher(GroupAddMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = s.toString().trim();
        GroupAddMemberActivity.getSearchCancelButton(activity).setVisibility(keyword.isEmpty() ? View.GONE : View.VISIBLE);
        GroupAddMemberActivity.triggerSearch(activity, keyword);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
