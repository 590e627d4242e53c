/*
 * Thread holding an activity and its own copy of a name list. The constructor copies the given
 * names and leaves the list empty for null or empty input.
 */
package app.friends.child;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class NameListThread extends Thread {

    public Activity activity;
    public List<String> names = new ArrayList<String>();

    public NameListThread(Activity activity, ArrayList<String> names) {
        this.activity = activity;
        if (null != names && !names.isEmpty()) {
            this.names.addAll(names);
        }
    }

    @Override
    public void run() {
    }
}
