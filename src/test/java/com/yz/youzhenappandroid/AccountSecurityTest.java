/*
 * Robolectric tests for the forgot-password, change-password and settings screens. They check
 * on-screen text, toasts, started intents and the server's stored doctor record. Helpers fill the
 * form fields and tap the confirm row. requestCode starts the countdown service by hand, since
 * Robolectric records started services rather than running them. Validation cases run in sequence
 * on one activity, and a final check confirms the stored password did not change.
 */
package com.yz.youzhenappandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.yz.youzhenappandroid.activity.YouZhenDoctorLoginActivity;
import com.yz.youzhenappandroid.activity.YouZhenPasswordSheZhiActivity;
import com.yz.youzhenappandroid.activity.YouZhenSheZhiActivity;
import com.yz.youzhenappandroid.activity.YouZhenZhaoHuiPwdActivity;
import com.yz.youzhenappandroid.app.MyApplication;
import com.yz.youzhenappandroid.service.RegisterCodeTimerService;

/** Forgot password with the SMS countdown, change password, and the settings screen. */
public class AccountSecurityTest extends AppTestBase {

	private static final String PHONE = "13800000001";

	private static void reset(Activity a, String phone, String code, String pwd, String again) {
		type(a, R.id.zhaohui_pwd_phonenumber_value_ed, phone);
		type(a, R.id.zhaohui_pwd_yanzhengma_value_ed, code);
		type(a, R.id.zhaohui_pwd_password_value_ed, pwd);
		type(a, R.id.zhaohui_pwd_password_queren_value_ed, again);
		a.findViewById(R.id.zhaohui_pwd_wancheng_layout).performClick();
	}

	/** Requests a code for the typed phone and runs the countdown service the screen starts. */
	private String requestCode(YouZhenZhaoHuiPwdActivity zh) {
		type(zh, R.id.zhaohui_pwd_phonenumber_value_ed, PHONE);
		zh.findViewById(R.id.zhaohui_pwd_huoqu_yanzhengma_value_layout).performClick();
		// The tap may start the service asynchronously, so the test polls until Robolectric has
		// recorded it.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(RegisterCodeTimerService.class.getName(), service.getComponent().getClassName());
		// Creating and starting the service by hand runs the countdown that the later asserts
		// read.
		Robolectric.buildService(RegisterCodeTimerService.class, service).create().startCommand(0, 1);
		// Takes the code the test server recorded for PHONE, so the reset uses a valid code.
		return server.lastSmsCode(PHONE);
	}

