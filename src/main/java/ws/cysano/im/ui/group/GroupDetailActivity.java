package ws.cysano.im.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.im.core.model.circle.CircleItem;
import app.im.core.ui.circle.adapter.CircleAdapter;
import app.model.AppSession;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/** A circle (extra "circleId"): its name and members, and the button that adds members. */
public class GroupDetailActivity extends BaseActivity {
    public long circleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_detail);
        circleId = getIntent().getLongExtra("circleId", 0);
        CircleItem circle = AppSession.getInstance().getCircleList().findById(circleId);
        setCommonTitle(circle == null ? "" : circle.name);
        findViewById(R.id.group_detail_add_member_btn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.group_detail_members_tv)).setText(CircleAdapter.memberNames(circleId, this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.group_detail_add_member_btn) {
            startActivity(new Intent(this, GroupAddMemberActivity.class).putExtra("circleId", circleId));
        } else {
            super.onClick(v);
        }
    }
}
