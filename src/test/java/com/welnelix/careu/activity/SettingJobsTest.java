/*
 * Runs the settings screen as a guest or as a freshly registered user and checks what each action
 * leaves behind. That covers switch states in AppConfig and on the reopened screen, the main
 * screen's labels after a language change, and the feedback counter and toasts. It also covers the
 * URLs the about links load into their web views, and a logout that holds across a relaunch. Each
 * test has its own host and reaches settings through the shared Steps.
 */
package com.welnelix.careu.activity;

import static com.welnelix.careu.activity.Steps.onMain;
import static com.welnelix.careu.activity.Steps.text;
import static com.welnelix.careu.activity.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.welnelix.careu.R;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.utils.SharedPreferencesUtil;
import com.welnelix.careu.view.SwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import standin.host.Host;
import standin.host.HostInstrumentation;

/** Settings: the switches, the language, feedback, the about pages, logout. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostInstrumentation.class)
public class SettingJobsTest {

    private final Host host = Host.start();

    @Test
    public void switchesAreSavedAndShownAgain() {
        Steps.guestOnMain(host);
        Steps.settings(host);
        // Turning play-off-Wi-Fi on asks first: Cancel keeps it off, and only the second tap
        // confirmed with OK turns it on.
        host.tap(R.id.wifi_switch);
        assertEquals(text(R.string.wifi_open_tips), ((TextView) host.find(R.id.tv_ask)).getText().toString());
        host.tap(R.id.btn_cancel);
        assertFalse(AppConfig.getInstance().getNoWifiPlay());
        host.tap(R.id.wifi_switch);
        host.tap(R.id.btn_sure);
        host.tap(R.id.sv_blink_grit);
        host.tap(R.id.sv_idea);
        assertEquals(Arrays.asList(true, true, true), Arrays.asList(AppConfig.getInstance().getNoWifiPlay(),
                AppConfig.getInstance().getSwitchBlinkGrit(), AppConfig.getInstance().isCanAutoCutSongAndCollectMusic()));
        // no headset, no device test; a guest's password is not this app's to change
        host.tap(R.id.tv_device_debug);
        assertEquals(text(R.string.connect_device_debug), host.toast());
        host.tap(R.id.personal_info_modify_password_layout);
        assertEquals(text(R.string.noncareu_can_not_be_modified), host.toast());

        // Closing settings and opening them again shows whether the three states were kept.
        host.tap(R.id.personal_setting_back);
        host.tap(R.id.rl_setting);
        until(host, PersonalSettingActivity.class);
        assertEquals(Arrays.asList(SwitchView.STATE_SWITCH_ON, SwitchView.STATE_SWITCH_ON, SwitchView.STATE_SWITCH_ON),
                Arrays.asList(state(R.id.wifi_switch), state(R.id.sv_blink_grit), state(R.id.sv_idea)));
        assertEquals(text(R.string.blink_grit_remind_hint_off), ((TextView) host.find(R.id.tv_blink_grit)).getText().toString());
        // Turning the Wi-Fi switch off needs no confirmation: one tap sets it back to false.
        host.tap(R.id.wifi_switch);
        assertFalse(AppConfig.getInstance().getNoWifiPlay());
    }

    /**
     * Compared with SwitchView.STATE_SWITCH_ON in the persistence check above.
     */
    private int state(int id) {
        return ((SwitchView) host.find(id)).getState();
    }

    @Test
    public void feedbackAndTheAboutPages() throws Exception {
        Steps.loginByPhone(host, Steps.account("secret1"), "secret1");
        Steps.settings(host);
        host.tap(R.id.feedback_layout);
        until(host, FeedbackActivity.class);
        // Empty feedback is refused with a toast before any text is typed.
        host.tap(R.id.submit_button);
        assertEquals(text(R.string.feedback_empty), host.toast());
        host.type(R.id.feedback_edit, "Works well");
        // The counter shows typed characters over a 500 limit: "Works well" has 10 characters,
        // hence 10/500.
        assertEquals("10/500", ((TextView) host.find(R.id.edit_count)).getText().toString());
        host.tap(R.id.submit_button);
        until(host, PersonalSettingActivity.class);
        assertEquals(text(R.string.feedback_thks), host.toast());

        host.tap(R.id.about_layout);
        until(host, AboutActivity.class);
        assertEquals(text(R.string.current_version) + "1.0", ((TextView) host.find(R.id.textView_version)).getText().toString());
        host.tap(R.id.linearLayout_softwareIntroduction);
        // The introduction is a bundled asset page; its terms link opens the official page screen,
        // and two backs return to About.
        assertEquals("file:///android_asset/careu.html", page(SoftwareIntroductionActivity.class, R.id.about_webView));
        host.tap(R.id.about_server);
        assertEquals(OfficialActivity.URL_TERMS, page(OfficialActivity.class, R.id.webView));
        host.back();
        host.back();
        host.tap(R.id.linearLayout_faq);
        until(host, CommonProblemActivity.class);
        host.back();
        // Each pair is an About row and the URL constant its page must load; every visit ends with
        // back so the next tap lands on About again.
        List<Object[]> links = Arrays.asList(new Object[]{R.id.linearLayout_terms, OfficialActivity.URL_TERMS},
                new Object[]{R.id.linearLayout_weChat, OfficialActivity.URL_MICRO_BLOG_SITE},
                new Object[]{R.id.linearLayout_officialWebsite, OfficialActivity.URL_OFFICIAL_SITE});
        for (Object[] link : links) {
            host.tap((Integer) link[0]);
            assertEquals(link[1], page(OfficialActivity.class, R.id.webView));
            host.back();
        }
        assertTrue(host.top() instanceof AboutActivity);
    }

    /** The page a screen opened shows in its web view. */
    private String page(Class<? extends Activity> screen, int webViewId) {
        until(host, screen);
        // Reads the URL Robolectric's shadow recorded as last loaded into the web view, so no page
        // has to render for the check.
        return shadowOf((WebView) host.find(webViewId)).getLastLoadedUrl();
    }

    @Test
    public void languageSwitchChangesTheTexts() {
        MainActivity main = Steps.guestOnMain(host);
        Steps.settings(host);
        // Picking Chinese brings the app back to a lone main screen, with the same main activity
        // object relabelled and the language index set to 0.
        host.tap(R.id.relativeLayout_languageSelect);
        host.tap("简体中文");
        until(host, MainActivity.class);
        host.run(300);
        assertEquals(1, host.activities().size());
        assertEquals("我的", ((TextView) main.findViewById(R.id.textView_personalCenter)).getText().toString());
        assertEquals("脑波", ((TextView) main.findViewById(R.id.textView_brainWave)).getText().toString());
        assertEquals(0, AppConfig.getInstance().getLanguage());

        // Settings reopened in the new language list the feedback row under the Chinese label
        // asserted below.
        Steps.settings(host);
        assertTrue(host.texts().toString(), host.texts().contains("意见反馈"));
        host.tap(R.id.relativeLayout_languageSelect);
        host.tap("English");
        until(host, MainActivity.class);
        host.run(300);
        assertEquals("Me", ((TextView) main.findViewById(R.id.textView_personalCenter)).getText().toString());
    }

    @Test
    public void logoutForgetsTheSavedLogin() throws Exception {
        Steps.loginByPhone(host, Steps.account("secret1"), "secret1");
        Steps.settings(host);
        // Logout asks first; OK returns to the login screen and clears both the login flag and the
        // saved login's second field.
        host.tap(R.id.logout);
        assertEquals(text(R.string.loginout_tips), ((TextView) host.find(R.id.tv_ask)).getText().toString());
        host.tap(R.id.btn_sure);
        until(host, LoginActivity.class);
        assertFalse(AppConfig.getInstance().isLogin());
        assertEquals("", SharedPreferencesUtil.getInstance().getLoginParams()[1]);
        // Leaving and relaunching must land on the login screen again, so nothing saved signs the
        // user back in.
        host.leave();
        host.launch();
        until(host, LoginActivity.class);
        assertFalse(AppConfig.getInstance().isLogin());
    }
}
