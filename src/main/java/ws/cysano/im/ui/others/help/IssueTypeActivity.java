package ws.cysano.im.ui.others.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.others.FeedbackActivity;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * The kinds of issue a feedback can be about. The one chosen goes back to the feedback screen
 * ("issue_only_get_issueId"), or opens a feedback about it.
 */
public class IssueTypeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.issue_type);
        setTitleText(getString(R.string.feedback_type));
        final int[] ids = getResources().getIntArray(R.array.feedback_issue_type_ids);
        ListView list = (ListView) findViewById(R.id.issue_type_listview);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.feedback_issue_type_names)));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent().putExtra("feedback_issue_id", ids[position]);
            if (getIntent().getBooleanExtra("issue_only_get_issueId", false)) {
                setResult(RESULT_OK, intent);
            } else {
                startActivity(intent.setClass(this, FeedbackActivity.class));
            }
            finish();
        });
    }
}
