/*
 * Static helpers shared across the app: HTML-to-text cleanup, full-width to half-width conversion,
 * service and foreground checks, a stored foreground flag, ListView height sizing, Base64
 * conversion of drawables and two blocking HTTP calls. parseHtml builds on findContent. Each HTTP
 * helper creates its own DefaultHttpClient, logs each failure with Log and returns null instead of
 * throwing checked exceptions.
 */
package com.garbeno.yiapp.common;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

// 共通有数
public class CommFunc {

	/**
	 * Turns HTML into text: the three line-break spellings become newlines, then each tag the
	 * pattern finds is deleted, so "a<br>b<p>c</p>" becomes "a\nbc". A null str throws
	 * NullPointerException.
	 */
	public static String findContent(String str) {
		// 换行标签的正则表达式
		String regEnt = "(?i)<br />"; 
		String regEn = "(?i)<br/>"; 
		String regE = "(?i)<br>"; 
	
		// 换行标签替换为换行符
		str = str.replaceAll(regEnt, "\n"); 
		str = str.replaceAll(regEn, "\n"); 
		str = str.replaceAll(regE, "\n"); 
		// 去除其余HTML标签
		String regEx ="<(\\S*?)[^>]*>.*?| <.*? />" ; 
		Pattern p =Pattern.compile(regEx); 
		Matcher m = p.matcher(str);

		String newStr = new String(str);
		while (m.find()) {
			// String.replace removes every literal occurrence of the matched tag, so when the same
			// tag is found again the replace changes nothing.
			newStr = newStr.replace(m.group(), "");
		}
			
		return newStr;
	}

	// 去除html标签与空格
	public static String parseHtml(String html) {

		html = findContent(html);

		// ASCII spaces are stripped before &nbsp; becomes a full-width space, so the full-width
		// spaces produced on the next line survive.
		html = html.replaceAll(" ", "");
		html = html.replaceAll("&nbsp;", "　");

		return html;
	}

