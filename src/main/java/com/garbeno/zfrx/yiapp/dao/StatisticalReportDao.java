/*
 * Sends a table-list request to the server and returns the reply as a JSON object. getData wraps
 * the caller's parameters in an envelope with the device identifiers and a method name, then posts
 * it. It passes the response stream to readResult, which returns only the first line, and that
 * line is parsed as JSON. Each call builds its own HTTP client and shuts it down, so calls share
 * no connection state.
 */
package com.garbeno.zfrx.yiapp.dao;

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
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticalReportDao {
	/**
	 * 获取数据
	 * @param jsonParm 请求参数
	 */
	public static JSONObject getData(JSONObject jsonParm){
		JSONObject jsonRequest = new JSONObject();
		// Stays null unless the server answers 200 and the first reply line parses as JSON; every
		// caught exception also leaves it null.
		JSONObject jsonResult = null;
		HttpClient client = new DefaultHttpClient();
		try {
			jsonRequest.put("meid", StaticParam.MEID);
			if(null == StaticParam.IMSI){
				// A missing IMSI is sent as an empty string, so the envelope always carries the
				// imsi key.
				jsonRequest.put("imsi", "");
			}else{
				jsonRequest.put("imsi", StaticParam.IMSI);
			}
			jsonRequest.put("method","m_getTableList");
			// The parameters are nested as a JSON string rather than an object, so the receiver
			// has to parse the param field a second time.
			jsonRequest.put("param",jsonParm.toString());
			HttpPost post = new HttpPost(StaticParam.ZFRX_12345_URL);
			post.addHeader("Content-Type", "application/json");  
			post.setHeader("Content-Type", "text/html;charset=UTF-8");
			StringEntity strEntity = new StringEntity(jsonRequest.toString(), "UTF-8"); 
			strEntity.setContentType("text/json");
			strEntity.setContentEncoding(new BasicHeader("Content-Type", "application/json"));  
			post.setEntity(strEntity);
			HttpResponse response = client.execute(post);  	
			if(response.getStatusLine().getStatusCode() == 200){//服务器响应
				InputStream in = response.getEntity().getContent();
				String str  = readResult(in);
				jsonResult = new JSONObject(str);
				
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {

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
			String lines=reader.readLine();
			if(lines!=null){
				String lines1 = new String(lines.getBytes(), "utf-8");
				strbuffer.append(lines1);
				reader.close();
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
		return  strbuffer.toString();  
	}  
}
