package com.lorroria.esaf2013.webservice_calls;

import org.apache.http.conn.ssl.SSLSocketFactory;

import javax.net.ssl.SSLContext;

/**
 * Makes the https sockets of the web service client from the given SSL context.
 */
public class MySSLSocketFactory extends SSLSocketFactory {

	public MySSLSocketFactory(SSLContext context) {
		super(context);
	}
}
