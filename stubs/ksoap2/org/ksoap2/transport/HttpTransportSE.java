// Stand-in for the ksoap2 library (not on Maven Central): only the members this app calls.
// Posts a SOAP 1.1 envelope over HTTP with the SOAPAction header and parses the reply into it.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
	private final String url;
	private final int timeout;
	/** Set by callers; this stand-in keeps no request/response dumps. */
	public boolean debug;

	public HttpTransportSE(String url) {
		this(url, 20000);
	}

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		OutputStream os = conn.getOutputStream();
		os.write(envelope.toXml().getBytes("UTF-8"));
		os.close();
		int code = conn.getResponseCode();
		InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; in != null && (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		conn.disconnect();
		try {
			envelope.parse(buf.toByteArray());
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new XmlPullParserException(e.getMessage());
		}
	}
}
