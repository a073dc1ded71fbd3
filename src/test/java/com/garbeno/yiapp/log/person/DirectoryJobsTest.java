/*
 * Checks the directory screens by opening them from a home reached through AppTestBase's device
 * login and reading their lists. The test then taps row buttons to reach department, section,
 * search and person-card screens. directory() asserts the two-step path from the 通讯录 entry, and
 * department() opens the screen behind one child row's button. The expected strings use the
 * separators built by groups() and rows().
 */
package com.garbeno.yiapp.log.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbeno.yiapp.AppTestBase;
import com.garbeno.yiapp.R;
import com.garbeno.yiapp.oa.OaMainActivity;

/** The directory (通讯录): the staff directory from the staff home and the OA directory from the OA home. */
public class DirectoryJobsTest extends AppTestBase {

	/** Staff home -> ContactMainActivity (re-sync) -> PersonnelManagementAct. */
	private Activity directory(String device) {
		// ll_5 is the 通讯录 entry. ContactMainActivity then starts the directory itself, which
		// next() picks up.
		Activity contact = open(startAs(device), R.id.ll_5);
		assertEquals(ContactMainActivity.class, contact.getClass());
		Activity dir = next(contact);
		assertEquals(PersonnelManagementAct.class, dir.getClass());
		return dir;
	}

	/** "group:dept,dept, " for each group of a directory list. */
	private static String groups(ExpandableListView l) {
		// Each group adds its header, a colon, each child followed by a comma, then a space. For
		// example, a group with two departments gives "市级机关:政府办,发改委, ".
		ExpandableListAdapter a = l.getExpandableListAdapter();
		StringBuilder s = new StringBuilder();
		for (int g = 0; g < a.getGroupCount(); g++) {
			s.append(text(a.getGroupView(g, false, null, l), R.id.groupto)).append(':');
			for (int c = 0; c < a.getChildrenCount(g); c++)
				s.append(text(a.getChildView(g, c, false, null, l), R.id.childto)).append(',');
			s.append(' ');
		}
		return s.toString();
	}

	private static int id(Activity a, String name) {
		// Ids are looked up by name at runtime so the loop can build numbered ids such as
		// p_mobile2.
		return a.getResources().getIdentifier(name, "id", a.getPackageName());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Clicks a button in a department row of the directory list and returns the screen it opens. */
	private Activity department(Activity a, int g, int c, int button) {
		ExpandableListView l = (ExpandableListView) a.findViewById(R.id.personnelmanagement_expandableListView);
		// The child view is built afresh from the adapter rather than taken from the screen, so
		// its button's click listener must be set in getChildView.
		l.getExpandableListAdapter().getChildView(g, c, false, null, l).findViewById(button).performClick();
		return next(a);
	}

	/** The names a list shows, each row's texts joined. */
	private static String rows(ListView l) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			s.append(texts(l.getAdapter().getView(i, null, l)).replace('\n', ' ').trim()).append('|');
		return s.toString();
	}

	@Test
	public void job1_directoryShowsOwnDepartmentAndTheGroupsTheRoleMaySee() {
		Activity dir = directory("dev-head"); // 单位主要负责人 sees the 市领导 group (staff do not: job 2)
		// The first childto in the window is the user's own department.
		assertEquals("政府办", text(dir.getWindow().getDecorView(), R.id.childto));
		ExpandableListView l = (ExpandableListView) dir.findViewById(R.id.personnelmanagement_expandableListView);
		assertEquals("市领导:市领导, 市级机关:政府办,发改委, 乡镇街道:真州镇, ", groups(l));
	}

	@Test
	public void job2_departmentPeopleAndSectionsWithTheirOwnSubSections() {
		Activity dir = directory("dev-staff");
		assertEquals("市级机关:政府办,发改委, 乡镇街道:真州镇, ", groups((ExpandableListView) dir.findViewById(R.id.personnelmanagement_expandableListView)));
		// child_function opens the flat people list, while child_btn opens the sectioned screen
		// asserted below.
		Activity office = department(dir, 0, 0, R.id.child_function);
		assertEquals(PersonInDeptAct.class, office.getClass());
		assertEquals("王五 主任 详情|李四 副主任 详情|张三 科员 详情|吴十 秘书 详情|", rows((ListView) office.findViewById(R.id.lv_person)));

		Activity fgw = department(dir, 0, 1, R.id.child_btn);
		assertEquals(PersonInDeptActivity.class, fgw.getClass());
		ExpandableListView sections = (ExpandableListView) fgw.findViewById(R.id.expandablelist);
		assertEquals(2, sections.getExpandableListAdapter().getGroupCount());
		// Positions are flat list positions. After group 1 expands, position 2 is its first child.
		sections.performItemClick(null, 1, 1); // 规划科: expands to its sub-section
		sections.performItemClick(null, 2, 0); // 规划一组
		assertEquals("孙八|", rows((ListView) fgw.findViewById(R.id.testlistview)));

		Activity town = department(dir, 1, 0, R.id.child_btn); // 真州镇: 党政办 has 文书组
		ExpandableListAdapter a = ((ExpandableListView) town.findViewById(R.id.expandablelist)).getExpandableListAdapter();
		assertEquals("党政办", a.getGroup(0));
		assertEquals("文书组", a.getChild(0, 0));
	}

