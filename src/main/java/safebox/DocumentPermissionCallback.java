package safebox;

import app.main.core.task.ContactCallbacks;

/** Once storage access is granted, the vault goes on to the documents. */
public class DocumentPermissionCallback implements ContactCallbacks.TaskCallback {
    public final SafeboxFragment fragment;

    public DocumentPermissionCallback(SafeboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result) {
        SafeboxFragment.runOpenDocumentList(fragment);
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result, boolean flag) {
    }
}
