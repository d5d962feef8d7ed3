package com.telrivio.library.mjj.utils;

import static org.robolectric.util.reflector.Reflector.reflector;

import java.io.IOException;
import java.net.InetAddress;

import org.apache.http.HttpHost;
import org.apache.http.conn.OperatedClientConnection;
import org.apache.http.impl.conn.DefaultClientConnectionOperator;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test support: Apache's DefaultHttpClient (the upload service's) heeds neither HostMap's URL
 * handler nor the proxy setting, so its connections to *.example open to the stub backend here.
 * Used with instrumentedPackages = "org.apache.http.impl.conn".
 */
@Implements(value = DefaultClientConnectionOperator.class, isInAndroidSdk = false)
public class ShadowClientConnectionOperator {

	/**
	 * Robolectric injects the operator instance being shadowed here; the reflector call below
	 * needs it as its receiver.
	 */
	@RealObject
	private DefaultClientConnectionOperator real;

	@Implementation
	public void openConnection(OperatedClientConnection conn, HttpHost target, InetAddress local, HttpContext context,
			HttpParams params) throws IOException {
		// backend.port must be set before a .example host is opened. Integer.getInteger returns
		// null when the property is absent, and unboxing that null for the int port argument
		// throws NullPointerException.
		HttpHost to = target.getHostName().endsWith(".example")
				? new HttpHost("127.0.0.1", Integer.getInteger("backend.port"), "http") : target;
		// @Direct calls the real method rather than this shadow, so the call does not loop back
		// into this openConnection.
		reflector(Operator.class, real).openConnection(conn, to, local, context, params);
	}

	@ForType(DefaultClientConnectionOperator.class)
	interface Operator {
		@Direct
		void openConnection(OperatedClientConnection conn, HttpHost target, InetAddress local, HttpContext context,
				HttpParams params) throws IOException;
	}
}
