/*
 * Walks the forgotten-password screen under Robolectric. LoginActivity hands the typed user name
 * to ForgetPasswordActivity, StubServer's answers for a matching and a non-matching email show as
 * toasts, and the back-to-login button returns the name to a new LoginActivity.
 */
package com.dalmeren.healthmagicbox.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.TestSupport;

/** Forgotten password: from login with the typed name, the server's verdict, back to login with the name. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

	@Before
	public void setUp() {
		TestSupport.freshStart();
	}

	@Test
	public void matchingMailIsAcceptedOtherIsRefusedAndNameGoesBack() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("demo");
		login.findViewById(R.id.forgetpass).performClick();
		Intent toForget = shadowOf(login).getNextStartedActivity();
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, toForget).setup().get();
		// usernameView is read as a field from this package, so renaming it or making it private
		// breaks this test.
		assertEquals("demo", forget.usernameView.getText().toString());

		((EditText) forget.findViewById(R.id.forget_email)).setText("demo@example.com");
		forget.findViewById(R.id.forget_submit).performClick();
		// The toast is read right after the click, so the server's answer is expected before
		// performClick returns.
		assertEquals("请接受密码重置邮件", ShadowToast.getTextOfLatestToast());

		((EditText) forget.findViewById(R.id.forget_email)).setText("other@example.com");
		forget.findViewById(R.id.forget_submit).performClick();
		assertEquals("用户名，email 不匹配", ShadowToast.getTextOfLatestToast());

		forget.findViewById(R.id.forget_login).performClick();
		// The intent started by the back-to-login button is what the new LoginActivity is built
		// from, so the name must travel in it.
		Intent back = shadowOf(forget).getNextStartedActivity();
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
		assertEquals("demo", ((EditText) again.findViewById(R.id.username)).getText().toString());
	}
}
