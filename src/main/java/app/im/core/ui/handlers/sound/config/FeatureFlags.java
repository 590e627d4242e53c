package app.im.core.ui.handlers.sound.config;

/** The purchased features. */
public class FeatureFlags {
    /** Premium comes from a purchase; the store answers unpaid, so none is held. */
    public static boolean premium;
    public static boolean stickerBasePurchased;
    public static boolean stickerHolidayPurchased;

    public static boolean isPremium() {
        return premium;
    }

    /** The features a restricted edition may use come with premium. */
    public static boolean isEnabled() {
        return premium;
    }

    public static boolean isStickerBasePurchased() {
        return stickerBasePurchased;
    }

    public static boolean isStickerHolidayPurchased() {
        return stickerHolidayPurchased;
    }
}
