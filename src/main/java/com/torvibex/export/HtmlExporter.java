/*
 * Exports a word folder as HTML on a background HandlerThread and shares it through a chooser.
 * export stops any earlier run, starts a new thread and links an ExportWorkerHandler to an
 * HtmlBuilderHandler on that thread's Looper. It then takes the first step; the worker later calls
 * share and stop. share sends short documents as HTML text and writes long ones to a cache file
 * served through FileProvider.
 */
package com.torvibex.export;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.HandlerThread;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;
import com.evrivo.core.folders.WordList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Exports a folder of words as an HTML document and shares it
 */
public final class HtmlExporter {
    // Formats the date shown in the export heading
    private final DateFormat dateFormat = DateFormat.getDateInstance();

    // Worker thread
    private HandlerThread thread;

    // URIs whose read permission is revoked after sharing
    private final Queue pendingUris = new LinkedList<>();

    final Activity activity;

    final WordList dictionary;
    /**
     * Supplies the file, thread and chooser names, the header, the attachment text and the sort
     * order for this list.
     */
    final ExportSettings sourceHelper;

    public HtmlExporter(Activity activity, WordList dictionary) {
        this.activity = activity;
        this.dictionary = dictionary;
        this.sourceHelper = ExportSettings.forList(dictionary);
    }

    /**
     * Writes the HTML to a temporary file
     *
     * @param html the HTML data
     * @return the content URI of the file, or null if it could not be written
     */
    private Uri writeTempFile(String html) {
        // Stays null when the directory cannot be created or writing fails.
        Uri result = null;
        final File dir = new File(activity.getCacheDir(), "export");
        if (dir.exists() || dir.mkdir()) {
            // The same file name is reused each time, and false overwrites any earlier export.
            final File file = new File(dir, sourceHelper.getFileName() + ".html");
            try {
                final FileOutputStream outputStream = new FileOutputStream(file, false);
                try {
                    // getBytes uses the platform default charset.
                    outputStream.write(html.getBytes());
                } finally {
                    outputStream.close();
                }
                // The authority must match a FileProvider declared by the app.
                result = FileProvider.getUriForFile(activity, "tr.com.velriza.dictionaries.export", file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // Long documents are attached as a file instead of being sent as text
    static void share(HtmlExporter exporter, Activity activity, String htmlData, String header, String chooserTitle) {
        final ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(activity);
        builder.setType("text/html").setSubject(header);
        final Intent data;
        // Example: a 60,000-character document goes as a cache file with attachment text, while a
        // 20,000-character one is sent inline.
        if (htmlData.length() > 50000) {
            Uri uri = exporter.writeTempFile(htmlData);
            builder.setStream(uri);
            builder.setHtmlText(exporter.sourceHelper.getAttachmentText());
            data = builder.getIntent();
            // Lets the receiving app read the content URI.
            data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Below API 16, read access is granted explicitly to each package whose activity can
            // handle the intent.
            if (Build.VERSION.SDK_INT < 16) {
                List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(data, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo info : list) {
                    activity.grantUriPermission(info.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
        } else {
            builder.setHtmlText(htmlData);
            data = builder.getIntent();
        }
        // Nothing is launched when no activity can handle the intent; the request code is the one
        // onActivityResult checks.
        if (data.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(Intent.createChooser(data, chooserTitle), 17283);
        }
    }

    /**
     * This needs to be called in order to revoke URI permissions after showing the Chooser dialog
     *
     * @param requestCode the request code
     */
    @SuppressWarnings("deprecation")
    public final void onActivityResult(int requestCode) {
        if (requestCode == 17283) {
            if (Build.VERSION.SDK_INT < 16) {
                while (!pendingUris.isEmpty()) {
                    Uri uri = (Uri) pendingUris.poll();
                    try {
                        activity.revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } catch (SecurityException s) {
                        s.printStackTrace();
                    }
                }
            }
        }
    }

    public final void export(List path, Dictionary dictionary) {
        // Quits any running export first, so a new call starts from scratch.
        stop();

        // Created on the calling thread, which must have a Looper.
        final ExportWorkerHandler handler = new ExportWorkerHandler(this, path, dictionary);
        thread = new HandlerThread(sourceHelper.getThreadName());
        thread.start();

        // builder is set before the first step, which sends to it; the header carries today's
        // formatted date.
        handler.builder = new HtmlBuilderHandler(thread.getLooper(), handler,
                LaunchApplication.getCurrentProduct(), sourceHelper.getHeader(dateFormat.format(new Date())));

        handler.step();
    }

    public final boolean isRunning() {
        return thread != null && thread.isAlive();
    }

    public final void stop() {
        if (thread != null) {
            // quitSafely, from API 18, processes messages already due before stopping, while quit
            // drops pending ones.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) thread.quitSafely();
            else thread.quit();
            // Cleared so isRunning returns false and a later stop does nothing.
            thread = null;
        }
    }
}
