/*
 * Settings screen that shows the stored account name and phone and offers logout, password change,
 * an about page and a version check. Opening the screen starts a background user-info request
 * whose result is posted back to the UI thread. The version button shows a spinner dialog, queries
 * the server, then either reports the outcome or hands the download URL to UpdateService. The
 * VersionManager and init callbacks all lead into checkInit, which initialises the application if
 * needed and then opens the login screen or the main screen, depending on whether a user phone is
 * stored.
 */
package com.dalritra.android.me.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalritra.zcwg.wo.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.Contants;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.app.VersionBean;
import com.dalritra.android.me.app.VersionManager;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.bean.JsonParser;
import com.dalritra.android.me.bean.UserBean;
import com.dalritra.android.me.utils.HttpUtils;
import com.dalritra.android.util.HttpUtil;
import com.dalritra.android.util.StringUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements UltraMeApplication.InitListener,
		VersionManager.LastVersion {

	public static boolean FLAG = false;

	private TextView change_password, update_version, about_us;

	@Override
	protected void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
	}

	/**
	 * Wires every button on the screen and starts the user-info request, so it must run after
	 * setContentView has inflated the layout that holds these ids.
	 */
	private void initView() {
		this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		this.findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Logout closes the app state, then clears both the stored user phone and the last
				// login account, so the next launch finds no logged-in user; result code 1 tells
				// the caller that a logout happened.
				getUltraApp().setCloseState(2);
				getUltraApp().closeApp();
				getUltraApp().getConfig().setUserPhone(null);
				Contants.LastLoginAccount = null;
				setResult(1);
				finish();
				
			}
		});
		// The network call runs on its own thread because it blocks; its result comes back through
		// runOnUiThread in adrun.
		new Thread(adrun).start();
		this.findViewById(R.id.change_password).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(SettingActivity.this,
						ActivityChange.class);
				startActivity(intent);

			}
		});
		update_version = (TextView) this.findViewById(R.id.update_version);
		update_version.setOnClickListener(onClickListener);
		
		this.findViewById(R.id.about_us).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SettingActivity.this,
						ActivityAbout.class);
				
				// The installed versionCode is passed as a string extra; if the package lookup
				// fails, the catch swallows it and the about screen is not opened.
				PackageManager  packageManager = getPackageManager();
				try {
					PackageInfo   packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
					int versionCode = packageInfo.versionCode;
					intent.putExtra("versionCode", versionCode+"");
					startActivity(intent);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				
			}
		});

	}

	/**
	 * Fetches user info with the session sub-token for "ULTRAME" as the only query parameter; any
	 * exception leaves response null, but the UI update is still posted either way.
	 */
	private Runnable adrun = new Runnable() {
		@Override
		public void run() {
			// 网络数据访问
			UserBean response = null;

			try {
				HashMap<String, String> data = new HashMap<String, String>();
				String token = getUltraApp().getAppSessionManager().getSubToken(
						"ULTRAME");
				data.put("token", token);
				response = JsonParser.getUserBean(HttpUtil
						.getMsg("http://" + Contants.meServerIp + ":8053/app/api/"
								+ "getUserInfo.do" + "?"
								+ HttpUtil.getData(data)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			runOnUiThread(new GetUserInfoSuccess(response));
		}
	};

	private class GetUserInfoSuccess implements Runnable {
		private UserBean response;

		public GetUserInfoSuccess(UserBean response) {
			this.response = response;
		}

		@Override
		public void run() {
			// Fills the name and phone rows from the "userInfo" preferences; absent keys default
			// to empty strings.
			TextView item_name = (TextView) findViewById(R.id.item_name);
			TextView item_memo1 = (TextView) findViewById(R.id.item_memo1);
			SharedPreferences sharedPreferences = getSharedPreferences(
					"userInfo", Context.MODE_PRIVATE);
			String username = sharedPreferences.getString("username", "");
			String phone = sharedPreferences.getString("phone", "");
			Log.i("获取存储的的用户名和密码**************", username + "**********" + phone);

			if (username != null && phone != null) {
				ImageView view = (ImageView) findViewById(R.id.avator);

				item_name.setText("账    号："+" " + username);
				item_memo1.setText("手机号："+" " + phone);
			} else {
				item_name.setText("");
				item_memo1.setText("");

			}
		}
	}
	
	//版本检测是否可以更新
	private void getJson(final AlertDialog ads){
		// Fetches the latest version record and decides which dialog to show; the caller's spinner
		// dialog ads must be dismissed on every path, either directly or through the
		// network-failure dialog's button.
		HttpUtils.sendGet("http://" + Contants.meServerIp + ":8053/MeOpen/mobile/getVersion?os=android", new HttpUtils.SuccessCallback() {
			
			@Override
			public void onSuccess(String result) {
				
				JSONObject obj;
				String versionCode;
				String flag;
				String updateUrl;
				
				try {
					//断网
					if("2".equals(result)){
						new MyThread().start();
						
						
						// A body of exactly "2" means the request failed; this dialog stays over
						// the spinner, and its OK button closes the spinner.
						AlertDialog ad = new AlertDialog.Builder(
								SettingActivity.this)
								.setTitle("提示")
								.setMessage("当前网络状况不佳，无法检测到版本更新,请您稍后再试..")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												ads.dismiss();
											}
										}).create();
						ad.show();
						
						
					}else {
						
						//不断网
						obj = new JSONObject(result);
						// The JSON must contain keys v, os, flag, url and t; any missing key
						// throws JSONException, which is caught below and only dismisses the
						// spinner.
						versionCode = obj.getString("v");
						obj.getString("os");
						flag = obj.getString("flag");
						updateUrl = obj.getString("url");
						final String t = obj.getString("t");
						
						ads.dismiss();
								
								PackageManager packageManager = getPackageManager();
								PackageInfo packageInfo;
								try {
									packageInfo = packageManager
											.getPackageInfo(getPackageName(), 0);
									
									
									// flag "0" offers an optional update that the user can
									// postpone; for example v "12" against installed versionCode
									// 10 shows this dialog.
									if ("0".equals(flag)
											&& Integer.parseInt(versionCode) > packageInfo.versionCode) {
										AlertDialog ad = new AlertDialog.Builder(
												SettingActivity.this)
												.setTitle("版本更新内容")
												.setMessage(t)
												.setCancelable(false)
												.setPositiveButton(
														"更新版本",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																Intent intent = new Intent(
																		SettingActivity.this,
																		UpdateService.class);
																// The download URL goes to UpdateService as the
																// "updateUrl" extra, and the activity finishes while
																// the service downloads in the background.
																intent.putExtra("updateUrl",
																		updateUrl);
																Log.e("更新网址",
																		updateUrl);
																startService(intent);
																finish();
															}
														})
												.setNegativeButton("暂不更新",
														null).create();

										ad.show();
									} else if ("1".equals(flag)
											&& Integer.parseInt(versionCode) > packageInfo.versionCode) {
										// flag "1" with a newer version shows the same dialog but
										// with no negative button and no cancel, so the only way
										// out is to start the update.
										AlertDialog ad = new AlertDialog.Builder(
												SettingActivity.this)
												.setTitle("版本更新内容")
												.setMessage(t)
												.setCancelable(false)
												.setPositiveButton(
														"确认",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																Intent intent = new Intent(
																		SettingActivity.this,
																		UpdateService.class);
																intent.putExtra("updateUrl",
																		updateUrl);
																Log.e("更新网址",
																		updateUrl);
																startService(intent);
																finish();
															}
														}).create();
										ad.show();
									} else {
										// Any other flag, or a server version not above the
										// installed one, reports that the app is already current.
										AlertDialog ad = new AlertDialog.Builder(
												SettingActivity.this)
												.setTitle("提示")
												.setMessage("亲，当前已是最新版本！")
												.setCancelable(false)
												.setNegativeButton("确定",
														null).create();
										ad.show();
									}
								} catch (PackageManager.NameNotFoundException e) {
									e.printStackTrace();
								}
					
					}
					
					
					
				} catch (JSONException e) {
					e.printStackTrace();
					ads.dismiss();
				}
					
			}
		});
	}
	/**
	 * Shows a non-cancelable spinner dialog and passes it to getJson, which owns dismissing it
	 * once the check finishes.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			final ProgressBar pb = new ProgressBar(SettingActivity.this);  //进度条
			
			final AlertDialog ad = new AlertDialog.Builder(SettingActivity.this)
										.setTitle("提示")
										.setView(pb)
										.setMessage("正在检测新版本....")
										.setCancelable(false)
										.create();
			ad.show();
			
			getJson(ad);
			
		}

	};

	/**
	 * Shown when VersionManager reports a newer version; "download" opens its URL in an external
	 * viewer in a new task and closes this screen.
	 */
	@Override
	public void notLastVersion(VersionBean versionResult) {
		final VersionBean versionResultTemp = versionResult;
		AlertDialog ad = new AlertDialog.Builder(SettingActivity.this)
				.setTitle("发现新版本").setMessage(versionResultTemp.getT() + "")
				.setCancelable(false)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.parse(versionResultTemp.getUrl());
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						SettingActivity.this.startActivity(it);
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// Cancelling a non-compulsory update continues startup through checkInit;
						// a compulsory one shows a toast and closes the screen.
						if (!versionResultTemp.isCompulsory()) {
							checkInit();
						} else {
							Toast.makeText(SettingActivity.this, "当前版本已经过期",
									Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				}).create();
		ad.show();
	}

	/**
	 * Both an up-to-date result and a network failure proceed with startup, so a failed check does
	 * not block the user.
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
	 * Registers this activity as the init listener before starting init, so onInitSuccess can
	 * resume with checkLogin; if the app is already initialised it goes straight to checkLogin.
	 */
	private void checkInit() {
		if (!getUltraApp().isInited()) {
			getUltraApp().setInitListener(this);
			proformInit();
		} else {
			checkLogin();
		}
	}

	private void checkLogin() {

		// The image loader is configured before either screen is opened, so both screens start
		// with it ready.
		initImageLoader(this);
		// 是否已经登录
		if (StringUtils.isBlank(getUltraApp().getConfig().getUserPhone(""))) {
			showLoginActivity();
		} else {
			showMainActivity();
		}
	}

	/**
	 * Clears the init listener so this finishing activity receives no further callbacks, then
	 * starts message polling and opens the main screen.
	 */
	private void showMainActivity() {
		DebugUtil.e("~~~~~~~~~~~~~~~~ActivityLaunch showMainActivit");
		getUltraApp().setInitListener(null);

		// 开启Service
		getUltraApp().getAppMessagePollManager().startPollService(this);

		// 是否获取到了主列表Token
		getUltraApp().getAppSessionManager().hasBootToken();
		getUltraApp().getConfig().getMode();
		Intent intent = new Intent(this, ActivityAppServiceUnicom.class);

		// A "relink" intent given to this activity is forwarded unchanged to the main screen.
		Intent relink = getIntent().getParcelableExtra(
				"relink");
		if (relink != null) {
			intent.putExtra("relink", relink);
		}
		startActivity(intent);
		finish();
	}

	// 显示登录页面
	private void showLoginActivity() {
		Intent intent = new Intent(this, ActivityLogin.class);
		startActivity(intent);
		finish();
	}

	private void initImageLoader(Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.showImageForEmptyUri(R.drawable.gray_drawable) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.gray_drawable) // 设置图片加载/解码错误的图片
				.showImageOnLoading(R.drawable.gray_drawable) // 设置图片加载/解码过程中的图片
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

		// Disk cache is capped at 16 MB (16 * 1024 * 1024 bytes) and 100 files; every image uses
		// the gray placeholder while loading, on failure and for an empty URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).defaultDisplayImageOptions(options)
				.diskCacheSize(16 * 1024 * 1024)//磁盘缓存图片的总大小 
				.diskCacheFileCount(100)    //设置在里面最多缓存的个数
				.build();
		ImageLoader.getInstance().init(config);
	}

	private void proformInit() {
		getUltraApp().init();
	}

	@Override
	public void onInitSuccess() {
		
		// checkLogin starts activities, so it is posted through the application's runOnUiThread to
		// run on the UI thread.
		getUltraApp().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				checkLogin();
			}
		});
	}

	@Override
	public void onCacheCleanSuccess() {
	}
	
	public class MyThread extends Thread{
		
		@Override
		public void run() {
			super.run();
			
			try {
				sleep(8000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}

}
