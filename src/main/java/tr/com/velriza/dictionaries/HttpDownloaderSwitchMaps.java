/*
 * Builds five static lookup tables that turn a download-related value, or a DictionaryType, into a
 * small case number for switch statements. All five are filled once, in the static initializer,
 * when the class is first used. For ErrorType, DownloadCommand and FileState, a slot is the int
 * constant minus one. For DownloadStatus and DictionaryType, a slot is the enum's ordinal. A slot
 * that is never written holds 0, a number no table here assigns.
 */
package tr.com.velriza.dictionaries;

import com.torvibex.component.http_downloader.DownloadCommand;
import com.torvibex.component.http_downloader.DownloadStatus;
import com.torvibex.component.http_downloader.ErrorType;
import com.torvibex.component.http_downloader.FileState;

// Lookup tables used by switch statements over these enums
final class HttpDownloaderSwitchMaps {
    /**
     * Sized by ErrorType.values().length, so each constant minus one must fall below that length.
     * A larger one would throw ArrayIndexOutOfBoundsException, which the catches below do not
     * handle.
     */
    static final int[] $SwitchMap$com$paragon$component$http_downloader$ErrorType = new int[ErrorType.values().length];
    /**
     * The other four tables are created inside the static block, each one just before its entries
     * are written.
     */
    static final int[] $SwitchMap$com$paragon$component$http_downloader$DownloadCommand;
    static final int[] $SwitchMap$com$paragon$component$http_downloader$FileState;
    static final int[] $SwitchMap$com$paragon$component$http_downloader$DownloadStatus;
    static final int[] $SwitchMap$tr$com$velriza$dictionaries$DictionaryType;

    static {
        // Each write sits in its own try. If a named constant is absent from the ErrorType loaded
        // at run time, only that slot stays 0 and the rest of the table is still filled.
        try {
            // A constant equal to 1 lands in slot 0 and maps to case 1.
            $SwitchMap$com$paragon$component$http_downloader$ErrorType[ErrorType.CONNECTION - 1] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$paragon$component$http_downloader$ErrorType[ErrorType.TIMEOUT - 1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Case numbers follow the order of the writes, 1 through 8, not the values of the
            // constants.
            $SwitchMap$com$paragon$component$http_downloader$ErrorType[ErrorType.NO_SPACE - 1] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$paragon$component$http_downloader$ErrorType[ErrorType.NOT_FOUND - 1] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$paragon$component$http_downloader$ErrorType[ErrorType.SERVER - 1] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$paragon$component$http_downloader$ErrorType[ErrorType.STORAGE - 1] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$paragon$component$http_downloader$ErrorType[ErrorType.CANCELLED - 1] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // OTHER takes case 8, the last ErrorType number, and any ErrorType constant not listed
            // here keeps 0.
            $SwitchMap$com$paragon$component$http_downloader$ErrorType[ErrorType.OTHER - 1] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        // Only START is mapped, to case 1, and every other command's slot stays 0.
        $SwitchMap$com$paragon$component$http_downloader$DownloadCommand = new int[DownloadCommand.values().length];
        try {
            $SwitchMap$com$paragon$component$http_downloader$DownloadCommand[DownloadCommand.START - 1] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        // FileState gets six entries, with case numbers 1 to 6 in write order.
        $SwitchMap$com$paragon$component$http_downloader$FileState = new int[FileState.values().length];
        try {
            $SwitchMap$com$paragon$component$http_downloader$FileState[FileState.MISSING - 1] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$paragon$component$http_downloader$FileState[FileState.PARTIAL - 1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$paragon$component$http_downloader$FileState[FileState.COMPLETE - 1] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$paragon$component$http_downloader$FileState[FileState.CORRUPTED - 1] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$paragon$component$http_downloader$FileState[FileState.OUTDATED - 1] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // LOCKED is the last FileState mapped, with case 6.
            $SwitchMap$com$paragon$component$http_downloader$FileState[FileState.LOCKED - 1] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        // DownloadStatus and DictionaryType are real enums indexed by ordinal(), unlike the int
        // constants above.
        $SwitchMap$com$paragon$component$http_downloader$DownloadStatus = new int[DownloadStatus.values().length];
        // Because slots come from ordinal(), reordering the DownloadStatus constants moves slots
        // but keeps each constant's case number.
        try {
            $SwitchMap$com$paragon$component$http_downloader$DownloadStatus[DownloadStatus.DOWNLOADING.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$paragon$component$http_downloader$DownloadStatus[DownloadStatus.CONNECTING.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Only three statuses are mapped, so any other DownloadStatus constant reads 0 from
            // this table.
            $SwitchMap$com$paragon$component$http_downloader$DownloadStatus[DownloadStatus.SUCCESSFULL.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        // DictionaryType maps all sixteen listed types; a new constant stays at 0 until it is added
        // here.
        $SwitchMap$tr$com$velriza$dictionaries$DictionaryType = new int[DictionaryType.values().length];
        // Case numbers 1 to 16 follow the write order below, not the order of the constants in
        // DictionaryType. For example, DICT gets 8 and DEMO_PICT gets 16, whatever their ordinals.
        try {
            $SwitchMap$tr$com$velriza$dictionaries$DictionaryType[DictionaryType.DEMO_DICT.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$tr$com$velriza$dictionaries$DictionaryType[DictionaryType.DEMO_SOUND1.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$tr$com$velriza$dictionaries$DictionaryType[DictionaryType.DEMO_SOUND2.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$tr$com$velriza$dictionaries$DictionaryType[DictionaryType.DEMO_SOUND3.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$tr$com$velriza$dictionaries$DictionaryType[DictionaryType.DEMO_SOUND4.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // GAME1 and GAME2 take cases 6 and 7, between DEMO_SOUND4 and DICT.
            $SwitchMap$tr$com$velriza$dictionaries$DictionaryType[DictionaryType.GAME1.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$tr$com$velriza$dictionaries$DictionaryType[DictionaryType.GAME2.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$tr$com$velriza$dictionaries$DictionaryType[DictionaryType.DICT.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$tr$com$velriza$dictionaries$DictionaryType[DictionaryType.PICT.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$tr$com$velriza$dictionaries$DictionaryType[DictionaryType.WORDFORM1.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$tr$com$velriza$dictionaries$DictionaryType[DictionaryType.WORDFORM2.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // SOUND1 through SOUND4 take cases 12 to 15 in order.
            $SwitchMap$tr$com$velriza$dictionaries$DictionaryType[DictionaryType.SOUND1.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$tr$com$velriza$dictionaries$DictionaryType[DictionaryType.SOUND2.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$tr$com$velriza$dictionaries$DictionaryType[DictionaryType.SOUND3.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$tr$com$velriza$dictionaries$DictionaryType[DictionaryType.SOUND4.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // DEMO_PICT is written last and takes 16, the highest case number in any table here.
            $SwitchMap$tr$com$velriza$dictionaries$DictionaryType[DictionaryType.DEMO_PICT.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
