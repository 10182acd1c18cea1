package tr.com.velriza.dictionaries.flashcard;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.LicenseType;

import tr.com.velriza.dictionaries.Dictionary2;

public final class FlashcardAccess {
    /**
     * True for a FULL or PROMO license when the product is not available, or for a DEMO license
     * when it is.
     */
    public static boolean isAvailable() {
        Dictionary2 product = LaunchApplication.getProduct();
        return LaunchApplication.getLicense().matchesAny(LicenseType.FULL, LicenseType.PROMO) && !product.isAvailable()
                || LaunchApplication.getLicense().matchesAny(LicenseType.DEMO) && product.isAvailable();
    }
}
