// Small working replacement of xUtils 2's HttpHandler (not served by any registry): one request
// over java.net.HttpURLConnection, run on HttpUtils' background threads. It reports to its
// RequestCallBack on the main thread (a Handler on Looper.getMainLooper()): onStart, onLoading,
// then onSuccess or onFailure; a status of 300 or more fails with HttpException(code, reason).
// The state moves WAITING -> STARTED -> LOADING -> SUCCESS / FAILURE as each report is delivered;
// cancel() makes it CANCELLED, calls onCancelled and drops every later report. A GET's String
// answer is kept for the given expiry and answered from memory while fresh. A download writes
// the body to a file (appending to what is there when resuming).
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHandler<T> implements Runnable {

    public enum State {
        WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
    }

    /**
     * Progress reports come at least this many milliseconds apart, apart from the forced first and
     * last ones; xUtils 2 takes this interval from the callback's getRate() rather than a fixed
     * value.
     */
    private static final long RATE = 1000;
    /** url -> { answer, expiry time }; GET answers only. */
    private static final Map<String, Object[]> CACHE = new LinkedHashMap<String, Object[]>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Object[]> eldest) {
            return size() > 100;
        }
    };

    private final HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final String target;
    private final boolean autoResume;
    private final boolean autoRename;
    private final RequestCallBack<T> callback;
    private final int connectTimeout;
    private final int soTimeout;
    private final long cacheExpiry;
    private volatile State state = State.WAITING;
    private volatile HttpURLConnection connection;
    private long lastProgress;

    /** target is the file to download to, or null to read the answer as a String. */
    public HttpHandler(HttpMethod method, String url, RequestParams params, String target,
            boolean autoResume, boolean autoRename, RequestCallBack<T> callback,
            int connectTimeout, int soTimeout, long cacheExpiry) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.callback = callback;
        this.connectTimeout = connectTimeout;
        this.soTimeout = soTimeout;
        this.cacheExpiry = cacheExpiry;
    }

    public State getState() {
        return state;
    }

    public RequestCallBack<T> getRequestCallBack() {
        return callback;
    }

    public void cancel() {
        if (state == State.CANCELLED) {
            return;
        }
        state = State.CANCELLED;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
        if (callback != null) {
            callback.onCancelled();
        }
    }

    @Override
    public void run() {
        if (state == State.CANCELLED) {
            return;
        }
        deliver(State.STARTED, () -> callback.onStart());
        try {
            // The request is tried once; xUtils 2 retries failed requests through its retry
            // handler, three times by default.
            final ResponseInfo<T> info = target == null ? fetch() : download();
            deliver(State.SUCCESS, () -> callback.onSuccess(info));
        } catch (Throwable e) {
            final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
            deliver(State.FAILURE, () -> callback.onFailure(error, error.getMessage()));
        } finally {
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
        }
    }

    /** Runs call on the main thread, unless the request was cancelled by then. */
    private void deliver(final State next, final Runnable call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (state == State.CANCELLED) {
                return;
            }
            state = next;
            if (callback != null) {
                call.run();
            }
        });
    }

    private void progress(final long total, final long current, final boolean uploading, boolean force) {
        long now = System.currentTimeMillis();
        if (force || now - lastProgress >= RATE) {
            lastProgress = now;
            deliver(State.LOADING, () -> callback.onLoading(total, current, uploading));
        }
    }

    private void checkCancelled() throws IOException {
        if (state == State.CANCELLED) {
            throw new IOException("cancelled");
        }
    }

    @SuppressWarnings("unchecked")
    private ResponseInfo<T> fetch() throws IOException, HttpException {
        boolean cached = method == HttpMethod.GET && cacheExpiry > 0;
        if (cached) {
            synchronized (CACHE) {
                Object[] hit = CACHE.get(url);
                if (hit != null && (Long) hit[1] > System.currentTimeMillis()) {
                    return new ResponseInfo<T>((T) hit[0], 200, "OK");
                }
            }
        }
        HttpURLConnection c = open(null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(c, out, 0);
        String result = new String(out.toByteArray(), "UTF-8");
        if (cached) {
            synchronized (CACHE) {
                CACHE.put(url, new Object[] { result, System.currentTimeMillis() + cacheExpiry });
            }
        }
        return new ResponseInfo<T>((T) result, c.getResponseCode(), c.getResponseMessage());
    }

    @SuppressWarnings("unchecked")
    private ResponseInfo<T> download() throws IOException, HttpException {
        File file = new File(target);
        long have = autoResume && file.isFile() ? file.length() : 0;
        HttpURLConnection c;
        try {
            c = open(have > 0 ? "bytes=" + have + "-" : null);
        } catch (HttpException e) {
            if (e.getExceptionCode() != 416 || have == 0) {
                throw e;
            }
            return new ResponseInfo<T>((T) file, 416, e.getMessage()); // nothing left to fetch
        }
        boolean append = have > 0 && c.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        OutputStream out = new FileOutputStream(file, append);
        try {
            copy(c, out, append ? have : 0);
        } finally {
            out.close();
        }
        String disposition = c.getHeaderField("Content-Disposition");
        int at = disposition == null ? -1 : disposition.indexOf("filename=");
        if (autoRename && at >= 0) {
            String name = disposition.substring(at + 9).replace("\"", "").split(";")[0].trim();
            File renamed = new File(file.getAbsoluteFile().getParentFile(), new File(name).getName());
            if (name.length() > 0 && !renamed.exists() && file.renameTo(renamed)) {
                file = renamed;
            }
        }
        return new ResponseInfo<T>((T) file, c.getResponseCode(), c.getResponseMessage());
    }

    /** Connects, sends the body, and fails on a status of 300 or more. */
    private HttpURLConnection open(String range) throws IOException, HttpException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        connection = c;
        checkCancelled();
        c.setConnectTimeout(connectTimeout);
        c.setReadTimeout(soTimeout);
        c.setRequestMethod(method.name());
        if (range != null) {
            c.setRequestProperty("Range", range);
        }
        HttpEntity entity = params == null || method == HttpMethod.GET ? null : params.getEntity();
        if (entity != null) {
            c.setDoOutput(true);
            if (entity.getContentType() != null) {
                c.setRequestProperty("Content-Type", entity.getContentType().getValue());
            }
            final long total = entity.getContentLength();
            if (total >= 0 && total <= Integer.MAX_VALUE) {
                c.setFixedLengthStreamingMode((int) total);
            } else {
                c.setChunkedStreamingMode(0);
            }
            final long[] sent = { 0 };
            OutputStream out = new FilterOutputStream(c.getOutputStream()) {
                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    checkCancelled();
                    out.write(b, off, len);
                    sent[0] += len;
                    progress(total, sent[0], true, false);
                }

                @Override
                public void write(int b) throws IOException {
                    write(new byte[] { (byte) b }, 0, 1);
                }
            };
            progress(total, 0, true, true);
            entity.writeTo(out);
            out.close();
            progress(total, sent[0], true, true);
        }
        int code = c.getResponseCode();
        checkCancelled();
        if (code >= 300) {
            throw new HttpException(code, c.getResponseMessage());
        }
        return c;
    }

    /** Copies the answer's body to out, reporting progress from the first byte count given. */
    private void copy(HttpURLConnection c, OutputStream out, long current) throws IOException {
        int length = c.getContentLength();
        long total = length < 0 ? -1 : length + current;
        InputStream in = c.getInputStream();
        try {
            progress(total, current, false, true);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                checkCancelled();
                out.write(buffer, 0, n);
                current += n;
                progress(total, current, false, false);
            }
            progress(total, current, false, true);
        } finally {
            in.close();
        }
    }
}
