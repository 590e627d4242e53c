package app.shared.core.ui.others;

import android.view.View;

import ws.cysano.im.ui.others.FeedbackActivity;

/** A tap on a plan in the cancellation list makes it the chosen one. */
public class SubsCancelItemClickListener implements View.OnClickListener {
    private final FeedbackActivity.CancelAdapter adapter;

    public SubsCancelItemClickListener(FeedbackActivity.CancelAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        FeedbackActivity.CancelAdapter.ItemHolder holder = (FeedbackActivity.CancelAdapter.ItemHolder) v.getTag();
        adapter.selectedId = (Integer) holder.arrowImageView.getTag();
        adapter.selectedName = holder.nameTextView.getText().toString();
        adapter.notifyDataSetChanged();
    }
}
