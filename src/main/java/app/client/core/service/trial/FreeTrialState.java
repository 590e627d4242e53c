package app.client.core.service.trial;

/**
 * Which ways of getting a first number the server offers: the new flow (region list, direct buy),
 * a free trial, direct purchase. All are off until the server turns them on.
 */
public class FreeTrialState {
    private static FreeTrialState instance;

    public boolean newFlowEnabled;
    public boolean freeTrialEnabled;
    public boolean freeTrialAvailable;
    public boolean directBuyAvailable;

    public static synchronized FreeTrialState getInstance() {
        if (instance == null) {
            instance = new FreeTrialState();
        }
        return instance;
    }
}
