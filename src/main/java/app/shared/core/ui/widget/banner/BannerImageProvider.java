package app.shared.core.ui.widget.banner;

import java.util.Arrays;
import java.util.List;

import ws.cysano.cmn.R;

/**
 * The pictures of the confirm screen's banner, one a page.
 */
public class BannerImageProvider {

    public static List<Integer> getBannerItems() {
        return Arrays.asList(R.drawable.phone_confirm_banner_1, R.drawable.phone_confirm_banner_2,
                R.drawable.phone_confirm_banner_3);
    }
}
