/*
 * Builds a bundle discount from a discount product's data and attaches it to a matching product.
 * link parses a rule that names two products and looks both up by name in the given list. When
 * both exist, it makes an offer that holds the discount item and the threshold product, and sets
 * that offer as the parent of the quantity product. The offer then supplies an adjusted price and
 * tells whether it can be offered.
 */
package tr.com.velriza.dictionaries;

import com.evrivo.branding.BrandConfig;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class DiscountOffer {

    private Dictionary2 item;
    private DiscountRule rule;
    private Dictionary2 partner;

    private DiscountOffer(Dictionary2 item, DiscountRule rule, Dictionary2 partner) {
        this.item = item;
        this.rule = rule;
        this.partner = partner;
    }

    /**
     * Example: a discount value of "10 if-bought 20" gives quantity "10" and threshold "20". Any
     * value without that pattern is logged and gives null.
     */
    private static DiscountRule parseRule(JSONObject genericData) {
        DiscountRule rule = null;
        try {
            String discount = genericData.optString(ProductProperty.DISCOUNT.jsonKey);
            // find accepts the pattern anywhere in the string; the {1} quantifiers change nothing.
            Matcher matcher = Pattern.compile("(\\d+){1}\\s*if-bought\\s*(\\d+){1}").matcher(discount);
            if (matcher.find()) {
                String quantity = matcher.group(1);
                String threshold = matcher.group(2);
                rule = new DiscountRule(quantity, threshold);
            } else {
                throw new IllegalStateException("Invalid discount data formatting in GenericData");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rule;
    }

    /**
     * Does nothing when the rule cannot be parsed or either product is missing; for each name, the
     * first product in list order wins.
     */
    public static void link(ArrayList items, Dictionary2 discountItem) {
        DiscountRule rule = parseRule(discountItem.getGenericData());
        if (rule == null) {
            return;
        }

        // Find the 2 involved items
        Dictionary2 quantityMatch = null;
        for (Object obj : items) {
            Dictionary2 item = (Dictionary2) obj;
            if (item.name.equals(rule.quantity)) {
                quantityMatch = item;
                break;
            }
        }

        Dictionary2 thresholdMatch = null;
        for (Object obj : items) {
            Dictionary2 item = (Dictionary2) obj;
            if (item.name.equals(rule.threshold)) {
                thresholdMatch = item;
                break;
            }
        }

        // Attach the offer to the first item
        if ((quantityMatch != null) && (thresholdMatch != null)) {
            // The offer goes on the quantity product, while the threshold product is stored as its
            // partner.
            DiscountOffer offer = new DiscountOffer(discountItem, rule, thresholdMatch);
            quantityMatch.setParent(offer);
        }
    }

    /**
     * Looks up the discount item's own price and pairs its regular value with the incoming
     * comparison's regular value.
     */
    public final PriceComparison adjustPrice(PriceComparison priceComparison) {
        PriceComparison adjusted = DictionaryManager.getPrice(item);
        return new PriceComparison(adjusted.regular, priceComparison.regular);
    }
    
    /**
     * When the partner's name equals the rule's quantity, the brand's isPrivate check on the
     * discount item decides; otherwise the partner's type must be IN_APP or MARKET.
     */
    public final boolean isAvailable() {
        boolean c = false;
        if (this.rule.quantity.equals(this.partner.name)) {
            c = BrandConfig.getInstance().isPrivate(this.item.name);
        } else {
            DictionaryManager type = DictionaryManager.typeOf(this.partner);
            c = EnumSet.of(DictionaryManager.IN_APP, DictionaryManager.MARKET).contains(type);
        }
        return c;
    }

    public final Dictionary2 getItem() {
        return this.item;
    }
}
