/*
 * report() picks PROGRESS when the status stayed the same and STATE otherwise.
 */
package com.torvibex.component.http_downloader;

/**
 * What changed in a download job: its status (STATE) or only its byte count and speed (PROGRESS).
 */
public enum DownloadEvent {
    STATE,
    PROGRESS
}
