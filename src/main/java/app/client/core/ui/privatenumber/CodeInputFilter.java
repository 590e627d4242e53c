package app.client.core.ui.privatenumber;

import android.text.InputFilter;
import android.text.Spanned;

import app.main.core.util.ActivityChecks;
import ws.cysano.im.ui.privatenumber.PrivateSelectPhoneNumberActivity;

/**
 * The code field takes an area code or a city name: its first character must pass
 * isAllowedFirstChar, and once it starts with a letter only letters may follow. Refused input
 * shows the tip on what may be searched.
 */
public class CodeInputFilter implements InputFilter {
    public final PrivateSelectPhoneNumberActivity activity;

    public CodeInputFilter(PrivateSelectPhoneNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString();
        if (input.isEmpty()) {
            return null;
        }
        String text = dest.toString().trim();
        boolean refused = text.isEmpty() ? !ActivityChecks.isAllowedFirstChar(input.charAt(0))
                : ActivityChecks.isLetter(text.charAt(0)) && ActivityChecks.hasNonLetter(input);
        if (refused) {
            PrivateSelectPhoneNumberActivity.callShowPrettyNumberTip(activity);
            return "";
        }
        return null;
    }
}
