/*
 * Runs a document search and lists the results. onCreate reads the criteria from the intent extras
 * and builds the list around docEntityList. It then starts LoadDataTask, whose background step
 * calls getDocSearch for the SOAP response and parses the XML into DocEntity objects. The result
 * is copied into that shared list on the UI thread, or turned into a no-match overlay or a failure
 * dialog. Tapping a row opens DocView for that document.
 */
package com.garbeno.yiapp.oa.file;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.SoapParam;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.oa.document.DocAdapter;
import com.garbeno.yiapp.oa.document.DocEntity;
import com.garbeno.yiapp.oa.document.DocView;
import com.garbeno.yiapp.oa.xml.GetDocumentXml;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DocSearchResultTabWidget extends Activity {
	//查询条件
	String no;
	String title;
	String pubDateStart;
	String pubDateEnd;
	String pubDept;
	//为1时调用mGetDocSearchYf，否则调用mGetDocSearch
	private int docYfYs;
	
	/**
	 * The adapter is built on this exact list, so results are copied into it rather than assigned
	 * a new list; otherwise the adapter would keep showing the old one.
	 */
	List<DocEntity> docEntityList=new ArrayList<DocEntity>();
	private DocAdapter mListViewAdapter;
	/**
	 * Created in onPreExecute and dismissed at the end of onPostExecute.
	 */
	private ProgressDialog progressDialog = null;
	private Context _context;
	/**
	 * Set in onCreate and cleared in onDestroy when it still points at the instance being
	 * destroyed.
	 */
	public static DocSearchResultTabWidget instance = null;
	ListView listView;
	LinearLayout mLoadLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
        _context = this;
        
		// getInt returns 0 when docYfYs is absent, which selects mGetDocSearch in getDocSearch.
		Bundle bundle=getIntent().getExtras();
		no=bundle.getString("no");
		title=bundle.getString("title");
		pubDateStart=bundle.getString("pubDateStart");
		pubDateEnd=bundle.getString("pubDateEnd");
		pubDept=bundle.getString("pubDept");
		docYfYs=bundle.getInt("docYfYs");
		
		// Must come before setContentView, or Android throws when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.oa_doc_search_list);
		initTopNav();

		// Found before initListView because the adapter is given this view.
		listView = (ListView) findViewById(R.id.lv_notice);	
		listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		initListView();
		
		
		// position indexes docEntityList directly, which matches the rows because the adapter
		// shows the same list.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                intent.setClass(DocSearchResultTabWidget.this, DocView.class);
                intent.putExtra("docuID",docEntityList.get(position).getDocuID());
                intent.putExtra("dbType", docEntityList.get(position).getDbType());
                intent.putExtra("hasAttach", docEntityList.get(position).isHasAttach());
                
                startActivity(intent);
            }
        });
		// Started only after the adapter is attached, so notifyDataSetChanged in onPostExecute has
		// a list to refresh.
		new LoadDataTask().execute();
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	/**
	 * The SOAP call and XML parsing run off the UI thread; onPreExecute and onPostExecute show and
	 * update the UI.
	 */
	private class LoadDataTask extends AsyncTask<Void, Integer, List<DocEntity>> {

        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Three outcomes: null means the request or parse failed and shows a dialog, an empty list
         * shows the no-match overlay, and anything else replaces the list contents.
         */
        protected void onPostExecute(List<DocEntity> entityList) {
            if (entityList != null) {
                if (entityList.size() > 0) {
                    // 初始化
                    docEntityList.clear();
                    for (int i = 0; i < entityList.size(); i++) {
                        docEntityList.add(entityList.get(i));
                    }
                    mListViewAdapter.notifyDataSetChanged();
                }else{
                	initListviewTips("未搜索到符合查询条件的公文信息");
                }

            } else {
                new AlertDialog.Builder(_context).setMessage("数据加载失败，请确保网络、服务正常！").show();
                Log.e(toString() + ":onCreate()", "数据加载失败，请确保网络、服务正常！");
            }
            // Reached on every branch, so the dialog closes whether loading succeeded or failed.
            progressDialog.dismiss();
        }

        protected void onPreExecute() {
        	// Indeterminate and not cancelable, so the user waits until onPostExecute dismisses
        	// it.
        	progressDialog = ProgressDialog.show(_context, "请稍等...", "数据加载中...", true, false);
        }

        protected void onProgressUpdate(Integer... result) {
            Toast.makeText(_context, result[0], Toast.LENGTH_SHORT).show();
        }

        /**
         * Any exception from the request or the parser becomes null, which onPostExecute treats as
         * a load failure.
         */
        protected List<DocEntity> doInBackground(Void... v) {
            List<DocEntity> entityList = null;
            try {
            	entityList = GetDocumentXml.PullParseXML(getDocSearch());
            } catch (Exception e) {
                Log.e(toString(), e.toString());
                entityList = null;
            }
            return entityList;
        }
    }
	
    /**
     * 初始化顶部导航条
     */
    private void initTopNav() {
    	TextView mTV = (TextView) findViewById(R.id.top_title);
    	mTV.setText("公文搜索结果");
    	ImageButton _mIB = (ImageButton) findViewById(R.id.back_btn);
    	_mIB.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				finish();
			}
		});
    	ImageButton refreshBtn = (ImageButton) findViewById(R.id.top_nav_ib_refresh);
    	refreshBtn.setVisibility(View.GONE);
    }
    
	/************************************************** 数据加载 **************************************************/

    /**
     * 按查询条件搜索公文
     *
     * @return 服务返回的xml，失败时为null
     */
    private String getDocSearch() {
    	String _methodName ="";
    	// For example, docYfYs 1 calls mGetDocSearchYf, while 0 or any other value calls
    	// mGetDocSearch.
    	if(docYfYs==1){
    		_methodName =  "mGetDocSearchYf";
    	}else{
    		_methodName =  "mGetDocSearch";
    	}
        String targetNS = SoapParam.targetNS;
        SoapObject rpc = new SoapObject(targetNS, _methodName);
        // The device identity and certificate go with each search, ahead of the criteria.
        rpc.addProperty("meid", StaticParam.MEID);
        rpc.addProperty("imsi", StaticParam.IMSI);
        rpc.addProperty("cert", StaticParam.CERT_DATA);
        
        // Criteria are added exactly as read from the extras, including nulls for missing keys.
        rpc.addProperty("no", no);
        rpc.addProperty("title", title);
        rpc.addProperty("pubDateStart", pubDateStart);
        rpc.addProperty("pubDateEnd", pubDateEnd);
        rpc.addProperty("pubDept", pubDept);
        
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapParam.VER);
        envelope.dotNet = SoapParam.dotNet;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE transportSE = new HttpTransportSE(SoapParam.WS_URL);
        transportSE.debug = true;
        try {
            // The SOAP action is the namespace followed directly by the method name.
            transportSE.call(targetNS + _methodName, envelope);
            String result = null;
            // The response is cast to String; a response of another type throws
            // ClassCastException, which the general catch logs before the method returns null.
            if (envelope.getResponse() != null) {
                result = (String) envelope.getResponse();
            }
            if (result != null) {
            	String xmlString = result.toString();
            	return xmlString;
            }
        }catch (SocketTimeoutException e) {
            Log.e(toString(), e.toString());
		} catch (Exception e) {
            Log.e(toString(), e.toString());
        }
        return null;
    }
    
    /**
     * 初始化列表框
     */
    private void initListView() {
        // Wraps the same docEntityList instance, so notifyDataSetChanged reflects the copies made
        // in onPostExecute.
        mListViewAdapter = new DocAdapter(_context, docEntityList, listView,"1");
        listView.setAdapter(mListViewAdapter); 
    }
    
	/**
	 * 显示加载提示
	 * @param tips
	 */
	private void initListviewTips(String tips){
		// The overlay fills the window with a black background and is laid over the existing
		// layout by addContentView, hiding the empty list; each call adds another layer.
		LinearLayout.LayoutParams fl=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		mLoadLayout=new LinearLayout(this);
		mLoadLayout.setGravity(Gravity.CENTER);
		mLoadLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLoadLayout.setBackgroundColor(0xFF000000);
		
		TextView mTips=new TextView(this);
		mTips.setText(tips);
		mTips.setTextColor(Color.WHITE);
		mTips.setTextSize(16);
		mTips.setGravity(Gravity.CENTER);
		
		mLoadLayout.addView(mTips, fl);
		addContentView(mLoadLayout,fl);
		
	}
}
