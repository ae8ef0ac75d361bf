/*
 * Shows the alert text of a push notification, read from the launching intent's extras under the
 * JPush alert key, and closes when the back button is pressed.
 */
package com.dalritra.android.me.jpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.dalritra.zcwg.wo.R;
import cn.jpush.android.api.JPushInterface;

public class JPushActivity extends Activity {

	private TextView tv_show;
	private TextView tv_title;
	private Button back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jpush);
		
		tv_show = (TextView) findViewById(R.id.tv_show);
		tv_title = (TextView) findViewById(R.id.tv_title);
		back = (Button) findViewById(R.id.back);
		
		Intent intent = getIntent();
		
		if(null != intent){
			Bundle bundle = getIntent().getExtras();
			
			// Without extras, for example when the screen opens without a notification, the text
			// view keeps its layout default.
			if (bundle != null) {
				String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
				String content = bundle.getString(JPushInterface.EXTRA_ALERT);
				
				tv_show.setText(content);
			}
		}
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing returns the user to the previous screen.
				JPushActivity.this.finish();
			}
		});
		
	}

	
}
