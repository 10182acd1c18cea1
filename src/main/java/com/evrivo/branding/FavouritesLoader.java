/*
 * Imports the favourites list from the bundled TopicSearch.xml asset on a worker thread, parsing
 * it twice with SAX. The first pass feeds a counting callback through BlankWordsParser and hands
 * the count to the host as the total, so the second pass can report progress against it. That
 * second pass uses the handler the branding creates. The host supplies the context and dictionary
 * and learns through finishImport whether the import ended well; any exception ends it with false.
 */
package com.evrivo.branding;

import android.content.Context;

import com.evrivo.branding.favorites.BlankWordsParser;
import com.evrivo.branding.favorites.MeasuringCallback;
import com.evrivo.core.Dictionary;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

final class FavouritesLoader implements Runnable {
    final ThesaurusBranding branding;
    final DictionaryHost loader;

    FavouritesLoader(ThesaurusBranding branding, DictionaryHost loader) {
        this.branding = branding;
        this.loader = loader;
    }

    @Override
    public final void run() {
        new StringBuilder().append(this.hashCode()).append("|\tWordsActivity.onCreateLongOperations; BEGIN load favourites");
        long start = System.currentTimeMillis();

        InputStream stream = null;
        Context context = this.loader.getContext();
        Dictionary dictionary = this.loader.getDictionary();

        try {
            // The second argument is AssetManager's streaming access mode.
            stream = context.getAssets().open("favourites/TopicSearch.xml", 2);
            SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
            MeasuringCallback callback = new MeasuringCallback();
            parser.parse(stream, new BlankWordsParser(callback, dictionary));
            // The total must be set before the second pass starts, since that pass reports
            // progress against it.
            this.loader.setTotal(callback.getCount());
            new StringBuilder().append(this.hashCode()).append("|\tOLTSpecs.measure items complete: ").append(callback.getCount());

            // The first pass has consumed the stream, so the asset is opened again and parsed by a
            // fresh parser.
            stream = context.getAssets().open("favourites/TopicSearch.xml", 2);
            parser = SAXParserFactory.newInstance().newSAXParser();
            DefaultHandler handler = this.branding.createFavouritesHandler(this.loader, dictionary);
            parser.parse(stream, handler);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the import is finished unsuccessfully and the method returns; the finally block
            // still runs first.
            loader.finishImport(false);
            return;
        } finally {
            // The dictionary is released on both success and failure, and this happens before the
            // import is finished with success.
            this.loader.getDictionary().release();
            if(stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        loader.finishImport(true);

        // Elapsed time in whole seconds by integer division: 2500 ms gives 2.
        long diff = (System.currentTimeMillis() - start) / 1000L;
        new StringBuilder().append(this.hashCode()).append("|\tWordsActivity.onCreateLongOperations; END load favourites elapsed:").append(diff).append("s");
    }
}
