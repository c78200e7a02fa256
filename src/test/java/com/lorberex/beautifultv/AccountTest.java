/*
 * Drives the login, registration, forgotten-password and user-info screens under Robolectric after
 * Phone.startApp runs before each test. Each test checks toasts, whether screens finish, what the
 * app saved in its "user" preferences and what Phone.server() recorded. Static helpers open each
 * screen the way a user reaches it, type into fields and retry submissions. Registered or renamed
 * accounts are checked from the server's side as well as the app's.
 */
package com.lorberex.beautifultv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorberex.beautifultv.activity.ForgetPasswordActivity;
import com.lorberex.beautifultv.activity.LoginActivity;
import com.lorberex.beautifultv.activity.RegisterActivity;
import com.lorberex.beautifultv.activity.UpdateUserInfoActivity;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.ladybug.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import phone.Phone;

/** Log in, register, forget password, update user info. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void start() {
		Phone.startApp();
	}

	/** Types into a field as the keyboard does (the field's own text changes in place). */
	static void type(Activity a, int id, String text) {
		EditText e = a.findViewById(id);
		// Replacing the whole range keeps the same Editable, so listeners attached to it see the
		// change. An empty text clears the field.
		e.getText().replace(0, e.length(), text);
	}

	static Intent loginIntent() {
		return Phone.intent(LoginActivity.class);
	}

	static String pref(String file, String key) {
		// Reads straight from the named preferences file. An empty string means the key was never
		// written, which the failure tests rely on.
		return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	/** Presses the submit button until the code check has come back and the screen sends its request. */
	static void submitOnceCodeChecked(Activity a, int id) {
		// A click that raises no new toast means the screen passed its checks and sent its
		// request. While the code check is still pending, a click adds a refusal toast and is
		// retried, for up to 10 seconds.
		assertTrue(Phone.waitUntil(() -> {
			int shown = ShadowToast.shownToastCount();
			a.findViewById(id).performClick();
			return ShadowToast.shownToastCount() == shown;
		}, 10000));
	}

	// ---- Login

	@Test
	public void loginFromMyTabStoresUserAndReturnsCenterOk() {
		// The "isCenter" extra set to "center" is what the result checks below depend on:
		// RESULT_OK with "center_ok".
		LoginActivity login = Phone.fillLogIn(loginIntent().putExtra("isCenter", "center"), "13800138000", "123456");
		assertTrue(Phone.waitUntil(login::isFinishing, 10000));
		assertEquals("登录成功!", Phone.toast());
		assertTrue(pref("user", "user_key").startsWith("tk"));
		assertEquals("小美", pref("user", "user_nickname"));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("center_ok", shadowOf(login).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void loginRefusesShortPhoneEmptyOrWrongPassword() {
		// Ten digits, one short, is refused before the password is looked at.
		LoginActivity login = Phone.fillLogIn(loginIntent(), "1380013800", "123456");
		assertEquals("请输入正确的手机号码", Phone.toast());
		type(login, R.id.login_phonenumber_edit, "13800138000");
		type(login, R.id.login_password_edit, "");
		login.findViewById(R.id.login_submit_btn).performClick();
		assertEquals("请输入6-16位的数字、英文密码", Phone.toast());
		type(login, R.id.login_password_edit, "654321");
		login.findViewById(R.id.login_submit_btn).performClick();
		// The wrong password comes back as a refusal, so the screen stays open and nothing is
		// stored under user_key.
		assertTrue(Phone.toastSays("用户名或密码错误！"));
		assertFalse(login.isFinishing());
		assertEquals("", pref("user", "user_key"));
	}

	// ---- Register

	/** RegisterActivity as LoginActivity's 注册 link opens it. */
	static RegisterActivity register(LoginActivity login) {
		login.findViewById(R.id.textView_register).performClick();
		return (RegisterActivity) Phone.follow(login, 1000);
	}

	static RegisterActivity register() {
		return register((LoginActivity) Phone.open(loginIntent()));
	}

	/** Fills the form and asks for a code; returns the code the SMS carries. */
	static String fill(RegisterActivity reg, String phone, String nick, String pwd, String pwd2) {
		type(reg, R.id.register_phonenumber_edit, phone);
		type(reg, R.id.register_nickname_edit, nick);
		type(reg, R.id.register_password_edit, pwd);
		type(reg, R.id.register_repassword_edit, pwd2);
		reg.findViewById(R.id.register_yanzhengma_button).performClick();
		// The wait's result is not asserted. If no code arrived within 10 seconds this returns
		// null, and the caller's later steps fail instead.
		Phone.waitUntil(() -> Phone.server().lastCode(phone) != null, 10000);
		return Phone.server().lastCode(phone);
	}

	@Test
	public void registerWithCodeThenLogsIn() {
		LoginActivity login = (LoginActivity) Phone.open(loginIntent());
		RegisterActivity reg = register(login);
		// substring(7) of an 11-digit number keeps its last four digits, so the nickname changes
		// with each fresh phone.
		String phone = Phone.freshPhone(), nick = "新人" + phone.substring(7);
		String code = fill(reg, phone, nick, "abc12345", "abc12345");
		Button get = reg.findViewById(R.id.register_yanzhengma_button);
		// Asking for a code starts the button's countdown at 60 seconds. After 61 simulated
		// seconds it reads 获取验证码 again.
		assertEquals("60秒", get.getText().toString());
		type(reg, R.id.register_yanzhengma_edit, code);
		submitOnceCodeChecked(reg, R.id.register_submit_btn);
		assertTrue(Phone.waitUntil(reg::isFinishing, 10000));
		assertEquals("注册成功！", Phone.toast());
		// Finishing registration also closes the login screen that opened it.
		assertTrue(login.isFinishing());
		assertEquals(nick, pref("user", "user_nickname"));
		assertEquals(nick, Phone.server().nickname(phone));
		Phone.passTime(61000);
		assertEquals("获取验证码", get.getText().toString());
		assertTrue(Phone.server().requestLog().stream().noneMatch(a -> a.contains("abc12345"))); // the password went in the bodies
	}

	@Test
	public void registerAndLoginSayNetworkErrorWhenTheServerGoes() {
		// This server belongs to this test only, so it can be stopped without touching the one
		// Phone.server() returns. The app's aaa base is pointed at it.
		BackendServer gone = new BackendServer(0);
		gone.start();
		MyApplication.getInstance().setAaa(gone.base() + "/aaa");
		LoginActivity login = (LoginActivity) Phone.open(loginIntent());
		RegisterActivity reg = register(login);
		String phone = Phone.freshPhone();
		type(reg, R.id.register_phonenumber_edit, phone);
		type(reg, R.id.register_nickname_edit, "新人" + phone.substring(7));
		type(reg, R.id.register_password_edit, "abc12345");
		type(reg, R.id.register_repassword_edit, "abc12345");
		reg.findViewById(R.id.register_yanzhengma_button).performClick();
		Phone.waitUntil(() -> gone.lastCode(phone) != null, 10000);
		type(reg, R.id.register_yanzhengma_edit, gone.lastCode(phone));
		// The code check starts once the code is typed. The test waits for that request, then
		// pauses 300 ms (a false condition only lets time pass). Only then does it stop the
		// server, so that only the submit finds it gone.
		Phone.waitUntil(() -> gone.requestLog().stream().anyMatch(a -> a.contains("checkRegCode")), 10000);
		Phone.waitUntil(() -> false, 300); // the code check's answer
		gone.stop();
		reg.findViewById(R.id.register_submit_btn).performClick();
		assertTrue(Phone.toastSays("网络错误！"));
		assertFalse(reg.isFinishing());
		// Login uses the same stopped base, so it fails the same way and stores no user key.
		type(login, R.id.login_phonenumber_edit, "13800138000");
		type(login, R.id.login_password_edit, "123456");
		assertEquals("网络错误！", Phone.toastAfter(login.findViewById(R.id.login_submit_btn)::performClick));
		assertEquals("", pref("user", "user_key"));
	}

	@Test
	public void registerRefusesEachBadFieldOnOneForm() {
		RegisterActivity reg = register();
		// Each step fixes the field refused just before it. The toasts therefore follow the
		// screen's order of checks: phone, phone length, registered phone, password, nickname,
		// password length, code, second password, taken nickname.
		reg.findViewById(R.id.register_submit_btn).performClick();
		assertEquals("手机号不可为空！", Phone.toast());
		type(reg, R.id.register_phonenumber_edit, "1380013");
		reg.findViewById(R.id.register_yanzhengma_button).performClick();
		assertEquals("请输入正确的11位手机号！", Phone.toast());
		type(reg, R.id.register_phonenumber_edit, "13800138000");
		reg.findViewById(R.id.register_yanzhengma_button).performClick();
		// A number that is already registered gets no code, so the button keeps its label instead
		// of counting down.
		assertTrue(Phone.toastSays("该手机号已经注册过！"));
		assertEquals("获取验证码", Phone.text(reg, R.id.register_yanzhengma_button));
		String phone = Phone.freshPhone();
		type(reg, R.id.register_phonenumber_edit, phone);
		reg.findViewById(R.id.register_submit_btn).performClick();
		assertEquals("密码不能为空！", Phone.toast());
		type(reg, R.id.register_nickname_edit, "a!");
		type(reg, R.id.register_password_edit, "abc12345");
		// The field hints appear as soon as text is typed, before any submit.
		assertEquals("昵称不符合标准", Phone.text(reg, R.id.register_nickname_text));
		reg.findViewById(R.id.register_submit_btn).performClick();
		assertEquals("用户昵称不合法！", Phone.toast());
		type(reg, R.id.register_nickname_edit, "好名字");
		type(reg, R.id.register_password_edit, "ab1");
		assertEquals("请输入6到16位的数字、英文", Phone.text(reg, R.id.register_password_text));
		reg.findViewById(R.id.register_submit_btn).performClick();
		assertEquals("请输入6到16位的数字、英文！", Phone.toast());
		// a code, typed wrong
		String code = fill(reg, phone, "好名字", "abc12345", "abc12345");
		// This picks whichever of 0000 and 1111 differs from the real code, so the typed code is
		// always wrong.
		type(reg, R.id.register_yanzhengma_edit, code.equals("0000") ? "1111" : "0000");
		TextView hint = reg.findViewById(R.id.register_yanzhengma_text);
		assertTrue(Phone.waitUntil(() -> "验证码不正确".equals(hint.getText().toString()), 10000));
		reg.findViewById(R.id.register_submit_btn).performClick();
		assertEquals("验证码不正确！", Phone.toast());
		// typed right, with the second password different
		type(reg, R.id.register_repassword_edit, "abc12346");
		type(reg, R.id.register_yanzhengma_edit, code);
		// The clicks repeat because the check of the newly typed code has to come back before the
		// mismatch check is reached.
		assertTrue(Phone.waitUntil(() -> {
			reg.findViewById(R.id.register_submit_btn).performClick();
			return "两次密码输入不一致！".equals(Phone.toast());
		}, 10000));
		// then a nickname another account has
		type(reg, R.id.register_repassword_edit, "abc12345");
		type(reg, R.id.register_nickname_edit, "小美");
		submitOnceCodeChecked(reg, R.id.register_submit_btn);
		assertTrue(Phone.toastSays("该昵称已经被注册过，请重新填写昵称并注册!"));
		// The refused nickname is cleared from the form, and the server holds no account for the
		// phone.
		assertEquals("", Phone.text(reg, R.id.register_nickname_edit));
		assertEquals(null, Phone.server().nickname(phone));
	}

	// ---- Forget password

	static ForgetPasswordActivity forget(String phone) {
		LoginActivity login = (LoginActivity) Phone.open(loginIntent());
		login.findViewById(R.id.login_forget_password_image).performClick();
		ForgetPasswordActivity f = (ForgetPasswordActivity) Phone.follow(login, 1000);
		type(f, R.id.forgetpass_phonenumber_edit, phone);
		// This returns right after asking for the code; callers wait for the toast before using
		// the code.
		f.findViewById(R.id.forget_getyanzhengma_button).performClick();
		return f;
	}

	@Test
	public void forgetPasswordSetsNewPassword() {
		String phone = Phone.newUser();
		ForgetPasswordActivity f = forget(phone);
		assertTrue(Phone.toastSays("获取验证码成功,请稍后!"));
		type(f, R.id.forgetpass_password_edit, "newpass9");
		type(f, R.id.forgetpass_repassword_edit, "newpass9");
		// The server's code is read only after the success toast, by which time it has been
		// issued.
		type(f, R.id.forgetpass_yanzhengma_edit, Phone.server().lastCode(phone));
		submitOnceCodeChecked(f, R.id.forgetpass_submit_btn);
		assertTrue(Phone.waitUntil(f::isFinishing, 10000));
		assertEquals("修改成功!", Phone.toast());
		LoginActivity login = Phone.fillLogIn(loginIntent(), phone, "newpass9");
		assertTrue(Phone.waitUntil(login::isFinishing, 10000));
		assertEquals("登录成功!", Phone.toast());
		assertTrue(Phone.server().requestLog().stream().noneMatch(a -> a.contains("newpass9"))); // the password went in the bodies
	}

	@Test
	public void forgetPasswordCodeRefusedForUnknownOrDisabledUser() {
		ForgetPasswordActivity f = forget(Phone.freshPhone());
		assertTrue(Phone.toastSays("用户不存在，请注册用户!"));
		// After a refusal the button reads 重新验证, so a code can be asked for again with another
		// number.
		assertEquals("重新验证", Phone.text(f, R.id.forget_getyanzhengma_button));
		// This number is expected to be an existing account that the server reports as
		// unavailable.
		type(f, R.id.forgetpass_phonenumber_edit, "13900139000");
		f.findViewById(R.id.forget_getyanzhengma_button).performClick();
		assertTrue(Phone.toastSays("用户状态不可用!"));
	}

	@Test
	public void forgetPasswordRefusesUncheckedCode() {
		ForgetPasswordActivity f = forget(Phone.newUser());
		type(f, R.id.forgetpass_password_edit, "newpass9");
		type(f, R.id.forgetpass_repassword_edit, "newpass9");
		// No code was typed, so the submit is refused and the screen stays open.
		f.findViewById(R.id.forgetpass_submit_btn).performClick();
		assertEquals("验证码不正确！", Phone.toast());
		assertFalse(f.isFinishing());
	}

	// ---- Update user info

	static UpdateUserInfoActivity update(String phone, String nick) {
		UpdateUserInfoActivity u = (UpdateUserInfoActivity) Phone.open(
				Phone.intent(UpdateUserInfoActivity.class, "phoneNumber", phone));
		type(u, R.id.update_userinfo_nickname_edit, nick);
		u.findViewById(R.id.update_userinfo_submit_btn).performClick();
		return u;
	}

	@Test
	public void updateUserInfoStoresNickname() {
		// substring(8) keeps the last three digits, making the new nickname unique for each fresh
		// phone.
		String phone = Phone.newUser(), nick = "改名" + phone.substring(8);
		UpdateUserInfoActivity u = update(phone, nick);
		assertTrue(Phone.waitUntil(u::isFinishing, 10000));
		assertEquals("提交成功！", Phone.toast());
		assertEquals(nick, Phone.server().nickname(phone));
	}

	@Test
	public void updateUserInfoRefusedKeepsScreen() {
		String phone = Phone.newUser();
		UpdateUserInfoActivity u = update(phone, "小美");
		assertTrue(Phone.toastSays("提交失败！"));
		assertFalse(u.isFinishing());
		u.findViewById(R.id.update_userinfo_back_button).performClick();
		// The back button does not leave while the info is unsubmitted.
		assertEquals("请提交个人信息！", Phone.toast());
		assertFalse(u.isFinishing());
		// The server keeps the account's first nickname: "u" followed by the phone's last six
		// digits.
		assertEquals("u" + phone.substring(5), Phone.server().nickname(phone));
	}
}
