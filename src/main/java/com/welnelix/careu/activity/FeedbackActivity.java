/*
 * Collects feedback text of up to 500 characters and sends it through the request center. The text
 * watcher keeps a live count label and cuts input beyond the limit. The submit button rejects
 * empty text before calling requestFeedBack with this activity as the callback. The JSON reply
 * decides between showing the server's message and thanking the user and closing; a request error
 * shows a failure toast instead.
 */
package com.welnelix.careu.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelix.careu.R;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

// 意见反馈
public class FeedbackActivity extends StandardActivity implements View.OnClickListener, HandlerCallBack {
    private ImageView back;
    private Button submitButton;
    private ImageView iv_title;
    private EditText mEditText;
    private TextView mTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);
        back = (ImageView) findViewById(R.id.feedback_back);
        back.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);
        mTextView = (TextView) findViewById(R.id.edit_count);
        mEditText = (EditText) findViewById(R.id.feedback_edit);
        mEditText.addTextChangedListener(mTextWatcher);
        iv_title = (ImageView) findViewById(R.id.iv_title);
        // The animation is started in a posted runnable, after the view is attached, because an
        // AnimationDrawable started too early in onCreate does not run. The cast requires the
        // title image's drawable to be an AnimationDrawable.
        iv_title.post(new Runnable() {
            @Override
            public void run() {
                ((AnimationDrawable) (iv_title.getDrawable())).start();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_back:
                finish();
                break;
            case R.id.submit_button:
                String content = mEditText.getText().toString();
                // Only empty text is rejected; text made only of spaces is still sent.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showShort(getResources().getString(R.string.feedback_empty));
                    return;
                }
                controlCenter.getRequestCenter().requestFeedBack(content, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHandlerResult(Object[] params, HandleStatus status, Object ret) {
        try {
            // An http_status equal to the String "2" is treated as a failure, and http_msg is
            // shown. Any other status thanks the user and closes the screen. A reply that is not
            // JSON, or lacks either key that is read, ends in the caught JSONException and shows
            // nothing.
            JSONObject jsonObject = new JSONObject(ret.toString());
            if ("2".equals(jsonObject.get("http_status"))) {
                ToastUtil.showShort(jsonObject.get("http_msg").toString());
            } else {
                ToastUtil.showShort(getResources().getString(R.string.feedback_thks));
                finish();
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public void onHandlerError(Object[] params, HandleStatus status, ErrorException error) {
        ToastUtil.showShort(getString(R.string.feedback_failed));
    }

    /**
     * Nothing extra is needed when the request finishes, since both result paths are handled
     * above.
     */
    @Override
    public void onHandlerFinish(Object[] params, HandleStatus status) {
    }

    /**
     * Keeps the count label in step with the text and trims the input once it passes 500
     * characters.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;//当前文本
        private int editStart;//光标开始位置  
        private int editEnd;//光标结束位置  

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Holds the full new text so afterTextChanged can read its length.
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The cursor positions are read before any cut, so the removal targets the character
            // just typed.
            editStart = mEditText.getSelectionStart();
            editEnd = mEditText.getSelectionEnd();

            mTextView.setText(temp.length() + "/500");
            if (temp.length() > 500) {
                Toast.makeText(FeedbackActivity.this,
                        getApplicationContext().getResources()
                                .getText(R.string.exceed_edit_length),
                        Toast.LENGTH_SHORT).show();
                // Removes the single character before the cursor; typing a 501st character at the
                // end removes that character. setText then runs this watcher again with the
                // shorter text, which cuts once more if the length is still over 500.
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                mEditText.setText(s);
                mEditText.setSelection(tempSelection);
            }

        }
    };
}
