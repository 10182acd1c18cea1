package com.evrivo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.torvibex.component.http_downloader.DownloadTask;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryStatus;
import tr.com.velriza.dictionaries.DictionaryType;
import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.DownloadManager;
import tr.com.velriza.dictionaries.R;

/**
 * Button for one base (dictionary, pictures or a sound pack) of a product. It shows the download
 * offer while the base is missing and the progress while it downloads; a base that is present
 * (bundled or downloaded) hides the button, and the caller shows its open button instead.
 */
public class DownloadButton extends Button {
    private DictionaryType baseType;
    private Runnable onAppearCallback;
    private OnClickListener downloadListener;
    private OnClickListener progressListener;
    private Dictionary2 product;

    public DownloadButton(Context context) {
        super(context);
    }

    public DownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Forgets the product and listeners of a recycled row and hides the button until its state is
     * known.
     */
    public final void reset() {
        product = null;
        downloadListener = null;
        progressListener = null;
        onAppearCallback = null;
        setOnClickListener(null);
        setText(null);
        setVisibility(View.GONE);
    }

    public final void setBaseType(DictionaryType type) {
        baseType = type;
    }

    public final DictionaryType getType() {
        return baseType;
    }

    /**
     * Runs each time the button turns visible, so that the row holding it can show itself too.
     */
    public final void setOnAppearCallback(Runnable callback) {
        onAppearCallback = callback;
    }

    /**
     * The first listener handles a tap while the base is missing (start the download), the second
     * a tap while it downloads.
     */
    public final void setup(Dictionary2 product, OnClickListener download, OnClickListener progress) {
        this.product = product;
        this.downloadListener = download;
        this.progressListener = progress;
    }

    public final void bind(Dictionary2 product, OnClickListener download, OnClickListener progress) {
        setup(product, download, progress);
    }

    /**
     * Reads the state of this button's base and shows it; returns that state.
     */
    public final DictionaryStatus updateState(Dictionary2 product) {
        this.product = product;
        DictionaryStatus status = DownloadManager.getInstance().getDownloadState(product, baseType);
        switch (status) {
            case MISSED:
                setText(DownloadManager.buildDownloadMessage(getContext(), product, baseType, this, null, null));
                setOnClickListener(downloadListener);
                appear();
                break;
            case DOWNLOADING:
                DownloadTask task = DownloadManager.getInstance().getCallback(product, baseType);
                if (task != null && DownloadTask.hasKnownSize(task)) {
                    int progress = (int) (((double) task.downloadedBytes / (double) task.request.size) * 100);
                    setText(getContext().getString(R.string.download_size_of,
                            DictionaryUtils.formatFileSize(task.downloadedBytes),
                            DictionaryUtils.formatFileSize(task.request.size)) + "  " + progress + "%");
                } else {
                    setText(R.string.downloading);
                }
                setOnClickListener(progressListener);
                appear();
                break;
            default:
                // ASSETS or DOWNLOADED: nothing to download
                setOnClickListener(null);
                setVisibility(View.GONE);
                break;
        }
        return status;
    }

    private void appear() {
        setVisibility(View.VISIBLE);
        if (onAppearCallback != null) {
            onAppearCallback.run();
        }
    }
}
