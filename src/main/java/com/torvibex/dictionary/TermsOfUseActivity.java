/*
 * Lists the brand's legal documents in a ListView inside the drawer layout and hands clicks to
 * TermsItemClickListener. downloadPdf reuses a non-empty file in the cache's export folder named
 * after the URL's last path segment, or downloads it there and lets TermsFileCallback take over.
 * openPdf gives the file to a PDF viewer as a FileProvider content URI with read permission.
 */
package com.torvibex.dictionary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torvibex.ChildDrawerActivity;
import com.evrivo.branding.BrandConfig;

import java.io.File;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.DrawerHost;
import tr.com.velriza.dictionaries.R;

/**
 * The brand's legal documents: one row per title (BrandConfig.hiddenLanguages), whose link is the
 * entry of BrandConfig.extraLanguages at the same place. A PDF link is downloaded into the cache
 * and handed to a PDF viewer; other links open in the browser.
 */
public class TermsOfUseActivity extends ChildDrawerActivity implements DrawerHost {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When super.onCreate has started finishing, the list is not built.
        if (isFinishing())
            return;
        View contentView = getLayoutInflater().inflate(R.layout.mdrawer_layout, null);
        ListView list = new ListView(this);
        ((ViewGroup) contentView.findViewById(R.id.content_frame)).addView(list,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(contentView);
        list.setAdapter(new TermsArrayAdapter(this, this, BrandConfig.getInstance().hiddenLanguages()));
        list.setOnItemClickListener(new TermsItemClickListener(this));
        onChildDrawerSetup(contentView);
    }

    /**
     * A document fetched before is opened at once.
     */
    final void downloadPdf(String url) {
        // The cached name is the URL's last path segment, so two URLs ending in the same name
        // share one cached file.
        File file = new File(new File(getCacheDir(), "export"), Uri.parse(url).getLastPathSegment());
        // An empty file counts as missing, so a download that left zero bytes is fetched again.
        if (file.isFile() && file.length() > 0) {
            openPdf(this, file);
            return;
        }
        // Creates the export folder when it is absent, before the downloader writes into it.
        file.getParentFile().mkdirs();
        Downloader.downloadFile(this, url, file, new TermsFileCallback(this));
    }

    /**
     * The file is shared through the app's FileProvider, whose paths cover the cache's export
     * folder.
     */
    static void openPdf(Activity activity, File file) {
        Uri uri = FileProvider.getUriForFile(activity, "tr.com.velriza.dictionaries.export", file);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final AnalyticsEvent currentType() {
        return AnalyticsEvent.INFO_EULA;
    }
}
