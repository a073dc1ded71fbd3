/*
 * Talks to two server endpoints. getData puts the caller's parameters inside an envelope with the
 * device identifiers and the m_submitRecorder method, then parses the reply as JSON.
 * getOnLineQueryData posts the parameters unwrapped to a separate query URL and returns the raw
 * reply text. Both hand the response stream to readResult, and each call creates and shuts down
 * its own HTTP client, so nothing carries over between calls.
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
import org.json.JSONException;
import org.json.JSONObject;

public class WebRegDao {
	/**
	 * 上报/解答
	 * @param jsonParm 请求参数
	 */
	public static JSONObject getData(JSONObject jsonParm){
		JSONObject jsonRequest = new JSONObject();
		JSONObject jsonResult = null;
		HttpClient client = new DefaultHttpClient();
		try {
			jsonRequest.put("meid", StaticParam.MEID);
			if(null == StaticParam.IMSI){
				jsonRequest.put("imsi", "");
			}else{
				jsonRequest.put("imsi", StaticParam.IMSI);
			}
			jsonRequest.put("method","m_submitRecorder");
			jsonRequest.put("param",jsonParm.toString());
			HttpPost post = new HttpPost(StaticParam.ZFRX_12345_URL);
			post.addHeader("Content-Type", "application/json");  
			// setHeader replaces the application/json Content-Type added on the line above, so the
			// request header is sent as text/xml while the entity declares text/json.
			post.setHeader("Content-Type", "text/xml;charset=UTF-8");
			StringEntity strEntity = new StringEntity(jsonRequest.toString(),"UTF-8"); 
			strEntity.setContentType("text/json;charset=UTF-8");
			strEntity.setContentEncoding("UTF-8"); 
			post.setEntity(strEntity);
			HttpResponse response = client.execute(post);  	
			if(response.getStatusLine().getStatusCode() == 200){//服务器响应
				InputStream in = response.getEntity().getContent();
				String str  = readResult(in);
				// Null is returned when the status is not 200 or when a JSON or I/O exception is
				// caught. A 200 reply whose first line is empty makes this constructor throw
				// JSONException, which also yields null.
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

	
	/**
	 * 在线查询功能获取数据
	 * @param jsonParm 请求参数
	 */
	public static String getOnLineQueryData(JSONObject jsonParm) {
		String strResult = null;
		HttpClient client = new DefaultHttpClient();
		try {
	        HttpPost post = new HttpPost(StaticParam.ZFRX_ONLINEQUERY_INFO_URL);
	        post.addHeader("Content-Type", "application/json");  
			post.setHeader("Content-Type", "text/xml;charset=UTF-8");
	        // Unlike getData, the parameters form the whole body, with no meid, imsi or method
	        // fields around them.
	        StringEntity strEntity = new StringEntity(jsonParm.toString(), "UTF-8"); 
	        strEntity.setContentType("text/json;charset=UTF-8");
	        strEntity.setContentEncoding("UTF-8"); 
	        post.setEntity(strEntity);
			HttpResponse response = client.execute(post);  	
			if(response.getStatusLine().getStatusCode() == 200){//服务器响应	
				InputStream in = response.getEntity().getContent();
				strResult = readResult(in);				
			} 	
        } catch (Exception ex) {
        	ex.printStackTrace();
        } finally {
        	client.getConnectionManager().shutdown();
        }

		return strResult;

	}

	
	/**
	 * Reads only the first line of the stream. The reader is always closed afterwards.
	 */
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
