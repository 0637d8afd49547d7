package com.solbetro.solutions.biogen.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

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
	 * Blocks until the whole body is read, so it must not run on the UI thread.
	 */
	public static String sHttpGet(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(AppData.CONN_TIMEOUT);
		conn.setReadTimeout(AppData.CONN_TIMEOUT);
		try {
			Reader reader = new InputStreamReader(conn.getInputStream(), AppData.ENCODING);
			StringBuilder body = new StringBuilder();
			char[] buffer = new char[4096];
			int n;
			while ((n = reader.read(buffer)) != -1) {
				body.append(buffer, 0, n);
			}
			reader.close();
			return body.toString();
		} finally {
			conn.disconnect();
		}
	}

	public static void followLink(Context context, String link) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}
}
