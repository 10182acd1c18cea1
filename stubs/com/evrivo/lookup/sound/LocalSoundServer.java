// Stand-in for the online sound service that SlovoSoundClient asks for a sound of an external
// sound base that is not downloaded: a LocalFileServer whose folder holds the sound bases as
// <base id>_<version>.sdc (the files the catalog's download URLs name). It answers
// GET /request?protocol=1&base_id=..&base_version=..&sound_text=..&imei=..&checksum=.. with the
// sound of the base's entry written so, as a 16-bit mono WAVE file, or with <error>text</error>
// (403 for a checksum that does not match the other values, 404 for an unknown base or word).
// Point the app at it with the system property torvibex.sound.url = getSoundUrl().
package com.evrivo.lookup.sound;

import com.evrivo.wrappers.engine.SdcBase;
import com.torvibex.component.LocalFileServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class LocalSoundServer extends LocalFileServer {

    public LocalSoundServer(File folder) throws IOException {
        super(folder);
    }

    public String getSoundUrl() {
        return getBaseUrl() + "/request";
    }

    @Override
    protected void respond(OutputStream out, boolean headOnly, String path, String query, String range) throws IOException {
        if (!"/request".equals(path)) {
            super.respond(out, headOnly, path, query, range);
            return;
        }
        Map<String, String> p = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String base = p.get("base_id");
        String version = p.get("base_version");
        String word = p.get("sound_text");
        String sum = UrlBuilder.md5Hex(p.get("protocol") + "::" + base + "::" + version + "::" + word + "::" + p.get("imei"));
        if (!sum.equals(p.get("checksum"))) {
            error(out, 403, "Forbidden", "The request is not signed.");
            return;
        }
        File file = new File(root, base + "_" + version + ".sdc");
        if (!file.isFile()) {
            error(out, 404, "Not Found", "No sound base " + base + ".");
            return;
        }
        SdcBase sounds = SdcBase.read(file.getPath(), 0, file.length());
        for (SdcBase.ListData list : sounds.lists) {
            for (SdcBase.Entry entry : list.entries) {
                if (entry.sound >= 0 && entry.texts[0].equals(word)) {
                    send(out, 200, "OK", "audio/wav", wave(sounds.sounds[entry.sound], sounds.soundRates[entry.sound]), null);
                    return;
                }
            }
        }
        error(out, 404, "Not Found", "No sound for " + word + ".");
    }

    private static void error(OutputStream out, int code, String reason, String text) throws IOException {
        send(out, code, reason, "text/xml; charset=utf-8", ("<response><error>" + text + "</error></response>").getBytes("UTF-8"), null);
    }

    /** 16-bit mono PCM with its RIFF/WAVE header. */
    private static byte[] wave(byte[] pcm, int rate) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes(36 + pcm.length));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(rate));
        out.writeInt(Integer.reverseBytes(rate * 2));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(pcm.length));
        out.write(pcm);
        return bytes.toByteArray();
    }
}
