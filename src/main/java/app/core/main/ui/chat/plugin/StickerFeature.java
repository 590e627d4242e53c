package app.core.main.ui.chat.plugin;

import app.im.core.ui.handlers.sound.config.FeatureFlags;

/** The sticker feature. */
public class StickerFeature {
    /** Stickers come with premium. */
    public static boolean isEnabled() {
        return FeatureFlags.isPremium();
    }
}
