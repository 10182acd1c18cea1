/*
 * Decides whether flashcards are offered from the license type and the current product's
 * availability flag: FULL or PROMO needs the flag false, and DEMO needs it true.
 */
package tr.com.velriza.dictionaries.flashcard;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.LicenseType;

import tr.com.velriza.dictionaries.Dictionary2;

public final class FlashcardAccess {
    public static boolean isAvailable() {
        Dictionary2 product = LaunchApplication.getCurrentProduct();
        return LaunchApplication.getLicenseType().matchesAny(LicenseType.FULL, LicenseType.PROMO) && !product.isAvailable()
                || LaunchApplication.getLicenseType().matchesAny(LicenseType.DEMO) && product.isAvailable();
    }
}
