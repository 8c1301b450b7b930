/*
 * Builds a new Apache DefaultHttpClient for each request, with 30-second timeouts, only the plain
 * http scheme on port 80, the system proxy if one is set, and RFC 2109 cookies. Executes a GET or
 * POST synchronously on the calling thread. Returns the response, or null when the request cannot
 * be built or fails. AdvancedHttpClient calls it from its worker threads, and its getSync calls it
 * directly.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.http;

import android.content.Context;
import android.net.Proxy;

import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.HeaderGroup;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;

public class HttpClientThread {
	public static final String DEFAULT_HTTP_HEADER_CONTENTTYPE = "application/json;charset=utf-8";
	public static final String DEFAULT_HTTP_HEADER_USERAGENT = "SAMSUNG-Android";
	public static final String DEFAULT_HTTP_HEADER_ACCEPT = "*,*/*";
	/**
	 * 30,000 ms, used both as the connect timeout and as the socket read timeout.
	 */
	public static final int DEFAULT_TIMEOUT_MILLI = 30 * 1000;

	/**
	 * Private selectors that sendRequest's switch maps to HttpGet or HttpPost.
	 */
	private static final int METHOD_GET = 1;
	private static final int METHOD_POST = 2;
	
	public static HttpResponse get(Context context, URL url, HeaderGroup headers) {
		return sendRequest(context, METHOD_GET, url, null, headers);
	}

	public static HttpResponse post(Context context, URL url, String json, HeaderGroup headers) {
		return sendRequest(context, METHOD_POST, url, json, headers);
	}

	public static HttpResponse post(Context context, URL url, HeaderGroup headers) {
		return sendRequest(context, METHOD_POST, url, null, headers);
	}
	
	private static HttpResponse sendRequest(Context context, int method, URL url, String json, HeaderGroup headers) {
		HttpParams params = new BasicHttpParams();
		
		HttpConnectionParams.setConnectionTimeout(params, DEFAULT_TIMEOUT_MILLI);
		HttpConnectionParams.setSoTimeout(params, DEFAULT_TIMEOUT_MILLI);
			
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		
		ClientConnectionManager connMgr = new ThreadSafeClientConnManager(params, schemeRegistry);
		DefaultHttpClient client = new DefaultHttpClient(connMgr, params);
		
		// Proxy.getHost returns null when no proxy is configured; otherwise requests are routed
		// through that host and port over http.
		if (Proxy.getHost(context) != null) {
			HttpHost proxy = new HttpHost(Proxy.getHost(context), Proxy.getPort(context), "http");
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}

		client.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.RFC_2109);

		HttpUriRequest request = null;
		URI uri = null;
		try {
			// A URL that cannot convert to a URI is only printed, and uri stays null.
			uri = url.toURI();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		
		switch (method) {
			case METHOD_POST:
				SLog.d("", "http request by @@ POST @@");
				request = new HttpPost(uri);
								
				StringEntity entity = null;
				
				try {
					// For the header-only post overload json is null, so StringEntity throws; the
					// generic catch below absorbs it and the POST goes out with no entity.
					entity = new StringEntity(json, HTTP.UTF_8);
					
				} catch (UnsupportedCharsetException e) {
					SLog.e("", "ADVHTTP UnsupportedEncodingException");
				} catch (Exception e) {
					SLog.e("", "ADVHTTP Exception");
				}
				
				((HttpPost) request).setEntity(entity);

				break;
			case METHOD_GET:
				SLog.d("", "http request by @@ GET @@");
	
				request = new HttpGet(uri);
	
				break;
			default:
				SLog.e("", "method Exception");
				break;
		}

		HttpResponse httpResponse = null;
		
		if (request != null) {
			// The three defaults apply only when no headers are given.
			request.setHeader("User-Agent", DEFAULT_HTTP_HEADER_USERAGENT);
			request.setHeader("Accept", DEFAULT_HTTP_HEADER_ACCEPT);
			request.setHeader("Content-Type", DEFAULT_HTTP_HEADER_CONTENTTYPE);
			
			if ( headers != null ) {
				// setHeaders replaces the whole header set, so caller headers discard the
				// User-Agent, Accept and Content-Type defaults rather than adding to them.
				request.setHeaders(headers.getAllHeaders());
			}
		
			BasicHttpContext httpContext = new BasicHttpContext();
			
			
			try {
				// Protocol, I/O and other errors are logged and leave httpResponse null, which
				// AdvancedHttpClient reports as -1 "HTTP Error".
				httpResponse = client.execute(request, httpContext);
			} catch (ClientProtocolException e) {
				SLog.e("", "ADVHTTP ClientProtocolException");
				e.printStackTrace();
			} catch (IOException e) {
				SLog.e("", "ADVHTTP IOException " + e);
				e.printStackTrace();
			} catch (Exception e) {
				SLog.e("", "ADVHTTP Exception "+e);
				e.printStackTrace();
			}
			
			if ( httpResponse != null )
			{
				// These headers are set on the received response object only, so they change what
				// callers read from it.
				httpResponse.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");
				httpResponse.setHeader("Pragma", "no-cache");
			}
		}
		
		return httpResponse;
	}
	

}
