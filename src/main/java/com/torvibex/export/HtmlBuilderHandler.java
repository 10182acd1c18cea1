package com.torvibex.export;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;

import java.util.LinkedList;
import java.util.List;

import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.Dictionary2;

/**
 * Internal class for building the export file
 */
final class HtmlBuilderHandler extends Handler {
    // Supplies the names shown in the closing line
    private final Dictionary2 dictionary;

    // The export heading
    private final String header;

    // The HTML builder
    private final StringBuilder html;
    /**
     * Closing strings still owed; poll takes them from the head, and the root list's closing tag
     * is queued first.
     */
    private final LinkedList pending;

    private final ExportWorkerHandler worker;

    HtmlBuilderHandler(Looper looper, ExportWorkerHandler worker, Dictionary2 dictionary, String header) {
        super(looper);
        this.worker = worker;
        this.dictionary = dictionary;
        this.header = header;
        this.html = new StringBuilder();
        this.pending = new LinkedList<>();
        html.append("<html><head><meta http-equiv='Content-Type' content='text/html; charset=UTF-8'></head><body><h2>")
                .append(header)
                .append("</h2><ul style=\"padding-left:0px;list-style:none;list-style-type:none;\">");
        pending.add("</ul>");
    }

    @Override public final void handleMessage(Message msg) {
        Bundle data = msg.getData();
        switch (msg.what) {
            case 0:
                List children = data.getStringArrayList("children");
                // Missing unless the worker sent a level's words.
                if (children != null && !children.isEmpty()) {
                    for (String s : (List<String>) children) {
                        html.append("<li>").append(s).append("</li>");
                    }
                }
                String folder = data.getString("folder");
                if (folder != null) {
                    html.append("<li>").append(folder).append("</li>");
                    html.append("<li style=\"list-style-type:none\"><ul style=\"list-style:none;list-style-type:none;\">");
                    pending.add("</ul></li>");
                }
                // An empty folder's nested list is closed in the same message that opened it.
                boolean levelUp = data.getBoolean("level_up") || data.getBoolean("empty");
                if (levelUp) html.append((String) pending.poll());
                Message.obtain(worker, 0).sendToTarget();
                break;
            case 1:
                while (!pending.isEmpty()) html.append((String) pending.poll());
                String copyright = String.format("%s %s, %s", Html.fromHtml(
                        dictionary.getNamesJoined("<br/>")), DictionaryCatalog.getInstance().getCopyright(), "2016");
                html.append("<h3>").append(copyright).append("</h3>");
                html.append("</body></html>");
                Message message = Message.obtain(worker, 1);
                message.getData().putString("html", html.toString());
                message.getData().putString("header", header);
                message.sendToTarget();
                break;
        }
    }
}
