package com.dalritra.android.me;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.dalritra.zcwg.wo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under its host (Robolectric): brings up the backend stand-in, opens the
 * launcher from the manifest and prints each screen it hands over to. With -Daccount= and
 * -Dpassword= it signs in on the login screen as a user would. Run: mvn -B test -Dtest=AppStart
 */
public class AppStart extends AppTestSupport {

	@Test
	public void start() {
		Activity screen = launch(startApp());
		show(screen);
		String account = System.getProperty("account");
		if (account != null && screen.findViewById(R.id.login_btn) != null) {
			((EditText) screen.findViewById(R.id.login_account_auto)).setText(account);
			((EditText) screen.findViewById(R.id.login_password_et)).setText(System.getProperty("password", ""));
			click(screen, R.id.login_btn);
			screen = launch(nextStarted());
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			show(screen);
			System.out.println("  (" + ShadowToast.getTextOfLatestToast() + ")");
		}
	}

	private static void show(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView(), "  ");
	}

	private static void print(View v, String indent) {
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(indent + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent);
	}
}
