/*
 * A theme choice identified by its key. Every instance gets the same title, action bar color and
 * background color resources.
 */
package tr.com.velriza.dictionaries;

public final class ThemeOption {
    public final String key;
    public final int titleRes;
    public final int colorRes;
    public final int backgroundColorRes;

    public ThemeOption(String key) {
        this.key = key;
        this.titleRes = R.string.item_standart;
        this.colorRes = R.color.action_bar_background;
        this.backgroundColorRes = R.color.color_theme_white;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality and hashing use only the key, so two options with the same key are equal.
        return obj instanceof ThemeOption && ((ThemeOption) obj).key.equals(key);
    }

    @Override
    public final int hashCode() {
        return key.hashCode();
    }

    @Override
    public final String toString() {
        // This text appears as the item label in the picker's ArrayAdapter.
        return DictionaryUtils.getString(titleRes);
    }
}
