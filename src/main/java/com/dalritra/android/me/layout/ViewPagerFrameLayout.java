/*
 * A banner that shows one image per PictureBean, with a title line and a row of dot indicators.
 * Tapping an image opens ActivityBrowser on that item's URL. A single-thread scheduled executor
 * advances currentItem every DELAYTIME seconds and posts message 2 to a handler, which moves the
 * pager on the thread that built the view. PageChangeListener keeps the title, the highlighted dot
 * and currentItem in step with both automatic and manual page changes. onStop shuts the executor
 * down, and onRestart starts a new one.
 */
package com.dalritra.android.me.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalritra.zcwg.wo.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalritra.android.me.bean.PictureBean;
import com.dalritra.android.me.browser.ActivityBrowser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ViewPagerFrameLayout extends FrameLayout{

	/**
	 * Seconds between automatic page advances.
	 */
	private final int DELAYTIME = 4;

	/**
	 * Shared by ScrollTask on the executor thread and PageChangeListener on the UI thread.
	 */
	private int currentItem = 0;

	private ViewPager viewPager;
	private List<ImageView> imageViews;
	private List<View> dots;
	private List<String> titles;
	private TextView tv_title;
	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * A no-argument Handler binds to the looper of the thread that creates this view, so
	 * setCurrentItem runs there and not on the executor thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 2 is the code that ScrollTask sends; other codes are ignored.
			case 2:
				viewPager.setCurrentItem(currentItem);
				break;
			default:
				break;
			}
		};
	};

	public ViewPagerFrameLayout(Context context) {
		super(context);
		initView(context);
	}
	
	public ViewPagerFrameLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
		initView(context);
	}

	public void onRestart() {
		// A shut-down executor cannot be reused, so a new one is made. The first advance comes
		// after 1 s, then one every 4 s.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1L, DELAYTIME, TimeUnit.SECONDS);
	}
	
	public void onStop() {
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
	}
	
	private void initView(Context context) {
		// attachToRoot is true, so the inflated children become part of this layout, and
		// initViewPager can find vp, dotLayout and tv_title with findViewById.
		LayoutInflater.from(context).inflate(R.layout.viewpager_framelayout, this, true);
	}
	
	public void initViewPager(final Activity context, final List<PictureBean> projectList) {
		 ImageLoader imageLoader = ImageLoader.getInstance();
		imageViews = new ArrayList<ImageView>();
		//加小圆点
		dots = new ArrayList<View>();

		titles = new ArrayList<String>();
		viewPager = (ViewPager) findViewById(R.id.vp);
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		//标题
		tv_title = (TextView) findViewById(R.id.tv_title);

		//没有就使其隐藏
		if(projectList == null || projectList.size() == 0){
			// An empty or null list hides the whole banner, and no pages, dots or timer are set
			// up.
			this.setVisibility(View.GONE);
		}else {
		for (int i1 = 0; i1 < projectList.size(); i1++) {
			ImageView ad = new ImageView(context);
			ad.setScaleType(ImageView.ScaleType.FIT_XY);
			String url = projectList.get(i1).getIMG_URL();
			imageLoader.displayImage(url, ad);
			Log.i("此处获取集合中图片的地址为**********", url);
			titles.add(projectList.get(i1).getTITLE());
			// Each listener captures its own index, so a tap opens the item that was tapped.
			final int pos = i1;
			ad.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The browser receives the item's title, a fixed appKey extra, and the item
					// URL as the intent data.
					Intent i = new Intent(context,ActivityBrowser.class);
					i.putExtra("title", projectList.get(pos).getTITLE());
					i.putExtra("appKey", "uflow");
					Uri content_url = Uri.parse(projectList.get(pos).getURL());
					i.setData(content_url);
					context.startActivity(i);
				}
			});
			imageViews.add(ad);
		}

		int dp_6 = (int) getResources().getDimension(R.dimen.dp6);
		int dp_12 = (int) getResources().getDimension(R.dimen.dp12);
		// 将小圆点添加到线性布局中
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp_12,dp_6);

		// Each dot is dp12 wide and dp6 tall, with dp6 of space on each side.
		lp.setMargins(dp_6, 0, dp_6, 0);
		for (int i = 0; i < imageViews.size(); i++) {
			ImageView dot = new ImageView(context);
			dot.setBackgroundColor(getResources().getColor(R.color.white));
			dotLayout.addView(dot,lp);
			dots.add(dot);

		}

		//设置adapter
		viewPager.setAdapter(new ViewAdapter());
		viewPager.setOnPageChangeListener(new PageChangeListener());

		// The list is non-empty here, so page 0's title and orange dot set the starting state.
		tv_title.setText(titles.get(0));
		dots.get(0).setBackgroundColor(getResources().getColor(R.color.orange_color));
		//实现无限轮播
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1L, DELAYTIME, TimeUnit.SECONDS);


	}
	}

	/*设置viewpager的数据适配器*/
	private class ViewAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// There is one page per image and no extra virtual pages; ScrollTask's modulo handles
			// the wrap from last to first.
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}


	}

	//执行轮站任务
	private class ScrollTask implements Runnable {

		/**
		 * Runs on the executor thread, so it only updates the index and posts a message. With 3
		 * images the index goes 1, 2, 0, 1.
		 */
		public void run() {
			synchronized (viewPager) {
				//此类调用该viewpager的setCurrentItem实现动画跳转
				currentItem = (currentItem + 1) % imageViews.size(); //首位相接
				handler.sendEmptyMessage(2);
			}
		}

	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener{

		/**
		 * Remembers the previously highlighted dot, so only that dot is reset to white.
		 */
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeping currentItem in step means the next automatic advance continues from a page
			// the user swiped to.
			currentItem = position;
			tv_title.setText(titles.get(position));
			dots.get(oldPosition).setBackgroundColor(getResources().getColor(R.color.white));
			dots.get(position).setBackgroundColor(getResources().getColor(R.color.orange_color));
			oldPosition = position;
		}
	}

}
