/*
 * Builds OkHttp requests, sends them on one shared client and hands each result to a Callback.
 * Every URL first passes through address, which can swap a known origin for a base taken from a
 * system property. send reads the body and reports non-2xx codes and parse failures to onError;
 * otherwise it parses the body with fastjson into the given TypeReference's type. Both callbacks
 * run on OkHttp's thread, not the main thread.
 */
package app.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Requests to the app's server, made off the main thread; the body is parsed into the type
 * reference's type. When the system property SERVER names a base address, requests to the app's
 * three origins go there instead.
 */
public class HttpUtil {
    public static final String SERVER = "taldafen.server";
    public static final String[] ORIGINS = {"https://reader.example", "https://service.example", "https://app.example"};
    public static OkHttpClient client = new OkHttpClient();

    /**
     * Replaces the first origin the URL starts with. With base B, the first origin followed by
     * "/app/pub/ping" becomes B + "/app/pub/ping". A URL matching no origin, or an unset property,
     * is returned unchanged.
     */
    public static String address(String url) {
        String base = System.getProperty(SERVER);
        if (base != null) {
            for (String origin : ORIGINS) {
                if (url.startsWith(origin)) {
                    return base + url.substring(origin.length());
                }
            }
        }
        return url;
    }

    public static void get(String url, Callback callback, TypeReference<?> type) {
        send(new Request.Builder().url(address(url)).build(), callback, type);
    }

    /** The params go as a JSON body. */
    public static void post(String url, Object params, Callback callback, TypeReference<?> type) {
        RequestBody body = RequestBody.create(JSON.toJSONString(params), MediaType.get("application/json; charset=utf-8"));
        send(new Request.Builder().url(address(url)).post(body).build(), callback, type);
    }

    private static void send(Request request, final Callback callback, final TypeReference<?> type) {
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object result;
                try {
                    // Read before the status check, so the body is consumed in every case; a read
                    // error lands in the catch below.
                    String text = response.body().string();
                    if (!response.isSuccessful()) {
                        callback.onError("服务器错误 " + response.code());
                        return;
                    }
                    result = JSON.parseObject(text, type);
                } catch (Exception e) {
                    callback.onError("无法解析的应答:" + e.getMessage());
                    return;
                }
                // Outside the try, so an exception thrown by onSuccess is not reported as a parse
                // error.
                callback.onSuccess(result);
            }
        });
    }
}
