/*
 * Confirmation screen whose only action, the back control, opens the login screen and finishes
 * this one so it doesn't remain in the back stack.
 */
package com.dalritra.android.me.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.com.dalritra.zcwg.wo.R;

import com.dalritra.android.me.base.BaseActivity;

public class SuccessActivity extends BaseActivity {

	private Button bt_back;

	@Override
	protected void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		setContentView(R.layout.activity_success);
		this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SuccessActivity.this,
						ActivityLogin.class);
				startActivity(intent);
				finish();

			}
		});

	}
}
