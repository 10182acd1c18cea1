/*
 * Asks a remote sound service for the recording of a word and hands the bytes, or an error, to a
 * Handler. playSound shows an info dialog the first time and then, through SoundPlayRunnable, asks
 * the EngineController to act. requestSound builds a signed GET request from the current product's
 * dictionary type and starts a FetchSoundTask, which calls fetch on a background thread. fetch
 * returns a SoundResponse whose data is either the body bytes or whatever parseErrorResponse
 * returns. The singleton instance and the versionOverrides map are static and shared by all
 * callers.
 */
package com.evrivo.lookup.sound;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.prefs.PreferencesKt;
import com.evrivo.crypto.DeviceCrypto;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tr.com.velriza.dictionaries.Dialogs;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryType;
import tr.com.velriza.dictionaries.DictionaryUtils;

public final class SlovoSoundClient {
    /**
     * System property naming the sound service's request address (on this machine, the stand-in
     * LocalSoundServer); without it the service's own address is asked.
     */
    public static final String URL_PROPERTY = "torvibex.sound.url";
    /**
     * Maps a baseId to a version string that replaces the product's own version in requests for
     * that base.
     */
    private static Map versionOverrides;
    private static SlovoSoundClient instance;

    static {
        SlovoSoundClient.versionOverrides = new TreeMap();
    }

    public SlovoSoundClient() {
        super();
    }

    /**
     * Creates the shared client on the first call and returns the same one afterwards.
     */
    public static SlovoSoundClient getInstance() {
        if (SlovoSoundClient.instance == null) {
            SlovoSoundClient.instance = new SlovoSoundClient();
        }
        return SlovoSoundClient.instance;
    }

    /**
     * Returns null when ub is null; otherwise returns a SoundResponse whose data and isError
     * reflect the outcome.
     */
    final SoundResponse fetch(UrlBuilder ub) {
        Object data_obj = null;
        SoundResponse sr = new SoundResponse(this);
        if (ub != null) {
            HttpEntity he = null;
            InputStream is = null;
            boolean error = false;
            try {
                HttpParams hParams;
                HttpClient hc = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(ub.build());
                hParams = hc.getParams();
                // Both the socket read and the connection setup are limited to 5000 ms. A timeout
                // throws and is handled by the catch below.
                HttpConnectionParams.setSoTimeout(hParams, 5000);
                HttpConnectionParams.setConnectionTimeout(hParams, 5000);
                HttpResponse hr = hc.execute(httpGet);
                he = hr.getEntity();
                int status = hr.getStatusLine().getStatusCode();
                is = he.getContent();
                // Success needs status 200 and a length other than 0. A length of -1 (unknown)
                // also counts as success, and the body is then read to its end.
                if(status == 200 && he.getContentLength() != 0) {
                    sr.data = SlovoSoundClient.readBytes(is);
                } else {
                    error = true;
                    // Any other status, or an empty 200, is treated as an error, and the body is
                    // parsed for a server message.
                    sr.data = SlovoSoundClient.parseErrorResponse(is);
                    sr.isError = error;
                }
            } catch(Exception ex) {
                error = true;
                // If the exception came before the stream was obtained, is is null and the data
                // becomes Integer 0. Otherwise the parser reads what remains of the stream and
                // yields either text or Integer 1.
                sr.data = SlovoSoundClient.parseErrorResponse(is);
                sr.isError = error;
            } finally {
                // The stream is closed and the entity consumed so the connection can be released;
                // IOExceptions here are ignored.
                try {
                    if(is != null) {
                        is.close();
                    }
                    if(he != null) {
                        he.consumeContent();
                    }
                } catch(IOException e) {
                }
            }
            data_obj = sr;
        }
        return ((SoundResponse)data_obj);
    }

