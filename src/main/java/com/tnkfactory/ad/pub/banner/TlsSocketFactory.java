/*
 * SSLSocketFactory wrapper that passes every socket creation to a default TLS context's factory
 * and restricts each returned SSLSocket to TLSv1.1 and TLSv1.2. Cipher suite queries go straight
 * to that factory.
 */
package com.tnkfactory.ad.pub.banner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class TlsSocketFactory extends SSLSocketFactory {

	public SSLSocketFactory delegate;

	public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
		SSLContext context = SSLContext.getInstance("TLS");
		// Null key managers, trust managers and random source make the context use the platform
		// defaults.
		context.init(null, null, null);
		delegate = context.getSocketFactory();
	}

	/**
	 * Sockets that are not SSLSocket, and null, are returned unchanged.
	 */
	public final Socket enableTls(Socket socket) {
		if ((socket != null) && ((socket instanceof SSLSocket))) {
			((SSLSocket) socket).setEnabledProtocols(new String[]{
					"TLSv1.1",
					"TLSv1.2"
			});
		}
		return socket;
	}

	@Override
	public final String[] getDefaultCipherSuites() {
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public final String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}

	@Override
	public final Socket createSocket() throws IOException {
		// The unconnected socket gets its protocol list before any connect, so the list applies to
		// its first handshake.
		return enableTls(delegate.createSocket());
	}

	@Override
	public final Socket createSocket(String host, int port) throws IOException {
		return enableTls(delegate.createSocket(host, port));
	}

	@Override
	public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return enableTls(delegate.createSocket(host, port, localHost, localPort));
	}

	@Override
	public final Socket createSocket(InetAddress host, int port) throws IOException {
		return enableTls(delegate.createSocket(host, port));
	}

	@Override
	public final Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort) throws IOException {
		return enableTls(delegate.createSocket(host, port, localHost, localPort));
	}

	@Override
	public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		// Adds TLS on top of an existing socket. autoClose decides whether closing the TLS socket
		// also closes the underlying one.
		return enableTls(delegate.createSocket(socket, host, port, autoClose));
	}

}
