package app.client.core.ui.privatenumber;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import ws.cysano.im.ui.privatenumber.PrivateSelectPhoneNumberActivity;

/**
 * Shows the clear icon and the search button while the code field holds text. A text set from a
 * tap on the list is left alone: that tap starts its own search.
 */
public class SearchTextWatcher implements TextWatcher {
    public final PrivateSelectPhoneNumberActivity activity;

    public SearchTextWatcher(PrivateSelectPhoneNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (PrivateSelectPhoneNumberActivity.isSearchFromList(activity)) {
            return;
        }
        int visibility = editable.toString().trim().isEmpty() ? View.GONE : View.VISIBLE;
        PrivateSelectPhoneNumberActivity.getDeleteImageView(activity).setVisibility(visibility);
        PrivateSelectPhoneNumberActivity.getSearchButton(activity).setVisibility(visibility);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
