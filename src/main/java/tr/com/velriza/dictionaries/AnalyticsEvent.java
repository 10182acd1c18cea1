/*
 * Lists every drawer row kind and every navigation target as an enum constant that carries a key,
 * the name of a title string resource and a drawable id for the icon. The drawer adapter asks a
 * constant for its row kind, its view and its title. A tap goes through handleClick to the
 * Navigator together with the row's tag. Analytics reports use the same key through send. Three
 * constants override titleFor or iconFor so that their text or icon comes from the tag instead of
 * from the fixed resources.
 */
package tr.com.velriza.dictionaries;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandConfig;

/**
 * The screens and actions of the app as the drawer lists them: each has a key (saved as the last
 * screen and sent to analytics), a title and an icon, and opens its screen when its row is tapped.
 * A product row and a catalog filter row take their title from the product or filter in the tag.
 */
public enum AnalyticsEvent {
    MY_DICTIONARIES("my_dictionaries", "drawer_my_dictionaries", R.drawable.drawer_my_dictionaries),
    /**
     * Its titleKey is null and its icon is 0, so without a Dictionary2 tag this row falls back to
     * no title and no icon.
     */
    MY_DICTIONARIES_PRODUCT("my_dictionaries_product", null, 0) {
        @Override
        public CharSequence titleFor(Object... tag) {
            // Only the first tag is looked at. A missing tag, or one that is not a product, falls
            // back to the default, which is null here because titleKey is null.
            return tag.length > 0 && tag[0] instanceof Dictionary2 ?
                    ((Dictionary2) tag[0]).getNamesInline() : super.titleFor(tag);
        }

        @Override
        public Integer iconFor(Object... tag) {
            if (tag.length > 0 && tag[0] instanceof Dictionary2) {
                Context context = LaunchApplication.getContext();
                // The product resolves its own icon id against the application's resources and
                // package name. The fixed iconRes of this constant is 0, so the fallback is null.
                return ((Dictionary2) tag[0]).resolveIconId(context.getResources(), context.getPackageName());
            }
            return super.iconFor(tag);
        }
    },
    MY_DICTIONARIES_MANAGE("my_dictionaries_manage", "manage", R.drawable.drawer_manage),
    MY_DICTIONARIES_RESTORE("my_dictionaries_restore", "drawer_restore_purchases", 0),
    FAVORITES("favorites", "shdd_menu_favorites", R.drawable.drawer_favourites),
    HISTORY("history", "shdd_history", R.drawable.drawer_history),
    STUDY("study", "drawer_study", 0),
    FLASHCARD("flashcard", "drawer_flashcard", 0),
    HANGMAN("hangman", "drawer_hangman", 0),
    PONS_GAMES("pons_games", "games_settings_title", 0),
    SPELLING_GAME("spelling_game", "drawer_spelling_game", 0),
    GAMES_WORD_OF_THE_DAY("games_word_of_the_day", "drawer_word_of_the_day", 0),
    GAMES_WORDQUIZ("games_wordquiz", "drawer_wordquiz", 0),
    GAMES_PICTUREQUIZ("games_picturequiz", "drawer_picturequiz", 0),
    IRREGULAR_VERBS("irregular_verbs", "drawer_irregular_verbs", 0),
    WISSENSWERTES("wissenswertes", "wissenwertes", 0),
    FIND_DICTIONARY("find_dictionary", "drawer_find_dictionary", 0),
    FIND_DICTIONARY_STATE("find_dictionary_state", null, 0) {
        @Override
        public CharSequence titleFor(Object... tag) {
            // A FilterType tag gives the branded label of that filter. Any other tag gives null,
            // because titleKey is null.
            return tag.length > 0 && tag[0] instanceof FilterType ?
                    BrandConfig.getInstance().getStateLabel(LaunchApplication.getContext(), (FilterType) tag[0])
                    : super.titleFor(tag);
        }
    },
    FIND_DICTIONARY_SERIAL("find_dictionary_serial", "enter_serial", 0),
    IVS_LOGIN("ivs_login", "ivs_my", 0) {
        @Override
        public CharSequence titleFor(Object... tag) {
            // Both the tag and the titleKey "ivs_my" are ignored; the title always comes from the
            // branding.
            return BrandConfig.getInstance().myDictionariesTitle(LaunchApplication.getContext());
        }
    },
    SETTINGS("settings", "drawer_settings", R.drawable.drawer_settings),
    CHOOSE_LANGUAGE("choose_language", null, 0),
    INFO("info", "drawer_info", R.drawable.drawer_info),
    INFO_SOFTWARE("info_software", "drawer_software_info", 0),
    INFO_EULA("info_eula", "terms_of_use", 0),
    INFO_HELP("info_help", "help", 0),
    INFO_NEWS("info_news", "news_title", R.drawable.drawer_news_icon),
    INFO_REPORT_PROBLEM("info_report_problem", "drawer_report_problem", 0),
    INFO_RATE_APP("info_rate_app", "rate_this_app", 0),
    INFO_ADDITIONAL_BRAND_WEB("info_additional_brand_web", "drawer_brand_web", 0),
    INFO_ACKNOWLEDGEMENTS("info_acknowledgements", "drawer_acknowledgements", 0),
    INFO_OALD8_UPGRADE("info_upgrade", "drawer_oald8_upgrade", 0),
    INITIATE_BUY_PRODUCT("initiate_buy_product", null, 0);