	@Test
	public void job3_personCardCallsTextsAndCopiesEachNumber() {
		Activity fgw = department(directory("dev-staff"), 0, 1, R.id.child_btn);
		ExpandableListView sections = (ExpandableListView) fgw.findViewById(R.id.expandablelist);
		sections.performItemClick(null, 0, 0); // 综合科
		ListView people = (ListView) fgw.findViewById(R.id.testlistview);
		people.performItemClick(null, 0, 0);
		Activity card = next(fgw);
		assertEquals(PersonInDeptInfo.class, card.getClass());
		View v = card.getWindow().getDecorView();
		assertEquals("钱七 科员 发改委 综合科", text(v, R.id.contactName) + " " + text(v, R.id.jobEt) + " " + text(v, R.id.deptEt) + " " + text(v, R.id.tv_ks_name));
		// The two arrays are parallel. Field i pairs with the call, message and copy buttons
		// numbered i + 1.
		String[] fields = { "p_telPhone", "p_mobilePhone", "p_mobile2", "p_dh1", "p_dh2" };
		String[] numbers = { "0514-83420005", "13800000005", "13900000005", "609", "610" };
		for (int i = 0; i < 5; i++) {
			assertEquals(numbers[i], text(v, id(card, fields[i])));
			click(card, id(card, "management_function_call_" + (i + 1)));
			// getNextStartedActivity consumes the intent, so each pass reads the one its own click
			// started.
			Intent dial = shadowOf(card).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL + " tel:" + numbers[i], dial.getAction() + " " + dial.getData());
			click(card, id(card, "management_function_msg_" + (i + 1)));
			Intent sms = shadowOf(card).getNextStartedActivity();
			assertEquals(Intent.ACTION_SENDTO + " smsto:" + numbers[i], sms.getAction() + " " + sms.getData());
			click(card, id(card, "management_function_copy_" + (i + 1)));
			// The card copies through the text ClipboardManager, read back here.
			assertEquals(numbers[i], ((ClipboardManager) card.getSystemService(Activity.CLIPBOARD_SERVICE)).getText().toString());
			assertEquals(numbers[i] + " 号码复制成功，请 [粘贴] 使用", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void job4_searchByNameNumberOrPinyinInitials() {
		Activity dir = directory("dev-staff");
		Activity search = open(dir, R.id.listview_searchedit);
		assertEquals(SearchPernonnel.class, search.getClass());
		EditText box = (EditText) search.findViewById(R.id.searchpersonnel_searchedit);
		ListView list = (ListView) search.findViewById(R.id.searchpersonnel_list);
		box.setText("张");
		idle();
		assertEquals("张三(政府办) 详情|", rows(list));
		box.setText("13800000005");
		idle();
		assertEquals("钱七(发改委,综合科) 详情|", rows(list));
		box.setText("sb"); // 孙八's section hangs under another section: its department is found through it
		idle();
		assertEquals("孙八(发改委,规划科,规划一组) 详情|", rows(list));
		// The first result's detail button opens the card, showing the department found through
		// the parent section.
		list.getAdapter().getView(0, null, list).findViewById(R.id.searchpersonnel_list_context_btn).performClick();
		assertEquals("发改委", text(next(search).getWindow().getDecorView(), R.id.deptEt));
		box.setText("xyz");
		idle();
		// With no match, the list is hidden and the empty message is shown instead.
		assertEquals(View.GONE, list.getVisibility());
		assertTrue(screen(search).contains("没有找到相关结果"));
	}

	@Test
	public void job5_oaDirectoryFromTheOaHome() {
		Activity oa = open(startAs("dev-staff"), R.id.ll_3);
		assertEquals(OaMainActivity.class, oa.getClass());
		Activity dir = open(oa, R.id.oa_main_rl_3);
		assertEquals(com.garbeno.yiapp.oa.person.PersonnelManagementAct.class, dir.getClass());
		assertEquals("政府办", text(dir.getWindow().getDecorView(), R.id.childto));
		ExpandableListView l = (ExpandableListView) dir.findViewById(R.id.personnelmanagement_expandableListView);
		// The OA directory labels the leaders group differently and shows it to staff. This pushes
		// the city departments to group 1.
		assertEquals("四套班子:市领导, 市级机关:政府办,发改委, 乡镇街道:真州镇, ", groups(l));
		Activity fgw = department(dir, 1, 1, R.id.child_btn);
		assertEquals(com.garbeno.yiapp.oa.person.PersonInDeptAct.class, fgw.getClass());
		ListView people = (ListView) fgw.findViewById(R.id.lv_person);
		assertEquals("钱七 科员 详情|孙八 组长 详情|", rows(people));
		// Row 1's child_btn opens the second person's card.
		people.getAdapter().getView(1, null, people).findViewById(R.id.child_btn).performClick();
		Activity card = next(fgw);
		assertEquals(com.garbeno.yiapp.oa.person.PersonInDeptInfo.class, card.getClass());
		assertTrue(screen(card), screen(card).contains("孙八\n") && screen(card).contains("13800000006"));
	}
}
