package app.guide;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.guide_page_new.GuidePageNewTelviVexActivity;

/** The private-number guide shown in an empty tab: its button opens the guide's page. */
public class GuideController {
    public final Context context;
    public final RelativeLayout layout;

    public GuideController(Context context, RelativeLayout layout, int tab) {
        this.context = context;
        this.layout = layout;
    }

    public void show() {
        layout.setVisibility(View.VISIBLE);
        layout.findViewById(R.id.guide_get_number_btn).setOnClickListener(
                v -> context.startActivity(new Intent(context, GuidePageNewTelviVexActivity.class)));
    }
}
