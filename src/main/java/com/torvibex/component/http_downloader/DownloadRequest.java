/*
 * Mutable description of one download that callers fill in field by field; the downloader keeps
 * the same object for the job's whole life and writes a size learned from the server back into it.
 */
package com.torvibex.component.http_downloader;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * One file to fetch: where from, where to, and how. Jobs are told apart by id, which is the URL
 * unless set.
 */
public class DownloadRequest {
    public String id;
    public String url;
    public File directory;
    public String fileName;
    /**
     * Expected length in bytes; 0 or less when unknown, then taken from the server's answer.
     */
    public long size = -1;
    /**
     * Continue a partly written file with a Range request instead of starting over.
     */
    public boolean resumable;
    /**
     * Whether the user may swipe away the notification of the running job.
     */
    public boolean cancelable = true;
    public boolean showNotification;
    /**
     * Extra request headers, as android.util.Pair of name and value.
     */
    public LinkedList headers = new LinkedList();
    /**
     * Caller data carried along with the job.
     */
    public final Map extras = new HashMap();

    /**
     * A request that only names a job, for isActive, resume, stop and remove.
     */
    public static DownloadRequest forUrl(String url) {
        DownloadRequest request = new DownloadRequest();
        request.url = url;
        return request;
    }

    /**
     * A job enqueued with an id is found only by that id, so a forUrl request cannot name it.
     */
    final String getKey() {
        return id != null ? id : url;
    }

    final File getFile() {
        return new File(directory, fileName);
    }
}
