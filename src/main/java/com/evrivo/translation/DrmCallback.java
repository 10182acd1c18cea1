/*
 * Each instance pairs one DictionaryInfo with the queue it came from. ApiClient.proceed is called
 * with that same queue whether or not a purchase was found, so the chain moves on after every
 * answer.
 */
package com.evrivo.translation;

import com.torvibex.dictionaryapi.DictionaryInfo;
import com.evrivo.migration.MigrationListener;
import com.evrivo.migration.MigrationResult;

import java.util.Queue;

/**
 * Hears the migration result of one installed dictionary app: a dictionary that reports a
 * purchase becomes the one ApiClient sends lookups to; then the next queued app is asked.
 */
final class DrmCallback implements MigrationListener {
    final ApiClient client;
    final DictionaryInfo dictionary;
    final Queue queue;

    DrmCallback(ApiClient client, DictionaryInfo dictionary, Queue queue) {
        this.client = client;
        this.dictionary = dictionary;
        this.queue = queue;
    }

    @Override
    public void onResult(MigrationResult result) {
        // A null result counts as no purchase.
        if (result != null && result.purchased) {
            client.dictionary = dictionary;
        }
        ApiClient.proceed(client, queue);
    }
}
