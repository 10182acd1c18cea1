/*
 * Lets the catalog fragment be refreshed through the Transformer interface; the input is ignored
 * and null is returned.
 */
package tr.com.velriza.dictionaries;

final class RefreshCallback implements Transformer {

    final CatalogoFragment fragment;

    RefreshCallback(CatalogoFragment fragment) {
        this.fragment = fragment;
    }

    public final Object transform(Object o) {
        fragment.refresh();
        return null;
    }
}
