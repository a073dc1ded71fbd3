/*
 * Sends one BBS request and returns the parsed JSON reply, or null when any step fails. getDate
 * wraps the caller's parameters in an envelope with the device ids from StaticParam, a method name
 * and the parameters as a JSON string. It posts the envelope to path and, on HTTP 200, passes the
 * body stream to readResult, whose first line is parsed as a JSONObject. A new HttpClient is
 * created and shut down on every call.
 */
package com.garbeno.yiapp.bbs.dao;

import com.garbeno.yiapp.common.StaticParam;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class BBSFragmentDao {
	// HTTP请求
	public static String path = StaticParam.BBS_URL;

	public static JSONObject getDate(String method, JSONObject jsonParm) {
		JSONObject json = new JSONObject();
		JSONObject JSON = null;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			json.put("meid", StaticParam.MEID);
			// A null IMSI is sent as the string "0", so the key is always present.
			if (StaticParam.IMSI == null) {
				json.put("imsi", "0");
			} else {
				json.put("imsi", StaticParam.IMSI);
			}
			// Only these seven names set the "method" key; any other string sends the envelope
			// without it.
			if (method.equals("m_getPostsInfo")) {
				json.put("method", "m_getPostsInfo");
			} else if (method.equals("m_getPostsList")) {
				json.put("method", "m_getPostsList");
			} else if (method.equals("m_getGroupsList")) {
				json.put("method", "m_getGroupsList");
			} else if (method.equals("m_addPost")) {
				json.put("method", "m_addPost");
			} else if (method.equals("m_bbsReply")) {
				json.put("method", "m_bbsReply");
			} else if (method.equals("m_bbsLogin")) {
				json.put("method", "m_bbsLogin");
			} else if (method.equals("m_getForumPermissions")) {
				json.put("method", "m_getForumPermissions");
			}
			// The parameters go as a string, not a nested object; a null jsonParm throws a
			// NullPointerException that no catch below handles.
			json.put("param", jsonParm.toString());
			HttpPost request = new HttpPost(path);
			request.addHeader("Content-Type", "application/json");
			// setHeader replaces the Content-Type added just above, leaving one header with the
			// text/xml value.
			request.setHeader("Content-Type", "text/xml;charset=UTF-8");
			StringEntity s = new StringEntity(json.toString(), "UTF-8");
			s.setContentType("text/json;charset=UTF-8");
			s.setContentEncoding("UTF-8");
			request.setEntity(s);
			HttpResponse response = httpClient.execute(request);
			String result = "";
			// Any other status leaves JSON null, and the body is consumed so the connection is
			// released.
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream in = response.getEntity().getContent();
				try {
					result = readResult(in);
					JSON = new JSONObject(result);
				} finally {
					in.close();
				}
			} else if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}

		} catch (JSONException e) {

			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return JSON;
	}

	/**
	 * Returns only the first line of the stream, or an empty string when the stream is empty or
	 * reading fails; the caller closes the stream.
	 */
	public static String readResult(InputStream in) {
		StringBuffer strbuffer = new StringBuffer();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		String lines = null;
		try {
			if ((lines = reader.readLine()) != null) {
				// Re-encodes the line with the platform default charset and decodes it as UTF-8,
				// so the text is unchanged where that default is UTF-8.
				String utf = new String(lines.getBytes(), "utf-8");
				strbuffer.append(utf);
				reader.close();
			}

		} catch (IOException e) {

			e.printStackTrace();
		}
		return strbuffer.toString();
	}
}
