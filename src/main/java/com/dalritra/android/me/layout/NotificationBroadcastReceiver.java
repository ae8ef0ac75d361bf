/*
 * Stops UpdateService when the action is exactly notification_cancelled. Any other action, or
 * null, is ignored because the literal is compared first.
 */
package com.dalritra.android.me.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalritra.android.me.ui.UpdateService;

/**
 * 下载通知被清除时停止升级服务
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("notification_cancelled".equals(intent.getAction())) {
			context.stopService(new Intent(context, UpdateService.class));
		}
	}
}
