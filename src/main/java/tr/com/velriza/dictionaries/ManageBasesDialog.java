/*
 * Builds a dialog, or an embeddable view, that lists every given storage with its free and total
 * space and, under each one, the dictionary bases found stored there. createDialog does all the
 * work once per instance: it counts storages to decide on title suffixes, collects the downloaded
 * base types, fills one storage row per storage and attaches delete, drag and drop listeners. The
 * listeners get this dialog, the storage list and the shared list of storage views, so
 * refreshStorageViews can later recompute space for every row. The standalone flag must be set
 * before createDialog runs, because only standalone instances become the dialog's content.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvibex.component.http_downloader.StorageStats;
import com.evrivo.branding.BrandConfig;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

public final class ManageBasesDialog extends Dialog {

  private final boolean standalone;

  private ManageBasesDialog(Activity activity, Dictionary2 dictionary, LinkedList storages, Runnable runnable, Transformer transformer, Transformer dropTransformer) {
    super(activity, R.style.ContainerDialogTheme);
    standalone = true;
    setCancelable(true);
    setCanceledOnTouchOutside(false);
    createDialog(activity, dictionary, storages, runnable, transformer, dropTransformer);
  }

  /**
   * The unused byte argument only selects this overload, which sets standalone to false so the
   * built view is not set as the dialog's content and can be placed elsewhere.
   */
  private ManageBasesDialog(Activity activity, Dictionary2 dictionary, LinkedList storages, Runnable runnable, Transformer transformer, Transformer dropTransformer, byte byte0) {
    super(activity, R.style.ContainerDialogTheme);
    standalone = false;
    setCancelable(true);
    setCanceledOnTouchOutside(false);
    createDialog(activity, dictionary, storages, runnable, transformer, dropTransformer);
  }

  public static View createView(Activity activity, Dictionary2 dictionary, LinkedList storages, Transformer transformer,
                                Transformer dropTransformer) {
    NoOpRunnable nooprunnable = new NoOpRunnable();
    // The dialog instance is used only to build the view; it is never shown.
    View view = (new ManageBasesDialog(activity, dictionary, storages, nooprunnable, transformer, dropTransformer, (byte) 0)).view;
    view.findViewById(R.id.ok).setVisibility(View.GONE);
    // createDialog has already bound OkClickListener to this button, so the listener is cleared
    // here after construction, not before.
    view.findViewById(R.id.ok).setOnClickListener(null);
    view.findViewById(R.id.header_pencil).setVisibility(View.GONE);
    return view;
  }

  public static void showDialog(Activity activity,
                                Dictionary2 dictionary,
                                LinkedList storages,
                                Runnable runnable,
                                Transformer transformer,
                                Transformer dropTransformer) {
    (new ManageBasesDialog(activity, dictionary, storages, runnable, transformer, dropTransformer)).show();
  }

  final void bindItemActions(Activity activity,
                             Dictionary2 dictionary,
                             StoragePath storage,
                             LinkedList storages,
                             DictionaryType type,
                             View view,
                             LinearLayout linearlayout,
                             boolean draggable,
                             LinkedList storageViews,
                             Transformer transformer) {
    // Every item can be deleted. A long click starts a drag only when draggable allows moving this
    // base between storages.
    view.findViewById(R.id.delete).setOnClickListener(new DeleteClickListener(this, activity, transformer, dictionary, storage, storages, type, linearlayout, view, storageViews));
    if (draggable)
      view.setOnLongClickListener(new LongClickDragStarter(this, storage, view));
  }

  /**
   * Each storage row was tagged with its StoragePath when created, so this re-reads free and total
   * space for every row, for example after a base was deleted or moved.
   */
  static void refreshStorageViews(LinkedList storageViews) {
    for (View view : (LinkedList<View>) storageViews)
      updateStorageInfo((StoragePath) view.getTag(), view);
  }

  /**
   * Static entry for callers that hold the dialog, always passing draggable as true.
   */
  static void bindDraggableItemActions(ManageBasesDialog dialog,
                                       Activity activity,
                                       Dictionary2 dictionary,
                                       StoragePath storage,
                                       LinkedList storages,
                                       DictionaryType type,
                                       View view,
                                       LinearLayout linearlayout,
                                       LinkedList storageViews,
                                       Transformer transformer) {
    dialog.bindItemActions(activity, dictionary, storage, storages, type, view, linearlayout, true, storageViews, transformer);
  }

  private void createDialog(Activity activity, Dictionary2 dictionary, LinkedList storages, Runnable runnable, Transformer transformer, Transformer dropTransformer) {
    boolean dragSupported = false;
    // The view field must be assigned before anything else, since setProgressVisible and
    // createView read it.
    view = LayoutInflater.from(activity).inflate(R.layout.manage, null);
    view.findViewById(R.id.progress).setOnClickListener(new ProgressClickListener(this));
    LinearLayout storageList = new LinearLayout(activity);
    storageList.setOrientation(LinearLayout.VERTICAL);
    ((ScrollView) view.findViewById(R.id.scroll)).addView(storageList, new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // internalCount counts internal-like storages (internal, emulated or non-removable).
    // externalCount counts removable ones. The counts decide whether titles get an index suffix.
    int internalCount = 0;
    int externalCount = 0;
    for (Iterator iterator = storages.iterator(); iterator.hasNext(); ) {
      StoragePath storage = (StoragePath) iterator.next();
      // The same test is repeated when rows are titled, so both loops classify each storage the
      // same way.
      if (storage == StoragePaths.internalPath || storage.emulated || !storage.removable)
        internalCount++;
      else
        externalCount++;
    }

    LinkedList downloadedBases = new LinkedList();
    DictionaryType baseTypes[] = new DictionaryType[8];
    baseTypes[0] = DictionaryType.DICT;
    baseTypes[1] = DictionaryType.PICT;
    baseTypes[2] = DictionaryType.SOUND1;
    baseTypes[3] = DictionaryType.SOUND2;
    baseTypes[4] = DictionaryType.SOUND3;
    baseTypes[5] = DictionaryType.SOUND4;
    baseTypes[6] = DictionaryType.GAME1;
    baseTypes[7] = DictionaryType.GAME2;
    int typeCount = baseTypes.length;
    for (int i = 0; i < typeCount; i++) {
      DictionaryType type = baseTypes[i];
      // Only types that exist for this dictionary and are fully downloaded are kept, paired with
      // the mode recorded for their download, which later decides how the base's location is
      // checked.
      if (type.hasProduct(dictionary) && DownloadManager.getInstance().getDownloadState(dictionary, type) == DictionaryStatus.DOWNLOADED)
        downloadedBases.add(new Pair(type, DownloadManager.getInstance().getDownloadedInfo(dictionary, type).type));
    }

    // Drag and drop between storages needs API 11
    if (Build.VERSION.SDK_INT >= 11)
      dragSupported = true;
    String message = activity.getString(R.string.manage_bases_message_delete);
    if (dragSupported)
      message = (new StringBuilder()).append(activity.getString(R.string.manage_bases_message_drag)).append(" ").append(message).toString();
    if (BrandConfig.getInstance().isRestorePurchaseEnabled())
      message = (new StringBuilder()).append(message).append(" ").append(activity.getString(R.string.manage_bases_message_restore_purchase)).toString();
    boolean dragEnabled;
    // Dragging is offered only with API 11 or higher, at least two storages and at least one
    // downloaded base; with a single storage there is nowhere to drop.
    if (dragSupported && internalCount + externalCount > 1 && !downloadedBases.isEmpty())
      dragEnabled = true;
    else
      dragEnabled = false;
    ((TextView) view.findViewById(R.id.message)).setText(message);
    LinkedList storageViews = new LinkedList();
    int internalIndex = 0;
    int externalIndex = 0;
    for (Iterator iterator1 = storages.iterator(); iterator1.hasNext(); ) {
      StoragePath storage = (StoragePath) iterator1.next();
      // Inflating with storageList as root attaches the row and returns storageList itself, so the
      // new row is taken as its last child.
      LayoutInflater.from(activity).inflate(R.layout.manage_storage, storageList);
      View storageView = storageList.getChildAt(storageList.getChildCount() - 1);
      storageView.setTag(storage);
      storageViews.add(storageView);
      String title;
      TextView textview;
      LinearLayout linearlayout;
      Iterator iterator2;
      if (storage == StoragePaths.internalPath || storage.emulated || !storage.removable) {
        StringBuilder stringbuilder = (new StringBuilder()).append(activity.getString(R.string.download_destionation_internal));
        String suffix;
        // Suffixes are numbered per group only when that group has more than one storage: two
        // internal-like storages and one removable one give " (1)" and " (2)" on the internal
        // titles and no suffix on the removable one.
        if (internalCount > 1) {
          internalIndex++;
          suffix = (new StringBuilder()).append(" (").append(internalIndex).append(")").toString();
        } else {
          suffix = "";
        }
        title = stringbuilder.append(suffix).toString();
      } else {
        StringBuilder stringbuilder1 = (new StringBuilder()).append(activity.getString(R.string.download_destionation_external));
        String suffix;
        if (externalCount > 1) {
          externalIndex++;
          suffix = (new StringBuilder()).append(" (").append(externalIndex).append(")").toString();
        } else {
          suffix = "";
        }
        title = stringbuilder1.append(suffix).toString();
      }
      textview = (TextView) storageView.findViewById(R.id.title);
      textview.setText(title);
      updateStorageInfo(storage, storageView);
      linearlayout = (LinearLayout) storageView.findViewById(R.id.content);
      linearlayout.removeAllViews();
      for (iterator2 = downloadedBases.iterator(); iterator2.hasNext(); ) {
        Pair base = (Pair) iterator2.next();
        DictionaryType type = (DictionaryType) base.first;
        // Decide whether this base is stored on the current storage
        boolean onThisStorage;
        // For UPDATE bases the recorded file name is matched against the storage path. Otherwise a
        // base counts as on this storage when its target file here has the expected size, or when
        // this storage is not internalPath, is emulated or non-removable, is the primary path and
        // the file under internalPath has the expected size.
        if (base.second == UpdateMode.UPDATE) {
          onThisStorage = DownloadManager.getInstance().getDownloadedInfo(dictionary, type).name.startsWith(storage.path);
        } else
          onThisStorage = !(DownloadManager.getTargetFile(dictionary, type, storage).length() != type.getSize(dictionary)
                  && (storage == StoragePaths.internalPath || !storage.emulated && storage.removable || !StoragePaths.isPrimaryPath(storage, storages) || DownloadManager.getTargetFile(
                  dictionary,
                  type,
                  StoragePaths.internalPath
          ).length() != type.getSize(dictionary)));
        if (onThisStorage) {
          LayoutInflater.from(activity).inflate(R.layout.manage_base, linearlayout);
          View baseView = linearlayout.getChildAt(linearlayout.getChildCount() - 1);
          baseView.setTag(type);
          TextView nameView = (TextView) baseView.findViewById(R.id.name);
          CharSequence sizeText;
          // For UPDATE bases the size shown comes from the real length of the recorded file.
          if (base.second == UpdateMode.UPDATE)
            sizeText = DownloadManager.buildSizeMessage(activity, dictionary, type, (TextView) baseView.findViewById(R.id.name), Float.valueOf(0.9F), Float.valueOf(0.7F), Long.valueOf((new File(DownloadManager.getInstance().getDownloadedInfo(dictionary, type).name)).length()));
          else
            sizeText = DownloadManager.buildNoStrikeMessage(activity, dictionary, type, (TextView) baseView.findViewById(R.id.name), Float.valueOf(0.9F), Float.valueOf(0.7F));
          nameView.setText(sizeText);
          // UPDATE bases are never draggable, even when dragging is enabled for the dialog.
          bindItemActions(activity, dictionary, storage, storages, type, baseView, linearlayout, dragEnabled && base.second != UpdateMode.UPDATE, storageViews, transformer);
        }
      }

      // The row itself accepts drops; the drop handler gets the row's content layout and the
      // storage views so it can add the moved item and refresh space.
      if (dragEnabled)
        storageView.setOnDragListener(new DragListener(this, storage, linearlayout, activity, dropTransformer, storageViews, dictionary, storages, transformer));
    }

    // Embedded instances from createView skip this, leaving the view to their caller.
    if (standalone)
      setContentView(view, new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    view.findViewById(R.id.ok).setOnClickListener(new OkClickListener(this, runnable));
  }

  static void updateStorageInfo(StoragePath storagepath, View view) {
    long l = StorageStats.getFreeSpace(new File(storagepath.path));
    long l1 = StorageStats.getTotalSpace(new File(storagepath.path));
    ((TextView) view.findViewById(R.id.free)).setText(view.getContext().getString(R.string.download_destination_free, new Object[]{
            DictionaryUtils.formatFileSize(l), DictionaryUtils.formatFileSize(l1)
    }));
    // The used share is a whole percentage: 50 GB free of 200 GB gives 75. If total space is 0,
    // 0.0/0.0 is NaN, which casts to 0, so the bar shows nothing used.
    int i = (int) (((double) (l1 - l) / (double) l1) * 100D);
    // Keep a small used bar visible when some space is used
    if (i < 3 && l < l1)
      i = 3;
    android.widget.LinearLayout.LayoutParams layoutparams = (android.widget.LinearLayout.LayoutParams) view.findViewById(R.id.used).getLayoutParams();
    // The used bar and its spacer share the row by weights that always add up to 100.
    layoutparams.weight = i;
    view.findViewById(R.id.used).setLayoutParams(layoutparams);
    android.widget.LinearLayout.LayoutParams layoutparams1 = (android.widget.LinearLayout.LayoutParams) view.findViewById(R.id.used_spacer).getLayoutParams();
    layoutparams1.weight = 100 - i;
    view.findViewById(R.id.used_spacer).setLayoutParams(layoutparams1);
  }

  public final void setProgressVisible(boolean flag) {
    view.findViewById(R.id.progress).setVisibility(flag ? View.VISIBLE : View.GONE);
  }

  /**
   * Returning false without calling the superclass means the search key starts no search while
   * this dialog is open.
   */
  @Override
  public final boolean onSearchRequested() {
    return false;
  }

  View view;
}