	// 全角转半角
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 is the ideographic space and is mapped to the ASCII space 32.
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			// Full-width forms 65281 to 65374 shift down by 65248 onto ASCII 33 to 126; for
			// example full-width A, 65313, becomes 65.
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}
	
	// 判断服务是否开启,返回true 和false
	public static boolean BackgroundServiceIsStart(
			List<ActivityManager.RunningServiceInfo> mServiceList,
			String mServiceClassName) {
		boolean isStart = false;
		// Compares the full class name exactly; an empty list yields false.
		for (int i = 0; i < mServiceList.size(); i++) {
			if (mServiceClassName.equals(mServiceList.get(i).service
					.getClassName()) == true) {
				isStart = true;
				break;
			}
		}
		return isStart;
	}

	/**
	 * 动态设置ListView的高度
	 * 
	 * @param listView
	 */

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			// A null convertView makes the adapter build a fresh view for each item, and
			// measure(0, 0) uses unspecified specs, so each item reports its natural height.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of items, then 5 pixels: three 40-pixel items with
		// 2-pixel dividers give 120 + 4 + 5 = 129. With no items the divider term is negative,
		// giving 5 minus the divider height.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		params.height=params.height+5;
		listView.setLayoutParams(params);
	}
	
	public static boolean isRunningForeground(Context ctx) {   
		   ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);   
		   // Takes the top activity of the most recent task and compares its package with this
		   // app's; get(0) throws if the list is empty.
		   ComponentName cn = am.getRunningTasks(1).get(0).topActivity;   
		   String currentPackageName = cn.getPackageName();   
		   if(!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(ctx.getPackageName())) { return true; }   
		   return false;   
	} 
	public static void setAppForground(Context context,boolean appForground){
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = sp.edit();
		// The flag lives in the default SharedPreferences under this key; commit writes
		// synchronously, and getAppForground returns false until it has been set.
		edit.putBoolean("gesturepassword_appforground", appForground);
		edit.commit();
	}
	public static boolean getAppForground(Context context){
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		boolean gesturepassword_appforground = sp.getBoolean("gesturepassword_appforground", false);
		return gesturepassword_appforground;
	}
	
	public synchronized static Drawable base64ToDrawable(String base64Str) {  
        
        // Base64.decode throws IllegalArgumentException on malformed input; when the bytes are not
        // an image, decodeByteArray returns null and the drawable wraps a null bitmap.
        byte[] b = Base64.decode(base64Str.getBytes(), Base64.DEFAULT);  
        Drawable drawable=null;  
        
        if(b != null) {  
            Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);  
            BitmapDrawable bitmapdrawable = new BitmapDrawable(bitmap);  
            drawable = (Drawable)bitmapdrawable;  
        }  
  
        return drawable;  
    }  
  
    // drawable对象转String  
    public synchronized static String drawableToBase64(Drawable drawable) {  
        String base64Str = null;  
              
        if(drawable != null) {  
            // Renders the drawable at its intrinsic size, keeping alpha with ARGB_8888 unless it
            // is opaque, in which case RGB_565 is used; createBitmap needs a positive width and
            // height.
            Bitmap bitmap = Bitmap.createBitmap(  
                    drawable.getIntrinsicWidth(),  
                    drawable.getIntrinsicHeight(),  
                    drawable.getOpacity() != PixelFormat.OPAQUE  
                    ? Bitmap.Config.ARGB_8888  
                            : Bitmap.Config.RGB_565);  
                    Canvas canvas = new Canvas(bitmap);  
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());  
                    drawable.draw(canvas);  
            // Only the starting buffer capacity, four bytes per pixel; the PNG output may be
            // smaller or larger.
            int size = bitmap.getWidth() * bitmap.getHeight() * 4;  
                    // 创建一个字节数组输出流,流的大小为size  
                    ByteArrayOutputStream baos = new ByteArrayOutputStream(size);  
                    // 设置位图的压缩格式，质量为100%，并放入字节数组输出流中  
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);  
                    // 将字节数组输出流转化为字节数组byte[]  
                    byte[] imagedata = baos.toByteArray();  
  
                    // Base64.DEFAULT inserts line breaks into the output; a null drawable returns
                    // null.
                    base64Str=Base64.encodeToString(imagedata, Base64.DEFAULT);  
        }  
  
        return base64Str;  
    }  

	/**
	 * Posts the envelope to WEB_URL_TEST and returns the parsed reply or null. param is nested as
	 * a JSON object rather than a string, and meid and imsi are fixed values.
	 */
	public static JSONObject postHttpRequest(String method, JSONObject param) {

		// 创建httpRequest对象，传递请求url
		HttpPost request = new HttpPost(StaticParam.WEB_URL_TEST);

		request.setHeader("Content-Type",
				"application/x-www-form-urlencoded; charset=UTF-8");

		// jn stays null on every early return and on a non-200 status, so null is the failure
		// signal for callers.
		JSONObject jn = null;
		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("meid", "zero");
			jsonRequest.put("imsi", "123456");
			jsonRequest.put("method", method);
			jsonRequest.put("param", param);
			Log.i("CommFunc - postHttpRequest - request", "method=" + method
					+ ",reqJSON=" + jsonRequest.toString());
		} catch (JSONException e) {
			Log.e("CommFunc - postHttpRequest - JSONException(request)",
					e.getLocalizedMessage());
			return jn;
		}

		try {
			// 设置请求参数项
			StringEntity se = new StringEntity(jsonRequest.toString(), "UTF-8");
			request.setEntity(se);
		} catch (UnsupportedEncodingException e) {
			Log.e("CommFunc - postHttpRequest - UnsupportedEncodingException",
					e.getLocalizedMessage());
			return jn;
		}

		// 创建httpClient对象
		HttpClient httpClient = new DefaultHttpClient();
		try {
		HttpResponse httpResponse = null;
		try {
			// 执行请求操作，并拿到结果（同步阻塞）
			httpResponse = httpClient.execute(request);
		} catch (ClientProtocolException e) {
			Log.e("CommFunc - postHttpRequest - ClientProtocolException",
					e.getLocalizedMessage());
			return jn;
		} catch (IOException e) {
			Log.e("CommFunc - postHttpRequest - IOException(DefaultHttpClient)",
					e.getLocalizedMessage());
			return jn;
		}
		// 获取返回内容
		String ret = null;
		try {
			// The body is read before the status check so that a non-200 body can be logged.
			ret = EntityUtils.toString(httpResponse.getEntity());
		} catch (ParseException e) {
			Log.e("CommFunc - postHttpRequest - ParseException",
					e.getLocalizedMessage());
			return jn;
		} catch (IOException e) {
			Log.e("CommFunc - postHttpRequest - IOException(EntityUtils)",
					e.getLocalizedMessage());
			return jn;
		}
		if (httpResponse.getStatusLine().getStatusCode() != 200) {
			// 非正常返回
			Log.e("CommFunc - postHttpRequest - getStatusCode!=200", ret);
		} else {
			if (ret != null) {
				try {
					jn = new JSONObject(ret);
					Log.i("CommFunc - postHttpRequest - response", "method="
							+ method + ",retJson=" + jn.toString());
				} catch (JSONException e) {
					Log.e("CommFunc - postHttpRequest - JSONException(response)",
							e.getLocalizedMessage());
				}
			}
		}

		return jn;
		} finally {
			// Shuts down the client on every path once it exists; the earlier returns happen
			// before it is created.
			httpClient.getConnectionManager().shutdown();
		}

	}

	/**
	 * Sends a GET to WEB_URL_NEWS_DETAIL with param appended as given, without URL encoding, and
	 * returns the body text only for status 200, otherwise null.
	 */
	public static String postHttpRequest(String param) {

		// 创建httpRequest对象，传递请求url

		HttpGet request = new HttpGet(StaticParam.WEB_URL_NEWS_DETAIL+param);

		// 创建httpClient对象
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse = null;
		try {
			// 执行请求操作，并拿到结果（同步阻塞）
			httpResponse = httpClient.execute(request);
		} catch (ClientProtocolException e) {
			Log.e("CommFunc - postHttpRequest - ClientProtocolException",
					e.getLocalizedMessage());
			return null;
		} catch (IOException e) {
			Log.e("CommFunc - postHttpRequest - IOException(DefaultHttpClient)",
					e.getLocalizedMessage());
			return null;
		}
		// 获取返回内容
		String ret = null;
		try {
			ret = EntityUtils.toString(httpResponse.getEntity());
		} catch (ParseException e) {
			Log.e("CommFunc - postHttpRequest - ParseException",
					e.getLocalizedMessage());
			return null;
		} catch (IOException e) {
			Log.e("CommFunc - postHttpRequest - IOException(EntityUtils)",
					e.getLocalizedMessage());
			return null;
		}
		if (httpResponse.getStatusLine().getStatusCode() != 200) {
			// 非正常返回
			Log.e("CommFunc - postHttpRequest - getStatusCode!=200", ret);
			ret=null;
		} 

		return ret;

	}
}
