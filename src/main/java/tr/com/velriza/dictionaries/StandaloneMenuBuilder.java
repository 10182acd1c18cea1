/*
 * Builds the navigation drawer for a build that ships a single dictionary. buildItems reads the
 * catalog, insists it holds exactly one product, and assembles the top-level list from that
 * product's type and download state, IVS support, locale, study availability and brand settings.
 * Items are appended in a fixed sequence: product, optional management, serial lookup, IVS login,
 * favorites and history, study, settings, and finally an info group with its own children.
 */
package tr.com.velriza.dictionaries;

import android.text.TextUtils;
import android.view.View;

import com.torvibex.NavDrawerActivity;
import com.torvibex.component.activation.model.Credentials;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.DictionaryType;
import tr.com.velriza.dictionaries.iap.IvsSettings;

import java.util.ArrayList;
import java.util.List;

public final class StandaloneMenuBuilder extends DrawerController {
    protected StandaloneMenuBuilder(NavDrawerActivity target, View rootView) {
        super(target, rootView);
    }

    @Override
    protected final boolean canOpenDrawer() {
        // Whether the drawer may open is decided by DictionarySelector, with this builder as
        // argument.
        return DictionarySelector.trySelectCurrent(this);
    }

    @Override
    protected final ArrayList buildItems() {
        ArrayList items = new ArrayList();
        List<Dictionary2> dictionaries = DictionaryCatalog.getInstance().getProducts();
        // Zero or several products abort the build with IllegalStateException, so the catalog must
        // be loaded with exactly one product before the drawer is built.
        if (1 != dictionaries.size()) {
            throw new IllegalStateException("Standalone must contains only one product");
        }
        Dictionary2 dictionary = dictionaries.get(0);
        items.add(new DrawerItem(AnalyticsEvent.MY_DICTIONARIES_PRODUCT, dictionary));
        // The fully qualified DictionaryType is this package's type, separate from the imported
        // core DictionaryType used for the study check. Example: a non-demo dictionary in the
        // ASSETS state with no sound pack gets no manage item, while the same dictionary with
        // SOUND1 does.
        boolean isDownloadingEnabled = dictionary.getDictType() != tr.com.velriza.dictionaries.DictionaryType.DEMO_DICT &&
                (DownloadManager.getInstance().getDownloadState(dictionary, dictionary.getDictType()) != DictionaryStatus.ASSETS
                        || tr.com.velriza.dictionaries.DictionaryType.SOUND1.hasProduct(dictionary) || tr.com.velriza.dictionaries.DictionaryType.SOUND2.hasProduct(dictionary));
        if (isDownloadingEnabled) {
            items.add(new DrawerItem(AnalyticsEvent.MY_DICTIONARIES_MANAGE));
        }
        // Dictionaries whose type is not recognized get a serial-lookup entry.
        if (!dictionary.isKnownType()) {
            items.add(new DrawerItem(AnalyticsEvent.FIND_DICTIONARY_SERIAL));
        }
        if (ProductProperty.isIvsOn()) {
            Credentials credentials = Credentials.fromStorage(new IvsSettings(activity));
            // The second argument is true when the stored IVS credentials are complete.
            items.add(new DrawerItem(AnalyticsEvent.IVS_LOGIN, !credentials.isIncomplete()));
        }
        // Favorites and history are added at the top level only for the Hebrew locale.
        if (BrandConfig.getInstance().isHebrewLocale()) {
            items.add(new DrawerItem(AnalyticsEvent.FAVORITES));
            items.add(new DrawerItem(AnalyticsEvent.HISTORY));
        }
        // This is the imported core DictionaryType; study needs both a full dictionary and study
        // enabled in the application.
        if (DictionaryType.detectCurrent().isFullDictionary() && LaunchApplication.getInstance().isStudyEnabled()) {
            DrawerItem study = new DrawerItem(AnalyticsEvent.STUDY);
            study.addChild(new DrawerItem(AnalyticsEvent.FLASHCARD));
            // FLASHCARD is always added first; each available PONS, HANGMAN or SPELLING feature
            // then adds one game child, and any other feature is skipped.
            for (DictionaryFeature feature : (List<DictionaryFeature>) LaunchApplication.getCurrentProduct().getAvailableFeatures(activity)) {
                switch (feature) {
                    case PONS:
                        study.addChild(new DrawerItem(AnalyticsEvent.PONS_GAMES));
                        break;
                    case HANGMAN:
                        study.addChild(new DrawerItem(AnalyticsEvent.HANGMAN));
                        break;
                    case SPELLING:
                        study.addChild(new DrawerItem(AnalyticsEvent.SPELLING_GAME));
                        break;
                }
            }
            // Study is added only if it has children.
            if (study.hasChildren()) items.add(study);
        }
        // Settings is always present, after every conditional item above.
        items.add(new DrawerItem(AnalyticsEvent.SETTINGS));
        // Info always gets the software entry; the remaining children follow in the order added
        // below.
        DrawerItem info = new DrawerItem(AnalyticsEvent.INFO)
                .addChild(new DrawerItem(AnalyticsEvent.INFO_SOFTWARE));
        // The EULA entry depends on the brand offering any extra languages.
        if (BrandConfig.getInstance().extraLanguages().length > 0) {
            info.addChild(new DrawerItem(AnalyticsEvent.INFO_EULA));
        }
        if (!TextUtils.isEmpty(DictionaryCatalog.getInstance().getHelpUrl())) {
            info.addChild(new DrawerItem(AnalyticsEvent.INFO_HELP));
        }
        // addChild returns a DrawerItem, which lets news and problem-report be chained; both are
        // unconditional, as is rate-app.
        info.addChild(new DrawerItem(AnalyticsEvent.INFO_NEWS))
            .addChild(new DrawerItem(AnalyticsEvent.INFO_REPORT_PROBLEM));
        info.addChild(new DrawerItem(AnalyticsEvent.INFO_RATE_APP));
        // The brand web entry appears only when the catalog has a non-empty info URL.
        if (!TextUtils.isEmpty(DictionaryCatalog.getInstance().getInfoUrl())) {
            info.addChild(new DrawerItem(AnalyticsEvent.INFO_ADDITIONAL_BRAND_WEB));
        }
        items.add(info);
        return items;
    }
}
