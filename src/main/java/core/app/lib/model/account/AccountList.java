package core.app.lib.model.account;

import java.util.ArrayList;

/** Local accounts. */
public class AccountList extends ArrayList<MessageManager> {

    public MessageManager find(int id) {
        for (MessageManager account : this) {
            if (account.id == id) {
                return account;
            }
        }
        return null;
    }
}
