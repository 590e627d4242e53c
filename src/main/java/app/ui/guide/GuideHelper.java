package app.ui.guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.broadcast.BroadcastActions;
import ws.cysano.cmn.R;

/** A first-visit guide page shown over a tab; its button closes the vault's page (page 3). */
public class GuideHelper implements View.OnClickListener {
    public static final int VAULT_PAGE = 3;
    /** Tells the vault tab that its guide page was read. */
    public static final String VAULT_PAGE_CLOSED = "action_guide_page_vault_view_change";
    private final Context context;
    private final ViewGroup layout;
    private final int page;

    public GuideHelper(Context context, ViewGroup layout, int page) {
        this.context = context;
        this.layout = layout;
        this.page = page;
    }

    public void show() {
        layout.findViewById(R.id.guide_page_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (page == VAULT_PAGE) {
            BroadcastActions.send(VAULT_PAGE_CLOSED, context);
        }
    }
}
