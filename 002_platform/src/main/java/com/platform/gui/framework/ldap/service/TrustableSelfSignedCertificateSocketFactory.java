package com.platform.gui.framework.ldap.service;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The socket factory of the LDAPS connections: a server certificate is trusted when the JVM's
 * trust store trusts it, or when it is a single self-signed certificate (a directory server set up
 * with its own certificate).
 */
public class TrustableSelfSignedCertificateSocketFactory extends SSLSocketFactory {

	private final SSLSocketFactory delegate;

	public TrustableSelfSignedCertificateSocketFactory() {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			X509TrustManager defaultTm = null;
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					defaultTm = (X509TrustManager) tm;
				}
			}
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(null, new TrustManager[] { new SelfSignedTrustManager(defaultTm) }, null);
			delegate = ctx.getSocketFactory();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Cannot set up TLS", e);
		}
	}

	/** Called by JNDI (java.naming.ldap.factory.socket). */
	public static SocketFactory getDefault() {
		return new TrustableSelfSignedCertificateSocketFactory();
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket() throws IOException {
		return delegate.createSocket();
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		return delegate.createSocket(s, host, port, autoClose);
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return delegate.createSocket(host, port);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return delegate.createSocket(host, port, localHost, localPort);
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return delegate.createSocket(host, port);
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
			throws IOException {
		return delegate.createSocket(address, port, localAddress, localPort);
	}

	private static class SelfSignedTrustManager implements X509TrustManager {
		private final X509TrustManager defaultTm;

		SelfSignedTrustManager(X509TrustManager defaultTm) {
			this.defaultTm = defaultTm;
		}

		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			defaultTm.checkClientTrusted(chain, authType);
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			try {
				defaultTm.checkServerTrusted(chain, authType);
			} catch (CertificateException e) {
				if (chain == null || chain.length != 1) {
					throw e;
				}
				X509Certificate c = chain[0];
				if (!c.getSubjectX500Principal().equals(c.getIssuerX500Principal())) {
					throw e;
				}
				try {
					c.verify(c.getPublicKey());
				} catch (GeneralSecurityException ex) {
					throw new CertificateException("Not a valid self-signed certificate", ex);
				}
				c.checkValidity();
			}
		}

		public X509Certificate[] getAcceptedIssuers() {
			return defaultTm.getAcceptedIssuers();
		}
	}
}
