package app.telvivex.db;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.common.core.ui.privatenumber.select.adapter.RegionAdapter.RegionItem;
import app.model.AppSession;
import app.util.Logger;
import ws.cysano.cmn.R;
import ws.cysano.im.telvivex.bean.CodeBean;

/**
 * The North American area codes a number can be searched by, with their city, state and country,
 * read from the app's raw resource area_codes.csv. Group 1 holds the regions listed first.
 */
public class CodeBeanDb {
    private static CodeBeanDb instance;
    private final List<String[]> rows = new ArrayList<>();

    public static synchronized CodeBeanDb getInstance() {
        if (instance == null) {
            instance = new CodeBeanDb(AppSession.getInstance().getContext());
        }
        return instance;
    }

    /** Reads the area codes again. */
    public static synchronized void reload() {
        instance = null;
        getInstance();
    }

    private CodeBeanDb(Context context) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.area_codes), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.startsWith("#") && !line.trim().isEmpty()) {
                    rows.add(line.split(","));
                }
            }
        } catch (IOException e) {
            Logger.error("CodeBeanDb", "area codes not read: " + e);
        }
    }

    private static CodeBean bean(String[] row) {
        CodeBean bean = new CodeBean();
        bean.areaCode = Integer.parseInt(row[0]);
        bean.cityName = row[1] + ", " + row[2];
        bean.isoCountryName = row[3];
        bean.country = "CA".equals(row[3]) ? "Canada" : "United States";
        bean.countryCode = 1;
        return bean;
    }

    private static RegionItem region(String[] row) {
        RegionItem item = new RegionItem();
        item.type = RegionItem.TYPE_REGION;
        item.info = bean(row);
        return item;
    }

    private String[] row(int areaCode) {
        for (String[] row : rows) {
            if (Integer.parseInt(row[0]) == areaCode) {
                return row;
            }
        }
        return null;
    }

    private ArrayList<RegionItem> regions(String group) {
        ArrayList<RegionItem> list = new ArrayList<>();
        for (String[] row : rows) {
            if (group.equals(row[4])) {
                list.add(region(row));
            }
        }
        return list;
    }

    public ArrayList<RegionItem> getPrimaryRegions() {
        return regions("1");
    }

    public ArrayList<RegionItem> getSecondaryRegions() {
        return regions("2");
    }

    public boolean isUsAreaCode(int areaCode) {
        String[] row = row(areaCode);
        return row != null && "US".equals(row[3]);
    }

    /** Canada's area codes, whose numbers are searched without neighbouring codes. */
    public boolean isSpecialArea(int areaCode) {
        String[] row = row(areaCode);
        return row != null && "CA".equals(row[3]);
    }

    /** The regions whose area code, city or state begins with the text (lower case). */
    public List<RegionItem> search(String text) {
        List<RegionItem> list = new ArrayList<>();
        for (String[] row : rows) {
            if (row[0].startsWith(text) || row[1].toLowerCase(Locale.ROOT).startsWith(text)
                    || row[2].toLowerCase(Locale.ROOT).startsWith(text)) {
                list.add(region(row));
            }
        }
        return list;
    }

    /** The area codes of a city, by its name. */
    public ArrayList<CodeBean> queryCodeBeans(String cityName) {
        ArrayList<CodeBean> list = new ArrayList<>();
        for (String[] row : rows) {
            if (row[1].equalsIgnoreCase(cityName)) {
                list.add(bean(row));
            }
        }
        return list;
    }

    /** The other area codes of the code's city (index 1) or state (index 2), as text. */
    public List<String> neighbours(int areaCode, int index) {
        List<String> codes = new ArrayList<>();
        String[] own = row(areaCode);
        for (String[] row : rows) {
            if (own != null && row != own && row[index].equals(own[index]) && row[3].equals(own[3])) {
                codes.add(row[0]);
            }
        }
        return codes;
    }
}
