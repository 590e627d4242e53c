package safebox;

import app.main.core.task.ContactCallbacks;

/** Once storage access is granted, the vault goes on to the recordings. */
public class AudioPermissionCallback implements ContactCallbacks.TaskCallback {
    public final SafeboxFragment fragment;

    public AudioPermissionCallback(SafeboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result) {
        SafeboxFragment.runOpenAudioList(fragment);
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result, boolean flag) {
    }
}
