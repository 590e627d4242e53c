package ws.cysano.im.ui.telvivex;

import ws.cysano.im.ui.telvivex.version1.PrivateMultiCountrySelectNumberNewFlowActivity;

/**
 * The numbers of the country ("country_code") to choose from, in the flow before the new one:
 * listed, locked and taken on to the plans as the new flow does.
 */
public class PrivateMultiCountrySelectNumberActivity extends PrivateMultiCountrySelectNumberNewFlowActivity {
}
