package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Opens and closes the soft keyboard for a screen's fields. */
public class ActivityTracker {

    public static void showKeyboard(View field, Context context) {
        field.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(field, 0);
    }

    public static void hideKeyboard(Activity activity, View field) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(field.getWindowToken(), 0);
    }
}
