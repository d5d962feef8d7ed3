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
 * Test support: points Apache's DefaultHttpClient (the upload service's client, which takes no
 * URL handler or proxy setting) at the stub backend as HostMap does for the other clients: a
 * connection to a *.example host opens to 127.0.0.1 on the backend's port. Used with
 * instrumentedPackages = "org.apache.http.impl.conn".
 */
@Implements(value = DefaultClientConnectionOperator.class, isInAndroidSdk = false)
public class ShadowClientConnectionOperator {

	@RealObject
	private DefaultClientConnectionOperator real;

	@Implementation
	public void openConnection(OperatedClientConnection conn, HttpHost target, InetAddress local, HttpContext context,
			HttpParams params) throws IOException {
		HttpHost to = target.getHostName().endsWith(".example")
				? new HttpHost("127.0.0.1", Integer.getInteger("backend.port"), "http") : target;
		reflector(Operator.class, real).openConnection(conn, to, local, context, params);
	}

	@ForType(DefaultClientConnectionOperator.class)
	interface Operator {
		@Direct
		void openConnection(OperatedClientConnection conn, HttpHost target, InetAddress local, HttpContext context,
				HttpParams params) throws IOException;
	}
}
