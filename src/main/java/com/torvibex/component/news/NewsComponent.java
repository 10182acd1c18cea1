/*
 * Contract for a news component: readiness, connectivity, mode, product name, string lookup and
 * notification pending intents.
 */
package com.torvibex.component.news;

import android.app.PendingIntent;
import android.os.Bundle;

public interface NewsComponent {

    boolean isInitialized();

    boolean isOnline();

    String getString(int stringId);

    PendingIntent buildPendingIntent(NotificationType type, Bundle bundle);

    ComponentMode getMode();

    String getProductName();
}
