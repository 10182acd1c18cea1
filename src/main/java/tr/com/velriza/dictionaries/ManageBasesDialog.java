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

/**
 * Dialog listing each storage with the downloaded bases on it. It is either shown on its own or
 * used only to build a view that is embedded elsewhere.
 */
public final class ManageBasesDialog extends Dialog {

  /**
   * True when the dialog owns its window and sets its own content view. False when only the
   * inflated view is handed out by createView.
   */
  private final boolean standalone;

  private ManageBasesDialog(Activity activity, Dictionary2 dictionary, LinkedList linkedlist, Runnable runnable, Transformer transformer, Transformer transformer1) {
    super(activity, R.style.ContainerDialogTheme);
    standalone = true;
    setCancelable(true);
    setCanceledOnTouchOutside(false);
    createDialog(activity, dictionary, linkedlist, runnable, transformer, transformer1);
  }

  /**
   * The byte parameter only selects this overload. It builds the view without calling
   * setContentView, so the caller can attach the view to its own parent.
   */
  private ManageBasesDialog(Activity activity, Dictionary2 dictionary, LinkedList linkedlist, Runnable runnable, Transformer transformer, Transformer transformer1, byte byte0) {
    super(activity, R.style.ContainerDialogTheme);
    standalone = false;
    setCancelable(true);
    setCanceledOnTouchOutside(false);
    createDialog(activity, dictionary, linkedlist, runnable, transformer, transformer1);
  }

  /**
   * Hides the OK button and clears its listener, because the embedding screen has no dialog to
   * dismiss. The runnable passed in does nothing for the same reason.
   */
  public static View createView(Activity activity, Dictionary2 dictionary, LinkedList linkedlist, Transformer transformer,
                                Transformer transformer1) {
    NoOpRunnable nooprunnable = new NoOpRunnable();
    View view = (new ManageBasesDialog(activity, dictionary, linkedlist, nooprunnable, transformer, transformer1, (byte) 0)).view;
    view.findViewById(R.id.ok).setVisibility(View.GONE);
    view.findViewById(R.id.ok).setOnClickListener(null);
    view.findViewById(R.id.header_pencil).setVisibility(View.GONE);
    return view;
  }

  public static void showDialog(Activity activity,
                                Dictionary2 dictionary,
                                LinkedList linkedlist,
                                Runnable runnable,
                                Transformer transformer,
                                Transformer transformer1) {
    (new ManageBasesDialog(activity, dictionary, linkedlist, runnable, transformer, transformer1)).show();
  }

  final void bindItemActions(Activity activity,
                             Dictionary2 dictionary,
                             StoragePath storagepath,
                             LinkedList linkedlist,
                             DictionaryType dictionarytype,
                             View view,
                             LinearLayout linearlayout,
                             boolean flag,
                             LinkedList linkedlist1,
                             Transformer transformer) {
    // Every item can be deleted. A long click starts a drag only when flag allows moving this base
    // between storages.
    view.findViewById(R.id.delete).setOnClickListener(new DeleteClickListener(this, activity, transformer, dictionary, storagepath, linkedlist, dictionarytype, linearlayout, view, linkedlist1));
    if (flag)
      view.setOnLongClickListener(new LongClickDragStarter(this, storagepath, view));
  }

  /**
   * Recomputes the free/total text and usage bar for every storage view. Each view's tag must hold
   * its StoragePath.
   */
  static void refreshStorageViews(LinkedList linkedlist) {
    for (View view : (LinkedList<View>) linkedlist)
      updateStorageInfo((StoragePath) view.getTag(), view);
  }

  static void bindDraggableItemActions(ManageBasesDialog dialog,
                                       Activity activity,
                                       Dictionary2 dictionary,
                                       StoragePath storagepath,
                                       LinkedList linkedlist,
                                       DictionaryType dictionarytype,
                                       View view,
                                       LinearLayout linearlayout,
                                       LinkedList linkedlist1,
                                       Transformer transformer) {
    dialog.bindItemActions(activity, dictionary, storagepath, linkedlist, dictionarytype, view, linearlayout, true, linkedlist1, transformer);
  }