	@Test
	public void forgotPasswordCountdownAndResetWithCode() {
		YouZhenZhaoHuiPwdActivity zh = Robolectric.buildActivity(YouZhenZhaoHuiPwdActivity.class).setup().get();
		String code = requestCode(zh);
		// One second of main-looper time should show 59s left with the button disabled. Sixty more
		// seconds run past zero, which restores the label and re-enables the button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("还剩59s", text(zh, R.id.zhaohui_pwd_huoqu_yanzhengma_value_tv));
		assertFalse(zh.findViewById(R.id.zhaohui_pwd_huoqu_yanzhengma_value_layout).isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", text(zh, R.id.zhaohui_pwd_huoqu_yanzhengma_value_tv));
		assertTrue(zh.findViewById(R.id.zhaohui_pwd_huoqu_yanzhengma_value_layout).isEnabled());

		reset(zh, PHONE, code, "654321", "654321");
		waitForToast("找回密码成功");
		assertTrue(zh.isFinishing());
		// Checks the server record as well as the toast, so a reset that only looks successful
		// still fails.
		assertEquals("654321", record("doctors", 0).get("doctorPwd").getAsString());
	}

	@Test
	public void forgotPasswordFieldChecksAndServerCodes() {
		YouZhenZhaoHuiPwdActivity zh = Robolectric.buildActivity(YouZhenZhaoHuiPwdActivity.class).setup().get();
		zh.findViewById(R.id.zhaohui_pwd_huoqu_yanzhengma_value_layout).performClick();
		waitForToast("手机号码不能为空");
		// Cases run from client checks (empty code, 10-digit phone, non-numeric code, mismatch) to
		// server replies (unknown user, no code issued, wrong code).
		reset(zh, PHONE, "", "654321", "654321");
		waitForToast("必填信息为空");
		reset(zh, "1380000000", "123456", "654321", "654321");
		waitForToast("手机号码不正确");
		reset(zh, PHONE, "12ab56", "654321", "654321");
		waitForToast("验证密码非数字");
		reset(zh, PHONE, "123456", "654321", "654320");
		waitForToast("两次密码输入不一致");
		reset(zh, "13900000000", "123456", "654321", "654321");
		waitForToast("不存在该用户");
		reset(zh, PHONE, "123456", "654321", "654321");
		waitForToast("不存在该验证码");
		// Picks a code that cannot match the issued one: 222222 if the real code is 111111,
		// otherwise 111111.
		String wrong = requestCode(zh).equals("111111") ? "222222" : "111111";
		reset(zh, PHONE, wrong, "654321", "654321");
		waitForToast("验证码错误");
		// None of the failed attempts may change the stored password or close the screen.
		assertEquals("123456", record("doctors", 0).get("doctorPwd").getAsString());
		assertFalse(zh.isFinishing());
	}

	private static void change(Activity a, String old, String pwd) {
		type(a, R.id.yuan_password_value_ed, old);
		type(a, R.id.new_password_value_ed, pwd);
		type(a, R.id.queren_passsword_value_ed, pwd);
		a.findViewById(R.id.password_shezhi_queren_layout).performClick();
	}

	@Test
	public void changePassword() {
		signIn(0);
		YouZhenPasswordSheZhiActivity pwd = Robolectric.setupActivity(YouZhenPasswordSheZhiActivity.class);
		change(pwd, "123456", "654321");
		waitForToast("密码修改成功");
		assertTrue(pwd.isFinishing());
		assertEquals("654321", record("doctors", 0).get("doctorPwd").getAsString());
	}

	@Test
	public void changePasswordServerCodes() {
		signIn(0);
		YouZhenPasswordSheZhiActivity pwd = Robolectric.setupActivity(YouZhenPasswordSheZhiActivity.class);
		change(pwd, "123456", "");
		waitForToast("新密码不能为空");
		change(pwd, "", "654321");
		waitForToast("旧密码不能为空");
		change(pwd, "000000", "654321");
		waitForToast("旧密码不正确");
		// Identical old and new passwords are rejected even though the confirmation matches.
		change(pwd, "123456", "123456");
		waitForToast("旧密码和新密码不能一致！");
		// Retypes only the new field, leaving 123456 in the confirmation, so the mismatch check is
		// reached.
		type(pwd, R.id.new_password_value_ed, "654321");
		pwd.findViewById(R.id.password_shezhi_queren_layout).performClick();
		waitForToast("两次密码输入不一致");
		assertEquals("123456", record("doctors", 0).get("doctorPwd").getAsString());
		assertFalse(pwd.isFinishing());
	}

	private static YouZhenSheZhiActivity settings() {
		return Robolectric.buildActivity(YouZhenSheZhiActivity.class, new Intent().putExtra("num", 3)).setup().get();
	}

	private static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void settingsPushSwitchAndRows() {
		signIn(0);
		// isPush is static, so it is set here to give the checkbox a known starting state.
		MyApplication.isPush = true;
		YouZhenSheZhiActivity set = settings();
		CheckBox push = (CheckBox) set.findViewById(R.id.shezhi_xiaoxi_tixing_kaiguan_img);
		assertTrue(push.isChecked());
		push.performClick();
		assertFalse(MyApplication.isPush);
		// A fresh settings screen must show the new value, proving the toggle outlives the first
		// activity.
		assertFalse(((CheckBox) settings().findViewById(R.id.shezhi_xiaoxi_tixing_kaiguan_img)).isChecked());
		push.performClick();
		assertTrue(MyApplication.isPush);

		set.findViewById(R.id.about_my_layout).performClick();
		assertEquals(YouZhenAboutActivity.class.getName(), next(set));
		set.findViewById(R.id.shezhi_password_shezhi_layout).performClick();
		assertEquals(YouZhenPasswordSheZhiActivity.class.getName(), next(set));
	}

	@Test
	public void signOutClearsSavedUserAndOpensSignIn() {
		signIn(0);
		// Stores login fields in the user preferences so the test can see sign-out empty the whole
		// file.
		MyApplication.myShareEditor.putString("userPhone", PHONE).putString("userPwd", "123456").commit();
		YouZhenSheZhiActivity set = settings();
		set.findViewById(R.id.zhuxiao_denglu_layout).performClick();
		assertNull(MyApplication.getDoctor());
		assertTrue(set.getSharedPreferences("user", Context.MODE_PRIVATE).getAll().isEmpty());
		assertTrue(set.isFinishing());
		Intent login = shadowOf(set).getNextStartedActivity();
		assertEquals(YouZhenDoctorLoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen must receive the same num extra that settings() passed in.
		assertEquals(3, login.getIntExtra("num", 0));
	}
}
