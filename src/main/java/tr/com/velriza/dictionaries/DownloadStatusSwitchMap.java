/*
 * Maps each DownloadStatus constant to a fixed case number from 1 to 17, indexed by the constant's
 * ordinal, so switch code can use stable numbers whatever order the enum has. The array is sized
 * from the enum when the class loads, so any status not listed keeps the value 0. Each assignment
 * has its own try block: a constant absent at runtime raises NoSuchFieldError, which is caught and
 * skips only that entry.
 */
package tr.com.velriza.dictionaries;

import com.torvibex.component.http_downloader.DownloadStatus;

final class DownloadStatusSwitchMap {
    /**
     * Indexed by ordinal; 0 means the status has no mapped case.
     */
    static final int[] switchMap = new int[DownloadStatus.values().length];

    static {
        try {
            // Example: if CONNECTING has ordinal 2, switchMap[2] becomes 1.
            switchMap[DownloadStatus.CONNECTING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[DownloadStatus.DOWNLOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[DownloadStatus.PAUSED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[DownloadStatus.CANCELED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[DownloadStatus.SUCCESSFULL.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[DownloadStatus.NETWORK_UNAVAILABLE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[DownloadStatus.HTTP_DATA_ERROR.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[DownloadStatus.HTTP_CODE_500_INTERNAL_ERROR.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[DownloadStatus.HTTP_CODE_503_UNAVAILABLE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[DownloadStatus.HTTP_CODE_from_300_to_400_UNHANDLED_REDIRECT.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[DownloadStatus.HTTP_CODE_from_400_to_600_UNHANDLED_HTTP_OR_SERVER.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[DownloadStatus.HTTP_CODE_all_UNHANDLED_OTHER.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[DownloadStatus.HTTP_CANNOT_RESUME.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[DownloadStatus.TOO_MANY_REDIRECTS.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[DownloadStatus.FILE_ERROR.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[DownloadStatus.STORAGE_INSUFFICIENT_SPACE.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            // UNKNOWN_ERROR gets the highest case number, 17.
            switchMap[DownloadStatus.UNKNOWN_ERROR.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
    }
}
