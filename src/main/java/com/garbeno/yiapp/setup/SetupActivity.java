/*
 * Shows the settings screen built from the preference XML in R.layout.setupview and reacts to taps
 * on a few keyed preferences. onPreferenceTreeClick checks the tapped key against four known keys
 * and then starts an activity, opens a download link or shows a dialog. Every click is still
 * passed on to the superclass afterward. The phone-info dialog copies the same MEID/IMSI text it
 * shows to the clipboard through the cm and mClipData fields.
 */
package com.garbeno.yiapp.setup;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.ExitApplication;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.member.MemberApplyActivity;

public class SetupActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	private static final String SCREEN_PREFERENCE = "screen_preference";
	private static final String OTHER_ABOUT = "other_about";
	private static final String TEL_ABOUT = "tel_about";
	private ClipboardManager cm;  
    private ClipData mClipData;
	
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		addPreferencesFromResource(R.layout.setupview);
	}

	private void setLayoutResource(Preference preference) {
		if (preference instanceof PreferenceScreen) {
			PreferenceScreen ps = ((PreferenceScreen) preference);
			ps.setLayoutResource(R.layout.preference_title);
			int cnt = ps.getPreferenceCount();
			for (int i = 0; i < cnt; i++) {
				Preference p = ps.getPreference(i);
				setLayoutResource(p);
			}
		} else if (preference instanceof PreferenceCategory) {
			PreferenceCategory pc = ((PreferenceCategory) preference);
			pc.setLayoutResource(R.layout.preference_title);
			int cnt = pc.getPreferenceCount();
			for (int i = 0; i < cnt; i++) {
				Preference p = pc.getPreference(i);
				setLayoutResource(p);
			}
		} else {
			preference.setLayoutResource(R.layout.preference_title);
		}
	}

	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
	}

	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		
		// Each check tests for null first, because a preference without a key returns null and
		// calling equals on it would throw; the keys are distinct, so a tap matches at most one
		// branch.
		if (preference.getKey() != null && preference.getKey().equals("soft_wps")) {
			Intent wpsIntent = new Intent();
			// The VIEW intent hands the .apk URL built from StaticParam.WEB_URL_HOST to whichever
			// installed app handles it; NEW_TASK starts that app in its own task.
			wpsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			wpsIntent.setAction("android.intent.action.VIEW");
			Uri wpsUri = Uri.parse(StaticParam.WEB_URL_HOST+"soft/wps.apk");
			wpsIntent.setData(wpsUri);
			startActivity(wpsIntent);
		}
		if (preference.getKey() != null && preference.getKey().equals("member_apply")) {
			Intent intent = new Intent(SetupActivity.this, MemberApplyActivity.class);
			startActivity(intent);
		}
		if (preference.getKey() != null && preference.getKey().equals(OTHER_ABOUT)) {
			Intent intent = new Intent(SetupActivity.this, AboutActivity.class);
			startActivity(intent);
		}
		if (preference.getKey() != null && preference.getKey().equals(TEL_ABOUT)) {
			// The dialog, titled "About phone", asks the user to copy the device serial
			// (StaticParam.MEID) and the SIM serial (StaticParam.IMSI) and send them to their
			// unit's administrator for binding.
			new AlertDialog.Builder(this).setTitle("关于手机")
					.setMessage("复制串码发送给本单位管理员进行绑定\n "
							+"手机序列号:"+StaticParam.MEID
							+"\nSIM卡序列号:"+StaticParam.IMSI)
						.setPositiveButton("点击复制", new DialogInterface.OnClickListener() {
	
							@Override
							public void onClick(DialogInterface dialog, int which) {
								 cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);  
						         // The clip repeats the dialog's two serial lines, so the pasted
						         // text matches what was shown; a short "copied" toast confirms
						         // it.
						         mClipData = ClipData.newPlainText("Label", 
						        		 "手机序列号:"+StaticParam.MEID
											+"\nSIM卡序列号:"+StaticParam.IMSI);  
						        cm.setPrimaryClip(mClipData);  
						        Toast.makeText(SetupActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
							}
				}).show();
		}
		// Returning the superclass result keeps the default handling, such as opening nested
		// PreferenceScreens, for every tap, including the keys handled above.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	public void finish() {
		// Runs on every close that goes through finish(), including the default back-key handling,
		// and passes the application context rather than this activity.
		StaticParam.InitialPrefs(getApplicationContext());
		super.finish();
	}

}
