/*
 * Supplies the HTTP downloader with what it needs to draw a download notification: view ids,
 * layout, texts, icons and the intent fired on tap. Each download task carries its Dictionary2
 * under "product" and its DictionaryType under "type" in the request extras, and the text, layout
 * and intent choices read those. Tags and enum ordinals are turned into case numbers through
 * lookup tables before switching, and unexpected cases throw IllegalArgumentException. All Android
 * resources come from the owning DownloadManager's context.
 */
package tr.com.velriza.dictionaries;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;

import com.torvibex.component.http_downloader.DownloadTask;
import com.torvibex.component.http_downloader.NotificationResources;
import com.evrivo.branding.BrandConfig;

// Tags arrive as 1-based ordinals; the SwitchMaps tables turn them and the enum ordinals into case numbers.
final class DownloadNotificationHelper implements NotificationResources {
    /**
     * Scaled app icon, built on the first getLargeIcon call and reused afterwards.
     */
    private Bitmap largeIcon;
    final DownloadManager owner;

    DownloadNotificationHelper(final DownloadManager owner) {
        this.owner = owner;
    }

    @Override
    public int getViewId(final int tag) {
        // Each slot tag resolves to one of eight views in the notification layout; any other case
        // throws.
        switch (SwitchMaps.viewTagCases[tag - 1]) {
            case 1: return R.id.large_icon;
            case 2: return R.id.title;
            case 3: return R.id.when;
            case 4: return R.id.progress;
            case 5: return R.id.text;
            case 6: return R.id.sub_text;
            case 7: return R.id.info;
            case 8: return R.id.small_icon;
            default: throw new IllegalArgumentException();
        }
    }

    @Override
    public int getLayoutRes(final DownloadTask task, final int mode) {
        switch (SwitchMaps.layoutTagCases[mode - 1]) {
            case 1:
                // Only one layout mode is handled; within it the layout depends on the task
                // status, and status cases 1 and 2 use the progress layout.
                switch (SwitchMaps.downloadStatusCases[task.status.ordinal()]) {
                    case 1:
                    case 2:
                        return R.layout.http_downloader_notification_active;
                    case 3:
                        // A finished DICT download gets the layout with a sub-text line; other
                        // finished types fall through to the plain message layout.
                        if (task.request.extras.get("type") == DictionaryType.DICT) {
                            return R.layout.http_downloader_notification_message_with_subtext;
                        }
                        //here goes intentional fallthrough
                    default:
                        return R.layout.http_downloader_notification_message;
                }
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public String getContentText(final DownloadTask task, final int tag) {
        final Dictionary2 dict = (Dictionary2) task.request.extras.get("product");
        // A task queued without a "type" extra makes the type-based cases below throw
        // NullPointerException.
        final DictionaryType type = (DictionaryType) task.request.extras.get("type");
        String text = null;
        switch (SwitchMaps.textTagCases[tag - 1]) {
            case 1:
                // Title line: in progress, success, or any other status shown as an error.
                switch (SwitchMaps.downloadStatusCases[task.status.ordinal()]) {
                    case 1:
                    case 2:
                        text = owner.context.getString(R.string.downloading);
                        break;
                    case 3:
                        text = owner.context.getString(R.string.download_success);
                        break;
                    default:
                        text = owner.context.getString(R.string.download_error);
                        break;
                }
                break;
            case 2:
                // Sub-text line: the dictionary's joined names with HTML markup stripped for one
                // case, a localized picture string for another, and a sound text with %lang%
                // replaced by the branded product name for four more; other types throw.
                switch (SwitchMaps.dictionaryTypeCases[type.ordinal()]) {
                    case 8:
                        text = Html.fromHtml(dict.getNamesJoined(" ")).toString();
                        break;
                    case 9:
                        text = DictionaryUtils.getLocalizedString("download_pict_notification");
                        break;
                    case 12: case 13: case 14: case 15:
                        String productName = BrandConfig.getInstance().getLocalizedProductName(dict, type);
                        text = owner.context.getString(R.string.download_sound_notification).replace("%lang%", productName);
                        break;
                    default:
                        throw new IllegalArgumentException();

                }
                break;
            case 3:
                // The extra info line is set for one type case only; every other type leaves text
                // null.
                switch (SwitchMaps.dictionaryTypeCases[type.ordinal()]) {
                    case 8:
                        text = owner.context.getString(R.string.app_ready_for_use);
                        break;
                }
                break;
            case 4:
                // Shows downloaded bytes against the total request size, both formatted as file
                // sizes.
                text = owner.context.getString(R.string.download_size_of, DictionaryUtils.formatFileSize(task.downloadedBytes),
                        DictionaryUtils.formatFileSize(task.request.size));
                break;
            case 5:
                // Remaining time in milliseconds is bytes left times 1000 divided by speed;
                // multiplying first keeps precision under integer division, e.g. 6,000,000 bytes
                // left at 200,000 bytes per second gives 30,000 ms.
                text = owner.context.getString(R.string.download_remaining,
                        DictionaryUtils.formatDuration(1000L * (task.request.size - task.downloadedBytes) / task.speed));
                break;
            case 6:
                text = DictionaryUtils.formatFileSize(task.speed) + "/s";
                break;
            default:
                throw new IllegalArgumentException();
        }
        return text;
    }

    @Override
    public int getSmallIconRes(final DownloadTask task) {
        // Status cases 1 and 2 show the system download icon, 3 the app's success icon, and any
        // other status a warning.
        switch (SwitchMaps.downloadStatusCases[task.status.ordinal()]) {
            case 1:
            case 2:
                return android.R.drawable.stat_sys_download;
            case 3:
                return R.drawable.ic_status_bar_succes;
            default:
                return android.R.drawable.stat_sys_warning;
        }
    }

    @Override
    public PendingIntent createContentIntent(final DownloadTask download) {
        // The download id's hash is the request code, so each download keeps its own PendingIntent
        // while FLAG_UPDATE_CURRENT refreshes the extras of an existing one; the launch intent
        // clears the current task and restarts the app carrying the product name, type and status.
        return PendingIntent.getActivity(owner.context, download.id.hashCode(),
                owner.context.getPackageManager().getLaunchIntentForPackage(owner.context.getPackageName())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .putExtra("base_from_notification", true)
                        .putExtra("base_product", ((Dictionary2)download.request.extras.get("product")).name)
                        .putExtra("base_type", (DictionaryType) download.request.extras.get("type"))
                        .putExtra("info_status", download.status), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public Bitmap getLargeIcon() {
        if (largeIcon != null) {
            return largeIcon;
        }
        // 48 density-independent pixels become 48 times density in pixels, e.g. 96 by 96 at
        // density 2.0, scaled with filtering.
        final float density = owner.context.getResources().getDisplayMetrics().density;
        final Bitmap bitmapSource = BitmapFactory.
                decodeResource(owner.context.getResources(), R.drawable.icon);
        largeIcon = Bitmap.createScaledBitmap(bitmapSource, (int) (48 * density), (int)(48 * density), true);
        return largeIcon;
    }
}
