/*
 * Filters the region screen's code field so that new characters must fit what was already typed.
 * An empty field accepts only a first character that the activity checks allow. Once the field
 * starts with a letter, non-letter characters are stripped from the insertion and an error is
 * shown. Returning null keeps the insertion as typed, and returning a string replaces it.
 */
package app.telvivex.callback;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import app.main.core.util.ActivityChecks;
import app.util.Logger;
import app.util.StringUtils;

import ws.cysano.im.ui.privatenumber.version1.PrivateSelectRegionActivity;

public class SearchInputFilter implements InputFilter {
	public final PrivateSelectRegionActivity activity;

	public SearchInputFilter(PrivateSelectRegionActivity activity) {
		this.activity = activity;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

		CharSequence result = null;
		if (activity.codeEditText == null)
			return result;
		String text = activity.codeEditText.getText().toString().trim();
		// The check uses the field's current trimmed text rather than dest, so a field holding
		// only spaces counts as empty.
		if (text.length() < 1) {
			if (source != null && source.length() > 0 && !ActivityChecks.isAllowedFirstChar(source.charAt(0))) {
				PrivateSelectRegionActivity.showError(activity);
				return "";
			}
		} else {
			if (dest != null && dest.length() == 0)
				return result;
			if (ActivityChecks.isLetter(text.charAt(0))) {
				String input = source.toString();
				if (!StringUtils.isEmpty(input) && ActivityChecks.hasNonLetter(input)) {
					PrivateSelectRegionActivity.showError(activity);
					if (source instanceof SpannableStringBuilder) {
						SpannableStringBuilder builder = (SpannableStringBuilder) source;
						// Deleting from the end backwards keeps earlier indexes valid; e.g. source
						// "ab1c" loses only "1" and becomes "abc".
						for (int i = end - 1; i >= start; i--) {
							char c = source.charAt(i);
							if (!Character.isLetter(c))
								builder.delete(i, i + 1);
						}

						result = source;
					} else if (end - start == 1) {
						result = "";
					} else if (source instanceof SpannableString) {
						Logger.info("PrivateSelectRegionActivity","SpannableString end - start > 1");
						SpannableString spannableString = (SpannableString) source;
						// Walk back over the trailing run of non-letter characters
						int cutIndex = -1;
						// cutIndex ends at the first index of the trailing non-letter run; e.g.
						// "ab12" gives 2, so "ab" is kept; "a1b" ends in a letter, so nothing is
						// cut and the whole insertion is dropped.
						for (int i = end - 1; i >= start; i--) {
							char c = source.charAt(i);
							if (Character.isLetter(c))
								break;
							cutIndex = i;
						}

						if (-1 != cutIndex)
							result = spannableString.subSequence(0, cutIndex);
						else
							result = "";
					} else {
						result = "";
					}
				}
			}
		}
		return result;
	}
}
