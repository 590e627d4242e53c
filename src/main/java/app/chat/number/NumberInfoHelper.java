package app.chat.number;

/** The private number a conversation uses. */
public class NumberInfoHelper {
    public String number;
    public String numberCode;
    public String account;

    public void bind(String number, String numberCode, String account) {
        this.number = number;
        this.numberCode = numberCode;
        this.account = account;
    }
}
