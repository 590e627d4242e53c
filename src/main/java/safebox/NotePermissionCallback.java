package safebox;

import app.main.core.task.ContactCallbacks;

/** Once storage access is granted, the vault goes on to the notes. */
public class NotePermissionCallback implements ContactCallbacks.TaskCallback {
    public final SafeboxFragment fragment;

    public NotePermissionCallback(SafeboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result) {
        SafeboxFragment.runOpenNoteList(fragment);
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result, boolean flag) {
    }
}
