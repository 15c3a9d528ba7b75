/*
 * Lets the user edit their nickname, starting from the "Nickname" extra, and returns it to the
 * caller only after validation. A text watcher shows the save button only while the text differs
 * from the original, caps the length at 15 characters and toggles the clear button. Leaving by the
 * back button or back key asks for confirmation when there are unsaved changes, and saving passes
 * the new name back with result code 17.
 */
package com.welnelix.careu.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.welnelix.careu.R;
import com.welnelix.careu.dialog.AlertDialog;
import com.welnelix.careu.utils.ToastUtil;

/**
 * 修改个人昵称
 */
public class ModifyNicknameActivity extends StandardActivity implements View.OnClickListener {

    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.iv_title)
    ImageView iv_title;
    @Bind(R.id.iv_clear)
    ImageView iv_clear;
    @Bind(R.id.et_nickname)
    EditText et_nickname;
    @Bind(R.id.edit_nickname_save)
    TextView et_nickname_save;
    /**
     * Original nickname; the watcher and isShowDialog call equals on it, comparing it with the
     * untrimmed edit text.
     */
    private String mNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_modify_nickname);
        init();
    }

    private void init() {
        iv_title.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable anim = (AnimationDrawable) iv_title.getDrawable();
                anim.start();
            }
        });

        mNickname = getIntent().getStringExtra("Nickname");
        // Text is filled before the watcher is added, so the initial value neither shows the save
        // button nor triggers the length check; the cursor is then put at the end.
        et_nickname.setText(mNickname);
        Editable sText = et_nickname.getText();
        Selection.setSelection(sText, sText.length());
        et_nickname.addTextChangedListener(mTextWatcher);
    }

    @OnClick({R.id.iv_back, R.id.edit_nickname_save, R.id.iv_clear})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                et_nickname.setText("");
                break;
            case R.id.iv_back:
                isShowDialog();
                break;
            case R.id.edit_nickname_save:
                checkAndFinish();
                break;

        }
    }

    TextWatcher mTextWatcher = new TextWatcher() {

        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
            if (!mNickname.equals(et_nickname.getText().toString())) {
                et_nickname_save.setVisibility(View.VISIBLE);
            } else {
                et_nickname_save.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = et_nickname.getSelectionStart();
            editEnd = et_nickname.getSelectionEnd();
            // Example: with 18 characters and the cursor at 10, excess is 3, the three characters
            // at positions 7 to 9 just before the cursor are deleted and the cursor lands at 7;
            // setText re-enters the watcher, which then sees 15 characters and trims nothing more.
            if (temp.length() > 15) {
                ToastUtil.showShort(getString(R.string.nick_name_length_at_most));
                int excess = temp.length() - 15;
                int deleteStart = Math.max(0, editStart - excess);
                s.delete(deleteStart, deleteStart + excess);
                int tempSelection = deleteStart;
                et_nickname.setText(s);
                et_nickname.setSelection(tempSelection);
            }
            // The clear button hides, keeping its space, when the field is empty.
            iv_clear.setVisibility(temp.length() == 0 ? View.INVISIBLE : View.VISIBLE);
        }
    };

    private void isShowDialog() {
        // Any change, even whitespace alone, brings up the confirm dialog, whose positive button
        // discards the edit and closes the screen.
        if (!mNickname.equals(et_nickname.getText().toString())) {
            final AlertDialog ad = new AlertDialog(this);
            ad.show();
            ad.setTitleVisibility(false);
            ad.setAskText(getString(R.string.nickname_nosave));
            ad.setOnPositiveListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    ad.dismiss();
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    private boolean checkAndFinish() {
        boolean isGoback = false;
        // Checks run on the trimmed text in order: empty, shorter than 2, or containing <, > or /;
        // for example " a " trims to "a" and is rejected as too short.
        String nickname = et_nickname.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.showShort(getString(R.string.nick_name_not_null));
        } else if (nickname.length() < 2) {
            ToastUtil.showShort(getString(R.string.nick_name_too_short));
        } else if (nickname.contains("<") || nickname.contains(">") || nickname.contains("/")) {
            ToastUtil.showShort(getString(R.string.nick_name_can_not_contain));
        } else {
            isGoback = true;
            Intent intent = new Intent();
            // The untrimmed text is returned, so surrounding spaces reach the caller.
            intent.putExtra("Nickname", et_nickname.getText().toString());
            setResult(17, intent);
            finish();
        }
        return isGoback;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same unsaved-change check and is consumed so the default
        // close does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            isShowDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
