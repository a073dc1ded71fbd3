/*
 * Fetches case search results as JSON through TransferredInfoDao.call with the method
 * m_getSearchList, and a case's detail page as HTML posted with its id; both give null when the
 * request fails.
 */
package com.garbeno.zfrx.yiapp.dao;

import com.garbeno.yiapp.common.StaticParam;

import org.json.JSONObject;

/**
 * 办件查询：查询结果与办件详情
 */
public class CaseQueryInfoDao {
	/**
	 * 获取查询结果
	 * @param jsonParm 查询条件及 srow、erow
	 */
	public static JSONObject getData(JSONObject jsonParm) {
		return TransferredInfoDao.call("m_getSearchList", jsonParm);
	}

	/**
	 * 获取办件详情（HTML）
	 * @param id 办件ID
	 */
	public static String getDetailData(String id) {
		JSONObject jsonParm = new JSONObject();
		try {
			jsonParm.put("id", id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return TransferredInfoDao.getHtml(StaticParam.ZFRX_CASE_QUERY_INFO_URL, jsonParm);
	}
}
