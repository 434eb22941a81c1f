/*
 * Wraps a TLS socket factory built on the platform's default trust manager, so that each socket it
 * creates also has TLSv1.1 and TLSv1.2 enabled when the socket supports them. The constructor
 * takes the first X509 trust manager, initialises an SSLContext with it and keeps that context's
 * factory as the delegate. Each createSocket overload forwards to the delegate and passes the new
 * socket through enableTls. The cipher-suite queries go straight to the delegate, and
 * getTrustManager hands out the chosen trust manager to callers that need it next to the factory.
 */
package com.renvanor.infoplay.utility;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Socket factory that turns on TLS 1.1 and 1.2, which older Android versions support but don't
 * enable by default. Certificates are checked by the system's default trust manager.
 */
public class TLSSocketFactory extends SSLSocketFactory {

    /**
     * Factory of the SSLContext built in the constructor; set once and used by every overload and
     * by both cipher-suite queries.
     */
    private final SSLSocketFactory delegate;
    /**
     * The first X509TrustManager the default factory returned, or null; written only in the
     * constructor.
     */
    private X509TrustManager trustManager;

    public TLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the system's default certificate store.
        factory.init((KeyStore) null);
        // The break keeps only the first X509 manager when there are several.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                trustManager = (X509TrustManager) manager;
                break;
            }
        }
        SSLContext context = SSLContext.getInstance("TLS");
        // With no X509 manager found, a null array lets SSLContext use its own default trust
        // managers; no key managers or random source are given.
        context.init(null, trustManager == null ? null : new TrustManager[]{trustManager}, null);
        delegate = context.getSocketFactory();
    }

    /**
     * Null when the system has no X509 trust manager.
     */
    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    /**
     * Adds protocols and never removes any: the socket's enabled list keeps its order, and TLSv1.1
     * and TLSv1.2 are appended only if the socket lists them as supported. Example: enabled
     * [TLSv1] and supported [SSLv3, TLSv1, TLSv1.1, TLSv1.2] give [TLSv1, TLSv1.1, TLSv1.2]. A
     * socket that is not an SSLSocket comes back unchanged.
     */
    private Socket enableTls(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            // LinkedHashSet keeps the original order and drops a protocol that is already enabled
            // instead of listing it twice.
            java.util.Set<String> protocols = new java.util.LinkedHashSet<>(java.util.Arrays.asList(ssl.getEnabledProtocols()));
            for (String supported : ssl.getSupportedProtocols()) {
                if (supported.equals("TLSv1.1") || supported.equals("TLSv1.2")) {
                    protocols.add(supported);
                }
            }
            ssl.setEnabledProtocols(protocols.toArray(new String[0]));
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * Layers TLS over the already connected socket s; autoClose decides whether closing the TLS
     * socket also closes s.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }
}
