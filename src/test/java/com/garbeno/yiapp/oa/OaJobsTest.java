/*
 * Tests the document (OA) screens under Robolectric, replacing Robolectric's tab shadows with
 * empty ones so the platform's own TabHost and LocalActivityManager run. Because of that, tab
 * activities are embedded children of their tab screen, their parent link is read from the real
 * field, and finishing a child finishes the holder. Helpers open a list, wait for its documents,
 * tap one by title, and wait for the document screen to build its tabs. The tests cover listing
 * and paging, opening a document and its receipt, favourites, downloading files, sending an
 * opinion (with the picker result routed by hand through the holder), and searching. State set by
 * one user's actions is checked from another device's view.
 */
package com.garbeno.yiapp.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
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
@Config(shadows = { OaJobsTest.RealTabHost.class, OaJobsTest.RealTabSpec.class, OaJobsTest.RealTabActivity.class, OaJobsTest.NoSandbox.class,
		OaJobsTest.RealParent.class })
public class OaJobsTest extends AppTestBase {
	/** The platform's own tabs, which start a tab's activity through the LocalActivityManager. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// With no @Implementation methods, every TabSpec call runs the framework code, so each tab's
	// intent is started through the LocalActivityManager.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	// Extending RealParent gives tab screens the same parent lookup and finish behaviour that
	// their embedded children have.
	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealParent {
	}

	/** LocalActivityManager launches through ActivityThread, which asks whether the intent is a sandbox's: it is not. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSandbox {
		/**
		 * Returning false lets the ActivityThread launch path treat every embedded activity's
		 * intent as an ordinary one.
		 */
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// A constant false is returned, whatever context or intent is passed.
			return false;
		}
	}

	/** A tab's activity knows the activity that holds it, and finishing finishes that one. */
	@Implements(Activity.class)
	public static class RealParent extends ShadowActivity {
		@Implementation
		protected Activity getParent() {
			// The real parent field is set when the LocalActivityManager embeds the activity, and
			// it is null for an activity that was started on its own.
			return ReflectionHelpers.getField(realActivity, "mParent");
		}

		/**
		 * Finishing an embedded activity goes through the parent's finishFromChild, which is how
		 * the document screen closes after an opinion is sent.
		 */
		@Implementation
		protected void finish() {
			// An activity with no parent finishes in Robolectric's usual way.
			if (getParent() != null)
				getParent().finishFromChild(realActivity);
			else
				super.finish();
		}
	}

	private Activity oaHome(String device) {
		// The OA entry on the home screen opens the documents home for the user the device maps
		// to.
		return open(startAs(device), R.id.ll_3);
	}

	/** The activity in the tab with this tag. */
	private static Activity tab(Activity group, String tag) {
		TabActivity t = (TabActivity) group;
		// Switching the tab makes the real TabHost start that tab's activity on first use, and
		// idle lets it run its lifecycle.
		t.getTabHost().setCurrentTabByTag(tag);
		idle();
		// The platform TabHost uses the tab's tag as the embedded activity's id, so the same tag
		// finds it again here.
		return t.getLocalActivityManager().getActivity(tag);
	}

	/** The documents a list screen shows, once it shows some. */
	private static List<DocEntity> docs(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.lv_notice);
		List<DocEntity> d = new ArrayList<DocEntity>();
		// The wait holds until the first adapter item is non-null, so a list showing only a
		// placeholder is not taken as loaded.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0 && lv.getAdapter().getItem(0) != null);
		// Only DocEntity items are kept, so footer or placeholder rows with other item types are
		// skipped.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (lv.getAdapter().getItem(i) instanceof DocEntity)
				d.add((DocEntity) lv.getAdapter().getItem(i));
		return d;
	}

	private static String titles(Activity a) {
		StringBuilder s = new StringBuilder();
		// This gives one title per line in list order, for contains and exact-order checks.
		for (DocEntity d : docs(a))
			s.append(d.getTitle()).append('\n');
		return s.toString();
	}

	/** Taps the document with this title in a list screen and returns the document screen, loaded. */
	private TabActivity openDoc(Activity list, String title) {
		List<DocEntity> d = docs(list);
		int i = 0;
		// A title that is not listed runs past the end of the list and throws
		// IndexOutOfBoundsException.
		while (!d.get(i).getTitle().equals(title))
			i++;
		ListView lv = (ListView) list.findViewById(R.id.lv_notice);
		// A null view is enough here, because the click goes by position, and position i in the
		// list adapter matches index i in docs only while no non-document rows come before the
		// documents.
		lv.performItemClick(null, i, i);
		TabActivity view = (TabActivity) next(list);
		// The document screen adds its tabs after it loads, so waiting for a second tab means the
		// data has arrived.
		waitFor(() -> view.getTabHost().getTabWidget().getTabCount() > 1);
		return view;
	}

	private static void confirmDialog() {
		// This takes the latest alert, so it must follow the tap that raised the confirm dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Waits for the viewer the app hands a downloaded file to. */
	private Intent viewer(Activity a) {
		// The one-element array lets the lambda store the intent it polled.
		Intent[] i = new Intent[1];
		// getNextStartedActivity removes each intent it returns, so every activity start seen
		// before the viewer is skipped.
		waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, i[0].getAction());
		return i[0];
	}

	@Test
	public void homeShowsUserAndUnreadAndOpensItsEntries() {
		Activity home = oaHome("dev-staff");
		assertTrue(screen(home), ((TextView) home.findViewById(R.id.oa_main_userName)).getText().toString().contains("张三，政府办"));
		TextView badge = (TextView) home.findViewById(R.id.oa_main_unread);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The badge must show a positive count with no leading zero; "0" or an empty string fails.
		assertTrue(badge.getText().toString().matches("[1-9][0-9]*"));
		assertEquals(DocActivity.class, open(home, R.id.oa_main_rl_1).getClass());
		assertEquals(FileActivity.class, open(home, R.id.oa_main_rl_2).getClass());
		assertEquals(PersonnelManagementAct.class, open(home, R.id.oa_main_rl_3).getClass());
		assertEquals(DocFavoriteActivity.class, open(home, R.id.oa_main_rl_4).getClass());
	}

	@Test
	public void listsTodoDoneAndToForwardPaged() {
		Activity docs = open(oaHome("dev-staff"), R.id.oa_main_rl_1);
		Activity todo = tab(docs, "0");
		// The first page holds ten documents.
		assertEquals(10, docs(todo).size());
		ListView lv = (ListView) todo.findViewById(R.id.lv_notice);
		// Selecting the last row scrolls to the end, which makes the list fetch the next page, and
		// the wait holds until it grows past ten.
		lv.setSelection(lv.getCount() - 1);
		waitFor(() -> docs(todo).size() > 10);
		assertTrue(titles(todo).contains("政务信息第1期"));
		// Tabs "1" and "2" are the done list and the to-forward list.
		assertTrue(titles(tab(docs, "1")).contains("关于开展安全生产大检查的通知"));
		assertTrue(titles(tab(docs, "2")).contains("关于印发全市督查工作会议纪要的通知"));
	}

	@Test
	public void opensDocumentAfterReceiptWithFlowAndAttachments() {
		Activity docs = open(oaHome("dev-staff"), R.id.oa_main_rl_1);
		// Opening a to-do document sends its receipt first, and the screen then shows three tabs:
		// flow, detail and attachments.
		TabActivity view = openDoc(tab(docs, "0"), "关于做好春节期间值班工作的通知");
		assertEquals(3, view.getTabHost().getTabWidget().getTabCount());
		Activity detail = tab(view, "1");
		assertTrue(screen(detail), screen(detail).contains("政办〔2024〕1号"));
		// the receipt made it a document to pass on
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_ryxz).getVisibility());
		assertTrue(screen(tab(view, "0")).contains("请收发员及时签收"));
		assertTrue(screen(tab(view, "2")).contains("值班表"));
		// After the receipt, the same document appears in the to-forward list, tab "2".
		assertTrue(titles(tab(docs, "2")).contains("关于做好春节期间值班工作的通知"));
	}

	@Test
	public void favouritesAndUnfavourites() {
		Activity home = oaHome("dev-staff");
		// The document is opened from the done tab, tab "1", and its detail tab is used.
		Activity detail = tab(openDoc(tab(open(home, R.id.oa_main_rl_1), "1"), "关于开展安全生产大检查的通知"), "1");
		click(detail, R.id.ib_favorite);
		waitFor(() -> "公文收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		Activity favourites = open(home, R.id.oa_main_rl_4);
		// Opening the document again from the favourites list and tapping the same button removes
		// it.
		detail = tab(openDoc(favourites, "关于开展安全生产大检查的通知"), "1");
		click(detail, R.id.ib_favorite);
		waitFor(() -> "取消收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The favourites list is opened anew so its empty text reflects the removal.
		Activity empty = open(home, R.id.oa_main_rl_4);
		waitFor(() -> screen(empty).contains("您还未收藏任何公文"));
	}

	@Test
	public void downloadsAndOpensTheOriginal() throws Exception {
		Activity detail = tab(openDoc(tab(open(oaHome("dev-staff"), R.id.oa_main_rl_1), "0"), "关于防汛工作的请示"), "1");
		click(detail, R.id.ib_viewDoc);
		// The download asks for confirmation first, and the positive button starts it.
		confirmDialog();
		Intent viewer = viewer(detail);
		// The file is handed to a viewer by MIME type, here a Word document.
		assertEquals("application/msword", viewer.getType());
		File f = new File(viewer.getData().getPath());
		assertEquals("ZZ2024007_2003.doc", f.getName());
		// Reading the file checks that the downloaded bytes, not just the name, came through.
		assertTrue(new String(Files.readAllBytes(f.toPath()), "UTF-8").contains("入汛以来"));
	}

	@Test
	public void downloadsAndOpensAnAttachment() throws Exception {
		Activity attachments = tab(openDoc(tab(open(oaHome("dev-staff"), R.id.oa_main_rl_1), "0"), "关于防汛工作的请示"), "2");
		ListView lv = (ListView) attachments.findViewById(R.id.lv_attachment);
		// getView builds a new row, and its icon's click listener starts the download even though
		// the row is not in the list.
		View row = lv.getAdapter().getView(0, null, lv);
		row.findViewById(R.id.iv_attachment).performClick();
		confirmDialog();
		Intent viewer = viewer(attachments);
		File f = new File(viewer.getData().getPath());
		assertEquals("fxya.doc", f.getName());
		assertTrue(new String(Files.readAllBytes(f.toPath()), "UTF-8").contains("领导带班"));
	}

	@Test
	public void sendsAnOpinionToChosenColleagues() {
		Activity docs = open(oaHome("dev-staff"), R.id.oa_main_rl_1);
		TabActivity view = openDoc(tab(docs, "2"), "关于2024年重点项目计划的报告");
		Activity detail = tab(view, "1");
		Activity picker = open(detail, R.id.doc_bt_ryxz);
		ListView people = (ListView) picker.findViewById(R.id.listview);
		// The picker shows its list only after the people load, and the wait needs more than one
		// entry so that selecting one is a real choice.
		waitFor(() -> people.getVisibility() == View.VISIBLE && people.getAdapter().getCount() > 1);
		click(picker, R.id.selectall);
		// Selecting all and then none leaves the list with no one selected, so only the person
		// picked next is in the result.
		click(picker, R.id.selectallnot);
		// Each entry's text is matched, and every entry that contains the name is clicked.
		for (int i = 0; i < people.getAdapter().getCount(); i++)
			if (String.valueOf(people.getAdapter().getItem(i)).contains("李四"))
				people.performItemClick(null, i, i);
		click(picker, R.id.confirm);
		Intent picked = shadowOf(picker).getResultIntent();
		// The result holds the chosen users' ids, and here it holds the one id for the one person
		// picked.
		assertEquals("1002", picked.getStringExtra("UIDS"));
		// the result comes back through the document screen, to the tab that asked (request 0)
		ReflectionHelpers.callInstanceMethod(view, "dispatchActivityResult", from(String.class, ReflectionHelpers.getField(detail, "mEmbeddedID")),
				from(int.class, 0), from(int.class, Activity.RESULT_OK), from(Intent.class, picked), from(ComponentCaller.class, null), from(String.class, "result"));
		assertEquals("李四", ((TextView) detail.findViewById(R.id.doc_tv_name)).getText().toString());
		click(detail, R.id.doc_radio1);
		((EditText) detail.findViewById(R.id.doc_et_input)).setText("请李四同志阅示");
		// Saving sends the opinion, and the success toast comes only after the background send
		// ends.
		click(detail, R.id.doc_save);
		waitFor(() -> "阅办意见发送成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Finishing the detail tab finishes its holder through RealParent.
		assertTrue(view.isFinishing());
		tab(docs, "0");
		// After the tab is switched away and back, the sent document is no longer in the
		// to-forward list.
		assertFalse(titles(tab(docs, "2")).contains("关于2024年重点项目计划的报告"));
		// The recipient's device finds the document among its to-do items, and its flow tab shows
		// the opinion.
		Activity theirs = tab(openDoc(tab(open(oaHome("dev-deputy"), R.id.oa_main_rl_1), "0"), "关于2024年重点项目计划的报告"), "0");
		assertTrue(screen(theirs), screen(theirs).contains("请李四同志阅示"));
	}

	@Test
	public void searchesByNumberTitleDepartmentDatesAndKind() {
		Activity home = oaHome("dev-staff");
		Activity form = tab(open(home, R.id.oa_main_rl_2), "0");
		((EditText) form.findViewById(R.id.doc_et_title)).setText("政务信息");
		((EditText) form.findViewById(R.id.doc_et_dateStart)).setText("2023-05-02");
		((EditText) form.findViewById(R.id.doc_et_dateEnd)).setText("2023-05-03");
		click(form, R.id.btn_pubDept);
		// The department chooser is the latest dialog, and its tree is found inside that dialog.
		ExpandableListView depts = (ExpandableListView) ShadowDialog.getLatestDialog().findViewById(R.id.elvForDialog);
		depts.expandGroup(0);
		View dept = depts.getExpandableListAdapter().getChildView(0, 0, false, null, depts);
		// Once group 0 is expanded, flat position 1 is its first child, and the click fills in the
		// department field.
		depts.performItemClick(dept, 1, 0);
		assertEquals("政府办", ((EditText) form.findViewById(R.id.doc_et_pubDept)).getText().toString());
		click(form, R.id.radio0);
		// Title, date range, department and the first kind together match exactly two documents,
		// newest first.
		assertEquals("政务信息第3期\n政务信息第2期\n", titles(open(form, R.id.doc_search)));
		((EditText) form.findViewById(R.id.doc_et_no)).setText("发改");
		Activity none = open(form, R.id.doc_search);
		waitFor(() -> screen(none).contains("未搜索到符合查询条件的公文信息"));
		// 要示 searches all of one's documents, here by number alone
		form = tab(open(home, R.id.oa_main_rl_2), "0");
		((EditText) form.findViewById(R.id.doc_et_no)).setText("发改");
		((EditText) form.findViewById(R.id.doc_et_dateStart)).setText("2024-01-01");
		click(form, R.id.radio1);
		assertTrue(titles(open(form, R.id.doc_search)).contains("关于2024年重点项目计划的报告"));
	}
}
