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
        // Component "1" is the main morphology base and "2" the secondary one; if only "2" exists
        // it also serves as the main one.
        String s = readSdcId(baseInfo, "1");
        String s2 = readSdcId(baseInfo, "2");
        if (TextUtils.isEmpty(s) && !TextUtils.isEmpty(s2)) {
            s = s2;
        }
        final String apkPath = AppUtils.getApkPath(context);
        // A missing id gives offset -1 and length 0, which setupChain treats as not loaded.
        MorphologyChain.setupChain(this.chain, 
        		apkPath, 
        		s, 
        		getStartOffset2(context, s),
        		getFileLength(context, s),
        		apkPath, 
        		s2, 
        		getStartOffset2(context, s2),
        		getFileLength(context, s2), 
        		new MorphologyChain(this));
    }
    
    /**
     * Returns null for null or empty forms. allMatch holds only if every form equals the input,
     * ignoring case and outer spaces. hasVariants is set if any form differs from the first.
     * foundIndex is the first form that differs from the input and is in the dictionary. Example:
     * input "went" with forms {"go"} gives allMatch false, and foundIndex is the index of "go".
     */
    static LookupResult buildResult(final String s, final Dictionary dictionary, final MorphologyForm[] array) {
        LookupResult lookupResult = null;
        if (array != null && array.length != 0) {
            lookupResult = new LookupResult(s, dictionary.findBoundaryOfMatch(s, true), dictionary.findWordIndexForText(s) != -1);
            lookupResult.allMatch = true;
            for (int i = 0; i < array.length; ++i) {
                boolean compare = false;
                // toLowerCase() uses the default locale, so results can differ by device locale.
                if (s.toLowerCase().trim().compareTo(array[i].text.toLowerCase().trim()) == 0) {
                    compare = true;
                }
                lookupResult.allMatch &= compare;
                lookupResult.hasVariants |= (array[0].text.compareTo(array[i].text) != 0);
                final int wordIndexForText = dictionary.findWordIndexForText(array[i].text);
                array[i].inDictionary = (!compare && wordIndexForText != -1);
                if (array[i].inDictionary && lookupResult.foundIndex == -1) {
                    lookupResult.foundIndex = wordIndexForText;
                }
            }
            lookupResult.forms = array;
        }
        return lookupResult;
    }
    
    /**
     * A match is taken as a phrase or compound; analyze() then skips morphology for it.
     */
    static boolean containsDelimiter(final String s) {
        boolean b = false;
        final char[] delimiters = MorphologyManager.delimiters;
        for (int length = delimiters.length, i = 0; i < length; ++i) {
            if (s.indexOf(delimiters[i]) != -1) {
                b = true;
                break;
            }
        }
        return b;
    }
    
    /**
     * The "morpho" assets are tried first; "promo" is the fallback.
     */
    private static String findSdcPath(final Context context, final String s) {
        String s2;
        if ((s2 = AppUtils.findAssetFile(context, "morpho", s + ".sdc")) == null) {
            s2 = AppUtils.findAssetFile(context, "promo", s + ".sdc");
        }
        return s2;
    }
    
    private static String readSdcId(final Dictionary2 baseInfo, final String str) {
        String optString = null;
        // The component key is the brand prefix, "_" and the slot, e.g. prefix "x" with slot "1"
        // gives "x_1".
        final String string = BrandConfig.getInstance().getComponentPrefix() + "_" + str;
        if (baseInfo.hasComponent(string)) {
            final JSONObject jsonObject = baseInfo.getComponent(string);
            // sdc_id wins; prc_id is the fallback, then null.
            optString = jsonObject.optString("sdc_id", jsonObject.optString("prc_id", null));
        }
        return optString;
    }
    
    /**
     * -1 marks a missing or unreadable asset and stops setupChain from opening it.
     */
    private static long getStartOffset2(final Context context, final String s) {
        long n = -1L;
        if (!TextUtils.isEmpty(s)) {
            try {
                n = context.getAssets().openFd(findSdcPath(context, s)).getStartOffset();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return n;
    }
    
    private static long getFileLength(final Context context, final String s) {
        long n = 0L;
        if (!TextUtils.isEmpty(s)) {
            try {
                final long length = context.getAssets().openFd(findSdcPath(context, s)).getLength();
                // An unknown length (-1) is stored as 0.
                if (length != -1L) {
                    n = length;
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return n;
    }
    
    /**
     * A disabled manager always counts as ready and allowed, so only an enabled one waits for
     * settings.
     */
    final boolean isMorphoReady() {
        return !this.enabled || SettingsStore.isSettingsLoaded();
    }
    
    final boolean isSearchAllowed() {
        return !this.enabled || SettingsStore.isSearchEnabled();
    }
    
    /**
     * Readers close only once ready; before that nothing is closed.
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
