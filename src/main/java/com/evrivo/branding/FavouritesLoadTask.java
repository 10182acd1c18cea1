/*
 * Runs the favourites import on its own thread: it opens the bundled TopicSearch.xml asset and
 * SAX-parses it with the owner's favourites handler for the loader's dictionary. finishImport then
 * tells the loader whether the parse succeeded.
 */
package com.evrivo.branding;

import android.content.Context;
import android.content.res.AssetManager;

import com.evrivo.core.Dictionary;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

final class FavouritesLoadTask extends Thread {
  FavouritesLoadTask(final Oald9Branding owner, final DictionaryHost loader) {
    this.owner = owner;
    this.loader = loader;
  }

  @Override
  public final void run() {
    long start = System.currentTimeMillis();

    Context ctx = loader.getContext();
    Dictionary dict = loader.getDictionary();

    InputStream in = null;
    try {
      in = ctx.getAssets().open("favourites/TopicSearch.xml", AssetManager.ACCESS_STREAMING);

      SAXParserFactory spf = SAXParserFactory.newInstance();
      SAXParser parser = spf.newSAXParser();
      parser.parse(in, owner.createFavouritesHandler(loader, dict));

    } catch (Exception e) {
      e.printStackTrace();
      // A failed parse finishes the import unsuccessfully and returns early, so the
      // finishImport(true) below runs only after a complete parse.
      loader.finishImport(false);
      return;
    } finally {
      // The dictionary is released on both paths: after finishImport(false) on failure, but before
      // finishImport(true) on success.
      loader.getDictionary().release();
      if (in != null) {
        try {
          in.close();
        } catch (Exception ignored) {}
      }
    }
    loader.finishImport(true);

    long end = System.currentTimeMillis();
    // Elapsed time is counted in whole seconds and truncated, so 1999 ms reports 1.
    long time = ((end - start) / 1000);
    StringBuilder sb = new StringBuilder();
    sb.append(this.hashCode()).append("|\tEND load favourites elapsed:").append(time).append("s");
  }

  final Oald9Branding owner;
  final DictionaryHost loader;
}
