/*
 * Accepts only file names ending in ".sdc", matched case-sensitively; the directory argument plays
 * no part.
 */
package tr.com.velriza.dictionaries;

import java.io.File;
import java.io.FilenameFilter;

final class SdcNameFilter implements FilenameFilter {

	final DownloadManager owner;

	SdcNameFilter(DownloadManager owner) {
		this.owner = owner;
	}

	@Override
	public final boolean accept(File dir, String fileName) {
		return fileName.endsWith(".sdc");
	}
}
