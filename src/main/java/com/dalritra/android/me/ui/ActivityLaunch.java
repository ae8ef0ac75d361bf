package com.dalritra.android.me.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.com.dalritra.zcwg.wo.R;
import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dalritra.android.AndroidUltraApplication;
import com.dalritra.android.UltraApplocationWapper;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.Contants;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.app.VersionBean;
import com.dalritra.android.me.app.VersionManager;
import com.dalritra.android.me.jpush.ExampleUtil;
import com.dalritra.android.me.utils.HttpUtils;
import com.dalritra.android.util.StringUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLaunch extends InstrumentedActivity implements UltraMeApplication.InitListener,VersionManager.LastVersion {
	/**
	 * Set true in onResume and false in onPause so other code can tell whether this screen is
	 * visible.
	 */
	public static boolean isForeground = false;
	public static final String MESSAGE_RECEIVED_ACTION = "com.dalritra.android.me.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	
	private static String TAG = "ActivityLaunch";

	
	private MessageReceiver mMessageReceiver;
	
	//版本更新信息
	private VersionBean mVersionBean;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_launch);
		init();
		registerMessageReceiver();
		showCopyright();
		
		getJson();
	}
	
	private void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Registered at system-high priority for the app's own message action and unregistered in
		// onDestroy.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
		
	}
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Builds a text from the message extra and adds the extras line only when extras is
			// non-empty.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge +"\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
				
			}
		}
	}
	/**
	 * Push is initialised with the application context. An alias is set only when a user phone is
	 * saved, and it is taken from the "userInfo" preferences key "username", defaulting to "". The
	 * alias callback ignores its result.
	 */
	private void init() {
		JPushInterface.init(getApplicationContext());
		 TagAliasCallback  aliasCallback =  new TagAliasCallback(){
				@Override			
				public void gotResult(int code, String alias, Set<String> tags) {			
		 		}			
		 	};
		 	
		Set<String> set = new HashSet<String>();
		if(!StringUtils.isBlank(getUltraApp().getConfig().getUserPhone(""))){
			SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			String alias = sp.getString("username", "");
			JPushInterface.setAlias(ActivityLaunch.this, alias, aliasCallback);
		}
	}
	
	
	
	
	
	private void getJson() {
		if (isOpenNetwork()==true) {
		String url = "http://" + Contants.meServerIp + ":8053/MeOpen/mobile/getVersion?os=android";
		HttpUtils.sendGet(url, new HttpUtils.SuccessCallback() {

			@Override
			public void onSuccess(String result) {
				try {
					// The literal reply "2" is treated as a poor network: a toast is shown and
					// MyThread continues startup after 3000 ms.
					if ("2".equals(result)) {
						Toast.makeText(getApplicationContext(), "您当前的网络状况不佳，无法检测版本升级", Toast.LENGTH_SHORT).show();
						new MyThread().start();
					} else {
						// getString throws JSONException if any of v, os, flag, url or t is
						// missing, and the catch below then continues startup.
						JSONObject obj = new JSONObject(result);
						final String versionCode = obj.getString("v");
						String os = obj.getString("os");
						final String flag = obj.getString("flag");
						final String updateUrl = obj.getString("url");
						final String t = obj.getString("t");
						Log.i("升级标志", flag);
						PackageManager packageManager = getPackageManager();
						PackageInfo packageInfo;
						try {
							packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
							// Example: server v "12" with installed versionCode 11 and flag "0"
							// shows the optional dialog. The same version or an older one skips to
							// checkInit.
							if ("0".equals(flag) && Integer.parseInt(versionCode) > packageInfo.versionCode) {
								// Not cancelable, so the user must pick. Update starts
								// UpdateService with the URL and closes this screen, while the
								// negative button continues startup.
								AlertDialog ad = new AlertDialog.Builder(ActivityLaunch.this)
										.setTitle("版本更新内容").setMessage(t).setCancelable(false)
										.setPositiveButton("更新版本", new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												Intent intent = new Intent(ActivityLaunch.this, UpdateService.class);
												intent.putExtra("updateUrl", updateUrl);
												Log.e("更新网址", updateUrl);
												startService(intent);
												finish();
											}
										}).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												checkInit();
											}
										}).create();
								ad.show();
							}

							else if ("1".equals(flag) && Integer.parseInt(versionCode) > packageInfo.versionCode) {
								// Flag "1" offers only a confirm button, so a newer version cannot
								// be skipped here.
								AlertDialog ad = new AlertDialog.Builder(ActivityLaunch.this)
										.setTitle("版本更新内容").setMessage(t).setCancelable(false)
										.setPositiveButton("确认", new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												Intent intent = new Intent(ActivityLaunch.this, UpdateService.class);
												intent.putExtra("updateUrl", updateUrl);
												Log.e("更新网址", updateUrl);
												startService(intent);
												finish();
											}
										}).create();
								ad.show();

							} else {
								// Any other flag, or a version that is not newer, continues
								// startup.
								checkInit();
							}
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					checkInit();
				}

			}
		});
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("没有可用的网络").setMessage("是否对网络进行设置?");
			builder.setPositiveButton("是",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							try {
								// Parses the SDK level string. Above 10 it opens the wireless
								// settings action, otherwise it targets the settings component
								// directly.
								String sdkVersion = Build.VERSION.SDK;
								Intent intent = null;
								if (Integer.valueOf(sdkVersion) > 10) {
									intent = new Intent("android.settings.WIRELESS_SETTINGS");

								} else {
									intent = new Intent();
									ComponentName comp = new ComponentName(
											"com.android.settings",
											"com.android.settings.WirelessSettings");
									intent.setComponent(comp);
									intent.setAction("android.intent.action.VIEW");
								}
								startActivity(intent);
								finish();
							} catch (Exception e) {
								Log.w(TAG, "open network settings failed, please check...");
								e.printStackTrace();
							}
						}
					}).setNegativeButton("否", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Declining closes the launch screen, and nothing further runs.
							dialog.cancel();
							finish();

						}
					}).show();
		}
	}
	
	private void initImageLoader(Context context)
    {

        // Images are cached in memory and on disk, and a gray drawable shows while loading, on
        // failure and for an empty URI.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.gray_drawable)
                .showImageOnFail(R.drawable.gray_drawable)
                .showImageOnLoading(R.drawable.gray_drawable)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

        // The disk cache is capped at 16*1024*1024 = 16,777,216 bytes and 100 files.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .diskCacheSize(16 * 1024 * 1024)
                .diskCacheFileCount(100)
                .build();
        
        ImageLoader.getInstance().init(config);
    }
	
	private void showCopyright() {
		View copyright = findViewById(R.id.copyright);
		if(copyright != null) {
			if (Contants.SHOW_COPYRIGHT) {
				copyright.setVisibility(View.VISIBLE);
			} else {
				copyright.setVisibility(View.GONE);
			}
		}
		
	}
	
	public UltraMeApplication getUltraApp(){
		return (UltraMeApplication)getUltraApplication();
	}
	
	public final AndroidUltraApplication getUltraApplication(){
		return ((UltraApplocationWapper)getApplication()).getApp();
	}

	private void checkInit() {
		// If the application is not initialised yet, this activity is registered as listener
		// before init starts, so onInitSuccess carries on. Otherwise it goes straight to
		// checkLogin.
		if(!getUltraApp().isInited()){
			getUltraApp().setInitListener(this);
			proformInit();
		}else{
			checkLogin();
		}
	}
	private void proformInit() {
		getUltraApp().init();
	}

	private void checkLogin() {
		// The image loader is configured here, before either screen opens. A blank saved phone
		// means no user and leads to login.
		initImageLoader(this);
		if(StringUtils.isBlank(getUltraApp().getConfig().getUserPhone(""))){
				showLoginActivity();
		}else{
			showMainActivity();
		}
	}

	private void showLoginActivity() {
		Intent intent = new Intent(this,ActivityLogin.class);
		startActivity(intent);
		finish();
	}
	
	private void showMainActivity(){
		DebugUtil.e("~~~~~~~~~~~~~~ActivityLaunch showMainActivity");
		// Clears the init listener before leaving, then starts message polling and forwards any
		// "relink" intent extra to the main screen.
		getUltraApp().setInitListener(null);
		getUltraApp().getAppMessagePollManager().startPollService(this);
		getUltraApp().getAppSessionManager().hasBootToken();

		String userName = getUltraApp().getConfig().getUserPhone(null);
		String mode = getUltraApp().getConfig().getMode();
		Intent intent = new Intent(this,ActivityAppServiceUnicom.class);
		Intent relink = getIntent().getParcelableExtra("relink");
		if(relink!=null){
			intent.putExtra("relink", relink);
		}
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Detaches this activity from the application's init and version callbacks so they do not
		// reach it after destruction. Also unregisters the receiver registered in onCreate.
		getUltraApp().setInitListener(null);
		getUltraApp().getVersionManager().removeListener(this);
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
	
	@Override
	public void onInitSuccess() {
		// Routes checkLogin through the application's runOnUiThread, so it runs there whichever
		// thread reports init success.
		getUltraApp().runOnUiThread(new Runnable(){
			@Override
			public void run() {
				checkLogin();
			}
		});
	}

	@Override
	public void onCacheCleanSuccess() {
	}

	private void onPublished() {
		// When address-book login is on, a true result from startLoadEnterpriseBook means the
		// download is still running, so the main screen is not opened yet.
		if(Contants.Logined_With_AddressBook){
            boolean b = getUltraApp().startLoadEnterpriseBook();
            if(b){
                //仍然等待通讯录下载
            }else{
                //已经下载下来
            	showMainActivity();
            }
        }else{
			showMainActivity();
		}
	}

	private void onLoginFailed() {
		// Only restarts the enterprise book load when address-book login is enabled. Otherwise it
		// does nothing.
		if(Contants.Logined_With_AddressBook){
			getUltraApp().startLoadEnterpriseBook();
		}
	}

	@Override
	public void notLastVersion(VersionBean versionResult) {
		
	}

	/**
	 * Both this and networkFail continue startup the same way.
	 */
	@Override
	public void isLastVersion() {
		checkInit();
	}

	@Override
	public void networkFail(String message) {
		checkInit();
	}
	
	/**
	 * Returns false when there is no active network. Otherwise it reports whether that network is
	 * available.
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isopen = false;
		if (connManager.getActiveNetworkInfo() != null) {
			isopen = connManager.getActiveNetworkInfo().isAvailable();
			return isopen;
		}
		return isopen;
	}
	/**
	 * Sleeps 3000 ms and then calls checkInit on this worker thread. An interrupt skips checkInit.
	 */
	private class MyThread extends Thread{
		@Override
		public void run() {
			super.run();
	
			try {
				sleep(3000);
				checkInit();
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
