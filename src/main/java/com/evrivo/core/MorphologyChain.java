/*
 * A node in a two-node chain of morphology readers, each wrapping one SdcReader opened on a byte
 * range of the APK file. setupChain configures a node and the node after it. analyze trims a word,
 * runs it through this node's reader and packs the forms with MorphologyManager.buildResult.
 * Analysis runs only when the manager allows search and reports morphology as ready.
 */
package com.evrivo.core;

import android.text.TextUtils;

import com.evrivo.errors.EvrivoException;
import com.evrivo.morphology.MorphologyForm;
import com.evrivo.wrappers.morphology.SdcReader;

public final class MorphologyChain
{
    MorphologyChain next;
    boolean loaded;
    final MorphologyManager owner;
    SdcReader cache;
    
    public MorphologyChain(final MorphologyManager owner) {
        this.owner = owner;
        this.cache = new SdcReader();
    }
    
    /**
     * Both nodes go through the same steps. A node whose id is empty or whose offset is -1 loses
     * its reader, so cache becomes null. Otherwise the reader opens the byte range, and loaded is
     * set only if the open succeeds; open failures are logged and leave loaded false.
     */
    static void setupChain(MorphologyChain chain, String apkPath, String sdcId, long startOffset, long fileLength, String apkPath2, String sdcId2, long startOffset2, long fileLength2, MorphologyChain next) {
        boolean secondCall = true;
        while (true) {
            chain.next = next;
            chain.loaded = false;
            if (!TextUtils.isEmpty(sdcId) && startOffset != -1L) {
                try {
                    chain.cache.open(apkPath, startOffset, fileLength);
                    chain.loaded = true;
                }
                catch (EvrivoException ex) {
                    ex.printStackTrace();
                }
            }
            else {
                chain.cache = null;
            }
            if (!secondCall) {
                break;
            }
            // second pass sets up the following chain, which links back to this one
            final MorphologyChain following = chain.next;
            next = chain;
            sdcId = sdcId2;
            sdcId2 = "";
            chain = following;
            fileLength = fileLength2;
            fileLength2 = -1L;
            apkPath = apkPath2;
            apkPath2 = "";
            secondCall = false;
            startOffset = startOffset2;
            startOffset2 = -1L;
        }
    }
    
    final LookupResult analyze(String trim, Dictionary dictionary) {
        LookupResult buildResult = null;
        if (this.owner.isSearchAllowed()) {
            MorphologyForm[] analyze = null;
            // Null, empty or whitespace-only input falls through and returns null.
            if (this.owner.isMorphoReady() && this.cache != null && trim != null && trim.trim().length() != 0) {
                trim = AppUtils.convertToHtmlSpaces(trim, false).trim();
                // Text containing any delimiter skips analysis, so forms stay null and buildResult
                // returns null.
                if (!MorphologyManager.containsDelimiter(trim)) {
                    analyze = this.cache.analyze(trim);
                }
                buildResult = MorphologyManager.buildResult(trim, dictionary, analyze);
            }
        }
        return buildResult;
    }
    
    public final SdcReader getCache() {
        return this.cache;
    }
    
    public final MorphologyChain getNext() {
        return this.next;
    }
    
    public final boolean isLoaded() {
        return this.cache != null && this.loaded;
    }
}
