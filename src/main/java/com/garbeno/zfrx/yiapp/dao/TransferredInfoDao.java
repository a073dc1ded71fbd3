/*
 * Wraps the hotline service's HTTP calls. List and reply requests go through call, which puts the
 * caller's parameters in an envelope with the device ids and method name and parses the reply as
 * JSON. Detail pages go through getHtml, which posts the parameters as they are and returns the
 * raw body. Both end in post, which opens a fresh client for each request and shuts it down
 * afterward. Both give null on a non-200 status or on any exception.
 */
package com.garbeno.zfrx.yiapp.dao;

import com.garbeno.yiapp.common.StaticParam;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * 部门办理：未答复/已答复列表、事项详情、答复提交
 */
public class TransferredInfoDao {
	/**
	 * 获取列表
	 * @param kind "NotTransferred"（未答复）或 "Transferred"（已答复）
	 * @param jsonParm 请求参数 srow、erow
	 */
	public static JSONObject getData(String kind, JSONObject jsonParm) {
		// The method name is built from kind, so "Transferred" gives m_getTransferredList.
		return call("m_get" + kind + "List", jsonParm);
	}

	/**
	 * 获取事项详情（HTML）
	 * @param jsonParm 请求参数 id、state（no 未答复 / yes 已答复）
	 */
	public static String getDetailData(JSONObject jsonParm) {
		return getHtml(StaticParam.ZFRX_TRANSFERRED_INFO_URL, jsonParm);
	}

	/**
	 * 答复提交
	 * @param jsonParm 请求参数 deptleader、answercontent、detailId
	 */
	public static JSONObject replySubmit(JSONObject jsonParm) {
		return call("m_replySubmit", jsonParm);
	}

	/**
	 * 调用12345服务，返回结果JSON；非200或出错时为null
	 */
	static JSONObject call(String method, JSONObject jsonParm) {
		JSONObject jsonResult = null;
		try {
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("meid", StaticParam.MEID);
			// org.json drops a key whose value is null, so an empty string keeps imsi present.
			jsonRequest.put("imsi", null == StaticParam.IMSI ? "" : StaticParam.IMSI);
			jsonRequest.put("method", method);
			// The parameters travel as a JSON string inside the envelope, not as a nested object.
			jsonRequest.put("param", jsonParm.toString());
			String str = post(StaticParam.ZFRX_12345_URL, jsonRequest);
			if (str != null) {
				// A body that is not valid JSON throws here and is caught, giving null.
				jsonResult = new JSONObject(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonResult;
	}

	/**
	 * 获取详情页面，返回HTML；非200或出错时为null
	 */
	static String getHtml(String url, JSONObject jsonParm) {
		try {
			return post(url, jsonParm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String post(String url, JSONObject json) throws Exception {
		// Each call builds its own client and shuts it down in finally, so requests share no
		// connection state.
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		post.setHeader("Content-Type", "text/xml;charset=UTF-8");
		StringEntity strEntity = new StringEntity(json.toString(), "UTF-8");
		strEntity.setContentType("text/json;charset=UTF-8");
		strEntity.setContentEncoding("UTF-8");
		post.setEntity(strEntity);
		try {
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {//服务器响应
				return WebRegDao.readResult(response.getEntity().getContent());
			}
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
