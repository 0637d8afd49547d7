/*
 * Wraps a blocking GET that turns every failure into an empty string, and the start of an external
 * viewer for a link.
 */
package com.solbetro.solutions.biogen.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP requests and links opened outside the app.
 */
public class Internet {

	/**
	 * Blocks until the whole body is read, so it must not run on the UI thread. A failed request (no
	 * server, an error status) gives an empty body, which the callers' JSON parsing rejects, so they
	 * keep their stored rows and ask again next time.
	 */
	public static String sHttpGet(String url) {
		StringBuilder body = new StringBuilder();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(AppData.CONN_TIMEOUT);
			conn.setReadTimeout(AppData.CONN_TIMEOUT);
			try {
				// getInputStream throws IOException for an error status, so such a response ends
				// in the catch below.
				Reader reader = new InputStreamReader(conn.getInputStream(), AppData.ENCODING);
				char[] buffer = new char[4096];
				int n;
				while ((n = reader.read(buffer)) != -1) {
					body.append(buffer, 0, n);
				}
				reader.close();
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			Log.e(AppData.LOG_TAG, "GET " + url + " failed: " + e);
			// Discards any part already read, so a read cut off midway also returns an empty
			// string.
			body.setLength(0);
		}
		return body.toString();
	}

	public static void followLink(Context context, String link) {
		// Passes the link to whatever app handles ACTION_VIEW for its URI; with no such app
		// startActivity throws ActivityNotFoundException.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}
}
