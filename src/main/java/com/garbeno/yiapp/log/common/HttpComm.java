/*
 * Sends JSON requests by HTTP POST with the Apache HttpClient and turns each 200 reply into a
 * JSONObject, giving null for any other status or any exception. getData wraps the caller's
 * parameters with a method name and account, device and certificate values read from shared static
 * fields, then posts them to path. post sends an empty POST to a base URL plus a suffix. Both
 * build a new client per call with 15-second connect and read timeouts, shut it down in finally,
 * and pass the body to readResult.
 */
package com.garbeno.yiapp.log.common;

import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.common.SoapParam;
import com.garbeno.yiapp.common.StaticParam;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

/*********************
 * 
 * 网络请求 Util
 * 
 */
public class HttpComm {
	/**
	 * Public and not final, so other code can reassign it; getData reads it on each call, so a new
	 * value applies to the next request.
	 */
	public static String path = SoapParam.LOG_DATA_URL;

	public static JSONObject getData(String method, JSONObject jsonParm) // 同步数据
	{
		// Sets a JVM-wide system property on every call, not just for this request.
		System.setProperty("http.keepAlive", "false");
		JSONObject jsonRequest = new JSONObject();
		JSONObject jsonResult = null;
		HttpClient client = new DefaultHttpClient();
		try {
			// Body sent is {"method":…,"account":…,"meid":…,"imsi":…,"cert":…,"param":{…}}; the
			// static values are read here, so they must be set before the call.
			jsonRequest.put("method", method);
			jsonRequest.put("account", LogParam.ACCOUNT);
			jsonRequest.put("meid", StaticParam.MEID);
			jsonRequest.put("imsi", StaticParam.IMSI);
			jsonRequest.put("cert", LogParam.CERT_DATA);
			jsonRequest.put("param", jsonParm);
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
			HttpPost post = new HttpPost(path);
			post.addHeader("Content-Type", "application/json");
			StringEntity strEntity = new StringEntity(jsonRequest.toString(), "UTF-8");
			strEntity.setContentType("text/json;charset=UTF-8");
			strEntity.setContentEncoding("UTF-8");
			strEntity.getContentEncoding();
			post.setEntity(strEntity);
			HttpResponse response = client.execute(post);
			// Any status other than 200 leaves jsonResult null, the same result an exception
			// gives, so callers cannot tell the two apart.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) // 网络连接成功
			{
				InputStream in = response.getEntity().getContent();
				String str = readResult(in);
				jsonResult = new JSONObject(str);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure, closing this call's connections; no client outlives
			// the call.
			client.getConnectionManager().shutdown();
		}
		return jsonResult;
	}

	/**
	 * Posts to StaticParam.MEMBER_BASE_URL + url (a relative path with its query) and parses the
	 * reply. Returns null on a non-200 status or any exception.
	 */
	public static JSONObject post(String url) {
		JSONObject jsonResult = null;
		HttpClient client = new DefaultHttpClient();
		try {
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
			HttpResponse response = client.execute(new HttpPost(StaticParam.MEMBER_BASE_URL + url));
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				jsonResult = new JSONObject(readResult(response.getEntity().getContent()));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return jsonResult;
	}

	public static String readResult(InputStream in) {
		StringBuffer strbuffer = new StringBuffer();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		try {
			// readLine drops line terminators and lines are joined with no separator, so a body of
			// two lines "{" and "}" becomes "{}"; an IOException partway returns what was read so
			// far.
			while (true) {
				String lines = reader.readLine();
				if (lines == null)
					break;
				String lines1 = new String(lines.getBytes(), "utf-8");
				strbuffer.append(lines1);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return strbuffer.toString();
	}
}
