/*
 * Shows a grid of six photos with captions and opens YzgkDetail with a detailCode extra when an
 * entry is tapped. onCreate builds the grid from the parallel image and text arrays, and
 * initTopNav sets the title bar. A header layout opens code SZZC_LEADER_1, and grid cells map to
 * codes SZZC_LEADER_2 through SZZC_LEADER_7.
 */
package com.garbeno.yiapp.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.web.yzgk.YzgkDetail;

import java.util.ArrayList;
import java.util.HashMap;

public class MayorActivity extends Activity{
	/**
	 * Parallel to text: entry i of each array fills grid cell i, and the loop in onCreate reads
	 * exactly six of each.
	 */
	private int[] image={ 
			R.drawable.mayor2,R.drawable.mayor3,R.drawable.mayor4,
			R.drawable.mayor5,R.drawable.mayor6,R.drawable.mayor7
			};
	private String[] text={"副市长陈明","副市长孙立","副市长周平","副市长吴凡","副市长郑安","副市长冯宁"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_yzgk_mayor);
		initTopNav();
		
		GridView gridview=(GridView)findViewById(R.id.gridView1);
		//ArrayList    存储多个HashMap的对象
		ArrayList<HashMap<String,Object>> imagelist=new ArrayList<HashMap<String,Object>>();
		
		for(int i=0;i<6;i++)
		{
			HashMap<String,Object> map = new HashMap<String, Object>();
			map.put("image", image[i]);
			map.put("text", text[i]);
			imagelist.add(map);
		}
		// The map keys "image" and "text" are bound to the imagea and titlea views of the items
		// layout, in that order.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, imagelist, R.layout.items, new String[]{"image","text"}, new int[]{R.id.imagea,R.id.titlea});
		gridview.setAdapter(simpleAdapter);
		
		gridview.setOnItemClickListener(new ItemClickListener());
		
	}
	
	private void initTopNav(){		
		TextView _tvTitle=(TextView)this.findViewById(R.id.top_title);
		_tvTitle.setText("市长之窗");
		ImageButton _mIB = (ImageButton)findViewById(R.id.back_btn);
		_mIB.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				
				MayorActivity.this.finish();
			}
		});
		ImageButton _mIBRefresh=(ImageButton)this.findViewById(R.id.top_nav_ib_refresh);
		// The refresh button is hidden on this page.
		_mIBRefresh.setVisibility(View.GONE);
		
		LinearLayout ll_sz=(LinearLayout)this.findViewById(R.id.ll_sz);
		ll_sz.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
			Intent inte1 = new Intent();
			// The header block opens the first code, SZZC_LEADER_1, which no grid cell uses.
			inte1.putExtra("detailCode","SZZC_LEADER_1");
			inte1.setClass(MayorActivity.this,YzgkDetail.class);
			MayorActivity.this.startActivity(inte1);
			
			}
		});
			
	}
	
	class ItemClickListener implements AdapterView.OnItemClickListener {
		
		/**
		 * 九宫格点击事件
		 * */
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowid) {
		     HashMap<String, Object> item = (HashMap<String, Object>)parent.getItemAtPosition(position);
		     String dyn = (String) item.get("itemText");
		     item.get("itemImage");
		     // Switches on the drawable id at the clicked position, not on the position itself, so
		     // cell 0 (mayor2) opens SZZC_LEADER_2 and cell 5 (mayor7) opens SZZC_LEADER_7;
		     // reordering the image array moves the codes with it.
		     switch (image[position]) {
		     
			case R.drawable.mayor2:
				Intent  inte2  = new Intent();
				inte2.putExtra("detailCode","SZZC_LEADER_2");
				inte2.setClass(MayorActivity.this,YzgkDetail.class);
				MayorActivity.this.startActivity(inte2);
				break;
				
			case R.drawable.mayor3:
				Intent inte3 = new Intent();
				inte3.putExtra("detailCode","SZZC_LEADER_3");
				inte3.setClass(MayorActivity.this,YzgkDetail.class);
				MayorActivity.this.startActivity(inte3);
				break;
				
			case R.drawable.mayor4:
				Intent inte4= new Intent();
				inte4.putExtra("detailCode","SZZC_LEADER_4");
				inte4.setClass(MayorActivity.this,YzgkDetail.class);
				MayorActivity.this.startActivity(inte4);
				break;
				
			case R.drawable.mayor5:
				Intent inte5= new Intent();
				inte5.putExtra("detailCode","SZZC_LEADER_5");
				inte5.setClass(MayorActivity.this,YzgkDetail.class);
				MayorActivity.this.startActivity(inte5);
				break;
				
			case R.drawable.mayor6:
				Intent inte6 = new Intent();
				inte6.putExtra("detailCode","SZZC_LEADER_6");
				inte6.setClass(MayorActivity.this,YzgkDetail.class);
				MayorActivity.this.startActivity(inte6);
				break;
				
			case R.drawable.mayor7:
				Intent inte7 = new Intent();
				inte7.putExtra("detailCode","SZZC_LEADER_7");
				inte7.setClass(MayorActivity.this,YzgkDetail.class);
				MayorActivity.this.startActivity(inte7);
				break;


			// Any drawable id not listed above starts nothing.
			default:
				break;
			
			}
		}
	}
}
