/*
 * Runnable that navigates from the owner's activity with the MY_DICTIONARIES_MANAGE event; the
 * translation view uses it as the missing-image dialog's callback.
 */
package com.evrivo.translation;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.Navigator;

final class ManageDictionariesTask implements Runnable {
    final TranslationView owner;

    ManageDictionariesTask(TranslationView view) {
        owner = view;
    }

    @Override
    public final void run() {
        Navigator.navigate(owner.activity, AnalyticsEvent.MY_DICTIONARIES_MANAGE);
    }
}
