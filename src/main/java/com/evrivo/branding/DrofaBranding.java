/*
 * Supplies this brand's settings to BrandConfig callers: the server base URL, the preferences key
 * that holds the serial, a product prefix, the flag that serial info is shown, a socket factory
 * obtained from SocketFactoryProvider on each call, and a localized title for the user's
 * dictionaries.
 */
package com.evrivo.branding;

import android.content.Context;

import com.torvibex.component.network.ssl.SocketFactoryProvider;

import org.apache.http.conn.scheme.SocketFactory;

import tr.com.velriza.dictionaries.R;

public final class DrofaBranding extends BrandConfig {
    @Override
    public String serverUrl() {
        return "https://drofa.evrivo.com/application/";
    }

    @Override
    public String serialPrefsKey() {
        return "serial";
    }

    @Override
    public String productPrefix() {
        return "psg.shdd:drofa";
    }

    @Override
    public boolean showsSerialInfo() {
        return true;
    }

    @Override
    public SocketFactory socketFactory() {
        return SocketFactoryProvider.create();
    }

    @Override
    public String myDictionariesTitle(Context context) {
        return context.getString(R.string.ivs_my);
    }
}
