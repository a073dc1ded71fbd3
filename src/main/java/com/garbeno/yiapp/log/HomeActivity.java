/*
 * Builds the home screen's tabs from shared values in LogParam and marks tab movement. supplyTabs
 * fills the given list with a summary tab, then a personal-log tab whose fragment depends on
 * LogParam.AGENT_RIGHT, then, for four role names, a leave tab whose fragment depends on
 * LogParam.ROLE_NAME. Creation registers the activity with ExitApplication, and any pager
 * scroll-state change sets LogParam.TAB_CHANGE to 1.
 */
package com.garbeno.yiapp.log;

import android.os.Bundle;

import com.garbeno.yiapp.base.IndicatorFragmentActivity;
import com.garbeno.yiapp.common.ExitApplication;
import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.leave.fragment.LeaveCheckFragment;
import com.garbeno.yiapp.leave.fragment.LeavePersonalFragment;
import com.garbeno.yiapp.leave.fragment.LeaveSendFragment;
import com.garbeno.yiapp.log.fragment.MainFragment;
import com.garbeno.yiapp.log.fragment.PersonalFragment;
import com.garbeno.yiapp.log.fragment.PersonsFragment;

import java.util.List;

/**
 * 首页<BR/>
 */
public class HomeActivity extends IndicatorFragmentActivity {

    /**
     * 第一个界面
     */
    public static final int FRAGMENT_ONE = 0;

    /**
     * 第二个界面
     */
    public static final int FRAGMENT_TWO = 1;

    /**
     * 第三个界面
     */
    public static final int FRAGMENT_THREE = 2;

    /**
     * 第四个界面
     */
    public static final int FRAGMENT_FOUR = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 将当前页面加入到集合中
        ExitApplication.getInstance().addActivity(this);
    }

    @Override
    protected int supplyTabs(List<TabInfo> tabs) {
        // Tab ids come from the FRAGMENT_* constants above, and the summary tab is always added
        // first with id 0.
        tabs.add(new TabInfo(FRAGMENT_ONE, "日志汇总", MainFragment.class));
        // 加载我的界面
        if (LogParam.AGENT_RIGHT == 0) {
            // An AGENT_RIGHT of 0 selects the single-person fragment, and any other value selects
            // PersonsFragment.
            tabs.add(new TabInfo(FRAGMENT_TWO, "个人日志", PersonalFragment.class));
        } else {
            tabs.add(new TabInfo(FRAGMENT_TWO, "个人日志", PersonsFragment.class));
        }
        // A leave tab is added only for these four role names, so any other role, or a null
        // ROLE_NAME, leaves two tabs. Calling equals on the literal keeps a null ROLE_NAME from
        // throwing.
        if ("单位工作人员".equals(LogParam.ROLE_NAME)) {
            tabs.add(new TabInfo(FRAGMENT_THREE, "请假外出", LeavePersonalFragment.class));
        } else if ("单位负责同志".equals(LogParam.ROLE_NAME) || "单位主要负责人".equals(LogParam.ROLE_NAME)) {
            tabs.add(new TabInfo(FRAGMENT_THREE, "请假外出", LeaveCheckFragment.class));
        } else if ("市领导".equals(LogParam.ROLE_NAME)) {
            tabs.add(new TabInfo(FRAGMENT_THREE, "请假外出", LeaveSendFragment.class));
        }
        return 0;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
        // This runs on every state change, idle included, so TAB_CHANGE reads 1 after any swipe.
        LogParam.TAB_CHANGE = 1;
    }
}
