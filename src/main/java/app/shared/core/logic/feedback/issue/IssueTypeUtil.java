package app.shared.core.logic.feedback.issue;

import android.content.Context;

import ws.cysano.cmn.R;

/** The kinds of issue a feedback is about, by id; 0 is none chosen, 15 a subscription to cancel. */
public class IssueTypeUtil {

    /** The issue type's name, or "" for an id of no type. */
    public String getIssueTypeName(Context context, int issueId) {
        int[] ids = context.getResources().getIntArray(R.array.feedback_issue_type_ids);
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == issueId) {
                return context.getResources().getStringArray(R.array.feedback_issue_type_names)[i];
            }
        }
        return "";
    }
}