  /**
   * Builds one block per storage and lists under each block the downloaded bases whose files live
   * on that storage.
   */
  private void createDialog(Activity activity, Dictionary2 dictionary, LinkedList linkedlist, Runnable runnable, Transformer transformer, Transformer transformer1) {
    boolean flag = false;
    view = LayoutInflater.from(activity).inflate(R.layout.manage, null);
    view.findViewById(R.id.progress).setOnClickListener(new ProgressClickListener(this));
    LinearLayout obj = new LinearLayout(activity);
    obj.setOrientation(LinearLayout.VERTICAL);
    ((ScrollView) view.findViewById(R.id.scroll)).addView(obj, new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // l counts internal-like storages (internal, emulated or non-removable). i1 counts removable
    // ones. The counts decide whether titles get an index suffix.
    int l = 0;
    int i1 = 0;
    for (Iterator iterator = linkedlist.iterator(); iterator.hasNext(); ) {
      StoragePath storagepath = (StoragePath) iterator.next();
      if (storagepath == StoragePaths.internalPath || storagepath.emulated || !storagepath.removable)
        l++;
      else
        i1++;
    }

    // Holds (type, updateMode) pairs for every base type this dictionary has that is fully
    // downloaded. The order follows the array below.
    LinkedList linkedlist1 = new LinkedList();
    DictionaryType adictionarytype[] = new DictionaryType[8];
    adictionarytype[0] = DictionaryType.DICT;
    adictionarytype[1] = DictionaryType.PICT;
    adictionarytype[2] = DictionaryType.SOUND1;
    adictionarytype[3] = DictionaryType.SOUND2;
    adictionarytype[4] = DictionaryType.SOUND3;
    adictionarytype[5] = DictionaryType.SOUND4;
    adictionarytype[6] = DictionaryType.GAME1;
    adictionarytype[7] = DictionaryType.GAME2;
    int j1 = adictionarytype.length;
    for (int j = 0; j < j1; j++) {
      DictionaryType dictionarytype = adictionarytype[j];
      if (dictionarytype.hasProduct(dictionary) && DownloadManager.getInstance().getDownloadState(dictionary, dictionarytype) == DictionaryStatus.DOWNLOADED)
        linkedlist1.add(new Pair(dictionarytype, DownloadManager.getInstance().getDownloadedInfo(dictionary, dictionarytype).type));
    }

    // Drag and drop between storages needs API 11
    if (Build.VERSION.SDK_INT >= 11)
      flag = true;
    String s = activity.getString(R.string.manage_bases_message_delete);
    if (flag)
      s = (new StringBuilder()).append(activity.getString(R.string.manage_bases_message_drag)).append(" ").append(s).toString();
    if (BrandConfig.getInstance().isRestorePurchaseEnabled())
      s = (new StringBuilder()).append(s).append(" ").append(activity.getString(R.string.manage_bases_message_restore_purchase)).toString();
    boolean flag1;
    // Dragging is offered only when drag is supported, there are at least two storages, and at
    // least one base is downloaded.
    if (flag && l + i1 > 1 && !linkedlist1.isEmpty())
      flag1 = true;
    else
      flag1 = false;
    ((TextView) view.findViewById(R.id.message)).setText(s);
    // Collects every storage view so that storage figures can be refreshed on all of them after a
    // delete or a move.
    LinkedList linkedlist2 = new LinkedList();
    int k = 0;
    int k1 = 0;
    for (Iterator iterator1 = linkedlist.iterator(); iterator1.hasNext(); ) {
      StoragePath storagepath2 = (StoragePath) iterator1.next();
      LayoutInflater.from(activity).inflate(R.layout.manage_storage, obj);
      View view1 = obj.getChildAt(obj.getChildCount() - 1);
      view1.setTag(storagepath2);
      linkedlist2.add(view1);
      String s1;
      TextView textview;
      LinearLayout linearlayout;
      Iterator iterator2;
      if (storagepath2 == StoragePaths.internalPath || storagepath2.emulated || !storagepath2.removable) {
        StringBuilder stringbuilder = (new StringBuilder()).append(activity.getString(R.string.download_destionation_internal));
        String s2;
        // Numbers internal storages as " (1)", " (2)" and so on only when more than one exists. A
        // single one is shown unnumbered.
        if (l > 1) {
          k++;
          s2 = (new StringBuilder()).append(" (").append(k).append(")").toString();
        } else {
          s2 = "";
        }
        s1 = stringbuilder.append(s2).toString();
      } else {
        StringBuilder stringbuilder1 = (new StringBuilder()).append(activity.getString(R.string.download_destionation_external));
        String s3;
        if (i1 > 1) {
          k1++;
          s3 = (new StringBuilder()).append(" (").append(k1).append(")").toString();
        } else {
          s3 = "";
        }
        s1 = stringbuilder1.append(s3).toString();
      }
      textview = (TextView) view1.findViewById(R.id.title);
      textview.setText(s1);
      updateStorageInfo(storagepath2, view1);
      linearlayout = (LinearLayout) view1.findViewById(R.id.content);
      linearlayout.removeAllViews();
      for (iterator2 = linkedlist1.iterator(); iterator2.hasNext(); ) {
        Pair pair1 = (Pair) iterator2.next();
        DictionaryType dictionarytype2 = (DictionaryType) pair1.first;
        // Decide whether this base is stored on the current storage
        boolean flag2;
        // UPDATE bases are matched by the recorded file path prefix. Other bases count as present
        // when the target file size equals the expected size. A primary emulated storage also
        // accepts a complete copy at the internal path.
        if (pair1.second == UpdateMode.UPDATE) {
          flag2 = DownloadManager.getInstance().getDownloadedInfo(dictionary, dictionarytype2).name.startsWith(storagepath2.path);
        } else
          flag2 = !(DownloadManager.getTargetFile(dictionary, dictionarytype2, storagepath2).length() != dictionarytype2.getSize(dictionary)
                  && (storagepath2 == StoragePaths.internalPath || !storagepath2.emulated && storagepath2.removable || !StoragePaths.isPrimaryPath(storagepath2, linkedlist) || DownloadManager.getTargetFile(
                  dictionary,
                  dictionarytype2,
                  StoragePaths.internalPath
          ).length() != dictionarytype2.getSize(dictionary)));
        if (flag2) {
          LayoutInflater.from(activity).inflate(R.layout.manage_base, linearlayout);
          View view3 = linearlayout.getChildAt(linearlayout.getChildCount() - 1);
          view3.setTag(dictionarytype2);
          TextView textview1 = (TextView) view3.findViewById(R.id.name);
          CharSequence s4;
          // UPDATE bases show the actual file size on disk. Other bases use a message without
          // strike-through. The 0.9 and 0.7 values are passed through as given.
          if (pair1.second == UpdateMode.UPDATE)
            s4 = DownloadManager.buildSizeMessage(activity, dictionary, dictionarytype2, (TextView) view3.findViewById(R.id.name), Float.valueOf(0.9F), Float.valueOf(0.7F), Long.valueOf((new File(DownloadManager.getInstance().getDownloadedInfo(dictionary, dictionarytype2).name)).length()));
          else
            s4 = DownloadManager.buildNoStrikeMessage(activity, dictionary, dictionarytype2, (TextView) view3.findViewById(R.id.name), Float.valueOf(0.9F), Float.valueOf(0.7F));
          textview1.setText(s4);
          // Bases in UPDATE mode are never draggable, even when dragging is otherwise enabled.
          bindItemActions(activity, dictionary, storagepath2, linkedlist, dictionarytype2, view3, linearlayout, flag1 && pair1.second != UpdateMode.UPDATE, linkedlist2, transformer);
        }
      }

      // Each storage view accepts drops only when dragging is enabled overall.
      if (flag1)
        view1.setOnDragListener(new DragListener(this, storagepath2, linearlayout, activity, transformer1, linkedlist2, dictionary, linkedlist, transformer));
    }

    // Embedded views must not be attached to the dialog window, because the caller adds them to
    // its own layout.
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
    // Used share as a percent, rounded down. For example, 30 GB free of 120 GB total gives 75. A
    // total of zero gives NaN, and the cast turns that into 0.
    int i = (int) (((double) (l1 - l) / (double) l1) * 100D);
    // Keep a small used bar visible when some space is used
    if (i < 3 && l < l1)
      i = 3;
    android.widget.LinearLayout.LayoutParams layoutparams = (android.widget.LinearLayout.LayoutParams) view.findViewById(R.id.used).getLayoutParams();
    layoutparams.weight = i;
    view.findViewById(R.id.used).setLayoutParams(layoutparams);
    android.widget.LinearLayout.LayoutParams layoutparams1 = (android.widget.LinearLayout.LayoutParams) view.findViewById(R.id.used_spacer).getLayoutParams();
    layoutparams1.weight = 100 - i;
    view.findViewById(R.id.used_spacer).setLayoutParams(layoutparams1);
  }

  public final void setProgressVisible(boolean flag) {
    // Toggles the progress overlay defined in the layout.
    view.findViewById(R.id.progress).setVisibility(flag ? View.VISIBLE : View.GONE);
  }

  @Override
  public final boolean onSearchRequested() {
    // Returning false blocks the search key while the dialog is open.
    return false;
  }

  View view;
}
