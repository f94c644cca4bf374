/*
 * Drives the doctor sign-in screen under Robolectric against the test server from AppTestBase. One
 * helper builds the screen, and another fills in phone and password and taps the sign-in button.
 * Each test then waits for a toast, a finished activity or a started intent before asserting. A
 * good sign-in is checked through MyApplication's doctor and the "user" preferences, and a failure
 * through a toast that leaves the screen open. The register test opens the register screen from
 * the intent the link fires, and takes the SMS code and an invitation code from the server's data.
 */
package com.yz.youzhenappandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yz.youzhenappandroid.activity.YouZhenDoctorLoginActivity;
import com.yz.youzhenappandroid.activity.YouZhenReginActivity;
import com.yz.youzhenappandroid.activity.YouZhenZhaoHuiPwdActivity;
import com.yz.youzhenappandroid.app.MyApplication;

/** Sign in with phone and password (errors, consent, forgot link), and register with an SMS code from the sign-in screen's link. */
public class SignInTest extends AppTestBase {

	private YouZhenDoctorLoginActivity login() {
		// The same "num" extra of 0 is passed on every build, and setup() runs create, start and
		// resume so the views exist before any click.
		return Robolectric.buildActivity(YouZhenDoctorLoginActivity.class, new Intent().putExtra("num", 0)).setup().get();
	}

	private static void signIn(YouZhenDoctorLoginActivity login, String phone, String pwd) {
		type(login, R.id.login_zhanghao_value_ed, phone);
		type(login, R.id.login_passsword_value_ed, pwd);
		// The outcome arrives later, so every caller waits after this click before asserting.
		login.findViewById(R.id.login_tv_btn_layout).performClick();
	}

	@Test
	public void phoneAndPasswordSignInAndAreSaved() {
		YouZhenDoctorLoginActivity login = login();
		signIn(login, "13800000001", "123456");
		// The activity finishing is the success signal; asserting before it would race the
		// server's reply.
		waitUntil(login::isFinishing);
		assertEquals("王建国", MyApplication.getDoctor().getDoctorRealName());
		// The phone and password are stored as typed, in the "user" preferences file.
		SharedPreferences prefs = login.getSharedPreferences("user", Context.MODE_PRIVATE);
		assertEquals("13800000001", prefs.getString("userPhone", null));
		assertEquals("123456", prefs.getString("userPwd", null));
	}

	@Test
	public void signInErrorsToastAndStay() throws IOException {
		YouZhenDoctorLoginActivity login = login();
		signIn(login, "13800000001", "");
		waitForToast("用户名或密码不能为空");
		signIn(login, "13900000000", "123456");
		waitForToast("不存在该医生");
		signIn(login, "13800000001", "654321");
		waitForToast("密码错误");
		// With the server stopped the request fails, which gives the failed-request toast.
		server.stop();
		signIn(login, "13800000001", "123456");
		waitForToast("请求失败");
		// a server answering with a code the screen has no message for
		replyToAll("{\"code\":\"4050\"}");
		signIn(login, "13800000001", "123456");
		waitForToast("登录失败");
		// After the failures the progress dialog is closed, no doctor is stored and the screen
		// stays open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(MyApplication.getDoctor());
		assertFalse(login.isFinishing());
	}

	@Test
	public void consentDialogAndForgotPasswordLink() {
		YouZhenDoctorLoginActivity login = login();
		login.findViewById(R.id.zhiqing_value_tv).performClick();
		// Runs queued main-thread work so the consent dialog is on screen before the search below.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog consent = null;
		// Several dialogs may have been shown; the consent one is the last that holds the webview.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(R.id.webview) != null) {
				consent = d;
			}
		}
		assertTrue(consent.isShowing());
		WebView web = (WebView) consent.findViewById(R.id.webview);
		// The consent page must be loaded from the local test server on its port.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:" + server.port() + "/"));
		consent.findViewById(R.id.guanbi).performClick();
		assertFalse(consent.isShowing());

		// The link only starts an intent, so the target class is checked on the shadow without
		// building it.
		login.findViewById(R.id.wagnji_mima_tv).performClick();
		assertEquals(YouZhenZhaoHuiPwdActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerWithSmsCodeAndInvitation() {
		String phone = "13900000009";
		YouZhenDoctorLoginActivity login = login();
		login.findViewById(R.id.login_zhuce_tv).performClick();
		Intent opened = shadowOf(login).getNextStartedActivity();
		assertEquals(YouZhenReginActivity.class.getName(), opened.getComponent().getClassName());
		// The register screen is built from the exact intent the link fired, so its extras carry
		// over.
		YouZhenReginActivity reg = Robolectric.buildActivity(YouZhenReginActivity.class, opened).setup().get();
		type(reg, R.id.zhuce_phonenumber_value_ed, phone);
		reg.findViewById(R.id.zhuce_huoqu_yanzhengma_value_layout).performClick();
		waitForToast("code4000msg验证码已发送");
		// The code is read from the server as the one sent by SMS to this phone.
		type(reg, R.id.zhuce_yanzhengma_value_ed, server.lastSmsCode(phone));
		type(reg, R.id.zhuce_password_value_ed, "abc123");
		// The first stored doctor's invitation code is entered and must come back as the new
		// doctor's inviterCode.
		String invitation = record("doctors", 0).get("invitationCode").getAsString();
		type(reg, R.id.zhuce_yaoqingma_value_ed, invitation);
		reg.findViewById(R.id.wancheng_tv_btn_layout).performClick();
		waitUntil(reg::isFinishing);
		JsonObject added = null;
		// The new doctor is found by phone among the server's doctors; added stays null if none
		// matches.
		for (JsonElement d : server.data().getAsJsonArray("doctors")) {
			if (phone.equals(d.getAsJsonObject().get("doctorPhone").getAsString())) {
				added = d.getAsJsonObject();
			}
		}
		assertEquals("abc123", added.get("doctorPwd").getAsString());
		assertEquals(invitation, added.get("inviterCode").getAsString());
		// The original login screen is reused to prove the new password signs in.
		signIn(login, phone, "abc123");
		waitUntil(login::isFinishing);
		assertEquals(phone, MyApplication.getDoctor().getDoctorPhone());
	}
}
