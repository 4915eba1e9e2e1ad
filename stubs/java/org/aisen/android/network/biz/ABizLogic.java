/*
 * Stand-in for the org.aisen.android framework's ABizLogic, written from the app's callers: the
 * base of the app's API client, doing real HTTP with HttpURLConnection.
 * <ul>
 * <li>doGet(params, cls): configHttpConfig(params) first (it may take entries out of params),
 * then GET config.baseUrl + "?" (or "&" when it has a query) + the params URL-encoded (UTF-8).</li>
 * <li>doGet(action, params, cls): the same, to the action's "base_url" extra (else
 * config.baseUrl) + action.getValue().</li>
 * <li>doPost(params, cls): configHttpConfig(params) first, then POST to config.baseUrl with the
 * params URL-encoded (UTF-8) in an application/x-www-form-urlencoded body.</li>
 * <li>doPostFiles: multipart/form-data POST to that action URL; bodyParams as form fields, each
 * file as a part named by its key; urlParams (may be null) in the query.</li>
 * </ul>
 * A status other than 200/206, a network error or a body that does not parse is thrown as a
 * TaskException. cls String gives the body as it is, any other class the body parsed with
 * fastjson.
 */
package org.aisen.android.network.biz;

import com.alibaba.fastjson.JSON;

import org.aisen.android.common.setting.Setting;
import org.aisen.android.common.setting.SettingExtra;
import org.aisen.android.common.utils.Logger;
import org.aisen.android.network.http.HttpConfig;
import org.aisen.android.network.http.IHttpUtility.MultipartFile;
import org.aisen.android.network.http.Params;
import org.aisen.android.network.task.TaskException;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public abstract class ABizLogic {

    private static final String NETWORK_ERROR = "网络连接失败，请稍后重试";

    private static final String PARSE_ERROR = "数据解析失败";

    protected abstract HttpConfig configHttpConfig(Params params);

    protected HttpConfig getHttpConfig() {
        return configHttpConfig(null);
    }

    protected <T> T doGet(Params params, Class<T> responseCls) throws TaskException {
        HttpConfig config = configHttpConfig(params);
        return parse(request("GET", withQuery(config.baseUrl, params), null, null), responseCls);
    }

    protected <T> T doGet(Setting action, Params params, Class<T> responseCls) throws TaskException {
        HttpConfig config = configHttpConfig(params);
        return parse(request("GET", withQuery(actionUrl(config, action), params), null, null), responseCls);
    }

    protected <T> T doPost(Params params, Class<T> responseCls) throws TaskException {
        HttpConfig config = configHttpConfig(params);
        byte[] body = withQuery("", params).replaceFirst("^\\?", "").getBytes(StandardCharsets.UTF_8);
        return parse(request("POST", config.baseUrl, "application/x-www-form-urlencoded", body), responseCls);
    }

    protected <T> T doPostFiles(HttpConfig config, Setting action, Params urlParams, Params bodyParams,
                                MultipartFile[] files, Class<T> responseCls) throws TaskException {
        String boundary = UUID.randomUUID().toString();
        byte[] body = multipart(boundary, bodyParams, files);
        return parse(request("POST", withQuery(actionUrl(config, action), urlParams),
                "multipart/form-data; boundary=" + boundary, body), responseCls);
    }

    private static String actionUrl(HttpConfig config, Setting action) {
        SettingExtra base = action.getExtras() == null ? null : action.getExtras().get("base_url");
        return (base != null ? base.getValue() : config.baseUrl) + action.getValue();
    }

    private static String withQuery(String url, Params params) {
        if (params == null || params.getVaules().isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
        try {
            for (Map.Entry<String, String> entry : params.getVaules().entrySet()) {
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.substring(0, sb.length() - 1);
    }

    private static byte[] multipart(String boundary, Params fields, MultipartFile[] files) throws TaskException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (fields != null) {
                for (Map.Entry<String, String> entry : fields.getVaules().entrySet()) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            if (files != null) {
                for (MultipartFile file : files) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                            + "\"; filename=\"" + file.getFile().getName() + "\"\r\nContent-Type: "
                            + file.getContentType() + "\r\n\r\n").getBytes("UTF-8"));
                    InputStream in = new FileInputStream(file.getFile());
                    try {
                        copy(in, out);
                    } finally {
                        in.close();
                    }
                    out.write("\r\n".getBytes("UTF-8"));
                }
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            Logger.printExc(ABizLogic.class, e);
            throw new TaskException(NETWORK_ERROR);
        }
        return out.toByteArray();
    }

    private static String request(String method, String url, String contentType, byte[] body)
            throws TaskException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                connection.setFixedLengthStreamingMode(body.length);
                connection.getOutputStream().write(body);
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                Logger.d("ABizLogic", method + " " + url + " answered " + code);
                throw new TaskException(NETWORK_ERROR);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            try {
                copy(in, bytes);
            } finally {
                in.close();
            }
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            Logger.printExc(ABizLogic.class, e);
            throw new TaskException(NETWORK_ERROR);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(String body, Class<T> responseCls) throws TaskException {
        if (responseCls == String.class) {
            return (T) body;
        }
        try {
            return JSON.parseObject(body, responseCls);
        } catch (RuntimeException e) {
            Logger.printExc(ABizLogic.class, e);
            throw new TaskException(PARSE_ERROR);
        }
    }
}
