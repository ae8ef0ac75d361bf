package com.dalritra.android.me;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dalritra.android.me.ui.ActivityLaunch;
import com.dalritra.android.me.ui.ActivityLogin;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestSupport {

	@Test
	public void launchWithoutAccountOpensLogin() {
		Robolectric.buildActivity(ActivityLaunch.class).setup();
		Intent next = nextStarted();
		assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
		launch(next);
	}
}
