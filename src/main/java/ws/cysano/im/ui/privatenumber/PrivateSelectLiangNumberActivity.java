package ws.cysano.im.ui.privatenumber;

import android.os.Bundle;

import ws.cysano.im.ui.telvivex.version1.PrivateVanityNumberDetentionActivity;

/**
 * The vanity numbers of the searched area code ("SearchedAreaCode", any area when absent), to
 * pick one and confirm it.
 */
public class PrivateSelectLiangNumberActivity extends PrivateVanityNumberDetentionActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("areaCode", getIntent().getStringExtra("SearchedAreaCode"));
        super.onCreate(savedInstanceState);
    }
}
