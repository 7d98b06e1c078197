package cn.sybedor.android.traffic.httpclient;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.scheme.HostNameResolver;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.AllowAllHostnameVerifier;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Layered HTTPS socket factory over a given SSL socket factory or the platform default one. Every
 * socket it connects or layers is checked against hostnameVerifier.
 */
public class SslSocketFactory implements LayeredSocketFactory {

    /**
     * Gets the singleton instance of this class.
     * @return the one-and-only instance
     */
    public static SslSocketFactory getInstance() {
        return INSTANCE;
    }

    /**
     * A hostname verifier that accepts any host name.
     */
    @SuppressWarnings("deprecation")
    public static final X509HostnameVerifier ALLOW_ALL_HOSTNAME_VERIFIER =
        new AllowAllHostnameVerifier();

    /**
     * A hostname verifier that allows the certificate to match the host,
     * or if the certificate contains a wildcard, to match any subdomain
     * of the host.
     */
    @SuppressWarnings("deprecation")
    public static final X509HostnameVerifier BROWSER_COMPAT_HOSTNAME_VERIFIER =
        new BrowserCompatHostnameVerifier();

    /**
     * The strict hostname verifier.
     */
    @SuppressWarnings("deprecation")
    public static final X509HostnameVerifier STRICT_HOSTNAME_VERIFIER =
        new StrictHostnameVerifier();

    /**
     * Declared after the verifier constants. The constructor then runs after they are set, so
     * hostnameVerifier starts non-null.
     */
    private static final SslSocketFactory INSTANCE = new SslSocketFactory();
    
    private X509HostnameVerifier hostnameVerifier = BROWSER_COMPAT_HOSTNAME_VERIFIER;

    private final SSLContext sslContext = null;

    private final SSLSocketFactory socketFactory;
    /**
     * Both constructors set this to null, so host names are always resolved by InetSocketAddress.
     */
    private final HostNameResolver hostNameResolver;

    /**
     * Constructs a socket factory backed by the platform's default
     * SSL socket factory.
     */
    private SslSocketFactory() {
        // The default factory is read once, when the singleton is built.
        socketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        hostNameResolver = null;
    }

    public SslSocketFactory(SSLSocketFactory socketFactory) {
        this.socketFactory = socketFactory;
        hostNameResolver = null;
    }

    /**
     * Sets the {@link X509HostnameVerifier X509HostnameVerifier} for this
     * factory. This will have an impact only on sockets
     * returned by {@link #connectSocket connectSocket} and
     * {@link #createSocket createSocket}.
     * By default, {@link #BROWSER_COMPAT_HOSTNAME_VERIFIER
     * BROWSER_COMPAT_HOSTNAME_VERIFIER} is used.
     *
     * @param hostnameVerifier      the new hostname verifier.
     *                              May not be <code>null</code>.
     */
    public void setHostnameVerifier(X509HostnameVerifier hostnameVerifier) {

        if (hostnameVerifier == null) {
            throw new IllegalArgumentException
                ("Hostname verifier may not be null");
        }
        this.hostnameVerifier = hostnameVerifier;
    }

    // non-javadoc, see interface LayeredSocketFactory
    @Override
    public Socket createSocket(final Socket socket,
                               final String host,
                               final int port,
                               final boolean autoClose
                               )
        throws IOException {

        // Layers TLS over an already connected socket, then checks the host name; verify throws on
        // a mismatch.
        SSLSocket sslSocket = (SSLSocket)
            socketFactory.createSocket(socket, host, port, autoClose);
        hostnameVerifier.verify(host, sslSocket);
        return sslSocket;
    }

    // non-javadoc, see interface org.apache.http.conn.SocketFactory
    @Override
    public Socket createSocket() throws IOException {

        // Returns an unconnected socket; connectSocket binds and connects it.
        return (SSLSocket) socketFactory.createSocket();
    }

    @Override
    public Socket connectSocket(Socket socket, String host, int port,
            InetAddress localAddress, int localPort, HttpParams params
            ) throws IOException {

        if (host == null) {
            throw new IllegalArgumentException("Target host may not be null.");
        }
        if (params == null) {
            throw new IllegalArgumentException("Parameters may not be null.");
        }

        // A socket passed in must be an SSLSocket, or the cast throws ClassCastException.
        SSLSocket sslsock = (SSLSocket)
            ((socket != null) ? socket : createSocket());

        // Binds only when a local address or a positive port is given. A negative port then
        // becomes 0, meaning any free port.
        if ((localAddress != null) || (localPort > 0)) {
            // we need to bind explicitly
            if (localPort < 0)
                localPort = 0; // indicates "any"

            InetSocketAddress isa =
                new InetSocketAddress(localAddress, localPort);
            sslsock.bind(isa);
        }

        // Both values are in milliseconds; 0 means wait without limit.
        int timeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);
        InetSocketAddress remoteAddress = (hostNameResolver != null)
            ? new InetSocketAddress(hostNameResolver.resolve(host), port)
            : new InetSocketAddress(host, port);

        // The connect timeout applies only here. soTimeout is set afterwards and applies to later
        // reads.
        sslsock.connect(remoteAddress, timeout);
        sslsock.setSoTimeout(soTimeout);

        try {
            // The host name is checked only after the socket is connected.
            hostnameVerifier.verify(host, sslsock);
        } catch (IOException iox) {
            // close the socket before re-throwing the exception
            try { sslsock.close(); } catch (Exception x) { /*ignore*/ }
            throw iox;
        }

        return sslsock;
    }

    @Override
    public boolean isSecure(Socket sock) throws IllegalArgumentException {
        if (sock == null) {
            throw new IllegalArgumentException("Socket may not be null.");
        }
        if (!(sock instanceof SSLSocket)) {
            throw new IllegalArgumentException
                ("Socket not created by this factory.");
        }
        if (sock.isClosed())
            throw new IllegalArgumentException("Socket is closed.");

        // Any open SSLSocket is reported as secure, whichever factory made it.
        return true;
    }

}
