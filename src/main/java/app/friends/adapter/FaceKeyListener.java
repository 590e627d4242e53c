/*
 * Handles a click on one emoji cell by editing the adapter's input field. A code containing
 * "delete" removes text before the cursor. Any other code is inserted at the cursor, and then the
 * whole text is re-rendered with image spans.
 */
package app.friends.adapter;

import android.text.Editable;
import android.view.View;

import app.client.base.ui.chat.face.FaceManager;

public class FaceKeyListener implements View.OnClickListener {
    public final String code;
    public final FaceImageAdapter faceImageAdapter;

    public FaceKeyListener(FaceImageAdapter faceImageAdapter, String code) {
        this.faceImageAdapter = faceImageAdapter;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        // A delete key erases a whole six-character code when the text just before the cursor is
        // one of FaceManager.deleteCodes, and one character otherwise. For example, a cursor at 10
        // with a match in 4 to 10 removes those six characters.
        if (code.contains("delete")) {
            boolean isDelete = false;
            int iCursorEnd = FaceImageAdapter.getEditor(faceImageAdapter).getSelectionStart();
            Editable edit = (Editable) FaceImageAdapter.getEditor(faceImageAdapter).getText();
            int beforeTxtLength = iCursorEnd - FaceImageAdapter.FACE_CODE_LENGTH;
            if (beforeTxtLength >= 0) {
                String textFace = edit.subSequence(beforeTxtLength, iCursorEnd).toString();
                for (String deleteCode : FaceManager.deleteCodes) {
                    if (textFace.equals(deleteCode)) {
                        isDelete = true;
                        break;
                    }
                }
            }
            // Nothing is deleted at position 0, or when there is no selection (-1).
            if (iCursorEnd > 0) {
                if (isDelete) {
                    edit.delete(beforeTxtLength, iCursorEnd);
                } else {
                    edit.delete(iCursorEnd - 1, iCursorEnd);
                }
            }
        } else {
            Editable mEditable = (Editable) FaceImageAdapter.getEditor(faceImageAdapter).getEditableText();
            int start = FaceImageAdapter.getEditor(faceImageAdapter).getSelectionStart();
            // A cursor outside the text, such as -1 when there is no selection, inserts nothing.
            if (start < 0 || start > mEditable.length()) {

            } else {
                FaceImageAdapter.getEditor(faceImageAdapter).getText().insert(start, code);
                // Re-setting the text replaces plain codes with spans from formatFaces. Since
                // setText moves the cursor, the selection is restored afterwards, six characters
                // past the insertion point.
                FaceImageAdapter.getEditor(faceImageAdapter).setText(FaceImageAdapter.formatFaces(faceImageAdapter, FaceImageAdapter.getEditor(faceImageAdapter).getText().toString()));
                FaceImageAdapter.getEditor(faceImageAdapter).setSelection(start + FaceImageAdapter.FACE_CODE_LENGTH);
                FaceImageAdapter.getEditor(faceImageAdapter).invalidate();
            }
        }
    }
}
