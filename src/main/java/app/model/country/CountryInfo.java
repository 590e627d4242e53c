package app.model.country;

import java.io.Serializable;

/**
 * A country of the country list: its name, its calling code (digits) and the key its name sorts
 * by in Chinese.
 */
public class CountryInfo implements Serializable {
    public String name;
    public String code;
    public String pinyin;
}
