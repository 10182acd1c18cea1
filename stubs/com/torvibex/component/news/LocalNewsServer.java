// Stand-in for the news server, which cannot be had: a LocalFileServer that answers
// GET /news?product=..&lang=..&since=.. from the data file news.json of its folder, with the news
// items newer than "since" (and of the asked language, for items that name one) and all ads.
// Point the app at it with the system property torvibex.news.url = getNewsUrl().
package com.torvibex.component.news;

import com.torvibex.component.LocalFileServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;

public class LocalNewsServer extends LocalFileServer {
    public static final String DATA_FILE = "news.json";

    public LocalNewsServer(File folder) throws IOException {
        super(folder);
    }

    public String getNewsUrl() {
        return getBaseUrl() + "/news";
    }

    @Override
    protected void respond(OutputStream out, boolean headOnly, String path, String query, String range) throws IOException {
        if (!"/news".equals(path)) {
            super.respond(out, headOnly, path, query, range);
            return;
        }
        int since = -1;
        String lang = null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if ("since".equals(key)) {
                try {
                    since = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    since = -1;
                }
            } else if ("lang".equals(key)) {
                lang = value;
            }
        }
        try {
            JSONObject data = new JSONObject(readText(new File(root, DATA_FILE)));
            JSONArray news = data.optJSONArray("news");
            JSONArray selected = new JSONArray();
            for (int i = 0; news != null && i < news.length(); i++) {
                JSONObject item = news.getJSONObject(i);
                String itemLang = item.optString("lang", null);
                if (item.getInt("id") > since && (itemLang == null || lang == null || itemLang.equals(lang))) {
                    selected.put(item);
                }
            }
            JSONObject answer = new JSONObject();
            answer.put("news", selected);
            answer.put("ads", data.optJSONArray("ads") != null ? data.optJSONArray("ads") : new JSONArray());
            send(out, 200, "OK", "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"), null);
        } catch (JSONException e) {
            send(out, 500, "Internal Server Error", "text/plain", ("bad data file: " + e.getMessage() + "\n").getBytes("UTF-8"), null);
        }
    }
}
