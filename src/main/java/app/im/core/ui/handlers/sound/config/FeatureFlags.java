package app.im.core.ui.handlers.sound.config;

import android.content.Context;

import app.telvivex.db.PreferenceHelper;
import ws.cysano.im.ui.KexinApp;

/**
 * The premium features bought in the store. A purchase is recorded by the purchase flow; the
 * store's answer is the only way to set it.
 */
public class FeatureFlags {
    /** The stored keys of the premium features' purchase, first and new edition. */
    public static final String PREMIUM_KEY = "PremiumPart1FeatursPurchase";
    public static final String NEW_PREMIUM_KEY = "NewPremiumPart1FeatursPurchase";

    /** Either edition of the premium features unlocks them. */
    public static boolean isPremiumUnlocked() {
        return hasPremiumFlag() || PreferenceHelper.getBoolean(NEW_PREMIUM_KEY, KexinApp.getInstance());
    }

    public static boolean hasPremiumFlag() {
        return PreferenceHelper.getBoolean(PREMIUM_KEY, KexinApp.getInstance());
    }

    /** The store's state of a product: 0 purchased, 1 not (the default). */
    public static int getPurchaseState(String productId) {
        return PreferenceHelper.getBoolean("purchased_" + productId, KexinApp.getInstance()) ? 0 : 1;
    }

    public static void setPurchased(boolean purchased, Context context, String key) {
        PreferenceHelper.putBoolean(key, purchased, context);
    }

    /** Notifications may ring with the sounds bundled in res/raw, chosen per sender. */
    public static boolean isCustomSoundEnabled() {
        return true;
    }

    public static boolean isPremium() {
        return isPremiumUnlocked();
    }

    /** The features a restricted edition may use come with premium. */
    public static boolean isEnabled() {
        return isPremiumUnlocked();
    }

    public static boolean isStickerBasePurchased() {
        return getPurchaseState("sticker_base") == 0;
    }

    public static boolean isStickerHolidayPurchased() {
        return getPurchaseState("sticker_holiday") == 0;
    }
}