    /**
     * These are the row kinds handed to the list adapter. They must stay within 0 to
     * viewTypeCount()-1, as Android list adapters require.
     */
    private static final int VIEW_TYPE_CHILD = 0;
    private static final int VIEW_TYPE_PRODUCT = 1;
    private static final int VIEW_TYPE_NEWS = 2;

    /** Saved under the pref "lw" as the last screen, and sent as the analytics action. */
    public final String key;
    /** Name of the string resource with the row title. */
    private final String titleKey;
    /**
     * 0 stands for "no icon", and iconFor turns it into null.
     */
    private final int iconRes;

    private AnalyticsEvent(String key, String titleKey, int iconRes) {
        this.key = key;
        this.titleKey = titleKey;
        this.iconRes = iconRes;
    }

    /**
     * Compares by identity. An empty list gives false, and a null type matches only a null entry.
     */
    public static boolean matchesAnyOf(AnalyticsEvent type, AnalyticsEvent... types) {
        for (AnalyticsEvent t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * The drawer row kind of a child of this type: product rows and the news row have their own
     * layouts.
     */
    public static int viewTypeOf(AnalyticsEvent type) {
        // A null type throws NullPointerException here, because a switch on a null enum does.
        switch (type) {
            case MY_DICTIONARIES_PRODUCT:
                return VIEW_TYPE_PRODUCT;
            case INFO_NEWS:
                return VIEW_TYPE_NEWS;
            default:
                return VIEW_TYPE_CHILD;
        }
    }

    public static int viewTypeCount() {
        // Must equal the number of VIEW_TYPE_ constants. Adding a row kind without raising this
        // count breaks view recycling.
        return 3;
    }

    /**
     * Reports that the user did this, with the tag (e.g. the product) as label.
     */
    public static void send(AnalyticsEvent event, Object tag) {
        // A null tag is sent as a null label. Any other tag is sent as its toString, so a
        // product's label is whatever Dictionary2.toString returns.
        LaunchApplication.getInstance().getAnalytics().trackEvent(event.key,
                tag == null ? null : tag.toString());
    }

    public View createGroupView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        // Only the news group has its own layout; every other group shares one.
        return reuseOrInflate(inflater, convertView, parent, this == INFO_NEWS ?
                R.layout.mdrawer_list_item_group_news : R.layout.mdrawer_list_item_group);
    }

    public View createChildView(LayoutInflater inflater, View convertView, ViewGroup parent, DrawerItem item) {
        int layout;
        switch (viewTypeOf(this)) {
            case VIEW_TYPE_PRODUCT:
                layout = R.layout.mdrawer_list_item_product;
                break;
            case VIEW_TYPE_NEWS:
                layout = R.layout.mdrawer_list_item_news;
                break;
            default:
                layout = R.layout.mdrawer_list_item_child;
                break;
        }
        return reuseOrInflate(inflater, convertView, parent, layout);
    }

    private static View reuseOrInflate(LayoutInflater inflater, View convertView, ViewGroup parent, int layout) {
        // The layout id stored as the view's tag decides reuse. A recycled view that has no tag,
        // or was inflated from another layout, is replaced by a fresh inflation. If other code
        // overwrites this tag, no view is ever reused.
        if (convertView != null && Integer.valueOf(layout).equals(convertView.getTag())) {
            return convertView;
        }
        // Passing the parent gives the root view its layout params. The false argument leaves
        // attaching the view to the list.
        View view = inflater.inflate(layout, parent, false);
        view.setTag(Integer.valueOf(layout));
        return view;
    }

    /**
     * Text read out for the row: its title.
     */
    public String describe(Object tag) {
        // The single tag is wrapped into a one-element array, so titleFor sees it as tag[0]. A
        // null tag becomes {null}, which fails every instanceof check and falls back to the
        // default title.
        CharSequence title = titleFor(tag);
        return title == null ? null : title.toString();
    }

    /**
     * Title of a row of this type; the optional tag is the product or filter the row stands for.
     */
    public CharSequence titleFor(Object... tag) {
        // Rows whose titleKey is null have no default title, for example CHOOSE_LANGUAGE and
        // INITIATE_BUY_PRODUCT.
        return titleKey == null ? null : DictionaryUtils.getLocalizedString(titleKey);
    }

    /**
     * Icon resource of a row of this type, null for a row without icon.
     */
    public Integer iconFor(Object... tag) {
        return iconRes == 0 ? null : Integer.valueOf(iconRes);
    }

    /**
     * Opens the screen of the tapped row once the drawer has closed.
     */
    public void handleClick(DrawerController controller, DrawerItem item) {
        // Rows with children do nothing here, so only leaf rows navigate.
        if (item.hasChildren()) {
            return;
        }
        // Passes the row's own tag to the navigator, with this constant as the target; for a
        // MY_DICTIONARIES_PRODUCT row the tag is the product.
        Navigator.navigateOrDefer(controller, controller.activity, this, item.tag);
    }
}
