/*
 * Walks the login, registration, password-reset and password-change screens through a Host by
 * typing into fields and tapping buttons. It then checks the toast, the screen on top and
 * AppConfig's login state. Registration and reset use the SMS code that AppServer issued for the
 * number. Table-driven tests type invalid rows in a fixed order, each expecting the first check
 * that input fails, and finish with a valid attempt.
 */
package com.welnelix.careu.activity;

import static com.welnelix.careu.activity.Steps.onMain;
import static com.welnelix.careu.activity.Steps.text;
import static com.welnelix.careu.activity.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.welnelix.careu.R;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.host.Host;
import standin.host.HostInstrumentation;
import standin.server.AppServer;

/** Login by phone and password, register and reset with an SMS code, change the password. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostInstrumentation.class)
public class LoginJobsTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets a fresh Host.
     */
    private final Host host = Host.start();

    @Test
    public void phoneLoginRefusesAWrongPasswordThenLogsIn() throws Exception {
        String mobile = Steps.account("secret1");
        host.launch();
        until(host, LoginActivity.class);
        host.type(R.id.phone_edit, mobile);
        host.type(R.id.password_edit, "secret2");
        host.tap(R.id.login_button);
        host.run(1000);
        // The wrong password is refused with a toast, and the user stays on the login screen,
        // still logged out.
        assertEquals(text(R.string.password_or_phone_number_wrong), host.toast());
        assertTrue(host.top() instanceof LoginActivity);
        assertFalse(AppConfig.getInstance().isLogin());

        host.type(R.id.password_edit, "secret1");
        host.tap(R.id.login_button);
        onMain(host);
        // Only the main screen remains on the stack, so the login screen has closed.
        assertEquals(1, host.activities().size());
        assertTrue(AppConfig.getInstance().isLogin());
        assertEquals(mobile, AppConfig.getInstance().getAccount());
    }

    @Test
    public void registerWithAnSmsCodeCountsDownAndLogsIn() {
        String mobile = Steps.newMobile();
        host.launch();
        until(host, LoginActivity.class);
        host.tap(R.id.regButton);
        until(host, RegisterActivity.class);
        host.type(R.id.register_phone, mobile);
        host.tap(R.id.register_send_ver_code);
        host.run(1500);
        // After 1.5 s the send button must show a countdown of 50 to 59 seconds left.
        assertTrue(host.find(R.id.register_send_ver_code) instanceof TextView);
        assertTrue(((TextView) host.find(R.id.register_send_ver_code)).getText().toString().matches("剩余5\\d秒"));
        host.type(R.id.register_ver_code, AppServer.smsCode(mobile));
        host.type(R.id.register_password, "secret1");
        host.type(R.id.et_age, "30");
        host.tap(R.id.rb_female);
        host.tap(R.id.agree_register);
        MainActivity main = onMain(host);
        assertTrue(AppConfig.getInstance().isLogin());
        assertEquals(mobile, AppConfig.getInstance().getAccount());
        assertEquals("FEMALE", AppConfig.getInstance().getSex());
        // The default user name is the prefix 用户 followed by the number from index 7 on; for
        // 13800001234 that gives 用户1234.
        assertEquals("用户" + mobile.substring(7), ((TextView) main.findViewById(R.id.textView_userName)).getText().toString());
    }

    @Test
    public void registrationIsCheckedHereAndByTheServer() {
        String mobile = Steps.newMobile();
        host.launch();
        until(host, LoginActivity.class);
        host.tap(R.id.regButton);
        until(host, RegisterActivity.class);
        // A seven-digit number fails the format check before any code is requested.
        host.type(R.id.register_phone, "1380000");
        host.tap(R.id.register_send_ver_code);
        assertEquals(text(R.string.wrong_phone_format), host.toast());
        // each row: what is typed in phone, code, password and age, and what the app says
        String[][] cases = {
                {mobile, "12", "secret1", "30", text(R.string.input_ver_code)},
                {mobile, "123456", "123", "30", text(R.string.wrong_password_format)},
                {mobile, "123456", "secret1", "", text(R.string.age_hint)},
                {mobile, "123456", "secret1", "30", text(R.string.gender_hint)},
        };
        // Each row is typed over the one before, so the field that changes decides the toast; the
        // last row is valid but has no gender chosen yet.
        for (String[] c : cases) {
            host.type(R.id.register_phone, c[0]);
            host.type(R.id.register_ver_code, c[1]);
            host.type(R.id.register_password, c[2]);
            host.type(R.id.et_age, c[3]);
            host.tap(R.id.agree_register);
            assertEquals(c[4], host.toast());
        }
        host.tap(R.id.rb_male);
        // Tapping the box here leaves the agreement unticked, so registration is refused until the
        // next tap ticks it again.
        host.tap(R.id.checkbox);
        host.tap(R.id.agree_register);
        assertEquals(text(R.string.agree_user_agreement), host.toast());
        host.tap(R.id.checkbox);
        host.tap(R.id.agree_register);
        host.run(1000);
        // The input passes every check in the app, but 123456 is not the server's code, so the
        // server refuses it and the user stays on registration, logged out.
        assertEquals("验证码错误", host.toast());
        assertTrue(host.top() instanceof RegisterActivity);
        assertFalse(AppConfig.getInstance().isLogin());
    }

    @Test
    public void resetPasswordWithAnSmsCodeThenLoginWithTheNewOne() throws Exception {
        String mobile = Steps.account("secret1");
        host.launch();
        until(host, LoginActivity.class);
        host.tap(R.id.findPassButton);
        until(host, SetPasswordActivity.class);
        host.type(R.id.password_phone, mobile);
        host.tap(R.id.password_send_ver_code);
        host.run(1500);
        // The same countdown as on registration, read 1.5 s after the code was requested.
        assertTrue(((TextView) host.find(R.id.password_send_ver_code)).getText().toString().matches("剩余5\\d秒"));
        host.type(R.id.password_ver_code, AppServer.smsCode(mobile));
        host.type(R.id.new_password, "secret9");
        host.type(R.id.confirm_new_password, "secret9");
        host.tap(R.id.password_confirm);
        // Confirming the reset returns to the login screen, where the new password must then work.
        until(host, LoginActivity.class);

        host.type(R.id.phone_edit, mobile);
        host.type(R.id.password_edit, "secret9");
        host.tap(R.id.login_button);
        onMain(host);
        assertTrue(AppConfig.getInstance().isLogin());
    }

    @Test
    public void changedPasswordStillLogsInAtTheNextStart() throws Exception {
        String mobile = Steps.account("secret1");
        Steps.loginByPhone(host, mobile, "secret1");
        Steps.settings(host);
        host.tap(R.id.personal_info_modify_password_layout);
        until(host, ModifyPasswordActivity.class);
        host.type(R.id.edt_oldPassword, "secret1");
        host.type(R.id.edt_newPassword, "secret2");
        host.type(R.id.edt_enterAgain, "secret2");
        host.tap(R.id.tvw_right);
        host.run(1000);
        assertEquals(text(R.string.modify_password_success), host.toast());
        assertTrue(host.top() instanceof PersonalSettingActivity);

        // Leaving and clearing the login flag makes the next launch log in from the saved
        // credentials, which must now hold the new password.
        host.leave();
        AppConfig.getInstance().setLogin(false);
        host.launch();
        onMain(host);
        assertTrue(AppConfig.getInstance().isLogin());
        assertEquals(mobile, AppConfig.getInstance().getAccount());
    }

    @Test
    public void cancelLeavesTheUserLoggedOutAndKeepsNoLogin() throws Exception {
        String mobile = Steps.account("secret1");
        host.launch();
        until(host, LoginActivity.class);
        host.type(R.id.phone_edit, mobile);
        host.type(R.id.password_edit, "secret2");
        host.tap(R.id.login_button);
        host.run(1000);
        // Cancel after a failed attempt goes to the main screen without logging in.
        host.tap(R.id.login_cancel);
        onMain(host);
        assertEquals(1, host.activities().size());
        assertNotEquals(text(R.string.login_success), host.toast());
        assertFalse(AppConfig.getInstance().isLogin());
        // The second saved login parameter must be empty, so the next start has nothing to log in
        // with.
        assertEquals("", SharedPreferencesUtil.getInstance().getLoginParams()[1]);
        // the next start asks to log in (and the main screen no longer does so by itself)
        host.leave();
        // With no login kept, the next launch must land on the login screen as the only activity.
        host.launch();
        until(host, LoginActivity.class);
        assertEquals(1, host.activities().size());
    }

    @Test
    public void loginAndPasswordInputIsCheckedBeforeAsking() throws Exception {
        host.launch();
        until(host, LoginActivity.class);
        String[][] cases = {
                {"", "secret1", text(R.string.enter_phone_number)},
                {"1380000", "secret1", text(R.string.enter_validate_phone_number)},
                {"13800000000", "", text(R.string.enter_password)},
                {"13800000000", "12345", text(R.string.wrong_password)},
        };
        for (String[] c : cases) {
            host.type(R.id.phone_edit, c[0]);
            host.type(R.id.password_edit, c[1]);
            host.tap(R.id.login_button);
            host.run(300);
            // The failure message names the row by its phone and password, and the button must
            // still show the login1 text after each refusal.
            assertEquals(c[0] + "/" + c[1], c[2], host.toast());
            assertEquals(text(R.string.login1), ((TextView) host.find(R.id.login_button)).getText().toString());
        }
        String mobile = Steps.account("secret1");
        host.type(R.id.phone_edit, mobile);
        host.type(R.id.password_edit, "secret1");
        host.tap(R.id.login_button);
        onMain(host);
        Steps.settings(host);
        host.tap(R.id.personal_info_modify_password_layout);
        until(host, ModifyPasswordActivity.class);
        // Each row holds the old password, the new password, the repeat and the expected toast;
        // the 6-20 length message and the wrong-old-password message are compared as literal text,
        // the others through string resources.
        String[][] changes = {
                {"", "secret2", "secret2", text(R.string.old_password_can_not_null)},
                {"secret1", "", "", text(R.string.new_password_can_not_null)},
                {"secret1", "12345", "12345", "请设置一个6-20位的新密码"},
                {"secret1", "secret2", "secret3", text(R.string.new_password_not_identical)},
                {"secret0", "secret2", "secret2", "原密码错误"},
        };
        for (String[] c : changes) {
            host.type(R.id.edt_oldPassword, c[0]);
            host.type(R.id.edt_newPassword, c[1]);
            host.type(R.id.edt_enterAgain, c[2]);
            host.tap(R.id.tvw_right);
            host.run(800);
            assertEquals(c[3], host.toast());
            // Every refused change must leave the user on the password screen.
            assertTrue(host.top() instanceof ModifyPasswordActivity);
        }
    }
}
