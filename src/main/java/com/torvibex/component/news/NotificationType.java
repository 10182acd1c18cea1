/*
 * Kinds passed to NewsComponent.buildPendingIntent; NewsUpdater uses NEWS for its notification.
 */
package com.torvibex.component.news;

/**
 * Kind of notification the news component asks the host to build an intent for.
 */
public enum NotificationType {
    NEWS
}
