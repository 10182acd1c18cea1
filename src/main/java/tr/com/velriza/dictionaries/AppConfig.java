package tr.com.velriza.dictionaries;

import java.util.ArrayList;

/**
 * What the app is built as, read from its own catalog resource (res/raw/catalog): the "brand"
 * entry picks the branding, and the products list says whether it is a single-product app.
 */
public final class AppConfig {

    private static AppConfig instance;

    private final DictionaryCatalog catalog;

    private AppConfig(DictionaryCatalog catalog) {
        this.catalog = catalog;
    }

    public static AppConfig get() {
        if (instance == null) {
            instance = new AppConfig(DictionaryCatalog.getInstance());
        }
        return instance;
    }

    public String getBrandName() {
        return catalog.getBrand();
    }

    public ArrayList getProducts() {
        return catalog.getProducts();
    }

    public boolean isSingleProduct() {
        return catalog.hasSingleProduct();
    }

    /**
     * Registration (IVS account and serials) is offered when the catalog switches IVS on.
     */
    public boolean isRegistrationEnabled() {
        return ProductProperty.isIvsOn();
    }
}
