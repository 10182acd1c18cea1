/*
 * Status of a job as observers see it; halt() writes PAUSED or CANCELED, and worker reports write
 * the others.
 */
package com.torvibex.component.http_downloader;

/**
 * State of one download job; everything after SUCCESSFULL is a failure.
 */
public enum DownloadStatus {
    CONNECTING,
    DOWNLOADING,
    PAUSED,
    CANCELED,
    /**
     * The failure rule in the type comment rests on declaration order, so new failure states go
     * after this value.
     */
    SUCCESSFULL,
    NETWORK_UNAVAILABLE,
    HTTP_DATA_ERROR,
    HTTP_CODE_500_INTERNAL_ERROR,
    HTTP_CODE_503_UNAVAILABLE,
    HTTP_CODE_from_300_to_400_UNHANDLED_REDIRECT,
    HTTP_CODE_from_400_to_600_UNHANDLED_HTTP_OR_SERVER,
    HTTP_CODE_all_UNHANDLED_OTHER,
    HTTP_CANNOT_RESUME,
    TOO_MANY_REDIRECTS,
    FILE_ERROR,
    STORAGE_INSUFFICIENT_SPACE,
    UNKNOWN_ERROR;

    /**
     * True while the job is queued, connecting or transferring.
     */
    public final boolean isActive() {
        return this == CONNECTING || this == DOWNLOADING;
    }
}
