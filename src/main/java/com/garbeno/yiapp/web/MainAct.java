/*
 * Hosts the home screen: a scrollable row of tab titles above a ViewPager of fragments, with an
 * indicator image kept under the current tab, plus buttons that open other activities or confirm
 * quitting. onCreate reads launch extras, then starts a background SOAP update check whose reply
 * onPostExecute parses into a version and a download link. It builds tabs and pages through
 * initeViews, initPagesNews, initNav and initViewPager, in that order. The page listener shares
 * beginPosition, endPosition, currentFragmentIndex and isEnd to animate the indicator.
 * onUserLeaveHint and onResume use a stored timestamp to reset a forum login flag after ten
 * minutes away.
 */
package com.garbeno.yiapp.web;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.bbs.BBStestFragment;
import com.garbeno.yiapp.common.ExitApplication;
import com.garbeno.yiapp.common.SoapParam;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.oa.OaMainActivity;
import com.garbeno.yiapp.setup.SetupActivity;
import com.garbeno.yiapp.setup.UpdateSoftwareDao;
import com.garbeno.yiapp.web.adapter.NewsFragmentPagerAdapter;
import com.garbeno.yiapp.web.yzgk.YzgkFragment;
import com.garbeno.yiapp.zfrx.activity.ServiceMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MainAct extends FragmentActivity implements View.OnClickListener {
	private static final String TAG = "zz";
	/**
	 * Page index last reported by onPageSelected; the scroll callbacks compare against it to tell
	 * drag direction and whether a drag snapped back.
	 */
	private int currentFragmentIndex;
	/**
	 * Indicator x offset where the next TranslateAnimation starts; reset to mMenuItemWidth times
	 * the page index when a page is selected or settling begins.
	 */
	private int beginPosition;
	private int mScreenWidth;
	/**
	 * Width in pixels of one tab, a quarter of the screen, also used to turn page indexes into
	 * indicator and scroll offsets.
	 */
	private int mMenuItemWidth;
	
	private ArrayList<Fragment> mMenuFragments;

	
	private TextView _tvService12345Tips,_tvOATips;
	
	private LinearLayout _llService12345,_llOA;
	
	/**
	 * 新版本的下载地址
	 */
	private String updateNewUrl;
	/**
	 * 启动界面传入的同步结果与未读数
	 */
	private String mSyncRet, mSyncUnread;
	
	/**
	 * Static, so saveStartTime and getStartTime read the same preferences file across instances;
	 * reassigned in every onCreate.
	 */
	private static SharedPreferences pref;
	
	private Context _context;
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		pref = this.getSharedPreferences("timeoutcheck", 0);
		ExitApplication.getInstance().addActivity(this);
		this.setContentView(R.layout.act_main);	
		_context=this;
		//界面接口传值
		Bundle bundle = this.getIntent().getExtras();
		// Requires the launching intent to carry extras, since the result of getExtras is
		// dereferenced directly.
		mSyncRet = bundle.getString("syncRet");
		mSyncUnread = bundle.getString("syncUnread");

		// Runs the SOAP update query off the UI thread; its result reaches
		// CheckUpdateTask.onPostExecute after the views below exist.
		new CheckUpdateTask().execute();//检测是否有软件版本更新

		initeViews();//映射界面元素 
		
		_llService12345=(LinearLayout)findViewById(R.id.index_12345_ll);
		_tvService12345Tips=(TextView)findViewById(R.id.index_12345_tips);
		ImageButton _ibService12345=(ImageButton)findViewById(R.id.index_12345_btn);
		_ibService12345.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainAct.this, ServiceMainActivity.class);
				MainAct.this.startActivity(intent);
			}
		});
		
		_llOA=(LinearLayout)findViewById(R.id.index_oa_ll);
		_tvOATips=(TextView)findViewById(R.id.index_oa_tips);
		ImageButton _ibOA=(ImageButton)findViewById(R.id.index_oa_btn);
		_ibOA.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainAct.this, OaMainActivity.class);
				MainAct.this.startActivity(intent);
			}
		});
		
		ImageButton _ibSystem=(ImageButton)findViewById(R.id.index_system_btn);
		_ibSystem.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainAct.this, SetupActivity.class);
				MainAct.this.startActivity(intent);
			}
		});
		
		ImageButton _ibExit=(ImageButton)findViewById(R.id.index_exit_btn);
		_ibExit.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Asks for confirmation first; only the positive button calls ExitApplication's
				// exit, while cancel just dismisses the dialog.
				new AlertDialog.Builder(_context)
				.setIcon(R.drawable.yz_launcher)
				.setTitle(R.string.prompt)
				.setMessage(R.string.quit_desc)
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {}
				})
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						ExitApplication.getInstance().exit();
					}
				})
				.show();
			}
		});
		
		//显示模块权限
		initRights();
	}
	
	
	/**
	 * 初始化界面元素
	 */
	private void initeViews() {
		 initPagesNews();
	}
	/**
	     * 初始化横向滚动控件
	     */
	    private void initPagesNews() {
	        // Reads the display width so each tab can take one quarter of it.
	        DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
	        mScreenWidth = dm.widthPixels;
	        
	        mMenuHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.web_main_menu);
	        mMenuLinearLayout = (LinearLayout) findViewById(R.id.web_main_menu_title);
	        mMenuImageView = (ImageView) findViewById(R.id.web_main_menu_img);
	        
	        // Rounds to the nearest pixel: 1080 / 4 + 0.5 = 270.5 truncates to 270, and 1079 / 4 +
	        // 0.5 = 270.25 also gives 270.
	        mMenuItemWidth = (int) (mScreenWidth / slideMenuNum + 0.5f);
	        // The indicator is exactly one tab wide, so translating it by mMenuItemWidth times an
	        // index lines it up under that tab.
	        mMenuImageView.getLayoutParams().width = mMenuItemWidth;
	        mMenuPager = (ViewPager) findViewById(R.id.web_main_news);
	        
	        // initNav fills menuItems, which initViewPager reads, so this order must stay.
	        initNav();
	        initViewPager();
	}
	  /**
    * 初始化顶部导航
    */
   private String[] menuItems;
   private void initNav() {
	   // The array length fixes both the number of tabs and the number of pages.
	   menuItems = getResources().getStringArray(R.array.WebMenuItem);
       for (int i = 0; i < menuItems.length; i++) {
           RelativeLayout rl = new RelativeLayout(this);
           TextView itemTextView = new TextView(this);
           itemTextView.setText(menuItems[i]);
           
           RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
           tlp.addRule(RelativeLayout.CENTER_IN_PARENT);
           rl.addView(itemTextView, tlp);
           
           // Each cell is a quarter of the screen wide and 50 px high; with more than four items
           // the HorizontalScrollView lets the row scroll.
           mMenuLinearLayout.addView(rl, (int) (mScreenWidth / slideMenuNum + 0.5f), 50);
           rl.setOnClickListener(this);
           // The tag is the boxed index that onClick passes to setCurrentItem and
           // setMenuClickChange compares.
           rl.setTag(i);
       }
   }
	 /**
    * 初始化滚动视图
    */
	 private void initViewPager() {
        mMenuFragments = new ArrayList<Fragment>();
        for (int i = 0; i < menuItems.length; i++) {
     	   Fragment fragment = null;
     	   // Fixed indexes 5 and 6 are tested before the last-two rules, so they win where they
     	   // overlap; with 10 items, indexes 0 to 4 and 7 get BaseFragment, 8 gets YzgkFragment
     	   // and 9 gets BBStestFragment.
     	   if(i==5){//人社人力
              fragment = new RsrmFragment();
           }else if(i==6){//12345热线
              fragment = new Main12345Fragment();
           }else if(i==menuItems.length-2){//永州概况
        	  fragment = new YzgkFragment();
           }else if(i==menuItems.length-1){//论坛
           	  fragment = new BBStestFragment();
           }else{
        	   //传递菜单序号
				Bundle data = new Bundle();
				// Each generic page receives its tab index as the string argument menuSeq, e.g.
				// "3" for the fourth tab.
				data.putString("menuSeq",i+"");			
				fragment = new BaseFragment();
				fragment.setArguments(data);
           }
           mMenuFragments.add(fragment);
        }
        
        NewsFragmentPagerAdapter mAdapter = new NewsFragmentPagerAdapter(getSupportFragmentManager(), mMenuFragments);
        mMenuPager.setAdapter(mAdapter);
        
        mAdapter.setFragments(mMenuFragments);
        mMenuPager.setOnPageChangeListener(new NewsOnPageChangeListener());
        mMenuPager.setCurrentItem(0);
	 }
	    @Override
	    public void onClick(View v) {
	        // Highlights the tapped title, then switches page; when the page changes,
	        // onPageSelected moves the indicator and applies the highlight again.
	        setMenuClickChange(v);
	        mMenuPager.setCurrentItem((Integer) v.getTag());
	    }
	
	 /**
    * 设置点击事件效果改变
    * 
    * @param v
    */
   private void setMenuClickChange(View v) {
       for (int i = 0; i < mMenuLinearLayout.getChildCount(); i++) {
           RelativeLayout _rl = (RelativeLayout) mMenuLinearLayout.getChildAt(i);
           TextView _tv = (TextView) _rl.getChildAt(0);
           // Reference comparison holds because the passed view is one of these children and
           // carries the same tag object; each child has a distinct index.
           if (_rl.getTag() == v.getTag()) {
               // Selected title is blue and fake-bold, every other title black and regular.
               _tv.setTextColor(0xFF33B5E5);
               _tv.getPaint().setFakeBoldText(true);
           } else {
               _tv.setTextColor(Color.BLACK);
               _tv.getPaint().setFakeBoldText(false);
           }
       }
   }

   /**
    * 设置滑动效果改变
    * 
    * @param curIndex
    */
   private void setMenuPagerChange(int curIndex) {
       // Child order matches page order because initNav adds one child per menu item in array
       // order.
       RelativeLayout _rl = (RelativeLayout) mMenuLinearLayout.getChildAt(curIndex);
       setMenuClickChange(_rl);
   }
   
   /**
    * Indicator x offset where the latest drag animation ended; the start point for the snap
    * animations.
    */
   private int endPosition;
   
   /**
    * True once the pager is settling, which stops onPageScrolled from moving the indicator;
    * cleared when a new drag starts.
    */
   private boolean isEnd;
   private HorizontalScrollView mMenuHorizontalScrollView;
   private ImageView mMenuImageView;
   private ViewPager mMenuPager;
   private LinearLayout mMenuLinearLayout;
   private final float slideMenuNum = 4F;// 要显示的菜单个数
   
   public class NewsOnPageChangeListener implements ViewPager.OnPageChangeListener {
       @Override
       public void onPageSelected(int position) {
           // Jumps the indicator from where the drag left it to the selected tab; for page 3 with
           // 270 px tabs it lands at x 810.
           Animation animation = new TranslateAnimation(
                   endPosition, mMenuItemWidth * position, 0, 0);
           beginPosition = mMenuItemWidth * position;
           currentFragmentIndex = position;
           if (animation != null) {
               animation.setFillAfter(true);
               animation.setDuration(0); // 图片滚动速度
               mMenuImageView.startAnimation(animation);
               // Scrolls the title row so the selected tab sits one slot from the left edge, e.g.
               // page 3 scrolls to 540; for page 0 the negative target is clamped by the scroll
               // view.
               mMenuHorizontalScrollView.smoothScrollTo( (currentFragmentIndex - 1) * mMenuItemWidth, 0);
               setMenuPagerChange(currentFragmentIndex);
           }
       }

       @Override
       public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
           // Follows the finger only while dragging; after release the settling and selection
           // callbacks place the indicator.
           if (!isEnd) {
               // position equal to the current page means the next page is coming in from the
               // right, so the indicator moves right by the scrolled fraction of a tab.
               if (currentFragmentIndex == position) {
                   endPosition = 
                           mMenuItemWidth * currentFragmentIndex + (int) (mMenuItemWidth * positionOffset);
               }
               // position one below the current page means dragging toward the previous page: page
               // 2, 270 px tabs, offset 0.25 gives 540 - (int)(270 * 0.75) = 540 - 202 = 338.
               if (currentFragmentIndex == position + 1) {
                   endPosition = 
                           mMenuItemWidth * currentFragmentIndex - (int) (mMenuItemWidth * (1 - positionOffset));
               }
               Animation mAnimation = new TranslateAnimation(
                           beginPosition, endPosition, 0, 0);
               mAnimation.setFillAfter(true);
               mAnimation.setDuration(0);
               mMenuImageView.startAnimation(mAnimation);
               mMenuHorizontalScrollView.invalidate();
               // Chains the zero-length animations so each scroll callback starts where the last
               // one ended.
               beginPosition = endPosition;
           }
       }

       @Override
       public void onPageScrollStateChanged(int state) {
           if (state == ViewPager.SCROLL_STATE_DRAGGING) {
               isEnd = false;
           } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
               isEnd = true;
               // Resets the start point to the current tab before any page selection changes it.
               beginPosition = mMenuItemWidth * currentFragmentIndex;
               // When the pager's item still equals the stored index, no new page was chosen, so
               // the indicator is moved back from where the drag left it to the current tab.
               if (mMenuPager.getCurrentItem() == currentFragmentIndex) {
                   mMenuImageView.clearAnimation();
                   Animation animation = new TranslateAnimation(
                           endPosition, mMenuItemWidth * currentFragmentIndex, 0, 0);

                   animation.setFillAfter(true);
                   animation.setDuration(1);
                   mMenuImageView.startAnimation(animation);
                   mMenuHorizontalScrollView.invalidate();
                   endPosition = mMenuItemWidth * currentFragmentIndex;
               }
           }
       }
   }
   private void initRights(){
	    String mSyncRet=this.mSyncRet;
		
		// Both module entries are hidden in every case, whatever the sync result.
		_llService12345.setVisibility(View.GONE);
		_llOA.setVisibility(View.GONE);
	} 

	
   /**
    * Returns true if any running process named exactly as this package has foreground importance;
    * a null process list gives false.
    */
   public  boolean isAppOnForeground() {
		boolean result=false;
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return result;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                result= true;
            }
        }
        return result; 
    }
   
   /**
    * Examines only the first process whose name starts with the fixed prefix, returning true if it
    * is neither foreground nor visible or if the keyguard restricts input; no match gives false.
    */
   private boolean isBackgroundRunning() {
		String processName = "com.garbeno.yiapp.web";
		boolean result=false;
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		if (activityManager == null)
			return result;
 
		List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo process : processList) {
			if (process.processName.startsWith(processName)) {
				boolean isBackground = process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
				boolean isLockedState = km.inKeyguardRestrictedInputMode();
 
				if (isBackground || isLockedState)
					result=true;
				// 只判断第一个匹配的进程
				break;
			}
		}
 
		return result;
	}
   
   /**
    * Static, so all instances share it; it pairs one recorded leave with the next resume.
    */
   private static boolean isLeave = false;
   public void saveStartTime() {
		pref.edit().putLong("starttime", System.currentTimeMillis()).commit();
	} 

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Only the first leave is timed, so repeated hints before returning don't push the start
		// time later.
		if(false==isLeave)
		{
			isLeave=true;
			saveStartTime();
		}
	}
   
    @Override
	protected void onResume() {
		super.onResume();
		// Checks the timeout only when returning after a recorded leave.
		if(isLeave==true)
		{
			isLeave=false;
			timeOutCheck();
		}
	}
   
	public long getStartTime() {
		// Returns 0 when nothing was saved, which makes any current time exceed the timeout.
		return pref.getLong("starttime", 0);
	}

	public void timeOutCheck() {
		long endtime=System.currentTimeMillis();
		Log.i(TAG,"endtime  == "+endtime);
		Log.i(TAG,"starttime  == "+getStartTime());
		Log.i(TAG,"endtime - getStartTime == "+(endtime- getStartTime()) );
		// Ten minutes is 1000 * 60 * 10 = 600000 ms; returning after 11 minutes gives 660000 and
		// resets the forum login status to 0.
		if (endtime - getStartTime() >= 1000 * 60 * 10) {
			StaticParam.BBS_LOGINSTATUS = 0;
		}
	}
	
	/**
	 * 通过WebService检测软件是否更新
	 * */
	private String UpdateSoftware() {
		// Stays null when the call throws or the response is null, which onPostExecute treats as a
		// load failure.
		String modelId=null;
		new UpdateSoftwareDao();
		// The request carries the device identifiers and certificate data held in StaticParam.
		SoapObject request = new SoapObject(SoapParam.targetNS, "mUpdateSoftware");
		request.addProperty("meid",StaticParam.MEID);
		request.addProperty("imsi", StaticParam.IMSI);
		request.addProperty("cert", StaticParam.CERT_DATA);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapParam.VER);
		envelope.dotNet = SoapParam.dotNet;
		envelope.setOutputSoapObject(request);
		HttpTransportSE ht = new HttpTransportSE(SoapParam.WS_URL);
		try {
			// The SOAP action is the namespace followed by the method name; this blocking network
			// call is why it runs from doInBackground.
			ht.call(SoapParam.targetNS + "mUpdateSoftware", envelope);
			if (envelope.getResponse() != null) {
				modelId = (String) envelope.getResponse();
			}
		} catch (Exception ex) {
			Log.e("AboutActivity--UpdateSoftware()--", "ex:" + ex.toString());
		}
		return modelId;
	}
	
	private class CheckUpdateTask extends AsyncTask<Void, Integer, String> {
		
		@Override
		protected void onPreExecute() {}
		//在doInBackground方法中执行后台任务、耗时的方法。 
		@Override protected String doInBackground(Void[] params) {
			String result=null;
			try{
				result=UpdateSoftware();
			}catch (Exception e) {
				Log.e("CheckUpdateTask:doInBackground()", e.toString());
			}
			return result;
		}
		@Override
		protected void onProgressUpdate(Integer[] values) {
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		/**
		 * onPostExecute方法用于在执行完后台任务后更新UI,显示结果。
		 * 它使用AsyncTask.execute执行后的返回值doInBackground作为输入参数
		 *  */
		@SuppressWarnings("deprecation")
		@Override protected void onPostExecute(String updateTmp) {
			// Skips all dialogs once the activity is finishing.
			if (isFinishing()) return;
			if (updateTmp!=null) {  
				// Defaults to 1 if the package lookup fails, so the comparison still runs.
				int localVersion=1;
				try {
					localVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
				} catch (PackageManager.NameNotFoundException ex) {
					Log.e("AboutActivity-updateAPK()-1", "ex:" + ex.toString());
				}
				// The reply is expected as "version@@downloadUrl"; "12@@<url>" gives serverVersion
				// 12, while a reply without "@@" splits to one element and counts as invalid.
				String[] updateTmpAry=updateTmp.split("@@");
				int serverVersion=0;
				boolean validReply=false;
				if(updateTmpAry.length>1){
					updateNewUrl=updateTmpAry[1];
					try{
						serverVersion=Integer.parseInt(updateTmpAry[0]);
						// Only a numeric version makes the reply valid; a non-number leaves
						// validReply false and shows the failure dialog.
						validReply=true;
					}catch(NumberFormatException e2){
						Log.e("AboutActivity-updateAPK()-2", "ex:" + e2.toString());
					}
				}
				if(!validReply){
					new AlertDialog.Builder(_context)
					.setMessage("数据加载失败，请确保网络、服务正常！")
					.show();
				}else if(localVersion<serverVersion){//检测到有更新
					// Reached only when the installed versionCode is lower, e.g. local 10 and
					// server 12; an equal or higher local version shows nothing.
					String about_update = "发现软件已发布更新，build" + updateTmpAry[0] + "，是否下载？";
					new AlertDialog.Builder(_context)
					.setIcon(R.drawable.yz_launcher)
					.setTitle(R.string.prompt)
					.setMessage(about_update)
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog,int whichButton) {}
					})
					.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog,int whichButton) {
							Intent intent = new Intent();
							// NEW_TASK with ACTION_VIEW hands the stored download URL to whichever
							// app handles it.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(updateNewUrl);
							intent.setData(content_url);
							startActivity(intent);
						}
					}).show();
				}
			}else{
				// A null result, from a failed call or a null response, shows the same failure
				// dialog as a malformed reply.
				new AlertDialog.Builder(_context)
				.setMessage("数据加载失败，请确保网络、服务正常！")
				.show();
				Log.e(toString() + ":onPostExecute()", "数据加载失败，请确保网络、服务正常！");
			}
		}
	}
}
