/*
 * Headless fragment that, on creation, collects the installed dictionaries whose package names
 * match the brand's configured strings. It keeps only those whose package declares a service with
 * a class name ending in DrmInformerService, and migrates them one after another. onCreate builds
 * the queue and calls startNext, which polls one entry and starts a MigrationRequest; the
 * request's callback is given this fragment and the queue, the same pair proceed takes to resume
 * the chain. The stopped flag, set in onDestroy, ends the chain, and migration holds the latest
 * request for onDestroy to cancel. startTranslation is a separate path that forwards text to the
 * dictionary field.
 */
package com.evrivo.translation;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.torvibex.dictionaryapi.DictionaryInfo;
import com.torvibex.sdk.dictionary.api.DictionaryRegistry;
import com.evrivo.branding.BrandConfig;
import com.evrivo.migration.MigrationRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs migration for installed dictionaries that provide a DrmInformerService.
 */
public class ApiClient extends Fragment {
    /** Flag set on {@link #onDestroy()} */
    private volatile boolean stopped;

    /**
     * Volatile so a read from another thread sees the latest assignment; within this class only
     * startTranslation writes it, clearing it to null after a failed call, and startNext's local
     * of the same name does not touch it.
     */
    volatile DictionaryInfo dictionary;

    /** Current migration task. */
    private MigrationRequest migration;

    /** Queues the matching dictionaries that have a DrmInformerService and starts migrating the first one. */
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Holds only registry entries whose package name equals one of the configured strings, or
        // an empty list when the registry cannot be built.
        List list = findDictionaries(getActivity(), BrandConfig.getInstance().excludedWords());
        Queue<DictionaryInfo> queue = new LinkedBlockingQueue<DictionaryInfo>();
        PackageManager pm = getActivity().getPackageManager();
        for (DictionaryInfo dictionaryInfo : (List<DictionaryInfo>) list) {
            PackageInfo pi;
            try {
                // GET_SERVICES fills PackageInfo.services; a package removed since the registry
                // was read throws NameNotFoundException and is skipped.
                pi = pm.getPackageInfo(dictionaryInfo.getPackageName(), PackageManager.GET_SERVICES);
            } catch (PackageManager.NameNotFoundException ignored) {
                continue;
            }
            ServiceInfo[] serviceInfoArray = pi.services;
            // services is null when a package declares none, so both null and empty arrays are
            // checked.
            if (serviceInfoArray != null && serviceInfoArray.length != 0) {
                for (ServiceInfo serviceInfo : serviceInfoArray) {
                    // The break keeps a dictionary from being queued twice when several of its
                    // services match the suffix.
                    if (serviceInfo.name.endsWith("DrmInformerService")) {
                        queue.add(dictionaryInfo);
                        break;
                    }
                }
            }
        }
        // Starts only the first migration; the rest of the queue is consumed one item at a time
        // through proceed.
        startNext(queue);
        stopped = false;
    }

    /** Returns the installed dictionaries whose package names are in the given list. */
    private static List findDictionaries(Context context, String ... excluded) {
        DictionaryRegistry dictionaryRegistry;
        try {
            // The registry constructor may throw IllegalArgumentException; that case is printed
            // and yields an immutable empty list, so onCreate queues nothing.
            dictionaryRegistry = new DictionaryRegistry(context);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
        List result = new ArrayList();
        // Outer loop over the strings, inner over the registry set, so result order follows
        // argument order and a string given twice adds its dictionary twice; e.g. arguments {a, b}
        // against registry {b, a} give [a, b].
        for (String unwanted : excluded) {
            for (DictionaryInfo dictionaryInfo : (HashSet<DictionaryInfo>) dictionaryRegistry.getDictionaries()) {
                if (TextUtils.equals(unwanted, dictionaryInfo.getPackageName())) {
                    result.add(dictionaryInfo);
                }
            }
        }
        List list = Collections.unmodifiableList(result);
        return list;
    }

    /** Lets the migration callback continue with the queue. */
    static void proceed(ApiClient client, Queue queue) {
        client.startNext(queue);
    }

    /** Cancels the running migration. */
    @Override public void onDestroy() {
        super.onDestroy();
        stopped = true;
        if (migration != null)
            migration.cancel();
    }

    /** Starts migration for the next queued dictionary. */
    private synchronized void startNext(Queue<DictionaryInfo> queue) {
        // Does nothing after onDestroy or once the queue is drained; synchronized so onCreate and
        // proceed cannot interleave while replacing migration.
        if (stopped || queue.isEmpty())
            return;

        DictionaryInfo dictionary = queue.poll();
        // Overwrites the previous request reference, so onDestroy can cancel only the most recent
        // one.
        migration = new MigrationRequest(getActivity(), dictionary.getPackageName());
        migration.setCallback(new DrmCallback(this, dictionary, queue));
        migration.start();
    }

    /** Passes the text to the current dictionary; drops the dictionary if that fails. */
    public final synchronized boolean startTranslation(String text) {
        boolean result;
        // Any exception from the dictionary clears the field, so later calls return false until it
        // is set again.
        if (dictionary != null) try {
            dictionary.startTranslation(text);
            result = true;
        } catch (Exception ignored) {
            dictionary = null;
            result = false;
        } else
            result = false;
        return result;
    }
}
