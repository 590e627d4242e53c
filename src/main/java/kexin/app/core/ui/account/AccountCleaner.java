package kexin.app.core.ui.account;

import core.app.lib.model.account.MessageManager;

/**
 * Drops the signed-in account's key material from memory when the app exits.
 */
public class AccountCleaner {

    public static void clear(MessageManager account) {
        if (account != null) {
            account.salt = null;
        }
    }
}
