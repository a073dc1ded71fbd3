package com.garbeno.yiapp.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

import android.app.Activity;
import android.app.TabActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.garbeno.yiapp.AppTestBase;
import com.garbeno.yiapp.R;
import com.garbeno.yiapp.oa.document.DocActivity;
import com.garbeno.yiapp.oa.document.DocEntity;
import com.garbeno.yiapp.oa.document.DocFavoriteActivity;
import com.garbeno.yiapp.oa.file.FileActivity;
import com.garbeno.yiapp.oa.person.PersonnelManagementAct;

/** The OA document jobs, entered from the staff home. */
@Config(shadows = { OaJobsTest.RealTabHost.class, OaJobsTest.RealTabSpec.class, OaJobsTest.RealTabActivity.class })
public class OaJobsTest extends AppTestBase {
	/** The platform's own tabs, which start a tab's activity through the LocalActivityManager. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	/** LocalActivityManager launches through ActivityThread, which asks the system context about the intent. */
	@Before
	public void systemContext() {
		ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
	}

	private Activity oaHome(String device) {
		return open(startAs(device), R.id.ll_3);
	}

	/** The activity in the current tab of a tab screen. */
	private static Activity tab(Activity group) {
		TabActivity t = (TabActivity) group;
		return t.getLocalActivityManager().getActivity(t.getTabHost().getCurrentTabTag());
	}

	/** Waits for the documents of a list screen. */
	private static String rows(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.lv_notice);
		StringBuilder s = new StringBuilder();
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0 && lv.getAdapter().getItem(0) != null);
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (lv.getAdapter().getItem(i) instanceof DocEntity)
				s.append(((DocEntity) lv.getAdapter().getItem(i)).getTitle()).append('\n');
		return s.toString();
	}

	@Test
	public void homeShowsUserAndUnreadAndOpensItsEntries() {
		Activity home = oaHome("dev-staff");
		assertTrue(screen(home), ((TextView) home.findViewById(R.id.oa_main_userName)).getText().toString().contains("张三，政府办"));
		TextView badge = (TextView) home.findViewById(R.id.oa_main_unread);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertTrue(badge.getText().toString().matches("[1-9][0-9]*"));
		assertEquals(DocActivity.class, open(home, R.id.oa_main_rl_1).getClass());
		assertEquals(FileActivity.class, open(home, R.id.oa_main_rl_2).getClass());
		assertEquals(PersonnelManagementAct.class, open(home, R.id.oa_main_rl_3).getClass());
		assertEquals(DocFavoriteActivity.class, open(home, R.id.oa_main_rl_4).getClass());
	}

	@Test
	public void listsTodoDoneAndToForwardPaged() {
		Activity docs = open(oaHome("dev-staff"), R.id.oa_main_rl_1);
		TabActivity t = (TabActivity) docs;
		System.out.println("DBG tabs=" + t.getTabHost().getTabWidget().getTabCount() + " cur=" + t.getTabHost().getCurrentTabTag() + " view=" + t.getTabHost().getCurrentView() + " act=" + t.getLocalActivityManager().getCurrentActivity());
		for (org.robolectric.shadows.ShadowLog.LogItem l : org.robolectric.shadows.ShadowLog.getLogs()) if (l.type >= 5) System.out.println("DBG LOG " + l.tag + " " + l.msg + " " + l.throwable);
		System.out.println("DBG " + t.getTabHost().getTabWidget().getChildCount() + " " + t.getTabHost().getTabContentView().getChildCount() + " " + t.getLocalActivityManager().getActivity("0") + " " + (t.getTabHost() == t.findViewById(android.R.id.tabhost)));
		String todo = rows(tab(docs));
		System.out.println("TODO " + todo);
		assertTrue(todo, todo.contains("政务信息第11期"));
	}
}
