/*
 * Drives the personal center with a newly registered account: each test signs in, opens the
 * personal info screen and edits fields through their screens and dialogs. It then checks what the
 * screens, the local AppConfig and the server hold. The profile test sends a photo back as if
 * another app picked it. It fetches the uploaded avatar to compare bytes, then relaunches after
 * clearing the cached profile so the values must return through the login.
 */
package com.welnelix.careu.activity;

import static com.welnelix.careu.activity.Steps.onMain;
import static com.welnelix.careu.activity.Steps.text;
import static com.welnelix.careu.activity.Steps.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welnelix.careu.R;
import com.welnelix.careu.control.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import standin.host.Host;
import standin.host.HostInstrumentation;

/** Personal center and personal info: the profile is saved with the server and shown on the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostInstrumentation.class)
public class PersonalJobsTest {

    /** A 1x1 PNG, as the gallery hands it back. */
    private static final byte[] PHOTO = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /**
     * JUnit builds a new instance for each test method, so each test gets its own host and no
     * screens or dialogs carry over.
     */
    private final Host host = Host.start();

    /**
     * Signs in with a fresh account whose password is secret1, then walks main, personal center,
     * personal info, waiting for each screen so the next tap lands on it.
     */
    private void openPersonalInfo() throws Exception {
        Steps.loginByPhone(host, Steps.account("secret1"), "secret1");
        host.tap(R.id.mine_layout);
        until(host, PersonalCenterActivity.class);
        host.tap(R.id.rl_personal_info);
        until(host, PersonalInfoActivity.class);
    }

    /** Types text into the plain text dialog (education, medical history) and confirms it. */
    private void answer(String text) {
        AlertDialog dialog = (AlertDialog) host.dialog();
        editText(dialog.getWindow().getDecorView()).setText(text);
        host.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        host.run(800);
    }

    @Test
    public void profileIsSavedWithTheServerAndShownOnMain() throws Exception {
        openPersonalInfo();
        host.tap(R.id.rl_nickname);
        until(host, ModifyNicknameActivity.class);
        host.type(R.id.et_nickname, "Lin Yue");
        host.tap(R.id.edit_nickname_save);
        until(host, PersonalInfoActivity.class);
        host.run(800);
        host.tap(R.id.rl_sex);
        host.tap(text(R.string.female));
        host.run(800);
        host.tap(R.id.rl_birthday);
        DatePickerDialog date = (DatePickerDialog) host.dialog();
        // DatePicker months count from zero, so month 4 is May and the date is expected to show as
        // 1988-05-20.
        date.updateDate(1988, 4, 20);
        host.tap(date.getButton(DatePickerDialog.BUTTON_POSITIVE));
        host.run(800);
        host.tap(R.id.rl_education);
        answer("本科");
        host.tap(R.id.rl_medical_history);
        answer("无");
        host.tap(R.id.rl_avatar);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Files.write(photo.toPath(), PHOTO);
        // Answers the picker the avatar row started with RESULT_OK and a file URI, the way a
        // gallery app returns a chosen image.
        host.answerOutside(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        host.run(1500);
        assertEquals(Arrays.asList("Lin Yue", text(R.string.female), "1988-05-20", "本科", "无"), Arrays.asList(
                shown(R.id.tv_nickname), shown(R.id.tv_sex), shown(R.id.tv_birthday), shown(R.id.tv_education), shown(R.id.tv_medical_history)));
        // the avatar went up with the profile and is served from the upload host
        String picture = AppConfig.getInstance().getPictureUrl();
        assertTrue(picture, picture.startsWith("http://files.example/"));
        assertArrayEquals(PHOTO, Steps.get(picture));

        // Two backs: personal info to the personal center, then to the main screen.
        host.tap(R.id.iv_back);
        host.tap(R.id.iv_back);
        MainActivity main = onMain(host);
        assertEquals("Lin Yue", ((TextView) main.findViewById(R.id.textView_userName)).getText().toString());
        // the server kept them: a new login reads nickname, sex and avatar back
        AppConfig.getInstance().setNickname("");
        AppConfig.getInstance().setSex("");
        AppConfig.getInstance().setPictureUrl("");
        host.leave();
        host.launch();
        onMain(host);
        // Sex comes back as the server's FEMALE value, not the localized label shown on screen.
        assertEquals(Arrays.asList("Lin Yue", "FEMALE", picture), Arrays.asList(AppConfig.getInstance().getNickname(),
                AppConfig.getInstance().getSex(), AppConfig.getInstance().getPictureUrl()));
    }

    @Test
    public void nicknameIsCheckedAndBackAsksBeforeDroppingIt() throws Exception {
        openPersonalInfo();
        String before = shown(R.id.tv_nickname);
        host.tap(R.id.rl_nickname);
        until(host, ModifyNicknameActivity.class);
        // Each pair is an input and the toast it must raise: blank, one character, and a name
        // containing a slash.
        String[][] cases = {
                {" ", text(R.string.nick_name_not_null)},
                {"L", text(R.string.nick_name_too_short)},
                {"Lin/Yue", text(R.string.nick_name_can_not_contain)},
        };
        for (String[] c : cases) {
            host.type(R.id.et_nickname, c[0]);
            host.tap(R.id.edit_nickname_save);
            // The input doubles as the assertion message, so a failing case names itself; the edit
            // screen must stay on top after every rejection.
            assertEquals(c[0], c[1], host.toast());
            assertTrue(host.top() instanceof ModifyNicknameActivity);
        }
        host.type(R.id.et_nickname, "Lin Yue");
        // Back with an unsaved valid name asks first; confirming leaves without saving, so the
        // shown and stored nickname stay as they were.
        host.back();
        assertEquals(text(R.string.nickname_nosave), ((TextView) host.find(R.id.tv_ask)).getText().toString());
        host.tap(R.id.btn_sure);
        until(host, PersonalInfoActivity.class);
        host.run(800);
        assertNull(host.dialog());
        assertEquals(before, shown(R.id.tv_nickname));
        assertFalse("Lin Yue".equals(AppConfig.getInstance().getNickname()));
    }

    /**
     * Depth-first search: returns the view itself if it is an EditText, otherwise the first
     * EditText in child order, or null when none exists. The instanceof check in the loop
     * condition stops at leaf views before the cast.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private String shown(int id) {
        return ((TextView) host.find(id)).getText().toString();
    }
}
