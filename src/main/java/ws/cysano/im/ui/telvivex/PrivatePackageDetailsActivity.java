package ws.cysano.im.ui.telvivex;

/**
 * A plan's details screen; the purchase screen names it in its result after a failed subscription.
 */
public class PrivatePackageDetailsActivity extends BasePrivateActivity {
}
