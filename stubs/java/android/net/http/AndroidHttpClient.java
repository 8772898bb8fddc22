// Stand-in for android.net.http.AndroidHttpClient (gone from the platform): hands requests on to Apache httpclient 4.5.
package android.net.http;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class AndroidHttpClient {

    private static final int TIMEOUT_MS = 60 * 1000;

    private final CloseableHttpClient mDelegate;

    private AndroidHttpClient(CloseableHttpClient delegate) {
        mDelegate = delegate;
    }

    /** A client sending the given User-Agent, with 60-second connect and read timeouts. */
    public static AndroidHttpClient newInstance(String userAgent) {
        // httpclient's own TLS factory is not used: the platform (and Robolectric's android-all)
        // carry older org.apache.http.conn.ssl classes that clash with it.
        Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory())
                .register("https", new PlatformTlsSocketFactory())
                .build();
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(TIMEOUT_MS)
                .setSocketTimeout(TIMEOUT_MS)
                .setConnectionRequestTimeout(TIMEOUT_MS)
                .build();
        // httpclient's builder follows redirects by default, whereas the platform client turned
        // redirect handling off and handed redirects back to the caller.
        HttpClientBuilder builder = HttpClientBuilder.create()
                .setConnectionManager(new PoolingHttpClientConnectionManager(registry))
                .setDefaultRequestConfig(config);
        if (userAgent != null) {
            builder.setUserAgent(userAgent);
        }
        return new AndroidHttpClient(builder.build());
    }

    /**
     * The platform client refused requests made on the main thread; no such check runs here.
     */
    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return mDelegate.execute(request);
    }

    /** Releases the connections; the client can't be used afterwards. */
    public void close() {
        try {
            mDelegate.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** TLS over the platform's default socket factory and hostname verifier. */
    private static final class PlatformTlsSocketFactory implements LayeredConnectionSocketFactory {

        private final SSLSocketFactory mFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        private final HostnameVerifier mVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

        @Override
        public Socket createSocket(HttpContext context) throws IOException {
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host,
                                    InetSocketAddress remoteAddress, InetSocketAddress localAddress,
                                    HttpContext context) throws IOException {
            Socket sock = socket != null ? socket : createSocket(context);
            if (localAddress != null) {
                sock.bind(localAddress);
            }
            try {
                sock.connect(remoteAddress, connectTimeout);
            } catch (IOException e) {
                try {
                    sock.close();
                } catch (IOException ignore) {
                    // closing a socket that failed to connect
                }
                throw e;
            }
            if (sock instanceof SSLSocket) {
                verify((SSLSocket) sock, host.getHostName());
                return sock;
            }
            return createLayeredSocket(sock, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
                throws IOException {
            SSLSocket ssl = (SSLSocket) mFactory.createSocket(socket, target, port, true);
            verify(ssl, target);
            return ssl;
        }

        private void verify(SSLSocket ssl, String hostname) throws IOException {
            ssl.startHandshake();
            if (!mVerifier.verify(hostname, ssl.getSession())) {
                try {
                    ssl.close();
                } catch (IOException ignore) {
                    // the peer is rejected anyway
                }
                throw new SSLPeerUnverifiedException("Host name '" + hostname + "' does not match the peer's certificate");
            }
        }
    }
}