    // Returns the server's error text, 0 when there is no response stream, or 1 when no text can be read.
    private static Object parseErrorResponse(InputStream is) {
        Object ret_value;
        if(is == null) {
            ret_value = 0;
        } else {
            try {
                String txt;
                DocumentBuilder documentBuilder;
                DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                builderFactory.setIgnoringComments(true);
                builderFactory.setIgnoringElementContentWhitespace(true);
                try {
                    // DOCTYPE declarations are refused. When the parser does not support that
                    // feature, entity expansion is turned off instead.
                    builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch(ParserConfigurationException unsupported) {
                    builderFactory.setExpandEntityReferences(false);
                }
                documentBuilder = builderFactory.newDocumentBuilder();
                Document doc = documentBuilder.parse(is);
                // The first error element whose first child has a value supplies the trimmed text;
                // an error element holding " Bad id " yields "Bad id". A first child without a
                // value, or any parse failure, ends in the catch and yields 1.
                NodeList nl = doc.getElementsByTagName("error");
                for(int i = 0; i < nl.getLength(); i++) {
                    Node node = nl.item(i);
                    if(node.hasChildNodes()) {
                        NodeList list = node.getChildNodes();
                        Node item_0 = list.item(0);
                        txt = item_0.getNodeValue().trim();
                    } else {
                        txt = null;
                    }
                    if(txt != null) {
                        ret_value = txt;
                        return ret_value;
                    }
                }
            } catch(Exception e) {
            }
            ret_value = 1;
        }

        return ret_value;
    }

    /**
     * Copies the stream into memory in 8 KB chunks until the end of the stream; closing the input
     * is left to fetch.
     */
    private static byte[] readBytes(InputStream inputStream) throws IOException {
        BufferedInputStream bInputStream = new BufferedInputStream(inputStream);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = bInputStream.read(buffer, 0, buffer.length)) != -1) {
                byteArrayOutputStream.write(buffer, 0, count);
            }
            return byteArrayOutputStream.toByteArray();
        } finally {
            byteArrayOutputStream.close();
        }
    }

    static public void playSound(Activity activity, int dictionaryId, String baseId, String soundText) {
        boolean needToShowInfo;
        // The flag defaults to true, so the dialog keeps showing until SoundPlayRunnable stores
        // false.
        needToShowInfo = PreferencesKt.getBooleanPreference("KEY_FIRST_DLG_SLOVOSOUND", true);

        SoundPlayRunnable runnable = new SoundPlayRunnable(activity, baseId, dictionaryId, soundText);

        // With the dialog, the runnable is passed as its callback instead of being run here. Demo
        // builds use a different message key.
        if (needToShowInfo){
            String resKey = LaunchApplication.isDemo() ? "extsound_dialog_msg_demo" : "extsound_dialog_msg";

            String message = DictionaryUtils.getLocalizedString(resKey);
            Dialogs.showInfoWithCallback(activity, message, runnable);
        } else {
            runnable.run();
        }
    }

    public final void requestSound(Context ctx, String baseId, String wordid, Handler h) {
        SoundRequest sr = null;

        // The base address comes from the system property when it is set, and otherwise from the
        // default service address.
        final UrlBuilder ub = new UrlBuilder(System.getProperty(URL_PROPERTY, "http://sound.service.example/request"));

        final Dictionary2 dictionaries = LaunchApplication.getCurrentProduct();

        final boolean demo = LaunchApplication.isDemo();
        // Demo builds look the type up among the demo types. When baseId has no type, no request
        // is made and an error is logged.
        final DictionaryType type = demo ? DictionaryType.findDemoType(dictionaries, baseId) :  DictionaryType.findType(dictionaries, baseId);

        if (type == null) {
            sr = null;
        } else {
            final String version = type.getVersion(dictionaries);
            String versionFiltered = version;

            if (SlovoSoundClient.versionOverrides.containsKey(baseId)) {
                versionFiltered = (String)SlovoSoundClient.versionOverrides.get(baseId);
            }

            String imei = DeviceCrypto.getDeviceUuid(ctx);
            StringBuilder str = new StringBuilder();
            // The checksum is the uppercase MD5 hex of the protocol, baseId, version, word id and
            // device id joined by "::", for example "1::b::2::w::d". It uses the same filtered
            // version as base_version.
            str.append("1::").append(baseId).append("::").append(versionFiltered).append("::").append(wordid).append("::").append(imei);

            // Parameters keep their insertion order, so the query reads protocol, base_id,
            // base_version, sound_text, imei, checksum.
            ub.addParam("protocol", "1");
            ub.addParam("base_id", baseId);
            ub.addParam("base_version", versionFiltered);
            ub.addParam("sound_text", wordid);
            ub.addParam("imei", imei);
            ub.addParam("checksum", UrlBuilder.md5Hex(str.toString()));
            sr = new SoundRequest(ub);
        }

        if(sr == null) {
            StringBuilder sb = new StringBuilder();
            Log.e("shdd", sb.append("Slovosound : Cant create request for: ").append(" baseId = [").append(baseId).append("], soundText = [").
            append(wordid).append("], h = [").append(h).append("]").toString());
        } else {
            new StringBuilder("Slovosound : ").append(sr.url.build());
            // h later receives what 1 with the bytes, or what 2 with an error payload, as handled
            // by SoundHandler.
            new FetchSoundTask(this, h).execute(new SoundRequest[] { sr });
        }
    }

}
