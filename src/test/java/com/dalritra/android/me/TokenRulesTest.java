/*
 * Checks two token rules. State code 99 is not a known request state and maps to "未知错误". An
 * unrecognised boot token makes getSubTokenCode throw "登录过期", fires the after-time listener, and
 * yields null through HttpUtils.
 */
package com.dalritra.android.me;

import static org.junit.Assert.*;

import com.dalritra.android.ca2.RequestState;
import com.dalritra.android.ca2.TokenManager;
import com.dalritra.android.me.utils.HttpUtils;

import org.junit.Test;

/** 票据与请求的规则 */
public class TokenRulesTest extends AppTestSupport {

	@Test
	public void unknownStateCodeNamesUnknownError() {
		assertEquals("未知错误", RequestState.getRequestState(99).getName());
	}

	@Test
	public void expiredBootTokenThrowsAndNotifiesListener() {
		// A one-element array lets the lambda set a flag, since the lambda may only capture
		// effectively final locals.
		final boolean[] expired = new boolean[1];
		app().getTokenManager().setOnCaBootTokenAfterTimeListener(() -> expired[0] = true);
		try {
			app().getTokenManager().getSubTokenCode(TokenManager.NATIVE_SUBTOKEN_APP_KEY, "BTforgotten");
			fail("no exception");
		} catch (Exception e) {
			assertEquals("登录过期", e.getMessage());
		}
		assertTrue(expired[0]);
		assertNull(HttpUtils.getSubTokenCode("", "BTforgotten", application()));
	}
}
