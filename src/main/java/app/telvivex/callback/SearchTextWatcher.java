/*
 * Reacts after each edit of the region screen's code field. Input whose first three characters
 * form an area code is cut back to those three. An area code shows the search and delete buttons;
 * other text is lowercased and searched in the local code database, and the matches go to the
 * region adapter. A pending flag makes one change skip all of this.
 */
package app.telvivex.callback;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import java.util.List;

import app.main.core.util.ActivityChecks;
import app.util.StringUtils;
import app.telvivex.db.CodeBeanDb;

import ws.cysano.im.ui.privatenumber.version1.PrivateSelectRegionActivity;

public class SearchTextWatcher implements TextWatcher {
	public final PrivateSelectRegionActivity activity;

	public SearchTextWatcher(PrivateSelectRegionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		String s = editable.toString().trim();
		// The pending flag is consumed here, so only one change is skipped; the search button
		// still appears if the text is an area code.
		if (PrivateSelectRegionActivity.isPending(activity)) {
			PrivateSelectRegionActivity.setPending(activity, false);
			if (ActivityChecks.isAreaCode(editable.toString().trim()))
				activity.searchButton.setVisibility(0);
			return;
		}
		if (activity.codeEditText != null) {
			Editable text = activity.codeEditText.getText();
			// Setting the text re-enters this watcher, which then sees three characters and takes
			// the area-code path below; the cursor is clamped to the new length, e.g. an end of 5
			// becomes 3.
			if (text.length() > 3 && !StringUtils.isEmpty(s) && 3 <= s.length() && ActivityChecks.isAreaCode(s.substring(0, 3))) {
				int selectionEnd = Selection.getSelectionEnd(text);
				String prefix = text.toString().substring(0, 3);
				activity.codeEditText.setText(prefix);
				Editable newText = activity.codeEditText.getText();
				if (selectionEnd > newText.length())
					selectionEnd = newText.length();
				Selection.setSelection(newText, selectionEnd);
				return;
			}
		}
		// Both buttons are first hidden (8 is View.GONE), and each branch below shows only what
		// applies (0 is View.VISIBLE).
		activity.deleteImage.setVisibility(8);
		activity.searchButton.setVisibility(8);
		// An empty field that already shows the non-empty default list is left as is.
		if (StringUtils.isEmpty(s) && activity.regionAdapter.isDefaultList() && !activity.regionAdapter.isEmpty())
			return;
		if (ActivityChecks.isAreaCode(editable.toString().trim())) {
			activity.searchButton.setVisibility(0);
			activity.deleteImage.setVisibility(0);
			if (activity.regionAdapter != null && !StringUtils.isEmpty(s) && s.length() > 1)
				;
		} else {
			if (!StringUtils.isEmpty(s) && s.length() > 1) {
				char first = s.charAt(0);
				String rest = s.substring(1);
				// A prefix character followed by digits, if not a full area code, neither searches
				// nor shows the delete button.
				if (ActivityChecks.isPrefixChar(first) && ActivityChecks.isNumeric(rest)) {
					activity.searchButton.setVisibility(8);
					return;
				}
			}
			if (!StringUtils.isEmpty(s))
				activity.deleteImage.setVisibility(0);
			List list = CodeBeanDb.getInstance().search(editable.toString().trim().toLowerCase());
			activity.regionAdapter.setItems(list, false);
			// If nothing matched and the field is empty, the activity reloads its regions.
			if (activity.regionAdapter.isEmpty() && StringUtils.isEmpty(s))
				PrivateSelectRegionActivity.refreshRegions(activity);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence sequence, int start, int before, int count) {
	}
}
