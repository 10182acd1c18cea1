/*
 * Lookup tables that turn enum constants and notification tags into small case numbers for switch
 * statements. Each table is filled once in the static initializer, and any slot left unassigned
 * stays 0, which no case here uses. The DictionaryType and DownloadStatus tables take their size
 * from values(), while the tag tables have fixed sizes that must cover the highest tag.
 */
package tr.com.velriza.dictionaries;

import com.torvibex.component.http_downloader.DownloadStatus;
import com.torvibex.component.http_downloader.NotificationResources;

/**
 * Case numbers for the switches over DictionaryType, the download notification tags and the
 * download status: each constant's ordinal (or tag - 1) gives the number of its case.
 */
final class SwitchMaps {
    /**
     * Indexed by ordinal; a DictionaryType constant without a line below maps to 0.
     */
    static final int[] dictionaryTypeCases = new int[DictionaryType.values().length];
    // Notification tags are 1-based: tag - 1 is the slot.
    static final int[] viewTagCases = new int[8];
    /**
     * A single slot, so LAYOUT_NOTIFICATION must equal 1 or class initialization throws
     * ArrayIndexOutOfBoundsException.
     */
    static final int[] layoutTagCases = new int[1];
    /**
     * Six slots, so each TEXT tag constant must lie between 1 and 6.
     */
    static final int[] textTagCases = new int[6];
    /**
     * Sized from DownloadStatus.values(), so statuses without an entry below read 0.
     */
    static final int[] downloadStatusCases = new int[DownloadStatus.values().length];

    static {
        // A switch on dictionaryTypeCases[type.ordinal()] gets 1 for DEMO_DICT; case numbers
        // follow this listing, not the enum's declaration order.
        dictionaryTypeCases[DictionaryType.DEMO_DICT.ordinal()] = 1;
        dictionaryTypeCases[DictionaryType.DEMO_SOUND1.ordinal()] = 2;
        dictionaryTypeCases[DictionaryType.DEMO_SOUND2.ordinal()] = 3;
        dictionaryTypeCases[DictionaryType.DEMO_SOUND3.ordinal()] = 4;
        dictionaryTypeCases[DictionaryType.DEMO_SOUND4.ordinal()] = 5;
        dictionaryTypeCases[DictionaryType.GAME1.ordinal()] = 6;
        dictionaryTypeCases[DictionaryType.GAME2.ordinal()] = 7;
        dictionaryTypeCases[DictionaryType.DICT.ordinal()] = 8;
        dictionaryTypeCases[DictionaryType.PICT.ordinal()] = 9;
        dictionaryTypeCases[DictionaryType.WORDFORM1.ordinal()] = 10;
        dictionaryTypeCases[DictionaryType.WORDFORM2.ordinal()] = 11;
        dictionaryTypeCases[DictionaryType.SOUND1.ordinal()] = 12;
        dictionaryTypeCases[DictionaryType.SOUND2.ordinal()] = 13;
        dictionaryTypeCases[DictionaryType.SOUND3.ordinal()] = 14;
        dictionaryTypeCases[DictionaryType.SOUND4.ordinal()] = 15;
        dictionaryTypeCases[DictionaryType.DEMO_PICT.ordinal()] = 16;

        // viewTagCases[VIEW_TITLE - 1] yields 2; if two tag constants shared a value, the later
        // line would overwrite the earlier slot.
        viewTagCases[NotificationResources.VIEW_LARGE_ICON - 1] = 1;
        viewTagCases[NotificationResources.VIEW_TITLE - 1] = 2;
        viewTagCases[NotificationResources.VIEW_WHEN - 1] = 3;
        viewTagCases[NotificationResources.VIEW_PROGRESS - 1] = 4;
        viewTagCases[NotificationResources.VIEW_TEXT - 1] = 5;
        viewTagCases[NotificationResources.VIEW_SUB_TEXT - 1] = 6;
        viewTagCases[NotificationResources.VIEW_INFO - 1] = 7;
        viewTagCases[NotificationResources.VIEW_SMALL_ICON - 1] = 8;

        layoutTagCases[NotificationResources.LAYOUT_NOTIFICATION - 1] = 1;

        textTagCases[NotificationResources.TEXT_STATUS - 1] = 1;
        textTagCases[NotificationResources.TEXT_TITLE - 1] = 2;
        textTagCases[NotificationResources.TEXT_SUB_TEXT - 1] = 3;
        textTagCases[NotificationResources.TEXT_SIZE - 1] = 4;
        textTagCases[NotificationResources.TEXT_REMAINING - 1] = 5;
        textTagCases[NotificationResources.TEXT_SPEED - 1] = 6;

        // running jobs are 1 and 2, a finished one 3; every other status is a failure (0)
        downloadStatusCases[DownloadStatus.CONNECTING.ordinal()] = 1;
        downloadStatusCases[DownloadStatus.DOWNLOADING.ordinal()] = 2;
        downloadStatusCases[DownloadStatus.SUCCESSFULL.ordinal()] = 3;
    }

    /**
     * Not instantiable; only the static tables are used.
     */
    private SwitchMaps() {
    }
}
