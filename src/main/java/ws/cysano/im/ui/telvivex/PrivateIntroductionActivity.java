package ws.cysano.im.ui.telvivex;

/**
 * The introduction of a number just bought ("phone_number", "go_to").
 */
public class PrivateIntroductionActivity extends BasePrivateActivity {
}
