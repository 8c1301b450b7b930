/*
 * An X509 trust manager whose trust anchors come from a BKS keystore bundled as a raw resource.
 * Server chains are checked against those certificates instead of the system store. The
 * cma_new_api resource flag decides which of two keystores is loaded. checkServerTrusted and
 * getAcceptedIssuers delegate to the platform trust manager built from that keystore.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.http;

import android.content.Context;

import com.sec.android.widgetapp.ap.hero.cmaweather.R;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CertificatePinningTrustManager implements X509TrustManager
{
	private X509TrustManager trustManager;

	/**
	 * Security failures while loading the keystore become RuntimeException. An IOException is only
	 * printed, leaving trustManager null, so later calls that delegate to it throw
	 * NullPointerException.
	 */
	public CertificatePinningTrustManager(final Context context) {
		InputStream in = null;
		try {
			final KeyStore keyStore = KeyStore.getInstance("BKS");

			if(context.getResources().getBoolean(R.bool.cma_new_api)) {
				in = context.getResources().openRawResource(R.raw.cmanewapikeystore);
			} else {
				in = context.getResources().openRawResource(R.raw.cmakeystore);
			}

			keyStore.load(in, "KEYSTORE_PASSWORD".toCharArray());

			final TrustManagerFactory trustMgrFact = TrustManagerFactory.getInstance("X509");

			// Initialising the factory with this keystore makes its certificates the trust anchors
			// for the resulting manager.
			trustMgrFact.init(keyStore);

			trustManager = getX509TrustManager(trustMgrFact);
			if (trustManager == null) {
				throw new IllegalStateException("ERROR");
			}
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the first X509TrustManager the factory produced, or null if there is none; the
	 * constructor turns null into IllegalStateException.
	 */
	private X509TrustManager getX509TrustManager(final TrustManagerFactory tmf) {
		final TrustManager tms[] = tmf.getTrustManagers();

		for (int i = 0; i < tms.length; i++) {
			if (tms[i] instanceof X509TrustManager) {
				return (X509TrustManager) tms[i];
			}
		}

		return null;
	}

	@Override
	public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
	}

	/**
	 * Throws CertificateException when the chain does not validate against the keystore's
	 * certificates, so the log line is reached only on success.
	 */
	@Override
	public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
		trustManager.checkServerTrusted(chain, authType);
		SLog.d("", "checkServerTrusted OK");
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return trustManager.getAcceptedIssuers();
	} 
	
}
