package ws.cysano.im.ui.telvivex;

/**
 * The plans for a UK number: shows the number the plans are for; a chosen plan opens the
 * multi-country package details.
 */
public class PrivateMultiCountrySelectPackageActivity extends PrivateMCSelectPackageActivity {

    @Override
    public Class<? extends PrivateMCPackageDetailsActivity> detailsScreen() {
        return PrivateMultiCountryPackageDetailsActivity.class;
    }
}
