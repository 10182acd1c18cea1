package com.torvibex.export;

import android.content.res.Resources;

import com.torvibex.dictionary.FavoritesActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.SortOrder;
import com.evrivo.core.folders.HistoryTable;
import com.evrivo.core.folders.WordList;

import tr.com.velriza.dictionaries.R;

/**
 * Names, texts and order of an export, taken from the kind of list exported: the history (newest
 * first) or the favourites (in the order the favourites screen is set to).
 */
final class ExportSettings {
    private final String title;
    private final SortOrder order;

    private ExportSettings(String title, SortOrder order) {
        this.title = title;
        this.order = order;
    }

    static ExportSettings forList(WordList list) {
        Resources resources = LaunchApplication.getAppResources();
        if (list instanceof HistoryTable) {
            return new ExportSettings(resources.getString(R.string.shdd_history), SortOrder.DATE_SORT_DESC);
        }
        return new ExportSettings(resources.getString(R.string.shdd_favorites_title), FavoritesActivity.getSortOrder(LaunchApplication.getContext()));
    }

    final SortOrder getSortOrder() {
        return order;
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
