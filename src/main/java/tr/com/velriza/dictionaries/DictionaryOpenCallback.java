package tr.com.velriza.dictionaries;

import com.torvibex.ActionBarActivity;

/**
 * Shows an error text as a dialog for a product that failed to open. It attaches a
 * DictionaryOpenRunnable that deletes and fetches the product again, and always returns null.
 */
final class DictionaryOpenCallback implements Transformer {

    final ActionBarActivity activity;
    final Dictionary2 product;
    final DictionaryType type;

    DictionaryOpenCallback(ActionBarActivity activity,
                           Dictionary2 product, DictionaryType type) {
        this.activity = activity;
        this.product = product;
        this.type = type;
    }

    @Override
    public final Object transform(Object o) {
        Dialogs.showErrorWithCallback(activity,
                (String) o, new DictionaryOpenRunnable(this));
        return null;
    }

}
