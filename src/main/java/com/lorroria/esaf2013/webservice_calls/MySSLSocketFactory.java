/*
 * Makes an SSLContext usable as an org.apache.http SSLSocketFactory. Both the plain createSocket
 * and the layered one over an existing socket delegate to the context's socket factory, so the
 * context's key and trust managers govern every https connection made through it.
 */
package com.lorroria.esaf2013.webservice_calls;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;

/**
 * Makes the https sockets of the web service client from the given SSL context. It uses only the
 * constructor that the device's own org.apache.http classes share with httpclient's, since the
 * device's are the ones loaded at run time.
 */
public class MySSLSocketFactory extends SSLSocketFactory {

	private final SSLContext mContext;

	public MySSLSocketFactory(SSLContext context) throws GeneralSecurityException {
		// The KeyStore argument only satisfies the superclass constructor; the sockets themselves
		// come from mContext in the two overrides.
		super((KeyStore) null);
		mContext = context;
	}

	@Override
	public Socket createSocket() throws IOException {
		return mContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return mContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}
}
