package ws.cysano.im.ui.telvivex;

/**
 * The restore-purchases screen; the purchase screen names it in its restore result.
 */
public class PrivateRestoreActivity extends BasePrivateActivity {
}
