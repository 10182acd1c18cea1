// Stand-in for App Indexing of play-services-appindexing, which is not served here. Started
// actions are kept per client until they end; nothing is sent to Google.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class AppIndex {

    public static final Api API = new Api("AppIndex.API");

    public static final IndexApi AppIndexApi = new IndexApi();

    private AppIndex() {
    }

    public static final class IndexApi {
        private final Map<GoogleApiClient, List<Action>> open = new WeakHashMap<GoogleApiClient, List<Action>>();

        IndexApi() {
        }

        /**
         * Here start and end return nothing and only record the action locally, while the
         * library's AppIndexApi returns a PendingResult<Status> from each call.
         */
        public synchronized void start(GoogleApiClient client, Action action) {
            List<Action> actions = open.get(client);
            if (actions == null) {
                actions = new ArrayList<Action>();
                open.put(client, actions);
            }
            actions.add(action);
        }

        public synchronized void end(GoogleApiClient client, Action action) {
            List<Action> actions = open.get(client);
            if (actions != null) {
                actions.remove(action);
            }
        }

        /** The actions started on the client and not ended yet. */
        public synchronized List<Action> getOpenActions(GoogleApiClient client) {
            List<Action> actions = open.get(client);
            return actions == null ? new ArrayList<Action>() : new ArrayList<Action>(actions);
        }
    }
}
