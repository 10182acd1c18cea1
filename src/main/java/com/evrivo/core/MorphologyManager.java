/*
 * Builds and owns the morphology chain for a product. The constructor reads two sdc ids from the
 * product's components, finds each .sdc asset and its offset and length inside the APK, and passes
 * both to MorphologyChain.setupChain. The static helpers turn analysed forms into a LookupResult
 * and detect text that analysis must skip. The enabled flag decides whether analysis and release
 * follow the global SettingsStore flags.
 */
package com.evrivo.core;

import android.content.Context;
import android.text.TextUtils;

import com.evrivo.branding.BrandConfig;
import com.evrivo.morphology.MorphologyForm;

import org.json.JSONObject;

import tr.com.velriza.dictionaries.Dictionary2;

public final class MorphologyManager
{
    static final char[] delimiters;
    boolean enabled;
    private MorphologyChain chain;
    
    public MorphologyManager(final Context context, final Dictionary2 baseInfo) {
        this.enabled = true;
        this.chain = new MorphologyChain(this);
        String mainSdcId = readSdcId(baseInfo, "1");
        String secondarySdcId = readSdcId(baseInfo, "2");
        // If only the secondary id exists it also becomes the main id, so both nodes then open the
        // same asset.
        if (TextUtils.isEmpty(mainSdcId) && !TextUtils.isEmpty(secondarySdcId)) {
            mainSdcId = secondarySdcId;
        }
        final String apkPath = AppUtils.getApkPath(context);
        MorphologyChain.setupChain(this.chain, 
        		apkPath, 
        		mainSdcId, 
        		getStartOffset2(context, mainSdcId),
        		getFileLength(context, mainSdcId),
        		apkPath, 
        		secondarySdcId, 
        		getStartOffset2(context, secondarySdcId),
        		getFileLength(context, secondarySdcId), 
        		new MorphologyChain(this));
    }
    
    /**
     * allMatch stays true only if every form equals the input, ignoring case and outer spaces, and
     * hasVariants turns true when any form's exact text differs from the first form. A form is
     * inDictionary when it differs from the input and has a word index, and foundIndex takes the
     * first such index. Example: input houses with forms house and houses gives allMatch false,
     * hasVariants true, and foundIndex set to the index of house if the dictionary has it. Null or
     * empty forms give null.
     */
    static LookupResult buildResult(final String input, final Dictionary dictionary, final MorphologyForm[] forms) {
        LookupResult lookupResult = null;
        if (forms != null && forms.length != 0) {
            lookupResult = new LookupResult(input, dictionary.findBoundaryOfMatch(input, true), dictionary.findWordIndexForText(input) != -1);
            lookupResult.allMatch = true;
            for (int i = 0; i < forms.length; ++i) {
                boolean matchesInput = false;
                if (input.toLowerCase().trim().compareTo(forms[i].text.toLowerCase().trim()) == 0) {
                    matchesInput = true;
                }
                lookupResult.allMatch &= matchesInput;
                lookupResult.hasVariants |= (forms[0].text.compareTo(forms[i].text) != 0);
                final int wordIndexForText = dictionary.findWordIndexForText(forms[i].text);
                forms[i].inDictionary = (!matchesInput && wordIndexForText != -1);
                if (forms[i].inDictionary && lookupResult.foundIndex == -1) {
                    lookupResult.foundIndex = wordIndexForText;
                }
            }
            lookupResult.forms = forms;
        }
        return lookupResult;
    }
    
    static boolean containsDelimiter(final String text) {
        boolean found = false;
        final char[] delimiters = MorphologyManager.delimiters;
        for (int length = delimiters.length, i = 0; i < length; ++i) {
            if (text.indexOf(delimiters[i]) != -1) {
                found = true;
                break;
            }
        }
        return found;
    }
    
    /**
     * Looks under morpho first and then under promo, and returns null when neither holds the file.
     */
    private static String findSdcPath(final Context context, final String sdcId) {
        String path;
        if ((path = AppUtils.findAssetFile(context, "morpho", sdcId + ".sdc")) == null) {
            path = AppUtils.findAssetFile(context, "promo", sdcId + ".sdc");
        }
        return path;
    }
    
    /**
     * The key is the brand component prefix, an underscore and the slot. sdc_id is preferred and
     * prc_id is the fallback; null means there is no component or neither field is present.
     */
    private static String readSdcId(final Dictionary2 baseInfo, final String slot) {
        String sdcId = null;
        final String componentKey = BrandConfig.getInstance().getComponentPrefix() + "_" + slot;
        if (baseInfo.hasComponent(componentKey)) {
            final JSONObject jsonObject = baseInfo.getComponent(componentKey);
            sdcId = jsonObject.optString("sdc_id", jsonObject.optString("prc_id", null));
        }
        return sdcId;
    }
    
    /**
     * Returns -1 for an empty id or any failure opening the asset, and setupChain then builds no
     * reader for that node.
     */
    private static long getStartOffset2(final Context context, final String sdcId) {
        long offset = -1L;
        if (!TextUtils.isEmpty(sdcId)) {
            try {
                offset = context.getAssets().openFd(findSdcPath(context, sdcId)).getStartOffset();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return offset;
    }
    
    /**
     * Returns 0 for an empty id, for a failure, or when the asset reports an unknown length of -1.
     */
    private static long getFileLength(final Context context, final String sdcId) {
        long fileLength = 0L;
        if (!TextUtils.isEmpty(sdcId)) {
            try {
                final long length = context.getAssets().openFd(findSdcPath(context, sdcId)).getLength();
                if (length != -1L) {
                    fileLength = length;
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return fileLength;
    }
    
    /**
     * A disabled manager always counts as ready and as allowed to search, which bypasses the
     * SettingsStore flags.
     */
    final boolean isMorphoReady() {
        return !this.enabled || SettingsStore.isSettingsLoaded();
    }
    
    final boolean isSearchAllowed() {
        return !this.enabled || SettingsStore.isSearchEnabled();
    }
    
    /**
     * Closes the readers of both nodes, but only while morphology counts as ready.
     */
    public final void release() {
        if (this.isMorphoReady()) {
            if (this.chain.cache != null) {
                this.chain.cache.close();
            }
            if (this.chain.next != null && this.chain.next.cache != null) {
                this.chain.next.cache.close();
            }
        }
    }
    
    public final MorphologyChain getChain() {
        return this.chain;
    }
    
    public final void disable() {
        this.enabled = false;
    }
    
    static {
        delimiters = new char[] { '\n', ' ', '-', '.', '\\', '|', '/', '[', ']', ';', ':', ',' };
    }
}
