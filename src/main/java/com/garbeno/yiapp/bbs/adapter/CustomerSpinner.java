package com.garbeno.yiapp.bbs.adapter;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.garbeno.yiapp.R;

import java.util.ArrayList;

/**
 * Spinner that shows its labels in a plain list dialog; a tap selects the label and closes it.
 */
public class CustomerSpinner extends Spinner implements AdapterView.OnItemClickListener {
	private ArrayList<String> list;
	private Dialog dialog;

	public CustomerSpinner(Context context) {
		super(context);
	}

	public CustomerSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
	}

	@Override
	public boolean performClick() {
		dialog = new Dialog(getContext());
		dialog.setContentView(R.layout.formcustomspinner);
		ListView listView = (ListView) dialog.findViewById(R.id.formcustomspinner_list);
		listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.bbs_select_item, R.id.itemText, list));
		listView.setOnItemClickListener(this);
		dialog.show();
		return true;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setSelection(position);
		dialog.dismiss();
	}
}
