/*
 * Reacts to each product download update. It preloads sounds for the product and type held in the
 * request extras, then updates the DownloadManager's record of the task and broadcasts the new
 * state.
 */
package tr.com.velriza.dictionaries;

import com.torvibex.component.http_downloader.DownloadEvent;
import com.torvibex.component.http_downloader.DownloadListener;
import com.torvibex.component.http_downloader.DownloadTask;
import com.evrivo.branding.BrandConfig;

final class ProductDownloadListener implements DownloadListener {
	final DownloadManager downloader;
	
	ProductDownloadListener(DownloadManager downloader){
		this.downloader=downloader;
	}


	@Override
	public final void onDownloadUpdate(DownloadTask task, DownloadEvent result) {
		
		// The extras must hold a Dictionary2 under product and a DictionaryType under type, or
		// these casts fail.
		BrandConfig.preloadSounds((Dictionary2) task.request.extras.get("product"), (DictionaryType) task.request.extras.get("type"));
		
		DownloadManager.syncActiveRequest(
				downloader,task.id,task);
		DownloadManager.broadcastState(downloader,task ,result);
		
	}
	
	
	
}
