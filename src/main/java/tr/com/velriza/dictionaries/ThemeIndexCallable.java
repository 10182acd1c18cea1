/*
 * Finds the position of the chooser's selected theme in its themes array, comparing references,
 * and returns -1 when none matches. call() returns the same result.
 */
package tr.com.velriza.dictionaries;

import java.util.concurrent.Callable;

final class ThemeIndexCallable implements Callable {
    final ThemeChooser chooser;

    ThemeIndexCallable(ThemeChooser chooser) {
        this.chooser = chooser;
    }

    public final Integer findSelectedIndex() {
        for (int i = 0; i < chooser.themes.length; ++i) {
            if (chooser.themes[i] == chooser.selectedTheme) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final Object call() {
        return findSelectedIndex();
    }
}
