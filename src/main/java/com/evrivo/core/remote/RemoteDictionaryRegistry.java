/*
 * A static, synchronized registry that merges an explicit priority list with the whole catalog.
 * register() fills the priority list. getProducts() joins that list with DictionaryCatalog's
 * products and keeps only those for which getLicenseInfo finds a base. getDictionaries() returns
 * that list only while the enabled flag is set. open() runs the same base check before it hands
 * the product to ProductLauncher.
 */
package com.evrivo.core.remote;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.LicenseType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.DictionaryStatus;
import tr.com.velriza.dictionaries.DictionaryType;
import tr.com.velriza.dictionaries.DownloadManager;
import tr.com.velriza.dictionaries.ProductLauncher;
import tr.com.velriza.dictionaries.ResourceSpec;

/**
 * The installed products that answer lookups for other apps: every catalog product whose base
 * for its licence is in the assets or downloaded. A product registered first (e.g. the one a
 * deep link names) is listed before the others. Searching the other products for a word the
 * current one lacks happens only while the registry is enabled.
 */
public final class RemoteDictionaryRegistry {
    /**
     * Holds the priority order and never holds a product twice, because register() removes the
     * product before adding it. Nothing here ever empties it.
     */
    private static final LinkedList registered = new LinkedList();
    /**
     * False until setEnabled(true) is called, so by default getDictionaries() returns an empty
     * list.
     */
    private static boolean enabled;

    private RemoteDictionaryRegistry() {
    }

    public static synchronized void setEnabled(final boolean on) {
        enabled = on;
    }

    /**
     * Adds the product to the registered ones, at the head when first is set.
     */
    public static synchronized void register(final Dictionary2 product, final boolean first) {
        // Removing first means a second registration moves the product rather than duplicating it.
        // Registering the head product again with first set leaves the order unchanged.
        registered.remove(product);
        if (first) {
            registered.addFirst(product);
        } else {
            registered.addLast(product);
        }
    }

    /**
     * The installed products, the registered ones first.
     */
    public static synchronized List getProducts() {
        // A fresh list is built on each call, so callers may change it without touching the
        // registry. Example: registered [B] and catalog [A, B, C], with C not installed, gives [B,
        // A].
        final ArrayList products = new ArrayList();
        for (final Dictionary2 product : (List<Dictionary2>) registered) {
            if (getLicenseInfo(product) != null) {
                products.add(product);
            }
        }
        for (final Dictionary2 product : (List<Dictionary2>) DictionaryCatalog.getInstance().getProducts()) {
            // The contains check skips catalog products already taken from the registered list. A
            // registered product with no base was skipped above and is skipped again here.
            if (!products.contains(product) && getLicenseInfo(product) != null) {
                products.add(product);
            }
        }
        return products;
    }

    /**
     * The products a remote lookup may search besides the current one; none while disabled.
     */
    public static synchronized List getDictionaries() {
        return enabled ? getProducts() : new ArrayList();
    }

    /**
     * The licence the product is owned under and the path of the base for it, or null when that
     * base is neither in the assets nor downloaded.
     */
    public static LicenseInfo getLicenseInfo(final Dictionary2 product) {
        final LicenseType type = LicenseType.fromDictionary(product);
        // A demo licence is checked against the demo base and every other licence against the full
        // one. So a product with a non-demo licence and only the demo base present gets null.
        final DictionaryType baseType = type == LicenseType.DEMO ? DictionaryType.DEMO_DICT : DictionaryType.DICT;
        final DictionaryStatus status = DownloadManager.getInstance().getDownloadState(product, baseType);
        if (status == DictionaryStatus.ASSETS) {
            // A base in the assets has no file path, so the path is null here.
            return new LicenseInfo(type, null);
        }
        if (status == DictionaryStatus.DOWNLOADED) {
            final ResourceSpec info = DownloadManager.getInstance().getDownloadedInfo(product, baseType);
            // A downloaded base whose details are missing still counts as installed, with a null
            // path.
            return new LicenseInfo(type, info == null ? null : info.name);
        }
        return null;
    }

    /**
     * Makes the product the open one under the licence it is owned with, once its base for that
     * licence is in the assets or downloaded.
     */
    public static void open(final Dictionary2 product, final boolean startWordListActivity) {
        // With no base for its licence the call does nothing, and the caller gets no signal.
        if (getLicenseInfo(product) == null) {
            return;
        }
        ProductLauncher.openProduct(LaunchApplication.getContext(), product, LicenseType.fromDictionary(product),
                Boolean.valueOf(startWordListActivity));
    }
}
