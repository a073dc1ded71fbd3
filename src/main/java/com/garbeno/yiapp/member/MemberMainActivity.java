/*
 * Overrides startUrl to return StaticParam.MEMBER_URL, and takes all other behaviour from
 * MemberApplyActivity.
 */
package com.garbeno.yiapp.member;

import com.garbeno.yiapp.common.StaticParam;

/**
 * 会员专区：会员网站页面，与会员注册页面共用 android 接口
 */
public class MemberMainActivity extends MemberApplyActivity {
	@Override
	protected String startUrl() {
		return StaticParam.MEMBER_URL;
	}
}
