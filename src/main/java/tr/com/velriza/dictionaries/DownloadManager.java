/*
 * Tracks and drives downloads of dictionary content through one HttpDownloader, and reports the
 * status of each product and type. Three URL-keyed maps hold state: availability caches the asset
 * lookup, callbacks tracks URLs the downloader reported active, and states caches the resolved
 * status and file location until a delete, a clear or an active check drops it. STATE events from
 * the downloader are sent as broadcasts on DownloadListener.broadcastAction, and dispatchBroadcast
 * turns such an intent back into a DownloadState for every registered DownloadListener. Static
 * helpers build localized size messages, choose a storage target before starting, and keep
 * per-product legacy base paths in preferences under the "llbf_" prefix.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.Pair;
import android.widget.TextView;

import com.torvibex.component.http_downloader.DiskSpace;
import com.torvibex.component.http_downloader.DownloadEvent;
import com.torvibex.component.http_downloader.DownloadObserver;
import com.torvibex.component.http_downloader.DownloadRequest;
import com.torvibex.component.http_downloader.DownloadStatus;
import com.torvibex.component.http_downloader.DownloadTask;
import com.torvibex.component.http_downloader.HttpDownloader;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.license.LicenseManager;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.AppUtils;
import com.evrivo.core.Language;
import com.evrivo.core.UserAgent;
import tr.com.velriza.dictionaries.download.DownloadListener;
import tr.com.velriza.dictionaries.download.DownloadState;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Application-wide manager of dictionary base downloads.
 */
public final class DownloadManager {
    /**
     * DownloadListener receivers that dispatchBroadcast calls in registration order; the list is
     * raw, so elements are cast while iterating.
     */
    List listeners = new ArrayList();
    Context context;
    private static DownloadManager instance;
    private HttpDownloader downloader;
    /**
     * Maps a URL to ASSETS or MISSED. It is set by the asset lookup in getDownloadState and is
     * never cleared in this class.
     */
    private HashMap availability;
    /**
     * Maps a URL to its cached StatusInfo. getDownloadState fills it; deletes, clears,
     * removeState, and syncActiveRequest on an active URL drop entries.
     */
    private HashMap states;
    /**
     * Maps a URL to its DownloadTask for downloads the downloader reported active;
     * isAnyDownloading, deleteFiles, cancelAll and clearAllFiles read it.
     */
    private HashMap callbacks;

    /**
     * Builds the downloader with a notification helper and a listener that both refer back here,
     * registers for download broadcasts and the media mount monitor, then sizes the maps.
     */
    private DownloadManager(Context context) {
        this.context = context;
        this.downloader = new HttpDownloader(context, new DownloadNotificationHelper(this));
        this.downloader.setListener(new ProductDownloadListener(this));

        // Listens for the same action that broadcastState sends.
        context.registerReceiver(new IntentReceiver(this),
            new IntentFilter(DownloadListener.broadcastAction));
        MediaMountMonitor.getInstance().register();

        // Initial capacity only; the maps grow past 50 entries as needed.
        int dictionaryCapacity = 50;
        availability = new HashMap(dictionaryCapacity);
        states = new HashMap(dictionaryCapacity);
        callbacks = new HashMap(dictionaryCapacity);
    }

    /**
     * Uses the to-download wording with the type's full size for the product, and no
     * strike-through.
     */
    public static SpannableStringBuilder buildDownloadMessage(Context context, Dictionary2 dict, DictionaryType type, TextView view, Float relativeTextSize, Float textTransparency) {
        return buildMessage(context, true, dict, type, view, relativeTextSize, textTransparency, false, type.getSize(dict));
    }

    /**
     * Uses the downloaded wording with an explicit size, and strikes the whole message through.
     */
    public static SpannableStringBuilder buildSizeMessage(Context context, Dictionary2 product, DictionaryType type, TextView view, Float relativeTextSize, Float textTransparency, Long size) {
        return buildMessage(context, false, product, type, view, relativeTextSize, textTransparency, true, size);
    }

