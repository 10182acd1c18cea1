/*
 * Screen with an exit button and an open-store button. On creation it calls
 * DownloadManager.cancelAll and stops DownloadService.
 */
package com.torvibex;

import android.content.Intent;
import android.os.Bundle;

import com.torvibex.component.http_downloader.DownloadService;

import tr.com.velriza.dictionaries.DownloadManager;
import tr.com.velriza.dictionaries.R;

public class OpenMarketActivity extends ActionBarActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pirate_activity);
        findViewById(R.id.exit).setOnClickListener(new CloseClickListener(this));
		findViewById(R.id.open_store).setOnClickListener(new StoreClickListener(this));
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		DownloadManager.getInstance().cancelAll();
		stopService(new Intent(this, DownloadService.class));
	}

	@Override protected void onPause() {
		super.onPause();
		if (isFinishing()) {
            // Runs only when the pause comes from finishing. The visitor finishes each non-null
            // activity it is given except this one, and then the whole app process is killed.
            showTranslation(new FinishOtherActivities(this));
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
