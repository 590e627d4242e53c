package app.main.core.model;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens open for the signed-in account; they close together when the account changes.
 */
public class AccountManager {
    private static final AccountManager instance = new AccountManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AccountManager getInstance() {
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public void clearAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
