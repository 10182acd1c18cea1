package com.torvibex.export;

import android.content.res.Resources;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.folders.HistoryTable;
import com.evrivo.core.folders.WordList;

import tr.com.velriza.dictionaries.R;

/**
 * Names and texts of an export, taken from the kind of list exported: the history or the
 * favourites.
 */
final class ExportSettings {
    private final String title;

    private ExportSettings(String title) {
        this.title = title;
    }

    static ExportSettings forList(WordList list) {
        Resources resources = LaunchApplication.getAppResources();
        return new ExportSettings(resources.getString(list instanceof HistoryTable ? R.string.shdd_history : R.string.shdd_favorites_title));
    }

    /** File name without extension: the list title, with characters unsafe in file names replaced. */
    final String getFileName() {
        return title.replaceAll("[^\\p{L}\\p{N}_-]+", "_");
    }

    final String getThreadName() {
        return "export_" + getFileName();
    }

    final String getHeader(String date) {
        return title + " (" + date + ")";
    }

    /** Body text sent when the document goes as an attached file. */
    final String getAttachmentText() {
        return LaunchApplication.getAppResources().getString(R.string.export_attachment_text, title);
    }

    final String getChooserTitle() {
        return LaunchApplication.getAppResources().getString(R.string.export_chooser_title, title);
    }
}
