/*
 * Fetches the overdue list as JSON through m_getOverdueList and one item's detail HTML by posting
 * its id; both go through TransferredInfoDao and give null on failure or a non-200 status.
 */
package com.garbeno.zfrx.yiapp.dao;

import com.garbeno.yiapp.common.StaticParam;

import org.json.JSONObject;

/**
 * 超期办结：列表与事项详情
 */
public class OverdueTransferredInfoDao {
	/**
	 * 获取超期办结列表
	 * @param jsonParm 请求参数 srow、erow
	 */
	public static JSONObject getData(JSONObject jsonParm) {
		return TransferredInfoDao.call("m_getOverdueList", jsonParm);
	}

	/**
	 * 获取事项详情（HTML）
	 * @param id 事项ID
	 */
	public static String getDetailData(String id) {
		JSONObject jsonParm = new JSONObject();
		try {
			jsonParm.put("id", id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return TransferredInfoDao.getHtml(StaticParam.ZFRX_OVERDUE_INFO_URL, jsonParm);
	}
}
