package app.shared.core.ui.widget.banner;

import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * Shows each of the confirm screen's banner pictures on its own page.
 */
public class ConfirmBannerAdapter extends BannerImageAdapter<Integer> {

    public ConfirmBannerAdapter(List<Integer> images) {
        super(images);
    }

    @Override
    public void onBindView(BannerImageHolder holder, Integer image, int position, int size) {
        holder.imageView.setImageResource(image);
    }
}
