package app.main.core.ui.common;

import androidx.fragment.app.Fragment;

import app.main.core.task.ContactCallbacks;

/**
 * Base of the main screen's tabs: permission requests through the hosting screen, and a refresh
 * when the tab is shown again.
 */
public class BaseFragment extends Fragment {

    public boolean checkPermissions(String tag, String group, boolean required, String[] permissions,
            ContactCallbacks.TaskCallback callback) {
        return ContactCallbacks.get().request(tag, group, required, permissions, callback, getActivity());
    }

    /** Called when the tab's screen is left (paused). */
    public void onLeave() {
    }

    /** Called when the tab is shown again after being hidden. */
    public void onHiddenRefresh() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onHiddenRefresh();
        }
    }
}
