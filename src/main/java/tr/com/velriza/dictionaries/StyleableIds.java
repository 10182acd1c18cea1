/*
 * Fixed int arrays of attribute ids, one per widget kind, each passed as a whole set when styled
 * values are looked up. The position of an id within its array is the index at which its value is
 * read back, so reordering an array changes which value each index returns. In every array the
 * values rise from first to last.
 */
package tr.com.velriza.dictionaries;

// Attribute id sets used to read styled attributes.
public final class StyleableIds {

    /**
     * Nineteen consecutive ids. BUTTON_ATTRS reuses five of these same values, and LIST_ATTRS
     * reuses one.
     */
    public static final int[] ACTION_BAR_ATTRS = new int[]{
        2130772019, 2130772020, 2130772021, 2130772022, 2130772023, 2130772024, 2130772025,
        2130772026, 2130772027, 2130772028, 2130772029, 2130772030, 2130772031, 2130772032,
        2130772033, 2130772034, 2130772035, 2130772036, 2130772037
    };

    public static final int[] ACTIVITY_ATTRS = new int[]{
        16842931
    };

    public static final int[] ALERT_ATTRS = new int[]{
        2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988
    };

    /**
     * Its single value is also the first entry of DIALOG_ATTRS.
     */
    public static final int[] ANIM_ATTRS = new int[]{
        16843071
    };

    /**
     * Zero-length, so a lookup with it requests no attributes. The one instance is shared by every
     * user.
     */
    public static final int[] EMPTY_ATTRS = new int[0];

    public static final int[] BUTTON_ATTRS = new int[]{
        2130772020, 2130772024, 2130772025, 2130772029, 2130772031
    };

    public static final int[] CHECK_ATTRS = new int[]{
        2130772088, 2130772089
    };

    /**
     * Thirteen ids: two of the smaller values followed by eleven consecutive larger ones.
     */
    public static final int[] DIALOG_ATTRS = new int[]{
        16843071, 16843072, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975,
        2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981
    };

    public static final int[] DIVIDER_ATTRS = new int[]{
        2130772091
    };

    public static final int[] DRAWER_ATTRS = new int[]{
        2130772092, 2130772093
    };

    public static final int[] FRAME_ATTRS = new int[]{
        2130772117, 2130772118
    };

    public static final int[] GRID_ATTRS = new int[]{
        2130772094, 2130772095
    };

    public static final int[] HEADER_ATTRS = new int[]{
        2130772096, 2130772097
    };

    public static final int[] ICON_ATTRS = new int[]{
        2130772098, 2130772099, 2130772100, 2130772101, 2130772102, 2130772103, 2130772104,
        2130772105
    };

    /**
     * The first id is shared with ACTION_BAR_ATTRS.
     */
    public static final int[] LIST_ATTRS = new int[]{
        2130772028, 2130772067, 2130772068
    };

    public static final int[] LOGO_ATTRS = new int[]{
        2130771968, 2130771969, 2130771970
    };

    /**
     * Five of these six ids also appear in PREFERENCE_ATTRS. Only the last one is not there.
     */
    public static final int[] MENU_ATTRS = new int[]{
        16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };

    /**
     * Seventeen ids: thirteen of the smaller values, then four consecutive larger ones.
     */
    public static final int[] PREFERENCE_ATTRS = new int[]{
        16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
        16843234, 16843235, 16843236, 16843237, 16843375, 2130772059, 2130772060, 2130772061,
        2130772062
    };

    public static final int[] PROGRESS_ATTRS = new int[]{
        16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 16844079
    };

    /**
     * Starts with the same id as SPINNER_ATTRS.
     */
    public static final int[] SEARCH_ATTRS = new int[]{
        16843039, 16843296, 16843364, 2130772072, 2130772073
    };

    public static final int[] SEEKBAR_ATTRS = new int[]{
        2130772106, 2130772107, 2130772108, 2130772109, 2130772110, 2130772111, 2130772112,
        2130772113, 2130772114, 2130772115
    };

    public static final int[] SPINNER_ATTRS = new int[]{
        16843039, 2130772119
    };

    /**
     * Ten ids: six of the smaller values, then four consecutive larger ones.
     */
    public static final int[] TEXT_ATTRS = new int[]{
        16842927, 16843125, 16843126, 16843362, 16843436, 16843437, 2130772063, 2130772064,
        2130772065, 2130772066
    };

    public static final int[] VIEW_ATTRS = new int[]{
        16843033
    };

    public static final int[] WEB_ATTRS = new int[]{
        2130772053, 2130772054, 2130772055, 2130772056, 2130772057, 2130772058
    };

    public static final int[] WINDOW_ATTRS = new int[]{
        16842970, 2130772038, 2130772039
    };

    public static final int[] SWITCH_ATTRS = new int[]{
        2130772116
    };
}
