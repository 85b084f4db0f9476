/*
 * Builds the TLS settings for network clients. createSslConfig turns an optional BKS client key
 * store into key managers and optional X.509 certificate streams into trust managers. It then
 * starts a TLS SSLContext and returns its socket factory paired with the X509TrustManager that
 * context was given. When custom certificates load, server chains are checked first against the
 * platform trust store and then against those certificates; otherwise only the platform store is
 * used. Errors while reading keys or certificates are printed and treated as if no input were
 * given, while missing algorithms and key-store errors become AssertionError.
 */
package com.adsdk.xad.net.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslFactory {

    public static class SslConfig {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }

    public static X509TrustManager getX509TrustManager(TrustManager[] trustManagers) {
        return findX509TrustManager(trustManagers);
    }

    /**
     * Returns the first X509TrustManager in array order, or null when there is none; an empty
     * array gives null, and a null array throws NullPointerException in the loop.
     */
    private static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        for (TrustManager tm : trustManagers) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        return null;
    }

    /**
     * With a null privateKeyIs or password no client keys are loaded, and null key managers go to
     * SSLContext.init; with null or empty trustStreams the platform trust store alone is used.
     */
    public static SslConfig createSslConfig(InputStream privateKeyIs, String password, InputStream[] trustStreams) {
        final SslConfig sslConfig = new SslConfig();
        try {
            KeyManager[] keyManagers = createKeyManagers(privateKeyIs, password);
            TrustManager[] trustManagers = createTrustManagers(trustStreams);
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            X509TrustManager trustManager;
            // trustManagers is null both when no streams were given and when parsing them failed,
            // so a certificate that cannot be read leads to the default-only branch.
            if (trustManagers != null) {
                trustManager = new FallbackTrustManager(findX509TrustManager(trustManagers));
            } else {
                // No custom certificates: use the platform's default trust store
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                trustManager = findX509TrustManager(factory.getTrustManagers());
            }
            // The same trustManager instance is installed in the context and returned in
            // sslConfig, so a client given both fields checks servers the same way.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            sslConfig.socketFactory = sslContext.getSocketFactory();
            sslConfig.trustManager = trustManager;
            return sslConfig;
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Each certificate is stored under its array position as alias, "0", "1" and so on. Streams
     * are closed as they are read and again in finally, so each stream gets a close attempt even
     * when a later one fails to parse. Any exception drops all certificates and returns null.
     */
    private static TrustManager[] createTrustManagers(InputStream[] certificateStreams) {
        TrustManager[] trustManagers = null;
        if (certificateStreams != null && certificateStreams.length > 0) {
            try {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null makes an empty in-memory key store, ready for
                // setCertificateEntry.
                keyStore.load(null);
                int index = 0;
                for (InputStream certificate : certificateStreams) {
                    String certificateAlias = Integer.toString(index++);
                    keyStore.setCertificateEntry(certificateAlias, cf.generateCertificate(certificate));
                    if (certificate != null) {
                        try {
                            certificate.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(keyStore);
                trustManagers = tmf.getTrustManagers();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                for (InputStream certificate : certificateStreams) {
                    if (certificate != null) {
                        try {
                            certificate.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return trustManagers;
    }

    /**
     * The store type is fixed to "BKS" and one password unlocks both the store and its keys; on
     * any failure the error is printed and null is returned, so no client certificate is used.
     */
    private static KeyManager[] createKeyManagers(InputStream pkcsStream, String pkcsPwd) {
        KeyManager[] trustManagers = null;
        if (pkcsStream != null && pkcsPwd != null) {
            try {
                KeyStore keyStore = KeyStore.getInstance("BKS");
                keyStore.load(pkcsStream, pkcsPwd.toCharArray());
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keyStore, pkcsPwd.toCharArray());
                trustManagers = kmf.getKeyManagers();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return trustManagers;
    }

    /**
     * Both check methods return without throwing for any chain, and getAcceptedIssuers reports an
     * empty array.
     */
    public static class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * Accepts a server chain if either the platform trust store or the supplied fallback manager
     * accepts it. The constructor gets the platform manager from a TrustManagerFactory initialised
     * with a null KeyStore, which means the system CA certificates.
     */
    public static class FallbackTrustManager implements X509TrustManager {
        private X509TrustManager defaultTrustManager;

        private X509TrustManager fallbackTrustManager;

        public FallbackTrustManager(X509TrustManager fallback) throws NoSuchAlgorithmException, KeyStoreException {
            super();
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory
                    .getDefaultAlgorithm());
            factory.init((KeyStore) null);
            defaultTrustManager = getX509TrustManager(factory.getTrustManagers());
            fallbackTrustManager = fallback;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // The default store is tried first, and only its CertificateException leads to the
            // fallback; if the fallback also rejects the chain, its exception propagates to the
            // caller.
            try {
                defaultTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException e) {
                fallbackTrustManager.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
