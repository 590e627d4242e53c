package app.aeskey.icon;

import java.util.HashMap;
import java.util.Map;

import ws.cysano.cmn.R;

/** The built-in kinds of password items by their icon name, with the name each shows. */
public class IconNameMap {
    private static final Map<String, Integer> map = new HashMap<>();

    static {
        map.put("password_icon_internet", R.string.password_kind_internet);
        map.put("password_icon_id", R.string.password_kind_id);
        map.put("password_icon_passport", R.string.password_kind_passport);
        map.put("password_icon_credit", R.string.password_kind_credit);
        map.put("password_icon_bankaccount", R.string.password_kind_bank_account);
        map.put("password_icon_wireless", R.string.password_kind_wireless);
    }

    public static Map<String, Integer> getMap() {
        return map;
    }
}
