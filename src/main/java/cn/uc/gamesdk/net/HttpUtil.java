/*
 * post writes the JSON body over an HttpURLConnection and parses the whole reply as one JSON
 * object. Any failure, whether in the connection, an error status or a reply that cannot be
 * parsed, turns into ApiResult.error with a fixed message, so callers of post never see an
 * exception. get returns the raw bytes and lets IOException through.
 */
package cn.uc.gamesdk.net;

import cn.uc.gamesdk.model.ApiResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts JSON to a server that answers in ApiResult's form.
 */
public class HttpUtil {
    public static ApiResult post(String url, JSONObject body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // The reply is read to the end before it is parsed, and read closes the stream.
            return new ApiResult(new JSONObject(new String(read(conn.getInputStream()), "UTF-8")));
        } catch (Exception e) {
            return ApiResult.error("网络连接失败");
        }
    }

    public static byte[] get(String url) throws IOException {
        return read(new URL(url).openStream());
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies the stream in 4096-byte chunks into a growing buffer until in.read reports no
        // more bytes.
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
