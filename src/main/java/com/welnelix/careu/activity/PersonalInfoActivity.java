/*
 * Shows the signed-in user's profile from AppConfig and edits it one field at a time. Each edit
 * path (sex dialog, date picker, text dialog, nickname screen, image picker) first calls
 * loadProfile to copy the saved profile into the pending fields. It then overwrites the one field
 * that changed, and submit sends the whole set through modifyProfile with this activity as the
 * callback. onHandlerResult writes the pending fields back to AppConfig only when http_status is
 * "1", then redraws the screen, posts a User on EventBus and sets the result. onHandlerFinish
 * closes the loading dialog that submit opened.
 */
package com.welnelix.careu.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelix.careu.R;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.dialog.SwitchDialog;
import com.welnelix.careu.entity.User;
import com.welnelix.careu.utils.ImageCache;
import com.welnelix.careu.utils.LoadingDialog;
import com.welnelix.careu.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息：头像、昵称、性别、生日、学历、病史。每改一项，就用 modifyProfile 提交整份资料（换头像时带上图片文件），
 * 成功后写入 AppConfig、发出 User 事件（主界面刷新头像和昵称），并以结果码 1 返回。
 */
public class PersonalInfoActivity extends StandardActivity implements View.OnClickListener, HandlerCallBack {

    /**
     * 我的主页以 1 作请求码和结果码
     */
    public static final int RESULT_EDITED = 1;
    /**
     * 修改昵称页以 17 返回
     */
    private static final int REQUEST_NICKNAME = 17;
    /**
     * Request code for the system content picker. Its result is checked against RESULT_OK, unlike
     * the nickname screen, which answers with its own code 17.
     */
    private static final int REQUEST_PICK_IMAGE = 18;
    /**
     * AppConfig 里生日、学历、病史未设置时的值
     */
    private static final String NOT_SET = "未设置";

    private ImageView iv_avatar;
    private TextView tv_nickname;
    private TextView tv_sex;
    private TextView tv_birthday;
    private TextView tv_education;
    private TextView tv_medical_history;
    private LoadingDialog loadingDialog;

