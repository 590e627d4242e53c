/*
 * Text watcher for the chat search screen that stores each edit as the keyword. When a search task
 * exists, non-empty text starts a query, and empty text stops searching and clears the results.
 */
package app.chat.messages;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import ws.cysano.im.ui.chat.nativechat.ChatActivitySearchActivity;

public class ChatSearchTextWatcher implements TextWatcher {
	public final ChatActivitySearchActivity activity;

	public ChatSearchTextWatcher(ChatActivitySearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		ChatActivitySearchActivity.setKeyword(activity, s.toString());
        if (!"".equals(ChatActivitySearchActivity.getKeyword(activity))) {
            if (ChatActivitySearchActivity.getSearchTask(activity) != null) {
                // Non-empty text launches a new SearchQueryTask and also flags the existing task
                // as searching before calling its search.
                activity.new SearchQueryTask().startSearch(new String[]{ChatActivitySearchActivity.getKeyword(activity)});
                ChatActivitySearchActivity.getSearchTask(activity).setSearching(true);
                ChatActivitySearchActivity.getSearchTask(activity).search(ChatActivitySearchActivity.getKeyword(activity));
            }

        } else {
            if (ChatActivitySearchActivity.getSearchTask(activity) != null) {
                ChatActivitySearchActivity.getSearchTask(activity).setSearching(false);
                ChatActivitySearchActivity.clearResults(activity);
            }
            // The empty view is shown for empty text even when no search task exists.
            ChatActivitySearchActivity.getEmptyView(activity).setVisibility(View.VISIBLE);
        }
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
