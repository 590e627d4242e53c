package ws.cysano.im.ui.telvivex;

/**
 * The plans for a UK number: shows the number the plans are for.
 */
public class PrivateMultiCountrySelectPackageActivity extends PrivateMCSelectPackageActivity {
}
