/*
 * Runs HTTP downloads: enqueue or resume makes a DownloadTask and a Worker, records both under the
 * job key and hands the worker to a thread pool. The worker waits for any earlier worker of that
 * key, checks the target file, follows redirects itself, writes the body and posts reports through
 * report(). Every state change and report reaches deliver() on the main thread, which refreshes
 * the notification, then calls the listener and the observers. stop and remove only flag the
 * worker and set the status at once, and the worker's later reports are dropped. The downloader's
 * lock guards both maps and the task fields.
 */
package com.torvibex.component.http_downloader;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * Queue of HTTP file downloads. Each job runs on a worker thread, continues a partial file with a
 * Range request when the request is resumable, and reports status and progress on the main thread
 * to the listener and then to the observers. A job that has a notification (NotificationResources
 * given and request.showNotification) is shown in the status bar.
 */
public class HttpDownloader {
    /**
     * System property that, when set (e.g. "http://127.0.0.1:8080"), replaces scheme, host and port
     * of every download URL, keeping its path and query.
     */
    public static final String BASE_URL_PROPERTY = "torvibex.download.base_url";

    /**
     * Created on API 26 and later the first time a notification is shown, named after the app and
     * with low importance.
     */
    private static final String CHANNEL_ID = "http_downloader";
    /**
     * Used for both connect and read, so a 30-second stall in either ends the job as
     * NETWORK_UNAVAILABLE through SocketTimeoutException.
     */
    private static final int TIMEOUT_MS = 30000;
    /**
     * Five redirects are followed; a sixth 3xx with a Location gives TOO_MANY_REDIRECTS.
     */
    private static final int MAX_REDIRECTS = 5;
    private static final int BUFFER_SIZE = 16 * 1024;
    /**
     * A worker reports progress at most twice a second, however small its chunks.
     */
    private static final long PROGRESS_INTERVAL_MS = 500;
    /**
     * Only PROGRESS events are held to this; STATE events always refresh the notification.
     */
    private static final long NOTIFICATION_INTERVAL_MS = 1000;

    /**
     * The application context when there is one, so a long-lived downloader does not keep a passed
     * Activity reachable.
     */
    private final Context context;
    /**
     * May be null: then no job ever gets a notification, whatever showNotification says.
     */
    private final NotificationResources resources;
    /**
     * Bound to the main looper; every report and posted delivery runs there.
     */
    private final Handler handler;
    /**
     * Cached pool: each running job gets its own thread, with no limit on how many run at once.
     */
    private final ExecutorService executor;
    /**
     * Jobs by id, kept after they end so that resume can start them again.
     */
    private final HashMap tasks = new HashMap();
    /**
     * Workers by id, until their thread ends.
     */
    private final HashMap workers = new HashMap();
    /**
     * Kept free of duplicates; observers are called in the order they were added.
     */
    private final LinkedList observers = new LinkedList();
    /**
     * Job id to the uptime of its last shown notification, for throttling PROGRESS updates;
     * cleared when the notification is cancelled.
     */
    private final HashMap notified = new HashMap();
    /**
     * A single listener, called before the observers; null turns it off.
     */
    private DownloadListener listener;
    /**
     * Running workers of all downloaders; DownloadService runs while it is above zero.
     */
    private static int running;

