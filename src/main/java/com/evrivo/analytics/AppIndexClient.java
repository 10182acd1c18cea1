/*
 * Reports app indexing actions through a GoogleApiClient. Each action points at an android-app
 * deep link built from the package name and a scheme read from app metadata. connect must come
 * before any action is sent. startAction keeps one long-lived current action and ends the previous
 * one, logAction starts and ends an action at once, and disconnect ends any current action before
 * closing the client. Exceptions from building or sending actions are printed and swallowed.
 */
package com.evrivo.analytics;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.AppUtils;

public final class AppIndexClient {
    
    /**
     * Read once when the class loads, so the launch application instance and its deep_link_scheme
     * metadata must exist before first use.
     */
    private static final String DEEP_LINK_SCHEME = AppUtils
    		.getAppMetaData(com.torvibex.dictionary.LaunchApplication.getInstance())
    		.getString("deep_link_scheme");
    
    private GoogleApiClient client;
    private Action currentAction;
    
    
    public AppIndexClient(final Context context) {
        this.client = new GoogleApiClient.Builder(context)
            .addApi(AppIndex.API).build();
    }
    
    private void endAction(final Action action) {
        AppIndex.AppIndexApi.end(this.client, action);
    }
    
    
    public final void connect() {
        this.client.connect();
    }
    
    public final void startAction(final ActionType actionType, final String base, final String title) {
        try {
            Uri uri = buildUri(actionType, base, title);
            
            // The URI is built before the old action is ended, so a failing build leaves the
            // previous action current.
            if(currentAction != null) {
                endAction(currentAction);
                this.currentAction = null;
            }
            
            this.currentAction = Action
                .newAction(actionType.typeUrl, title, uri);
            AppIndex.AppIndexApi.start(client, currentAction);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public final void disconnect() {
        // The client is disconnected even if ending the action fails.
        if (currentAction != null) {
            try {
                endAction(this.currentAction);
                this.currentAction = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        this.client.disconnect();
    }
    
    
    public final void logAction(final ActionType actionType, final String base, final String title) {
        try {
            Uri uri = buildUri(actionType, base, title);
            
            Action action = Action
                .newAction(actionType.typeUrl, title, uri);
            
            AppIndex.AppIndexApi.start(client, action);
            AppIndex.AppIndexApi.end(client, action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private static Uri buildUri(final ActionType actionType, final String base, final String title) {
        
        String path;
        
        switch (actionType) {
        case VIEW_ARTICLE:
        case FAVOURITES:
        case FLASHCARD:
            path = String.format("android-app://%s/%s/%s?%s=%s&%s=%s",
                LaunchApplication.getInstance().getPackageName(),
                DEEP_LINK_SCHEME,
                "open",
                "base", base,
                "word", Uri.encode(title)
            );
            
            break;
            
        case VIEW_DICTIONARY:
            path = String.format("android-app://%s/%s/%s?%s=%s",
                LaunchApplication.getInstance().getPackageName(),
                DEEP_LINK_SCHEME,
                "wordlist",
                "base", base
            );
            
            break;
            
        case SHARE:
        case API:
            path = String.format("android-app://%s/%s/%s?%s=%s",
                LaunchApplication.getInstance().getPackageName(),
                DEEP_LINK_SCHEME,
                "search",
                "query", Uri.encode(title)
            );
            
            break;
        
        // Reached only if a constant is added to ActionType without a case here.
        default:
            throw new IllegalStateException("Unsupported ActionType");
        }
        
        return Uri.parse(path);
    }
    
}
