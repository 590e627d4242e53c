package app.chat.text;

import android.content.Context;
import android.text.SpannableString;

/** Text as the input shows it. */
public class EmojiTextHelper {
    public static SpannableString toSpannable(Context context, String text) {
        return new SpannableString(text);
    }
}
