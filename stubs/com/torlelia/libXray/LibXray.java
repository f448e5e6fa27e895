// Stand-in for the Xray core (libXray, a native Go library that cannot be had here). It answers
// the JSON calls XrayCore makes, with the same {success, data, error} envelope, and does the
// plain part of the engine's work: it checks the configs it is given, keeps one run at a time,
// and times real HTTP requests for pingBatch, offering each probe socket's descriptor to the
// registered dialer controller before it connects, as the core does. It moves no traffic.
package com.torlelia.libXray;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketImpl;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLSocketFactory;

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

    /** One GET of url on a socket the dialer controller was offered first; its time in ms. */
    private static long timedGet(String url, int timeoutMs) throws Exception {
        long start = System.nanoTime();
        URL target = new URL(url);
        int port = target.getPort() == -1 ? target.getDefaultPort() : target.getPort();
        Socket socket = new Socket();
        try {
            offerToDialer(socket);
            socket.connect(new InetSocketAddress(target.getHost(), port), timeoutMs);
            socket.setSoTimeout(timeoutMs);
            Socket stream = "https".equals(target.getProtocol())
                ? ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target.getHost(), port, true)
                : socket;
            String path = target.getFile().isEmpty() ? "/" : target.getFile();
            stream.getOutputStream().write(("GET " + path + " HTTP/1.1\r\nHost: " + target.getAuthority()
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            String status = new BufferedReader(new InputStreamReader(stream.getInputStream(), StandardCharsets.US_ASCII)).readLine();
            if (status == null || !status.startsWith("HTTP/")) throw new IOException("malformed HTTP response");
        } finally {
            socket.close();
        }
        return Math.max(1L, (System.nanoTime() - start) / 1_000_000L);
    }

    /** Hands the socket's descriptor to the registered dialer controller, which may refuse it. */
    private static void offerToDialer(Socket socket) throws Exception {
        DialerController controller;
        synchronized (LibXray.class) {
            controller = dialerController;
        }
        if (controller == null) return;
        Method impl = Socket.class.getDeclaredMethod("getImpl");
        impl.setAccessible(true);
        Method descriptor = SocketImpl.class.getDeclaredMethod("getFileDescriptor");
        descriptor.setAccessible(true);
        Field fd = FileDescriptor.class.getDeclaredField("fd");
        fd.setAccessible(true);
        if (!controller.protectFd(fd.getInt(descriptor.invoke(impl.invoke(socket))))) {
            throw new SocketException("dial tcp: socket protection failed");
        }
    }

    /** Errors in the words the Go core uses. */
    private static String describe(Exception e) {
        if (e instanceof SocketTimeoutException) return "context deadline exceeded: i/o timeout";
        if (e instanceof ConnectException) return "dial tcp: connection refused";
        return String.valueOf(e.getMessage());
    }
}