    // 正在提交的资料，服务器确认后才写入 AppConfig
    private String nickname;
    private String sex;
    private String birthday;
    private String education;
    private String medicalHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_personal_info);
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_education = (TextView) findViewById(R.id.tv_education);
        tv_medical_history = (TextView) findViewById(R.id.tv_medical_history);
        int[] clickIds = {R.id.iv_back, R.id.rl_avatar, R.id.rl_nickname, R.id.rl_sex, R.id.rl_birthday,
                R.id.rl_education, R.id.rl_medical_history};
        for (int id : clickIds) {
            findViewById(id).setOnClickListener(this);
        }
        loadingDialog = new LoadingDialog(this);
        showProfile();
    }

    /**
     * Draws the saved AppConfig values, never the pending ones. Sex is stored as MALE or FEMALE,
     * and any other value, including null, shows not_set. Birthday, education and history are
     * shown exactly as stored, so unset fields show the NOT_SET text.
     */
    private void showProfile() {
        AppConfig config = AppConfig.getInstance();
        ImageCache.getInstance(getApplicationContext()).loadImage(config.getPictureUrl(), iv_avatar);
        tv_nickname.setText(config.getNickname());
        if ("MALE".equals(config.getSex())) {
            tv_sex.setText(R.string.male);
        } else if ("FEMALE".equals(config.getSex())) {
            tv_sex.setText(R.string.female);
        } else {
            tv_sex.setText(R.string.not_set);
        }
        tv_birthday.setText(config.getBirth());
        tv_education.setText(config.getEducation());
        tv_medical_history.setText(config.getMedicalHistory());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_avatar:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_PICK_IMAGE);
                break;
            case R.id.rl_nickname:
                Intent intent = new Intent(this, ModifyNicknameActivity.class);
                // The current nickname goes out under "Nickname", and the edited one comes back
                // under the same key.
                intent.putExtra("Nickname", AppConfig.getInstance().getNickname());
                startActivityForResult(intent, REQUEST_NICKNAME);
                break;
            case R.id.rl_sex:
                showSexDialog();
                break;
            case R.id.rl_birthday:
                showBirthdayDialog();
                break;
            case R.id.rl_education:
                showTextDialog(R.string.education, AppConfig.getInstance().getEducation(), new TextCallback() {
                    @Override
                    public void onText(String text) {
                        // loadProfile must run before the field is set. It overwrites all five
                        // pending fields, so calling it afterwards would throw away the user's
                        // edit.
                        loadProfile();
                        education = text;
                        submit(null);
                    }
                });
                break;
            case R.id.rl_medical_history:
                showTextDialog(R.string.medical_history, AppConfig.getInstance().getMedicalHistory(), new TextCallback() {
                    @Override
                    public void onText(String text) {
                        // Same order as for education: reload everything from AppConfig, then
                        // replace only the history.
                        loadProfile();
                        medicalHistory = text;
                        submit(null);
                    }
                });
                break;
        }
    }

    private void showSexDialog() {
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.male));
        items.add(getString(R.string.female));
        final SwitchDialog switchDialog = new SwitchDialog(this, items);
        switchDialog.setOnItemClickListener(new SwitchDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switchDialog.dismiss();
                loadProfile();
                // Position 0 is the male item and 1 the female item, matching the order in which
                // items were added.
                sex = position == 0 ? "MALE" : "FEMALE";
                submit(null);
            }
        });
        switchDialog.show();
        switchDialog.setTitleText(getString(R.string.sex));
        // Preselects the second item only for a saved FEMALE; MALE, unset or anything else
        // preselects the first.
        switchDialog.setCurrentItem("FEMALE".equals(AppConfig.getInstance().getSex()) ? 1 : 0);
    }

    private void showBirthdayDialog() {
        // 生日形如 1990-01-01；未设置时从 1990-01-01 选起
        int year = 1990;
        int month = 0;
        int day = 1;
        // A stored 1990-01-01 splits into year 1990, month 0 (DatePickerDialog months count from
        // 0) and day 1. NOT_SET or any other shape leaves the defaults. If a part is not numeric,
        // parsing stops there, and the parts before it keep their parsed values.
        String[] parts = AppConfig.getInstance().getBirth().split("-");
        if (parts.length == 3) {
            try {
                year = Integer.parseInt(parts[0]);
                month = Integer.parseInt(parts[1]) - 1;
                day = Integer.parseInt(parts[2]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                loadProfile();
                // The month is turned back to 1-based and zero-padded: year 1990, monthOfYear 0,
                // day 1 gives "1990-01-01". That is the shape showBirthdayDialog splits and
                // onHandlerResult reads the year from.
                birthday = String.format(Locale.US, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                submit(null);
            }
        }, year, month, day).show();
    }

    private interface TextCallback {
        void onText(String text);
    }

    private void showTextDialog(int titleId, String current, final TextCallback callback) {
        final EditText editText = new EditText(this);
        // NOT_SET is shown as an empty box so the placeholder is not sent as real text. On OK the
        // text is trimmed and submitted even when empty; cancel submits nothing.
        editText.setText(NOT_SET.equals(current) ? "" : current);
        new android.app.AlertDialog.Builder(this)
                .setTitle(titleId)
                .setView(editText)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onText(editText.getText().toString().trim());
                    }
                })
                .show();
    }

    /**
     * 以当前资料为底稿，再由调用者改其中一项
     */
    private void loadProfile() {
        AppConfig config = AppConfig.getInstance();
        nickname = config.getNickname();
        sex = config.getSex();
        // NOT_SET fields are sent as empty strings. onHandlerResult skips empty birthday,
        // education and history, so an empty value never overwrites what AppConfig holds; nickname
        // and sex are copied and saved as they are.
        birthday = NOT_SET.equals(config.getBirth()) ? "" : config.getBirth();
        education = NOT_SET.equals(config.getEducation()) ? "" : config.getEducation();
        medicalHistory = NOT_SET.equals(config.getMedicalHistory()) ? "" : config.getMedicalHistory();
    }

    /**
     * @param avatarPath 新头像文件，不换头像时为 null
     */
    private void submit(String avatarPath) {
        // files maps the upload field head_pic to a local path. Without a new avatar it stays
        // empty and headPicName stays "", so only the text fields are sent.
        Map<String, String> files = new HashMap<>();
        String headPicName = "";
        if (avatarPath != null) {
            files.put("head_pic", avatarPath);
            headPicName = new File(avatarPath).getName();
        }
        // Opened before the request starts and closed in onHandlerFinish, which runs after either
        // the result or the error callback.
        loadingDialog.show();
        controlCenter.getRequestCenter().modifyProfile(files, headPicName, nickname, sex,
                AppConfig.getInstance().getUid(), birthday, education, medicalHistory, null, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The nickname screen answers with 17, the same number as the request code. Any other
        // result, such as backing out, submits nothing.
        if (requestCode == REQUEST_NICKNAME && resultCode == 17 && data != null) {
            loadProfile();
            nickname = data.getStringExtra("Nickname");
            submit(null);
        } else if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // modifyProfile takes a file path, so the picked content is copied first; if copying
            // fails, nothing is submitted.
            String path = copyToCache(data.getData());
            if (path != null) {
                loadProfile();
                submit(path);
            }
        }
    }

    /**
     * 把选中的图片复制到缓存目录再上传（相册给的多是 content:// 地址，没有文件路径）
     */
    private String copyToCache(Uri uri) {
        // Uses a fixed name in the cache directory, so each pick overwrites the previous copy.
        File file = new File(getCacheDir(), "head_pic.jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
        try {
            JSONObject job = new JSONObject(result.toString());
            // Any http_status other than "1" shows the server's http_msg and leaves AppConfig
            // untouched. The pending fields are simply replaced on the next edit.
            if (!"1".equals(job.optString("http_status"))) {
                ToastUtil.showShort(job.optString("http_msg"));
                return;
            }
            AppConfig config = AppConfig.getInstance();
            config.setNickname(nickname);
            config.setSex(sex);
            if (!"".equals(birthday)) {
                config.setBirth(birthday);
                // Age is the current year minus the first four characters of birthday, so month
                // and day are ignored. For birth year 1990, every day of a given year gives the
                // same age, even before the birthday.
                config.setAge(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4))));
            }
            if (!"".equals(education)) {
                config.setEducation(education);
            }
            if (!"".equals(medicalHistory)) {
                config.setMedicalHistory(medicalHistory);
            }
            // 换了头像时，服务器在 data.pictureURL 里给出新地址
            JSONObject data = job.optJSONObject("data");
            // Without pictureURL in the response, the saved avatar URL is kept.
            if (data != null && data.has("pictureURL")) {
                config.setPictureUrl(data.getString("pictureURL"));
            }
            showProfile();
            // The event carries uid, nickname, picture URL and sex read back from AppConfig, so
            // listeners get the values just saved.
            User user = new User();
            user.setUid(config.getUid());
            user.setNickName(config.getNickname());
            user.setPictureURL(config.getPictureUrl());
            user.setSex(config.getSex());
            EventBus.getDefault().post(user);
            // Set after every successful save; the caller receives it whenever this screen later
            // finishes.
            setResult(RESULT_EDITED);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHandlerError(Object[] params, HandleStatus status, ErrorException errorException) {
        // On a request failure only a toast is shown; AppConfig and the displayed profile keep
        // their old values.
        ToastUtil.showShort(R.string.modify_profile_failed);
    }

    @Override
    public void onHandlerFinish(Object[] params, HandleStatus status) {
        loadingDialog.dismiss();
    }
}
