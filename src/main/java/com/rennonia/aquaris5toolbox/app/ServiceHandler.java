/*
 * Makes one blocking HTTP request with HttpURLConnection and returns the whole response body
 * decoded as UTF-8.
 */
package com.rennonia.aquaris5toolbox.app;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServiceHandler {

	// Hace la petición (1 = GET, 2 = POST) y devuelve el cuerpo de la respuesta, o null si falla
	public String makeServiceCall(String url, int method) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Any method code other than 2 sends GET, so 1, 0 and 3 all give GET.
			conn.setRequestMethod(method == 2 ? "POST" : "GET");
			// Any status but 200, even 204, gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies in 4096-byte chunks until read returns -1, so the body can be any length.
			for (int n; (n = in.read(buffer)) != -1; )
				out.write(buffer, 0, n);
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
