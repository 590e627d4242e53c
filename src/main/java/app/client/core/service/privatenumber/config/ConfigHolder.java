package app.client.core.service.privatenumber.config;

import ws.cysano.im.telvivex.bean.CodeBean;

/**
 * The private-number switches the server sets, with their defaults, and the number picked in the
 * current selection. A screen that may be shown once turns its switch off when it is shown.
 */
public class ConfigHolder {
    private static ConfigHolder instance;

    /** Private numbers are offered and may be used. */
    public boolean telviVexEnabled = true;

    /** 1 while free trials are offered. */
    public int freeTrialStatus;
    /** 1 while the confirm screen offers a free trial. */
    public int freeTrialSwitch;
    /** Numbers shown per page of a number list. */
    public int pageSize = 5;
    public boolean enteredFromCountrySelect;
    public boolean numberSelected;
    public CodeBean selectedCodeBean;
    private boolean vanityDetentionEnabled = true;
    private boolean ftDetentionEnabled = true;
    private boolean mcDetentionEnabled = true;

    public static synchronized ConfigHolder getInstance() {
        if (instance == null) {
            instance = new ConfigHolder();
        }
        return instance;
    }

    /** A new selection starts with no number picked. */
    public void prepareSelection() {
        numberSelected = false;
        selectedCodeBean = null;
    }

    public boolean isVanityDetentionEnabled() {
        return vanityDetentionEnabled;
    }

    public void setVanityDetentionEnabled(boolean enabled) {
        vanityDetentionEnabled = enabled;
    }

    public boolean isFtDetentionEnabled() {
        return ftDetentionEnabled;
    }

    public void setFtDetentionEnabled(boolean enabled) {
        ftDetentionEnabled = enabled;
    }

    public void setMcDetentionEnabled(boolean enabled) {
        mcDetentionEnabled = enabled;
    }

    public boolean isTelviVexEnabled() {
        return telviVexEnabled;
    }
}
