/*
 * Opens another app with a fresh sub-token. The activity reads a "params" map from its intent and
 * fetches a sub-token for params' "appKey" on a background thread. On the UI thread it stores the
 * token as "subToken" and launches the app named by "package", or a specific activity in it when
 * "activity" is given. It finishes itself whether the fetch succeeds or fails.
 */
package com.dalritra.android.me.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.com.dalritra.zcwg.wo.R;

import com.dalritra.android.ca2.TokenManager;
import com.dalritra.android.me.app.ActionPluginCallapp;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.util.StringUtils;

import java.util.Map;

public class ActivityGetSubToken extends BaseActivity{
	
	private Map<String,String> params;
	private TokenManager tokenManager;

	
	@Override
	protected void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		setContentView(R.layout.activity_getsubtoken);
		initView();
	}
	private void initView(){
		// Unchecked cast of a serializable extra. The map is expected to hold at least "appKey"
		// and "package", and it is modified later by adding "subToken".
		params = (Map)getIntent().getSerializableExtra("params");
		new Thread(subTokenRun).start();
	}
	
	private Runnable subTokenRun = new Runnable() {
		@Override
		public void run() {
			
			String subToken;
			try {
				// Any exception here, including a missing map, goes to SubTokenFail, which only
				// finishes the activity without a message.
				subToken = getUltraApp().getAppSessionManager().getSubToken(params.get("appKey"));
				runOnUiThread(new SubTokenSuccess(subToken));
				Log.e("dz", "ActivityGetSubToken subToken received");
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new SubTokenFail());
			}
			
			
		}
	};
	
	private class SubTokenSuccess implements Runnable{

		private String subToken;
		public SubTokenSuccess(String subToken){
			this.subToken = subToken;
		}
		
		@Override
		public void run() {
			params.put("subToken", subToken);
			// A false result from the launch shows a not-installed toast. The activity finishes
			// either way.
			if(!linkToOtherApp(params.get("package"), ActivityGetSubToken.this, params)){
				showToast("您未安装该应用");
			}
			ActivityGetSubToken.this.finish();
		}
	}
	private class SubTokenFail implements Runnable{

		@Override
		public void run() {
			ActivityGetSubToken.this.finish();
		}
	}
	
	public boolean linkToOtherApp(String packageName,final Context context,Map<String, String> params) {
		boolean b;
		// A blank or absent "activity" entry launches by package alone. Otherwise the named
		// activity is started, and the whole map is passed to the launcher in both cases.
		if(StringUtils.isBlank(params.get("activity"))){
			b = ActionPluginCallapp.startAppByPackage(packageName, context, params);
		}else{
			String activityName = params.get("activity");
			b = ActionPluginCallapp.startAppByActivity(packageName, activityName, context, params);
		}
		return b;
	}
}
