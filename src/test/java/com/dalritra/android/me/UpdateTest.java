/*
 * Follows the optional update from the launch screen to the download. Confirming the dialog starts
 * UpdateService with a download URL. The test then builds the service from that intent and waits
 * for it to stop itself, having saved the package and posted the completion text. A failing
 * download, from a missing file or an unreachable server, leaves the failure text on the same
 * notification. Clearing the notification fires its delete intent, which stops the service.
 */
package com.dalritra.android.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.dalritra.android.me.ui.ActivityLaunch;
import com.dalritra.android.me.ui.UpdateService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

import stub.server.BackendStandIn;

/** 版本升级：启动页的更新对话框 → UpdateService 下载安装包；清除通知 → 停止服务。 */
public class UpdateTest extends AppTestSupport {

	@After
	public void resetBackend() {
		BackendStandIn.stop();
	}

	private static Notification notification() {
		// Notification id 1 is the one read for a created, finished or failed download alike.
		return shadowOf((NotificationManager) application().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	@Test
	public void updateDialogDownloadsApkAndNotifiesInstall() {
		BackendStandIn.setVersion(2, "0");
		Robolectric.buildActivity(ActivityLaunch.class).setup();
		waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(application()).peekNextStartedService() != null);
		Intent start = shadowOf(application()).getNextStartedService();
		assertEquals("http://127.0.0.1:8053/MeOpen/download/wo.apk", start.getStringExtra("updateUrl"));
		// Robolectric records a started service without running it, so the test creates the
		// service and delivers the start command itself.
		ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
		assertEquals("下载完成，点击安装", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(64 * 1024, new File(Environment.getExternalStorageDirectory(), "沃运营.apk").length());
	}

	@Test
	public void failedDownloadSaysSo() {
		// 安装包不存在（404），然后服务器不可达
		for (int k = 0; k < 2; k++) {
			if (k == 1)
				BackendStandIn.stop();
			Intent start = new Intent(application(), UpdateService.class).putExtra("updateUrl", "http://127.0.0.1:8053/MeOpen/download/" + (k == 0 ? "none.apk" : "wo.apk"));
			Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
			// String.valueOf turns a missing text into "null" instead of throwing, so polling can
			// begin before the text is set.
			waitFor(() -> "下载失败，请稍后再试".equals(String.valueOf(notification().extras.getCharSequence(Notification.EXTRA_TEXT))));
		}
	}

	@Test
	public void clearingDownloadNotificationStopsUpdateService() throws Exception {
		// Creating the service is enough to post the notification; no start command is sent.
		Robolectric.buildService(UpdateService.class).create();
		notification().deleteIntent.send();
		Intent[] stopped = new Intent[1];
		// The lambda stores the stopped intent through a one-element array, so it can be checked
		// after the wait.
		waitFor(() -> (stopped[0] = shadowOf(application()).getNextStoppedService()) != null);
		assertEquals(UpdateService.class.getName(), stopped[0].getComponent().getClassName());
	}
}
