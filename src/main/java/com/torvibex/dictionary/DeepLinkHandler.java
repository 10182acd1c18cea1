/*
 * Receives VIEW links, acts on them and finishes without showing a screen of its own. onCreate
 * passes the starting intent to onNewIntent, which branches on the link's host: wordlist and
 * article open the app's own launch activity, open starts a lookup in a separate translate screen
 * with a share-screen fallback, and search goes to the share screen. Links naming a catalog
 * dictionary that is not available lead to its product description instead, and unknown hosts or
 * dictionary codes are ignored.
 */
package com.torvibex.dictionary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrivo.core.remote.RemoteDictionaryRegistry;
import com.evrivo.translation.ListLinkState;

import tr.com.velriza.dictionaries.CatalogActivity;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.DictionaryType;
import tr.com.velriza.dictionaries.FilterType;
import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.Navigator;
import tr.com.velriza.dictionaries.PendingAction;
import tr.com.velriza.dictionaries.ProductLauncher;
import tr.com.velriza.dictionaries.R;

public class DeepLinkHandler extends Activity {

    private static Dictionary2 findDictionaryByCode(String code) {
        // Linear scan returning the first catalog product whose product code equals the given one,
        // or null; TextUtils.equals also treats two nulls as equal.
        Dictionary2 dictionary = null;
        for (Object candidate : DictionaryCatalog.getInstance().getProducts()) {
            if (TextUtils.equals(DictionaryType.DICT.getProductCode((Dictionary2) candidate), code)) {
                dictionary = (Dictionary2) candidate;
                break;
            }
        }
        return dictionary;
    }

    private void openProductDescription(Dictionary2 dictionary) {
        // The pending action is recorded before navigating to the find-dictionary state with the
        // ALL filter.
        PendingAction.setPending(PendingAction.OPEN_PRODUCT_DESCRIPTION, dictionary);
        Navigator.navigateOrDefer(null, this, AnalyticsEvent.FIND_DICTIONARY_STATE, FilterType.ALL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final String action = intent.getAction();
        final String dataString = intent.getDataString();
        // Only VIEW intents carrying data are handled; every other intent just reaches finish.
        if (Intent.ACTION_VIEW.equals(action)) {
            if (dataString != null) {
                Uri parsedLink = Uri.parse(dataString);
                String host = parsedLink.getHost();
                if (TextUtils.equals(host, "wordlist")) {
                    String base = parsedLink.getQueryParameter("base");
                    Dictionary2 dictionary = findDictionaryByCode(base);
                    if (dictionary != null) {
                        if (ProductLauncher.isAvailable(dictionary)) {
                            // Launches this package's own entry activity with a bundle built from
                            // the current product and list 0, not from the dictionary found in the
                            // link.
                            final Intent mainAppIntent = getPackageManager().
                                    getLaunchIntentForPackage(getPackageName()).
                                    putExtras(WordsActivity.createLaunchBundle(
                                            LaunchApplication.getCurrentProduct(),
                                            0, null));
                            startActivity(mainAppIntent);
                        } else {
                            openProductDescription(dictionary);
                        }
                    }
                } else if (TextUtils.equals(host, "open")) {
                    String base = parsedLink.getQueryParameter("base");
                    String query = parsedLink.getQueryParameter("word");
                    Dictionary2 dictionary = findDictionaryByCode(base);
                    if (dictionary != null) {
                        // This branch also requires the dictionary's own availability flag, unlike
                        // wordlist and article, which check only ProductLauncher.
                        if (dictionary.isAvailable() && ProductLauncher.isAvailable(dictionary)) {
                            // Remote lookup is switched on and the dictionary registered before
                            // the translate screen starts.
                            RemoteDictionaryRegistry.setEnabled(true);
                            RemoteDictionaryRegistry.register(dictionary, true);
                            Intent queryIntent = new Intent(this, StartTranslateActivity.class);
                            queryIntent.putExtra("client", getString(R.string.mapp_name));
                            queryIntent.putExtra("query", "look_elsewhere");
                            queryIntent.putExtra("value", Uri.decode(query));
                            // NEW_TASK with CLEAR_TASK starts the lookup in a fresh task, dropping
                            // any activities already in it.
                            queryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            try {
                                startActivity(queryIntent);
                            } catch (ActivityNotFoundException e) {
                                // If no activity handles the translate intent, the decoded word is
                                // sent as shared text with the dictionary name as product id.
                                startActivity(new Intent(this, ShareActivity.class).
                                        putExtra(Intent.EXTRA_TEXT, Uri.decode(query)).
                                        putExtra("PRODUCT_ID", dictionary.name));
                            }
                        } else {
                            openProductDescription(dictionary);
                        }
                    }
                } else if (TextUtils.equals(host, "search")) {
                    String query = parsedLink.getQueryParameter("query");
                    // search needs no dictionary; the query parameter goes straight to the share
                    // screen.
                    startActivity(new Intent(this, ShareActivity.class).putExtra(Intent.EXTRA_TEXT, Uri.decode(query)));
                } else if (TextUtils.equals(host, "article")) {
                    String base = parsedLink.getQueryParameter("base");
                    // A link that ListLinkState cannot parse is dropped before the dictionary
                    // lookup.
                    ListLinkState link = ListLinkState.fromUri(parsedLink);
                    if (link != null) {
                        Dictionary2 dictionary = findDictionaryByCode(base);
                        if (dictionary != null) {
                            if (ProductLauncher.isAvailable(dictionary)) {
                                // The path is stored as pending before launching, and the list id
                                // from the link is passed into the launch bundle.
                                PendingAction.setPending(PendingAction.OPEN_PATH, link);
                                final Intent mainAppIntent = getPackageManager().
                                        getLaunchIntentForPackage(getPackageName()).
                                        putExtras(WordsActivity.createLaunchBundle(
                                                LaunchApplication.getCurrentProduct(),
                                                link.listId, null));
                                startActivity(mainAppIntent);
                            } else {
                                openProductDescription(dictionary);
                            }
                        }
                    }
                }
            }
        }
        // Finishing here after any branch keeps this router off the back stack.
        finish();
    }
}
