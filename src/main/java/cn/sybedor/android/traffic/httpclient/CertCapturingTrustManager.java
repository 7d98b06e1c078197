/*
 * Checks certificate chains with the platform's default X509 trust manager while keeping the first
 * chain it is given. Both client and server checks store the chain before delegating, so the chain
 * is kept even when the check then throws, and later chains never replace it. Accepted issuers
 * come straight from the platform manager.
 */
package cn.sybedor.android.traffic.httpclient;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CertCapturingTrustManager implements X509TrustManager {

    private X509Certificate[] chain;

    private final X509TrustManager defaultTrustManager = platformTrustManager();
    
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        if (this.chain == null)
            this.chain = chain;
        defaultTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        if (this.chain == null)
            this.chain = chain;
        defaultTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return defaultTrustManager.getAcceptedIssuers();
    }

    /**
     * Initialising the factory with a null key store loads the platform's default trusted
     * certificates. The first X509 manager it returns is used, and a failure or the lack of such a
     * manager becomes an IllegalStateException, so constructing this class fails.
     */
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager)
                    return (X509TrustManager) tm;
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

}
