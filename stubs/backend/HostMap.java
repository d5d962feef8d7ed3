/*
 * Points the app at the stub backend (the small working replacement of the app's backend) without
 * changing any address in the code: every http(s) URL whose host ends in ".example" is opened as
 * http://127.0.0.1:<port><same path and query>; other URLs open as usual. Also sets
 * http.proxyHost/http.proxyPort for HTTP clients that honour them. The launcher and the tests share
 * it: HostMap.install(backend.getPort()) once per run; calling it again only changes the port.
 */
package backend;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public final class HostMap {

    private HostMap() {
    }

    /** Maps *.example to 127.0.0.1:port for http and https. The factory is JVM-wide, so the port lives in a system property. */
    public static synchronized void install(int port) {
        System.setProperty("backend.port", String.valueOf(port));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        if (System.getProperty("backend.hostmap") != null) return;
        try {
            // URLs made before the factory carry the JDK's own handlers; new URL(base, spec) reuses them.
            final URL http = new URL("http://127.0.0.1/"), https = new URL("https://127.0.0.1/");
            URL.setURLStreamHandlerFactory(p -> "http".equals(p) ? new Handler(http, http, 80)
                    : "https".equals(p) ? new Handler(https, http, 443) : null);
            System.setProperty("backend.hostmap", "installed");
        } catch (IOException | Error e) {
            System.err.println("HostMap: URL handler factory not installed (" + e + "); only the proxy setting maps hosts");
            System.setProperty("backend.hostmap", "proxy only");
        }
    }

    private static final class Handler extends URLStreamHandler {
        private final URL own, http;
        private final int port;

        Handler(URL own, URL http, int port) {
            this.own = own;
            this.http = http;
            this.port = port;
        }

        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            return openConnection(u, null);
        }

        @Override
        protected URLConnection openConnection(URL u, Proxy p) throws IOException {
            String host = u.getHost() == null ? "" : u.getHost().toLowerCase();
            if (host.endsWith(".example")) {
                return new URL(http, "http://127.0.0.1:" + System.getProperty("backend.port") + u.getFile()).openConnection(Proxy.NO_PROXY);
            }
            URL same = new URL(own, u.toExternalForm());
            return p == null ? same.openConnection() : same.openConnection(p);
        }

        @Override
        protected int getDefaultPort() {
            return port;
        }
    }
}
