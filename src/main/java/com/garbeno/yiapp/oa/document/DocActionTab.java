/*
 * Shows the processing history of a document, passed as the "ybyj" intent extra, as a grouped
 * list. onCreate parses the string into DocActionDao records, inserts a header entry before the
 * first record of each process type, and hands the list to DocActionAdapter, which draws headers
 * for the negative bllx values.
 */
package com.garbeno.yiapp.oa.document;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.oa.entity.DocActionDao;

import java.util.ArrayList;
import java.util.List;

public class DocActionTab extends Activity {
	ListView actionListView;
	private List<DocActionDao> actionList = new ArrayList<DocActionDao>();
	private Context _context;
	String ybyj;

	/**
	 * Each flag records that the header for type 0, 1 or 2 was already added, so every type gets
	 * at most one header.
	 */
	Boolean startFlag1 = false;
	Boolean startFlag2 = false;
	Boolean startFlag3 = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_context = this;
		Intent myIntent = getIntent();
		ybyj = myIntent.getExtras().getString("ybyj");

		setContentView(R.layout.oa_doc_action);
		// An empty string leaves the list empty; the extra must be present for the equals call to
		// run.
		if (!this.ybyj.equals("")) {
			//FORMAT= 办理人#办理意见#办理状态#转发状态#办理类型@@办理人#办理意见#办理状态#转发状态#办理类型
			String[] t = this.ybyj.split("@@");
			for (int i = 0; i < t.length; i++) {

				// Each record needs at least five "#" fields or t2[4] throws; for
				// "A#B#C#D#1@@E#F#G#H#1" the list becomes header -2, A's row, E's row, since the
				// second type-1 record finds startFlag2 already set.
				String[] t2 = t[i].split("#");
				if (t2[4].equals("0") && !startFlag1) {
					startFlag1 = true;
					DocActionDao _dad = new DocActionDao();
					_dad.setBllx("-1");// 流程分组标题
					actionList.add(_dad);
				}

				if (t2[4].equals("1") && !startFlag2) {
					startFlag2 = true;
					DocActionDao _dad = new DocActionDao();
					_dad.setBllx("-2");// 流程分组标题

					actionList.add(_dad);
				}

				if (t2[4].equals("2") && !startFlag3) {
					startFlag3 = true;
					DocActionDao _dad = new DocActionDao();
					_dad.setBllx("-3");// 流程分组标题

					actionList.add(_dad);
				}

				DocActionDao _dad = new DocActionDao();
				_dad.setBlr(t2[0]);
				_dad.setBlyj(t2[1]);
				_dad.setBldesc(t2[2]);
				_dad.setZfdesc(t2[3]);
				_dad.setBllx(t2[4]);
				actionList.add(_dad);
			}
		}

		actionListView = (ListView) this.findViewById(R.id.doc_action_lv);
		DocActionAdapter _daa = new DocActionAdapter(this._context, actionList);
		actionListView.setAdapter(_daa);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
