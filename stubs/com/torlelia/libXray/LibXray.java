// Stand-in for the Xray core (libXray, a native Go library that cannot be had here). It answers
// the JSON calls XrayCore makes, with the same {success, data, error} envelope, and does the
// plain part of the engine's work: it checks the configs it is given, keeps one run at a time,
// and times real HTTP requests for pingBatch. It moves no traffic and offers no socket to the
// registered controllers.
package com.torlelia.libXray;

import android.util.Log;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LibXray {
    private static final String VERSION = "0.0.0-stand-in";

    private static JSONObject runningConfig;
    private static DialerController dialerController;
    private static DialerController listenerController;

    public static void touch() {
    }

    public static synchronized void registerDialerController(DialerController controller) {
        dialerController = controller;
    }

    public static synchronized void registerListenerController(DialerController controller) {
        listenerController = controller;
    }

    /** One JSON request {apiVersion, method, payload} in, one envelope out. */
    public static String invoke(String request) {
        JSONObject reply = new JSONObject();
        try {
            JSONObject call = new JSONObject(request);
            JSONObject payload = call.optJSONObject("payload");
            Object data;
            switch (call.optString("method")) {
                case "runXray": data = runXray(payload); break;
                case "stopXray": data = stopXray(); break;
                case "xrayVersion": data = new JSONObject().put("version", VERSION); break;
                case "pingBatch": data = pingBatch(payload); break;
                default: throw new IllegalArgumentException("unknown method " + call.optString("method"));
            }
            reply.put("success", true).put("data", data);
        } catch (Exception e) {
            try {
                reply.put("success", false).put("error", String.valueOf(e.getMessage()));
            } catch (JSONException ignored) {
                // put with a string key and value does not fail
            }
        }
        return reply.toString();
    }

    private static synchronized Object runXray(JSONObject payload) throws JSONException {
        if (runningConfig != null) throw new IllegalStateException("xray is already running");
        JSONObject config = parseConfig(payload == null ? null : payload.optString("xrayJson", null));
        runningConfig = config;
        Log.i("LibXray", "runXray env: " + config.optJSONObject("env"));
        return JSONObject.NULL;
    }

    private static synchronized Object stopXray() {
        runningConfig = null;
        return JSONObject.NULL;
    }

    /** A config the core can run: a JSON object with at least one outbound. */
    private static JSONObject parseConfig(String text) throws JSONException {
        if (text == null) throw new IllegalArgumentException("no config given");
        JSONObject config = new JSONObject(text);
        JSONArray outbounds = config.optJSONArray("outbounds");
        if (outbounds == null || outbounds.length() == 0) {
            throw new IllegalArgumentException("infra/conf: the config has no outbounds");
        }
        return config;
    }

    private static JSONObject pingBatch(JSONObject payload) throws JSONException {
        JSONArray configs = payload.getJSONArray("configs");
        int timeoutMs = payload.optInt("timeout", 5) * 1000;
        String url = payload.getString("url");
        boolean warm = payload.optBoolean("warm", false);
        JSONArray results = new JSONArray();
        for (int i = 0; i < configs.length(); i++) {
            JSONObject item = configs.getJSONObject(i);
            JSONObject result = new JSONObject();
            try {
                JSONObject config = parseConfig(item.optString("xrayJson", null));
                String tag = item.optString("outboundTag", "");
                if (!tag.isEmpty() && !hasOutbound(config, tag)) {
                    throw new IllegalArgumentException("outbound " + tag + " not found");
                }
                result.put("delay", timedGet(url, timeoutMs));
                if (warm) result.put("warmDelay", timedGet(url, timeoutMs));
                result.put("success", true);
            } catch (Exception e) {
                result.put("success", false).put("error", describe(e));
            }
            results.put(result);
        }
        return new JSONObject().put("results", results);
    }

    private static boolean hasOutbound(JSONObject config, String tag) {
        JSONArray outbounds = config.optJSONArray("outbounds");
        for (int i = 0; i < outbounds.length(); i++) {
            JSONObject outbound = outbounds.optJSONObject(i);
            if (outbound != null && tag.equals(outbound.optString("tag"))) return true;
        }
        return false;
    }

    private static long timedGet(String url, int timeoutMs) throws Exception {
        long start = System.nanoTime();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
        return Math.max(1L, (System.nanoTime() - start) / 1_000_000L);
    }

    /** Errors in the words the Go core uses. */
    private static String describe(Exception e) {
        if (e instanceof SocketTimeoutException) return "context deadline exceeded: i/o timeout";
        if (e instanceof ConnectException) return "dial tcp: connection refused";
        return String.valueOf(e.getMessage());
    }
}
