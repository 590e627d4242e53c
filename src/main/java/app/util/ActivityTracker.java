package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.analytics.Analytics;

/**
 * Helpers for the screen in front: opening and closing the soft keyboard.
 */
public class ActivityTracker {

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            hideKeyboard(activity, focus);
        }
    }

    public static void hideKeyboard(Activity activity, View field) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(field.getWindowToken(), 0);
    }

    /** Records whether the new password is digits only ("digit") or mixed ("mix"). */
    public static void trackPasswordType(String passwordType, Context context) {
        Analytics.track("password_type", passwordType);
    }

    public static void showKeyboard(View field, Context context) {
        field.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(field, 0);
    }
}