    /**
     * Chooses a localized template by content type, replaces %size% with the formatted size and
     * styles only the size text. A true download picks the to-download wording over the downloaded
     * one. Sound and game templates also get %lang% replaced. Any type other than DICT, PICT,
     * SOUND1-4, GAME1 and GAME2 throws IllegalArgumentException. Transparency and relative size
     * apply only when they lie within 0 to 1, and a null turns either off.
     */
    private static SpannableStringBuilder buildMessage(Context context, boolean download, Dictionary2 product, DictionaryType type, TextView view, Float relativeTextSize, Float textTransparency, boolean strikeThrough, Long size) {
        String msg;

        if (type == DictionaryType.DICT) {
            msg = context.getString(BrandConfig.getInstance().getDownloadTextRes(context, download, product));
        } else if (type == DictionaryType.PICT) {
            msg = DictionaryUtils.getLocalizedString(download ? "download_pict" : "downloaded_pict");
        } else if (type.isOneOf(DictionaryType.SOUND1, DictionaryType.SOUND2, DictionaryType.SOUND3, DictionaryType.SOUND4)) {
            String language;

            language = BrandConfig.getInstance().getLocalizedProductName(product, type);

            msg = context.getString(download ? R.string.download_sound : R.string.downloaded_sound)
                .replace("%lang%", language);
        } else if (type.isOneOf(DictionaryType.GAME1, DictionaryType.GAME2)) {
            String language;

            language = context.getString(DictionaryUtils.getLanguageNameResId(context.getResources(),
                    Language.fromCode(type.getLanguage(product)).code));

            msg = context.getString(download ? R.string.download_game : R.string.downloaded_game)
                .replace("%lang%", language);
        } else {
            throw new IllegalArgumentException();
        }

        // Text before the first %size% is not changed by the replacement, so this index is where
        // the formatted size starts in the final string.
        int placeholderIndex = msg.indexOf("%size%");
        String formattedSize = DictionaryUtils.formatFileSize(size);

        msg = msg.replace("%size%", formattedSize);
        SpannableStringBuilder ssb = new SpannableStringBuilder(msg);

        // Spanify
        if (textTransparency != null && textTransparency <= 1 && textTransparency >=0) {
            // Apply the specified input transparency text color
            int neutralColor = view.getCurrentTextColor();
            // Example: a current text color of 0xFF336699 has alpha 255. With textTransparency 0.5
            // the compound multiply truncates 127.5 to 127, which gives 0x7F336699 for the size
            // text.
            int transparency = (neutralColor >>> 24) & 0xff; // Mask out the rest

            transparency *= textTransparency; // Modify the transparency

            neutralColor &= 0x00FFFFFF; // Mask out the neutral transparency
            neutralColor |= (transparency << 24); // Apply the new transparency

            ForegroundColorSpan fcs = new ForegroundColorSpan(neutralColor);

            ssb.setSpan(fcs, placeholderIndex, placeholderIndex + formattedSize.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The relative size affects only the size text, not the rest of the message.
        if (relativeTextSize != null && relativeTextSize <= 1 && relativeTextSize >= 0) {
            // Apply the specified relative text size
            RelativeSizeSpan rss = new RelativeSizeSpan(relativeTextSize);
            ssb.setSpan(rss, placeholderIndex, placeholderIndex + formattedSize.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (strikeThrough) {
            StrikethroughSpan sts = new StrikethroughSpan();

            // The strike-through covers the whole message, not just the size.
            ssb.setSpan(sts, 0, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ssb;
    }

    /**
     * Reads the legacy base path saved for the product and removes the key once a non-empty value
     * is found, so a second call returns null. deleteLegacyBase relies on this to drop the entry
     * while deleting the file.
     */
    static String getLegacyBasePath(Dictionary2 product) {
        String s = SharedPrefsType.getPrefs(LaunchApplication.getInstance(), SharedPrefsType.Bases)
            .getString("llbf_" + product.name, null);
        if (!TextUtils.isEmpty(s)) {
            SharedPrefsType.getPrefs(LaunchApplication.getInstance(), SharedPrefsType.Bases).edit()
                .remove("llbf_" + product.name).commit();
        }
        return s;
    }

    /**
     * Created lazily on first use with the application context from LaunchApplication. The
     * receiver and mount-monitor registration in the constructor run once for each instance
     * created.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager(LaunchApplication.getInstance());
        }

        return instance;
    }

    /**
     * Opens the manage-bases dialog for the gathered storages; both callbacks wrap the caller's
     * Transformer, and the purchase callback also wraps onHide.
     */
    public static void confirmDownloadAll(final Activity context, final Dictionary2 entry, Transformer callback, Runnable onHide) {
        // Gather storage paths
        LinkedList paths = StoragePaths.getStoragePaths();

        // Ensure internal path is present
        if (!StoragePaths.hasEmulatedPath(paths) && !StoragePaths.hasNonRemovablePath(paths)) {
            // Added only when no emulated or non-removable path was found, so the dialog still
            // lists a built-in storage.
            paths.add(StoragePaths.internalPath);
        }

        // Show manage dialog
        ManageBasesDialog.showDialog(context, entry, paths, onHide, new PurchaseCallback2(callback, context, entry, onHide),
            new DownloadCheckCallback(context, callback, onHide));
    }

    /**
     * Picks a storage target and passes it to callback.transform. With no storage paths, or a
     * single emulated or non-removable one, the target is chosen without a dialog. Otherwise,
     * after the network check, Dialogs.showDownloadDestination lets the user choose and
     * DownloadTransformer carries the choice on. Example: a single removable, non-emulated card
     * still opens the dialog, with internalPath appended.
     */
    public static void startDownloadOrSelect(final Activity context,
                                             final Dictionary2 product,
                                             final DictionaryType type,
                                             final Transformer callback) {
        // Gather storage paths
        LinkedList paths = StoragePaths.getStoragePaths();

        // Do not show dialog if we can figure out target automatically
        if (paths.isEmpty() || paths.size() == 1 && (((StoragePath) paths.getFirst()).emulated || !((StoragePath) paths.getFirst()).removable)) {
            // An empty list falls back to internalPath.
            StoragePath target = paths.isEmpty() ? StoragePaths.internalPath : (StoragePath) paths.getFirst();

            // If either check fails, the call ends without invoking callback.
            if (!DictionaryUtils.checkDownloadedFile(context, product, target, type) || !DictionaryUtils.checkNetworkToast(context)) {
                return;
            }
            
            callback.transform(target);
            return;
        }

        // In the dialog branch only the network is checked before choosing; the downloaded-file
        // check is not run here.
        if (!DictionaryUtils.checkNetworkToast(context)) {
            return;
        }

        // Ensure internal path is present
        if (!StoragePaths.hasEmulatedPath(paths) && !StoragePaths.hasNonRemovablePath(paths)) {
            paths.add(StoragePaths.internalPath);
        }

        // Show dialog
        Dialogs.showDownloadDestination(context, product, type, paths, new DownloadTransformer(type, product, context, callback));
    }

    /**
     * Passes the download event from the broadcast to all registered receivers.
     */
    static void dispatchBroadcast(DownloadManager manager, Intent intent) {
        // Nothing is built when no receiver is registered or the intent carries no extras.
        if (!manager.listeners.isEmpty()) {
            Bundle extras = intent.getExtras();
            if (extras != null && !extras.isEmpty()) {
                // If a DownloadState cannot be rebuilt from the extras, or a receiver throws, the
                // exception is printed and delivery stops for the remaining receivers in this
                // call.
                try {
                    DownloadState message = new DownloadState(extras);
                    for (DownloadListener receiver : (List<DownloadListener>) manager.listeners) {
                        receiver.onDownload(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Broadcasts state changes reported by the downloader.
     */
    static void broadcastState(DownloadManager manager, DownloadTask info, DownloadEvent event) {
        // Only STATE events are broadcast; every other downloader event is dropped here.
        if (event == DownloadEvent.STATE) {
            try {
                Intent intent = new Intent(DownloadListener.broadcastAction);
                intent.putExtras(new DownloadState(info, event).getBundle());
                manager.context.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the path under the same "llbf_" key that getLegacyBasePath reads and clears, and
     * commits synchronously.
     */
    static void setLegacyBasePath(Dictionary2 product, String path) {
        SharedPrefsType.getPrefs(LaunchApplication.getInstance(), SharedPrefsType.Bases).edit().putString("llbf_" + product.name, path)
            .commit();
    }

    /**
     * Starts the demo dictionary download through tryOpenDownloaded. Only when it started is the
     * product passed to ProductLauncher.setPending.
     */
    public static boolean isDemoDictDownloaded(final Activity context, Dictionary2 product) {
        boolean b = tryOpenDownloaded(context, product, DictionaryType.DEMO_DICT);
        if (b) {
            ProductLauncher.setPending(product);
        }
        return b;
    }

    /**
     * Returns true if the download was started.
     */
    public static boolean tryOpenDownloaded(final Activity context,
                                            Dictionary2 product,
                                            DictionaryType type) {
        // Paths are tried in list order, and the first one with room for the bytes still missing
        // gets the download.
        LinkedList paths = StoragePaths.getAllPaths();
        Iterator i = paths.iterator();

        while (i.hasNext()) {
            StoragePath r = (StoragePath) i.next();
            if (!DiskSpace.hasEnough(new File(r.path), type.getMissingBytes(product, r))) {
                continue;
            } else {
                // A failed network check returns false at once, without trying other paths or
                // showing the space toast.
                if (!DictionaryUtils.checkNetworkToast(context)) {
                    return false;
                }
                getInstance().startDownload(product, type, r);
                return true;
            }
        }

        // No storage space left
        DictionaryUtils.showInsufficientSpaceToast(context);

        // Reached only when no path had enough space.
        return false;
    }

    /**
     * An intent without an info_status extra counts as successful; otherwise the status must equal
     * SUCCESSFULL.
     */
    public static boolean isDownloadSuccessful(final Intent intent) {
        return !intent.hasExtra("info_status") || DownloadStatus.SUCCESSFULL == intent
            .getSerializableExtra("info_status");
    }

    /**
     * Syncs callbacks and states with whether the downloader has the URL active, and returns
     * that.
     */
    private boolean syncActiveRequest(String url, DownloadTask listener) {
        // Asks the downloader directly whether the URL is active, and brings both maps in line
        // with the answer.
        boolean active = downloader.isActive(
            DownloadRequest.forUrl(url));

        if (active) {
            // Dropping the cached status of an active URL makes getDownloadState report
            // DOWNLOADING now and probe the files again once the download stops.
            states.remove(url);

            // Callers that pass null, such as getDownloadState, only sync state and do not record
            // a task.
            if (listener != null) {
                callbacks.put(url, listener);
            }
        } else {
            // An inactive URL is no longer tracked, and isAnyDownloading, deleteFiles and
            // cancelAll read that.
            callbacks.remove(url);
        }

        return active;
    }

    /**
     * Lets code that holds a manager reference run the private sync with a task to record.
     */
    static boolean syncActiveRequest(DownloadManager manager, String url, DownloadTask info) {
        return manager.syncActiveRequest(url, info);
    }

    /**
     * Returns true for game content types.
     */
    public static boolean isGame(final DictionaryType type) {
        return type == DictionaryType.GAME1 || type == DictionaryType.GAME2;
    }

    /**
     * Uses the downloaded wording with the full size and no strike-through, unlike
     * buildSizeMessage, which takes an explicit size and strikes the text through.
     */
    public static SpannableStringBuilder buildNoStrikeMessage(Context context, Dictionary2 product, DictionaryType type, TextView view,
            Float relativeTextSize, Float textTransparency) {
        return buildMessage(context, false, product, type, view, relativeTextSize, textTransparency, false, type.getSize(product));
    }

    /**
     * Resolves where a content type's file lives on a given storage; the file may not exist.
     */
    static File getTargetFile(final Dictionary2 entry, final DictionaryType type, final StoragePath path) {
        return new File(path.path, type.getFileName(entry));
    }

    /**
     * Returns true only if a non-empty legacy path was stored and that file was deleted. Once a
     * value was found, the preference key is removed either way.
     */
    private static boolean deleteLegacyBase(Dictionary2 product) {
        String path = getLegacyBasePath(product);

        return !TextUtils.isEmpty(path) && new File(path).delete();
    }

    /**
     * Returns true as soon as any applicable type has a regular file at its target name on any
     * storage. The size is not checked, so partial downloads count.
     */
    public static boolean hasAnyFile(Dictionary2 product, DictionaryType... types) {
        for (DictionaryType type : types) {
            if (type.hasProduct(product)) {
                for (StoragePath path : (List<StoragePath>) StoragePaths.getAllPaths()) {
                    if (getTargetFile(product, type, path).isFile()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Stops at the first type with a tracked callback; types the product lacks are skipped.
     */
    public static boolean isAnyDownloading(Dictionary2 product, DictionaryType... types) {
        boolean s = false;

        for (DictionaryType type : types) {
            // Relies on callbacks holding only active URLs, so this reflects the last
            // syncActiveRequest sync.
            if (type.hasProduct(product) && getInstance().callbacks.containsKey(type.getUrl(product))) {
                s = true;
                break;
            }
        }

        return s;
    }

    /**
     * Drops every cached status, not only failed ones, so each one is worked out again on the next
     * getDownloadState call.
     */
    public static void clearFailures() {
        getInstance().states.clear();
    }

    /**
     * Removes every legacy base-path key. Keys are collected first, then removed through one
     * editor with a single commit.
     */
    private static void clearLegacyPrefs() {
        LinkedList keys = new LinkedList();

        for (Map.Entry entry : SharedPrefsType.getPrefs(LaunchApplication.getInstance(), SharedPrefsType.Bases).getAll().entrySet()) {
            if (entry.getKey() != null && ((String) entry.getKey()).startsWith("llbf_")) {
                keys.add(entry.getKey());
            }
        }

        SharedPreferences.Editor edit = SharedPrefsType.getPrefs(LaunchApplication.getInstance(), SharedPrefsType.Bases).edit();

        for (String key: (LinkedList<String>) keys) {
            edit.remove(key);
        }

        edit.commit();
    }

    /**
     * Calls onDownloadComplete on each downloader observer that implements DownloadCallbacks. This
     * runs after a download is enqueued or stopped.
     */
    private void notifyDownloadsChanged() {
        for (DownloadObserver listener : (LinkedList<DownloadObserver>) downloader.getObservers()) {
            if (listener instanceof DownloadCallbacks) {
                ((DownloadCallbacks) listener).onDownloadComplete();
            }
        }
    }

    /**
     * Calls onDownloadError on each DownloadCallbacks observer. This runs after files were
     * deleted.
     */
    private void notifyDownloadsFinished() {
        for (DownloadObserver listener : (LinkedList<DownloadObserver>) downloader.getObservers()) {
            if (listener instanceof DownloadCallbacks) {
                ((DownloadCallbacks) listener).onDownloadError();
            }
        }
    }

    /**
     * Returns null when the URL is not tracked, meaning the last sync found it inactive or it was
     * never synced with a task.
     */
    public final DownloadTask getCallback(Dictionary2 dict, DictionaryType type) {
        return (DownloadTask) callbacks.get(type.getUrl(dict));
    }

    /**
     * Removes and returns the cached status, so the next getDownloadState probes again; returns
     * null when nothing was cached.
     */
    public final StatusInfo removeState(String url) {
        return (StatusInfo) states.remove(url);
    }

    public final void addDownloadListener(DownloadObserver listener) {
        downloader.addObserver(listener);
    }

    /**
     * Stops the request on the downloader.
     */
    public final void cancelRequest(DownloadRequest request) {
        downloader.stop(request);
    }

    public final void addReceiver(DownloadListener receiver) {
        listeners.add(receiver);
    }

    /**
     * Enqueues a resumable download of the type's file into the given storage. Sound preloading
     * runs first and the license check runs after enqueueing.
     */
    public final void startDownload(Dictionary2 product, DictionaryType type, StoragePath path) {
        BrandConfig.getInstance();
        BrandConfig.preloadSounds(product, type);

        // Build down request
        DownloadRequest i = new DownloadRequest();

        i.extras.put("product", product);
        i.extras.put("type", type);
        i.url = type.getUrl(product);
        i.directory = new File(path.path);
        i.fileName = type.getFileName(product);
        i.size = type.getSize(product);
        i.resumable = true;
        // No notification is shown for the demo dictionary, word forms and games; every other type
        // shows one.
        i.showNotification = !Arrays.asList(DictionaryType.DEMO_DICT, DictionaryType.WORDFORM1, DictionaryType.WORDFORM2, DictionaryType.GAME1, DictionaryType.GAME2)
            .contains(type);
        i.headers = new LinkedList();
        // Each request sends the app's User-Agent header.
        i.headers.add(new Pair("User-Agent", UserAgent.get(context)));

        // Start it
        downloader.enqueue(i);
        // DownloadCallbacks observers are told right after enqueueing, before the download has
        // made any progress.
        notifyDownloadsChanged();

        // Check license
        LicenseManager.checkLicense(context, true);
    }

    /**
     * Starts each given type that is missing on the first storage with room for it; false if none
     * was started.
     */
    public final boolean startDownload(Dictionary2 product, DictionaryType... types) {
        boolean started = false;

        for (DictionaryType type : types) {
            // Only types the product has and whose status is MISSED are started, so downloading,
            // downloaded and asset-backed types are left alone. A type with no storage that has
            // room is skipped without notice.
            if (type.hasProduct(product) && getDownloadState(product, type) == DictionaryStatus.MISSED) {
                for (StoragePath path : (List<StoragePath>) StoragePaths.getAllPaths()) {
                    if (DiskSpace.hasEnough(new File(path.path), type.getMissingBytes(product, path))) {
                        startDownload(product, type, path);
                        started = true;
                        break;
                    }
                }
            }
        }

        return started;
    }

    /**
     * Resumes the downloader's request for each type the product has that is not downloading. With
     * ignoreCanceled set, only MISSED types are resumed; otherwise DOWNLOADED and ASSETS types are
     * resumed as well.
     */
    public final void downloadAll(Dictionary2 product, boolean ignoreCanceled) {
        for (DictionaryType type : DictionaryType.values()) {
            if (type.hasProduct(product) && getInstance()
                .getDownloadState(product, type) != DictionaryStatus.DOWNLOADING) {
                if (!ignoreCanceled || getDownloadState(product, type) == DictionaryStatus.MISSED) {
                    downloader.resume(DownloadRequest.forUrl(type.getUrl(product)));
                }
            }
        }
    }

    /**
     * Deletes every type of every product. Every delete runs, and the result is true if any of
     * them reported a change.
     */
    public final boolean deleteAll(List products) {
        boolean s = false;

        for (Dictionary2 product: (List<Dictionary2>) products) {
            for (DictionaryType type : DictionaryType.values()) {
                s |= deleteProduct(product, type);
            }
        }

        return s;
    }

    /**
     * Removes one type's downloaded files from the given storages. A tracked download is removed
     * from the downloader first, then each target file is deleted and the cached status dropped;
     * for DICT the legacy base file is deleted too. Returns true if any file was deleted.
     */
    public final boolean deleteFiles(Dictionary2 product, DictionaryType type, List paths) {
        boolean changed = false;

        if (type.hasProduct(product)) {
            String url = type.getUrl(product);

            if (callbacks.containsKey(url)) {
                downloader.remove(DownloadRequest.forUrl(url));
                callbacks.remove(url);
            }

            if (type.hasProduct(product)) {
                Iterator i = paths.iterator();

                while (i.hasNext()) {
                    StoragePath path = (StoragePath) i.next();
                    // Deleting a file that does not exist returns false and changes nothing.
                    changed |= getTargetFile(product, type, path).delete();
                }
            }

            // Cleared even when nothing was deleted, so the next getDownloadState probes the
            // storages again.
            states.remove(url);

            // Game types never trigger the onDownloadError notification.
            if (!isGame(type)) {
                if (type == DictionaryType.DICT) {
                    changed |= deleteLegacyBase(product);
                }

                if (changed) {
                    notifyDownloadsFinished();
                }
            }
        }

        return changed;
    }

    /**
     * Stops each applicable type that is DOWNLOADING and notifies observers once per stopped type;
     * returns true if at least one was stopped. The callbacks entry stays until syncActiveRequest
     * sees the URL inactive.
     */
    public final boolean cancelDownloads(Dictionary2 product, DictionaryType... types) {
        boolean success = false;

        for (DictionaryType type : types) {
            if (type.hasProduct(product)
                && getDownloadState(product, type) == DictionaryStatus.DOWNLOADING) {
                downloader.stop(DownloadRequest.forUrl(type.getUrl(product)));
                notifyDownloadsChanged();
                success = true;
            }
        }

        return success;
    }

    /**
     * Stops every tracked URL but does not clear callbacks; entries leave when syncActiveRequest
     * next finds them inactive. Observers are notified once, even when nothing was tracked.
     */
    public final void cancelAll() {
        for (String url : (Set<String>) callbacks.keySet()) {
            downloader.stop(DownloadRequest.forUrl(url));
        }

        notifyDownloadsChanged();
    }

    public final void removeDownloadListener(DownloadObserver listener) {
        downloader.removeObserver(listener);
    }

    public final void removeReceiver(DownloadListener receiver) {
        listeners.remove(receiver);
    }

    /**
     * Deletes the type's file on every storage path.
     */
    public final boolean deleteProduct(Dictionary2 product, DictionaryType type) {
        return deleteFiles(product, type, StoragePaths.getAllPaths());
    }

    /**
     * Returns the file location cached by getDownloadState. It is null when nothing is cached or
     * when the cached status is MISSED, which stores no ResourceSpec.
     */
    public final ResourceSpec getDownloadedInfo(Dictionary2 product, DictionaryType type) {
        StatusInfo i = (StatusInfo) states.get(type.getUrl(product));

        return i == null ? null : i.info;
    }

    /**
     * Removes all tracked downloads, deletes every file SdcFileFilter accepts on each storage
     * path, then drops all cached statuses and legacy prefs. availability is kept, so asset
     * lookups stay cached.
     */
    public final boolean clearAllFiles() {
        // Cancel all downloads
        for (String url : (Set<String>) callbacks.keySet()) {
            // Uses remove, as deleteFiles does, instead of the stop that cancelAll uses.
            downloader.remove(DownloadRequest.forUrl(url));
        }

        callbacks.clear();

        // Delete everything
        boolean changed = false;
        LinkedList paths = StoragePaths.getAllPaths();
        Iterator it = paths.iterator();

        while (it.hasNext()) {
            File[] files = new File(((StoragePath) it.next()).path)
                .listFiles(new SdcFileFilter(this));

            // listFiles returns null for a path that is not a readable directory; those storages
            // and empty ones are skipped.
            if (files == null || files.length == 0) {
                continue;
            }

            File[] toDelete = files;
            int count = files.length;

            for (int index = 0; index < count; index++) {
                File f = toDelete[index];
                changed |= f.delete();
            }
        }

        states.clear();

        // Only the preference keys are removed here; a legacy base file survives unless
        // SdcFileFilter matched it above.
        clearLegacyPrefs();

        if (changed) {
            notifyDownloadsFinished();
        }

        return changed;
    }

    /**
     * Resolves the status in this order: asset copy, active download, cached status, a full-size
     * file on any storage, a full-size sdc-named SOUND1/SOUND2 file that is renamed into place,
     * and for DICT the legacy preference path. The result is cached in states until something
     * clears it, and MISSED is cached as well.
     */
    public final DictionaryStatus getDownloadState(Dictionary2 product, DictionaryType type) {
        String url = type.getUrl(product);

        // Check if assets contain the file
        boolean assetsContains = false;

        // availability is filled once per URL, so a URL cached as MISSED is not looked up in the
        // assets again.
        if (availability.containsKey(url)) {
            if (availability.get(url) == DictionaryStatus.ASSETS) {
                return DictionaryStatus.ASSETS;
            }
        } else {
            // Types without a tag prefix are never looked for in the assets.
            String dir = type.getTagPrefix();

            // Check if it's in the assets
            if (dir != null) {
                String fileName = type.getSdcFileName(product);

                assetsContains = AppUtils
                    .findAssetFile(LaunchApplication.getInstance(), dir, fileName) != null;
            }

            if (assetsContains) {
                availability.put(url, DictionaryStatus.ASSETS);
                return DictionaryStatus.ASSETS;
            }

            // MISSED here only means there is no asset copy; the download status is decided below.
            availability.put(url, DictionaryStatus.MISSED);
        }

        // Dictionary is being downloaded
        if (syncActiveRequest(url, null)) {
            // This is checked before the cache, so an active download wins over any cached status.
            return DictionaryStatus.DOWNLOADING;
        } else if (!states.containsKey(url)) {
            // Check if it's already downloaded
            Iterator it1 = StoragePaths.getAllPaths().iterator();

            // Storages are probed in getAllPaths order, and the first match is cached.
            while (it1.hasNext()) {
                StoragePath path = (StoragePath) it1.next();
                File file = getTargetFile(product, type, path);

                // Normal download has finished
                if (file.length() == type.getSize(product)) {
                    // Only an exact size match counts as finished; a partial or oversized file
                    // falls through to the next check.
                    states.put(url,
                        new StatusInfo(DictionaryStatus.DOWNLOADED, new ResourceSpec(UpdateMode.NORMAL, file.getAbsolutePath())));
                    return DictionaryStatus.DOWNLOADED;
                }

                // Check if it has a sound sdc file and rename it, if we do have it
                if (type.isOneOf(DictionaryType.SOUND1, DictionaryType.SOUND2)) {
                    // Only SOUND1 and SOUND2 look for the sdc-named file.
                    File sdc = new File(path.path, type.getSdcFileName(product));

                    // We have a possibly usable SDC file
                    if (sdc.exists()) {
                        // It has everything we need - we can use it
                        if (sdc.length() == type.getSize(product)) {
                            File target = new File(path.path, type.getFileName(product));

                            if (!sdc.renameTo(target)) {
                                // Rename failed, use it as is
                                target = sdc;
                            }

                            states.put(url,
                                new StatusInfo(DictionaryStatus.DOWNLOADED, new ResourceSpec(UpdateMode.NORMAL, target.getAbsolutePath())));
                            return DictionaryStatus.DOWNLOADED;
                        }

                        // Size mismatch, the file can't be used
                        sdc.delete();
                    }
                }
            }

            // Check the base path stored in the preferences
            File sdcard;

            // The legacy path is consulted only for DICT, and only once no storage had a full-size
            // file.
            if (type == DictionaryType.DICT) {
                String legacyPath = SharedPrefsType.getPrefs(LaunchApplication.getInstance(), SharedPrefsType.Bases)
                    .getString("llbf_" + product.name, null);

                // Remove weird names
                if (!TextUtils.isEmpty(legacyPath)) {
                    sdcard = new File(legacyPath);

                    // A name that contains "demo" or is exactly 8 characters long is discarded:
                    // deleteLegacyBase clears the key and deletes that file.
                    if (sdcard.getName().contains("demo") || sdcard.getName().length() == 8) {
                        deleteLegacyBase(product);
                        legacyPath = null;
                    }
                }

                // The path must also lie inside a known storage path and be a regular file. It is
                // recorded with UpdateMode.UPDATE rather than NORMAL.
                if (!TextUtils.isEmpty(legacyPath) && StoragePaths.isInStoragePath(legacyPath)) {
                    sdcard = new File(legacyPath);

                    if (sdcard.isFile()) {
                        states.put(url, new StatusInfo(DictionaryStatus.DOWNLOADED,
                                new ResourceSpec(UpdateMode.UPDATE, sdcard.getAbsolutePath())));
                        return DictionaryStatus.DOWNLOADED;
                    }
                }
            }

            // Cached as MISSED with no location, so later calls return MISSED without touching the
            // disk until the entry is cleared.
            states.put(url, new StatusInfo(DictionaryStatus.MISSED, null));
        }

        // Reached for a status that was already cached, or for the MISSED just stored.
        return ((StatusInfo) states.get(url)).status;
    }
}