    public HttpDownloader(Context context, NotificationResources resources) {
        // Falls back to the given context when getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.resources = resources;
        this.handler = new Handler(Looper.getMainLooper());
        this.executor = Executors.newCachedThreadPool();
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void addObserver(DownloadObserver observer) {
        // equals decides what counts as a duplicate; null is ignored rather than stored.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(DownloadObserver observer) {
        observers.remove(observer);
    }

    /**
     * A copy, so observers may add or remove themselves while it is walked.
     */
    public LinkedList getObservers() {
        return new LinkedList(observers);
    }

    public synchronized boolean isActive(DownloadRequest request) {
        // Ended jobs stay in tasks with an inactive status, so this is false for them and true
        // only while CONNECTING or DOWNLOADING.
        DownloadTask task = (DownloadTask) tasks.get(request.getKey());
        return task != null && task.status.isActive();
    }

    /**
     * Starts the request unless a job with its id is running already.
     */
    public synchronized void enqueue(DownloadRequest request) {
        // A paused, failed or finished job with the same key is replaced by a fresh task;
        // download() then decides from the file on disk whether to continue, restart or report
        // success.
        if (isActive(request)) {
            return;
        }
        start(new DownloadTask(request));
    }

    /**
     * Starts again a known job that is paused or failed; a finished one has nothing left to fetch.
     */
    public synchronized void resume(DownloadRequest request) {
        DownloadTask old = (DownloadTask) tasks.get(request.getKey());
        // Only paused or failed jobs go on; unknown, running and succeeded ones are left alone.
        if (old == null || old.status.isActive() || old.status == DownloadStatus.SUCCESSFULL) {
            return;
        }
        // Uses the stored request rather than the passed one, so a forUrl request is enough and a
        // size learned by an earlier run carries over; the counters start again from zero.
        start(new DownloadTask(old.request));
    }

    /**
     * Pauses a running job; its partial file stays, so resume continues it.
     */
    public void stop(DownloadRequest request) {
        // The worker sees halted and stops with CANCELED, but report() drops that, so observers
        // keep seeing PAUSED.
        halt(request, DownloadStatus.PAUSED, false);
    }

    /**
     * Cancels the job and forgets it.
     */
    public void remove(DownloadRequest request) {
        // Also drops the job from tasks, so resume and isActive no longer see it; the file on disk
        // is not touched here.
        halt(request, DownloadStatus.CANCELED, true);
    }

    /**
     * Called only with the downloader's lock held, from enqueue and resume. On the main thread the
     * CONNECTING delivery runs the listener and observers at once, still inside that lock.
     */
    private void start(DownloadTask task) {
        // A stopped worker of the same job may still be closing the file: the new one waits for it.
        Worker worker = new Worker(task, (Worker) workers.get(task.id));
        tasks.put(task.id, task);
        // Replaces any older worker of the key, which was read first so the new worker can wait
        // for it.
        workers.put(task.id, worker);
        // Raised before the worker runs; run() lowers it again when the worker ends, which keeps
        // the two calls balanced.
        serviceCount(1);
        dispatch(task, DownloadEvent.STATE);
        executor.execute(worker);
    }

    private void halt(DownloadRequest request, DownloadStatus status, boolean forget) {
        DownloadTask task;
        // Map and status changes happen under the lock, while the delivery below runs outside it.
        synchronized (this) {
            String key = request.getKey();
            task = (DownloadTask) tasks.get(key);
            Worker worker = (Worker) workers.get(key);
            if (worker != null) {
                // Set before the status check, so even a worker whose job already looks ended
                // drops its remaining reports.
                worker.halted = true;
            }
            if (forget) {
                tasks.remove(key);
            }
            // Nothing to announce for an unknown or ended job; removing one still clears its
            // notification here, since no CANCELED delivery will.
            if (task == null || !task.status.isActive()) {
                if (forget && task != null) {
                    cancelNotification(task);
                }
                return;
            }
            task.status = status;
            task.speed = 0;
        }
        // E.g. remove on a DOWNLOADING job delivers CANCELED, which makes updateNotification
        // cancel the notification.
        dispatch(task, DownloadEvent.STATE);
    }

    /**
     * Applies a worker's report on the main thread, unless the job was stopped meanwhile.
     */
    private void report(final Worker worker, final DownloadStatus status, final long bytes, final long speed,
                        final long size, final boolean updated) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadTask task = worker.task;
                DownloadEvent event;
                synchronized (HttpDownloader.this) {
                    // A stopped or removed job keeps the status halt gave it; late reports of its
                    // worker, including the final one, end here.
                    if (worker.halted) {
                        return;
                    }
                    // Same status means PROGRESS, e.g. DOWNLOADING then DOWNLOADING; CONNECTING to
                    // DOWNLOADING or DOWNLOADING to SUCCESSFULL is STATE.
                    event = status == task.status ? DownloadEvent.PROGRESS : DownloadEvent.STATE;
                    task.status = status;
                    task.downloadedBytes = bytes;
                    task.speed = speed;
                    task.updated = updated;
                    // A worker that never learned a size reports 0 or less, which keeps the size
                    // already in the request.
                    if (size > 0) {
                        task.request.size = size;
                    }
                }
                deliver(task, event);
            }
        });
    }

    private void dispatch(final DownloadTask task, final DownloadEvent event) {
        // On the main thread the delivery happens before the caller continues.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(task, event);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(task, event);
                }
            });
        }
    }

    private void deliver(DownloadTask task, DownloadEvent event) {
        // Notification first, then the listener, then a copy of the observers, so an observer may
        // remove itself during its call.
        updateNotification(task, event);
        if (listener != null) {
            listener.onDownloadUpdate(task, event);
        }
        for (Iterator i = getObservers().iterator(); i.hasNext(); ) {
            ((DownloadObserver) i.next()).onDownloadUpdate(task, event);
        }
    }

    private void updateNotification(DownloadTask task, DownloadEvent event) {
        // Without resources, or for a job without showNotification, there is nothing to show or
        // cancel.
        if (resources == null || !task.request.showNotification) {
            return;
        }
        // Paused and cancelled jobs lose their notification rather than show a final state.
        if (task.status == DownloadStatus.PAUSED || task.status == DownloadStatus.CANCELED) {
            cancelNotification(task);
            return;
        }
        long now = SystemClock.uptimeMillis();
        Long last = (Long) notified.get(task.id);
        // E.g. progress reports 500 ms apart refresh the notification only on every second one;
        // state changes always pass.
        if (event == DownloadEvent.PROGRESS && last != null && now - last.longValue() < NOTIFICATION_INTERVAL_MS) {
            return;
        }
        // Stored before showing, so a show that fails is throttled too.
        notified.put(task.id, Long.valueOf(now));
        try {
            showNotification(task);
        } catch (IllegalArgumentException e) {
            // the resources have no look for this job: it goes without a notification
        }
    }

    private void showNotification(DownloadTask task) {
        // Active means CONNECTING or DOWNLOADING; any other status gets the final look with its
        // status text.
        boolean active = task.status.isActive();
        RemoteViews views = new RemoteViews(context.getPackageName(),
            resources.getLayoutRes(task, NotificationResources.LAYOUT_NOTIFICATION));
        views.setImageViewBitmap(resources.getViewId(NotificationResources.VIEW_LARGE_ICON), resources.getLargeIcon());
        views.setImageViewResource(resources.getViewId(NotificationResources.VIEW_SMALL_ICON), resources.getSmallIconRes(task));
        views.setTextViewText(resources.getViewId(NotificationResources.VIEW_TITLE),
            resources.getContentText(task, NotificationResources.TEXT_TITLE));
        views.setTextViewText(resources.getViewId(NotificationResources.VIEW_WHEN),
            android.text.format.DateFormat.getTimeFormat(context).format(new java.util.Date()));

        if (active) {
            // The bar is indeterminate while connecting or when no size is known.
            boolean known = DownloadTask.hasKnownSize(task) && task.status == DownloadStatus.DOWNLOADING;
            // E.g. 2,500,000 of 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25 percent.
            int percent = known ? (int) (task.downloadedBytes * 100 / task.request.size) : 0;
            views.setProgressBar(resources.getViewId(NotificationResources.VIEW_PROGRESS), 100, percent, !known);
            views.setTextViewText(resources.getViewId(NotificationResources.VIEW_TEXT),
                resources.getContentText(task, known ? NotificationResources.TEXT_SIZE : NotificationResources.TEXT_STATUS));
            views.setTextViewText(resources.getViewId(NotificationResources.VIEW_INFO),
                task.speed > 0 ? resources.getContentText(task, NotificationResources.TEXT_SPEED) : "");
            views.setTextViewText(resources.getViewId(NotificationResources.VIEW_SUB_TEXT),
                known && task.speed > 0 ? resources.getContentText(task, NotificationResources.TEXT_REMAINING) : "");
        } else {
            views.setTextViewText(resources.getViewId(NotificationResources.VIEW_TEXT),
                resources.getContentText(task, NotificationResources.TEXT_STATUS));
            if (task.status == DownloadStatus.SUCCESSFULL) {
                // Only successful jobs may get a sub text, and only when the resources supply one.
                String subText = resources.getContentText(task, NotificationResources.TEXT_SUB_TEXT);
                if (subText != null) {
                    views.setTextViewText(resources.getViewId(NotificationResources.VIEW_SUB_TEXT), subText);
                }
            }
        }

        Notification.Builder builder;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Created once; later calls find it and reuse it.
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_LOW));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(resources.getSmallIconRes(task))
            .setContent(views)
            .setContentIntent(resources.createContentIntent(task))
            .setOngoing(active && !task.request.cancelable)
            .setOnlyAlertOnce(true)
            .setAutoCancel(!active);
        // The id's hash is the notification id, so later updates of the same job replace its entry
        // and cancelNotification finds it.
        manager.notify(task.id.hashCode(), builder.build());
    }

    /**
     * Starts DownloadService with the first running worker and stops it after the last.
     */
    private void serviceCount(int delta) {
        synchronized (HttpDownloader.class) {
            // E.g. the first start moves 0 to 1 and starts the service; the last worker ending
            // moves 1 to 0 and stops it.
            running += delta;
            Intent intent = new Intent(context, DownloadService.class);
            try {
                if (delta > 0 && running == 1) {
                    context.startService(intent);
                } else if (delta < 0 && running == 0) {
                    context.stopService(intent);
                }
            } catch (IllegalStateException e) {
                // not allowed to start a service from the background: download without it
            }
        }
    }

    private void cancelNotification(DownloadTask task) {
        // Cleared so the next notification for this id is not held back by the throttle.
        notified.remove(task.id);
        if (resources != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(task.id.hashCode());
        }
    }

    /**
     * The URL to open: the given one, or, when the base URL property is set, the same path on that
     * base.
     */
    static URL resolve(String address) throws MalformedURLException {
        // The address itself must parse, or MalformedURLException ends the job as
        // HTTP_CODE_all_UNHANDLED_OTHER.
        URL url = new URL(address);
        String base = System.getProperty(BASE_URL_PROPERTY);
        // Without the property the address is used as it is. Only the first URL passes through
        // here; redirect targets are resolved against the current URL and can lead away from the
        // base.
        if (base == null || base.length() == 0) {
            return url;
        }
        URL baseUrl = new URL(base);
        String basePath = baseUrl.getPath();
        if (basePath.endsWith("/")) {
            basePath = basePath.substring(0, basePath.length() - 1);
        }
        // E.g. a base with path "/mirror/" and an address with path "/files/a.zip" and query "v=2"
        // give "/mirror/files/a.zip?v=2" on the base's scheme, host and port; a base without a
        // port keeps -1, the scheme's default.
        return new URL(baseUrl.getProtocol(), baseUrl.getHost(), baseUrl.getPort(), basePath + url.getFile());
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager the network is assumed present and the connection attempt
        // decides.
        if (cm == null) {
            return true;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Parses "bytes a-b/total" or "bytes &#42;/total"; returns {start, total}, -1 where unknown.
     */
    private static long[] parseContentRange(String value) {
        // Both stay unknown for a null value or one not starting with "bytes ".
        long[] result = new long[] { -1, -1 };
        if (value == null || !value.startsWith("bytes ")) {
            return result;
        }
        String spec = value.substring(6).trim();
        int slash = spec.indexOf('/');
        String range = slash < 0 ? spec : spec.substring(0, slash);
        try {
            if (slash >= 0 && !"*".equals(spec.substring(slash + 1))) {
                result[1] = Long.parseLong(spec.substring(slash + 1));
            }
            // The total is parsed first, so in "bytes x-199/1000" the total 1000 survives the
            // failed start.
            int dash = range.indexOf('-');
            // The dash must come after the first character, so a range starting with "-" leaves
            // the start unknown.
            if (dash > 0) {
                result[0] = Long.parseLong(range.substring(0, dash));
            }
        } catch (NumberFormatException e) {
            // left unknown
        }
        return result;
    }

    /**
     * Only 500 and 503 have their own status. A 304 reaches here and maps to the redirect status,
     * and 2xx codes other than 200 and 206, e.g. 204, fall to UNHANDLED_OTHER.
     */
    private static DownloadStatus statusForCode(int code) {
        if (code == 500) {
            return DownloadStatus.HTTP_CODE_500_INTERNAL_ERROR;
        } else if (code == 503) {
            return DownloadStatus.HTTP_CODE_503_UNAVAILABLE;
        } else if (code >= 300 && code < 400) {
            return DownloadStatus.HTTP_CODE_from_300_to_400_UNHANDLED_REDIRECT;
        } else if (code >= 400 && code < 600) {
            return DownloadStatus.HTTP_CODE_from_400_to_600_UNHANDLED_HTTP_OR_SERVER;
        }
        return DownloadStatus.HTTP_CODE_all_UNHANDLED_OTHER;
    }

    /**
     * Runs one job on a worker thread and reports through report().
     */
    private final class Worker implements Runnable {
        final DownloadTask task;
        /**
         * The worker that ran this job key before; this one waits until it has finished.
         */
        private final Worker previous;
        /**
         * Opened once at the end of run(), after this worker has left the workers map and its
         * streams are closed.
         */
        private final CountDownLatch finished = new CountDownLatch(1);
        /**
         * Written by halt on another thread and read in the loops without the lock, hence
         * volatile.
         */
        volatile boolean halted;
        /**
         * Written only on this worker's thread and copied into every report; bytes counts from the
         * file start, including a resumed part.
         */
        private long bytes;
        private long size;
        private boolean updated;

        Worker(DownloadTask task, Worker previous) {
            this.task = task;
            this.previous = previous;
        }

        @Override
        public void run() {
            DownloadStatus result;
            try {
                if (previous != null) {
                    // Keeps two workers of the same key from writing one file at once after a
                    // quick stop and resume.
                    previous.finished.await();
                }
                result = download();
            } catch (InterruptedException e) {
                result = DownloadStatus.UNKNOWN_ERROR;
            } catch (RuntimeException e) {
                e.printStackTrace();
                result = DownloadStatus.UNKNOWN_ERROR;
            }
            synchronized (HttpDownloader.this) {
                // A newer worker of the same key may already be registered, so only this worker's
                // own entry is removed.
                if (workers.get(task.id) == this) {
                    workers.remove(task.id);
                }
            }
            // Released before the final report, so a waiting worker may start while that report is
            // still on its way.
            finished.countDown();
            serviceCount(-1);
            // The final report always has speed 0; for a halted worker report() drops it.
            report(this, result, bytes, 0, size, updated);
        }

        private DownloadStatus download() {
            DownloadRequest request = task.request;
            File file = request.getFile();
            // Zero or less means unknown; the server's answer may fill it in below.
            size = request.size;

            if (!request.directory.isDirectory() && !request.directory.mkdirs()) {
                return DownloadStatus.FILE_ERROR;
            }

            long offset = 0;
            if (file.exists()) {
                // E.g. with resumable and size 1000, a 1000-byte file succeeds without any
                // request, and updated stays false, so needsReload is false.
                if (request.resumable && size > 0 && file.length() == size) {
                    bytes = size;
                    return DownloadStatus.SUCCESSFULL;
                }
                // A 400-byte file, or one of any length when the size is unknown, is continued
                // from its end; a longer file, or any file of a request that is not resumable, is
                // deleted and fetched again.
                if (request.resumable && (size <= 0 || file.length() < size)) {
                    offset = file.length();
                } else if (!file.delete()) {
                    return DownloadStatus.FILE_ERROR;
                }
            }
            bytes = offset;

            // Checked after the file work, so a complete file still succeeds offline.
            if (!isNetworkAvailable()) {
                return DownloadStatus.NETWORK_UNAVAILABLE;
            }

            HttpURLConnection connection = null;
            try {
                URL url = resolve(request.url);
                int redirects = 0;
                int code;
                while (true) {
                    // Checked before each hop, so a stop during redirects ends the job without
                    // another request.
                    if (halted) {
                        return DownloadStatus.CANCELED;
                    }
                    connection = (HttpURLConnection) url.openConnection();
                    // Redirects are followed by hand so that each hop carries the headers and the
                    // Range, and the hop count stays limited.
                    connection.setInstanceFollowRedirects(false);
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    if (request.headers != null) {
                        for (Iterator i = request.headers.iterator(); i.hasNext(); ) {
                            Pair header = (Pair) i.next();
                            connection.setRequestProperty((String) header.first, (String) header.second);
                        }
                    }
                    if (offset > 0) {
                        // E.g. a 400-byte partial file sends "bytes=400-".
                        connection.setRequestProperty("Range", "bytes=" + offset + "-");
                    }
                    code = connection.getResponseCode();
                    // 304 ends the loop like a final answer, and statusForCode then turns it into
                    // the redirect failure.
                    if (code < 300 || code >= 400 || code == 304) {
                        break;
                    }
                    String location = connection.getHeaderField("Location");
                    connection.disconnect();
                    connection = null;
                    if (location == null) {
                        return DownloadStatus.HTTP_CODE_from_300_to_400_UNHANDLED_REDIRECT;
                    }
                    if (++redirects > MAX_REDIRECTS) {
                        return DownloadStatus.TOO_MANY_REDIRECTS;
                    }
                    // Location may be relative; it is resolved against the URL of the hop that
                    // sent it.
                    url = new URL(url, location);
                }

                if (code == 416 && offset > 0) {
                    // Nothing left to send from offset: the file is whole, or longer than the
                    // server's copy.
                    long total = parseContentRange(connection.getHeaderField("Content-Range"))[1];
                    if (total == offset) {
                        size = total;
                        return DownloadStatus.SUCCESSFULL;
                    }
                    file.delete();
                    bytes = 0;
                    return DownloadStatus.HTTP_CANNOT_RESUME;
                }
                if (code == HttpURLConnection.HTTP_PARTIAL) {
                    long[] range = parseContentRange(connection.getHeaderField("Content-Range"));
                    // A range starting anywhere but the file's end would leave a gap or overlap,
                    // so the job fails and the file stays for a later try.
                    if (range[0] != offset) {
                        return DownloadStatus.HTTP_CANNOT_RESUME;
                    }
                    if (size <= 0 && range[1] > 0) {
                        size = range[1];
                    }
                } else if (code == HttpURLConnection.HTTP_OK) {
                    // The whole file comes again: start the file over.
                    offset = 0;
                    bytes = 0;
                    // getContentLengthLong returns -1 when the length is unknown, which leaves the
                    // size unknown.
                    long length = connection.getContentLengthLong();
                    if (size <= 0 && length > 0) {
                        size = length;
                    }
                } else {
                    // Any other answer, including 416 without an offset, maps to a failure without
                    // reading the body.
                    return statusForCode(code);
                }

                // E.g. size 10,000,000 and offset 4,000,000 need 6,000,000 bytes free; an unknown
                // length of -1 skips the check.
                long remaining = size > 0 ? size - offset : connection.getContentLengthLong();
                if (!DiskSpace.hasEnough(request.directory, remaining)) {
                    return DownloadStatus.STORAGE_INSUFFICIENT_SPACE;
                }

                // Moves CONNECTING to DOWNLOADING, which observers get as a STATE event before any
                // bytes arrive.
                report(this, DownloadStatus.DOWNLOADING, bytes, 0, size, updated);
                // Appends only after a 206; a 200 truncates the file and writes it from the start.
                return transfer(connection, file, offset > 0);
            } catch (UnknownHostException e) {
                return DownloadStatus.NETWORK_UNAVAILABLE;
            } catch (ConnectException e) {
                return DownloadStatus.NETWORK_UNAVAILABLE;
            } catch (SocketTimeoutException e) {
                return DownloadStatus.NETWORK_UNAVAILABLE;
            } catch (MalformedURLException e) {
                // Caught ahead of IOException, of which it is a subtype; a bad address or Location
                // ends up here.
                return DownloadStatus.HTTP_CODE_all_UNHANDLED_OTHER;
            } catch (IOException e) {
                return DownloadStatus.HTTP_DATA_ERROR;
            } finally {
                if (connection != null) {
                    // Reached on every return, early ones included, so the last open connection is
                    // always released.
                    connection.disconnect();
                }
            }
        }

        /**
         * The connection has already answered 200 or 206; append is true only when continuing
         * after an offset.
         */
        private DownloadStatus transfer(HttpURLConnection connection, File file, boolean append) {
            InputStream in = null;
            OutputStream out = null;
            try {
                try {
                    in = connection.getInputStream();
                } catch (IOException e) {
                    return DownloadStatus.HTTP_DATA_ERROR;
                }
                try {
                    // Opened only after the input, so a failing server answer leaves the file
                    // unopened and untouched.
                    out = new FileOutputStream(file, append);
                } catch (IOException e) {
                    return DownloadStatus.FILE_ERROR;
                }
                byte[] buffer = new byte[BUFFER_SIZE];
                long lastReport = SystemClock.uptimeMillis();
                long windowStart = lastReport;
                long windowBytes = 0;
                long speed = 0;
                while (true) {
                    if (halted) {
                        // A stop between chunks keeps what was written so far, so a later resume
                        // can continue from it.
                        return DownloadStatus.CANCELED;
                    }
                    int n;
                    try {
                        n = in.read(buffer);
                    } catch (IOException e) {
                        return DownloadStatus.HTTP_DATA_ERROR;
                    }
                    if (n < 0) {
                        break;
                    }
                    try {
                        out.write(buffer, 0, n);
                    } catch (IOException e) {
                        // A write that failed while free space is below the chunk size counts as
                        // full storage; any other write failure is a file error.
                        return StorageStats.getFreeSpace(file) < n ? DownloadStatus.STORAGE_INSUFFICIENT_SPACE : DownloadStatus.FILE_ERROR;
                    }
                    // From the first written chunk on, a successful end will ask readers to
                    // reload.
                    updated = true;
                    bytes += n;
                    windowBytes += n;
                    long now = SystemClock.uptimeMillis();
                    if (now - windowStart >= 1000) {
                        // E.g. 3,200,000 bytes in 1,250 ms gives 3,200,000 × 1000 / 1250 =
                        // 2,560,000 bytes per second; speed stays 0 until the first full second.
                        speed = windowBytes * 1000 / (now - windowStart);
                        windowStart = now;
                        windowBytes = 0;
                    }
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        report(this, DownloadStatus.DOWNLOADING, bytes, speed, size, updated);
                    }
                }
                try {
                    // Closed here and not only in finally, so a failing final flush becomes
                    // FILE_ERROR instead of a silent success; out is then nulled so it is not
                    // closed twice.
                    out.close();
                    out = null;
                } catch (IOException e) {
                    return DownloadStatus.FILE_ERROR;
                }
                // A stream that ends early without an error, e.g. after 700 of 1000 bytes, fails
                // here and leaves the partial file for a resume; with no known size any end counts
                // as success.
                if (size > 0 && bytes != size) {
                    return DownloadStatus.HTTP_DATA_ERROR;
                }
                return DownloadStatus.SUCCESSFULL;
            } finally {
                closeQuietly(in);
                closeQuietly(out);
            }
        }
    }

    /**
     * Cleanup close that ignores null and close failures.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
