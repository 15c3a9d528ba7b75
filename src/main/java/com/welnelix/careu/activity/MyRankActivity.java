/*
 * Shows the user's level screen: a bold-italic level label, an experience bar with its numeric
 * text, and, for each experience-earning behavior, the XP per action and the daily limit. onCreate
 * sets the layout, starts the title animation and fills the level and XP from values cached in
 * AppConfig, then sends a user-rank request behind a loading dialog. The answer arrives through
 * the HandlerCallBack methods. A successful response replaces the level and XP, fills the
 * per-behavior rows via parseJsonArray and writes the new values back to AppConfig for the next
 * visit.
 */
package com.welnelix.careu.activity;

import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.welnelix.careu.R;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.utils.LoadingDialog;
import com.welnelix.careu.utils.ToastUtil;
import com.welnelix.careu.view.ExperienceProView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRankActivity extends StandardActivity implements View.OnClickListener, HandlerCallBack {
    private static final String TAG = MyRankActivity.class.getSimpleName();

    @Bind(R.id.myrank_experience_bar)
    ExperienceProView experience_bar;// 我的等级经验条

    @Bind(R.id.myrank_experience_num)
    TextView experience_num;// 我的等级经验数

    @Bind(R.id.myrank_level)
    TextView myrank_level; // 我的等级

    @Bind(R.id.iv_level_title)
    ImageView iv_level_title;

    @Bind(R.id.personal_mylevel_back)
    ImageView back;// 返回

    @Bind(R.id.login_num)
    TextView login_num;// 连续登陆多少天

    @Bind(R.id.one_day_get)
    TextView one_day_get;// 一天获取经验

    @Bind(R.id.two_day_get)
    TextView send_get;// 一天获取经验

    @Bind(R.id.three_day_get)
    TextView comment_get;// 一天获取经验

    @Bind(R.id.four_day_get)
    TextView share_get;// 一天获取经验

    @Bind(R.id.login_limit)
    TextView login_limit;

    @Bind(R.id.comment_limit)
    TextView comment_limit;// 一天获取经验-数量限制

    @Bind(R.id.send_limit)
    TextView send_limit;// 一天获取经验-数量限制

    @Bind(R.id.share_limit)
    TextView share_limit;// 一天获取经验-数量限制

    @Bind(R.id.login_create)
    TextView login_create;

    @Bind(R.id.comment_create)
    TextView comment_create;

    @Bind(R.id.send_create)
    TextView send_create;

    @Bind(R.id.share_create)
    TextView share_create;// 创建一次分享帖经验

    /**
     * Holds the level label; it is rebuilt from the cache in initRank and again from the server
     * result.
     */
    private SpannableString msp;

    private LoadingDialog loadingDialog;
    //获取用户等级
    private HandleStatus mUserRankStatus;
    /**
     * Server values kept as strings; mTotalXp and mNeedXp are parsed as floats for the bar ratio
     * and joined as "total/need" for the cached XP text.
     */
    private String mRank, mTotalXp, mNeedXp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * The layout is set before any bound view is touched. Starting the AnimationDrawable is posted
     * to the view's queue so it runs once the view is attached rather than inside onCreate. The
     * title image's drawable must be an AnimationDrawable or the cast fails.
     */
    private void initView() {
        setContentView(R.layout.personal_my_rank);
        final AnimationDrawable animationDrawable = (AnimationDrawable) iv_level_title.getDrawable();
        iv_level_title.post(new Runnable() {
            @Override
            public void run() {
                animationDrawable.start();
            }
        });
        initData();
    }

    private void initData() {
        // The dialog is shown before the cached fill and the request. It is closed in
        // onHandlerFinish, onHandlerError or the failure branches of onHandlerResult.
        loadingDialog = new LoadingDialog(MyRankActivity.this);
        loadingDialog.show();
        initRank();
        // The returned HandleStatus is stored so onHandlerResult can recognise this request's
        // result by identity.
        mUserRankStatus = controlCenter.getRequestCenter().getUserRank(AppConfig.getInstance().getUid(), this);
    }

    /**
     * Fills the screen from cached values so it shows something before the server answers. The
     * cached XP is expected as "current/needed": "30/120" splits into 30 and 120 and sets the bar
     * to 0.25. An empty string still sets the text but leaves the bar untouched.
     */
    private void initRank() {
        mRank = AppConfig.getInstance().getRank() + "";
        msp = new SpannableString("LV." + mRank);
        // The span covers the whole string, including the "LV." prefix.
        msp.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        myrank_level.setText(msp);//得到当前用户等级
        String xp = AppConfig.getInstance().getXp();
        experience_num.setText(xp);
        if (!TextUtils.isEmpty(xp)) {
            String[] split = xp.split("/");
            Float progress = Float.valueOf(split[0]) / Float.valueOf(split[1]);
            experience_bar.setPercentage(progress);
        }
    }

    /**
     * The binder wires the back view to this method; that view finishes the activity, and any
     * other id does nothing.
     */
    @Override
    @OnClick(R.id.personal_mylevel_back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_mylevel_back:
                MyRankActivity.this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
        // Only a result whose status is the same object as the stored rank request is handled;
        // every other result is ignored.
        if (status == mUserRankStatus) {
            try {
                JSONObject jsonObj = new JSONObject(result.toString());
                // An http_status of "1" means success. The data field is read as a string and
                // parsed again, which works whether it arrives as a nested object or as
                // JSON-encoded text.
                if (jsonObj.getString("http_status").equals("1")) {
                    JSONObject dataJson = new JSONObject(jsonObj.getString("data"));
                    mRank = dataJson.getString("rank");
                    mTotalXp = dataJson.getString("totalXp");
                    mNeedXp = dataJson.getString("needXp");
                    JSONArray jsonArray = dataJson.getJSONArray("list");
                    parseJsonArray(jsonArray);
                    // The bar ratio is totalXp over needXp: 30 and 120 give 0.25, and the same
                    // pair is cached as "30/120" for initRank to split next time.
                    float progress = Float.valueOf(mTotalXp) / Float.valueOf(mNeedXp);
                    experience_bar.setPercentage(progress);
                    msp = new SpannableString("LV." + mRank);
                    msp.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    myrank_level.setText(msp);
                    String xp = mTotalXp + "/" + mNeedXp;
                    experience_num.setText(xp);
                    AppConfig.getInstance().setRank(Integer.valueOf(mRank));
                    AppConfig.getInstance().setXp(xp);
                } else {
                    ToastUtil.showShort(R.string.no_result);
                    loadingDialog.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                loadingDialog.dismiss();
                ToastUtil.showShort(R.string.no_result);
            }
        }

    }

    /**
     * Fills the LOGIN, COMMENT, POSTED and SHARE rows from the list entries. Entries with any
     * other behavior are skipped, and a later entry with the same behavior overwrites an earlier
     * one. Each entry needs all four keys, or a JSONException ends the loop.
     */
    private void parseJsonArray(JSONArray jsonArray) throws JSONException {

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject mark = (JSONObject) jsonArray.get(i);
            String loginNumber = mark.getString("loginNumber");
            String behavior = mark.getString("behavior");
            String createXp = mark.getString("createXp");
            String maxXp = mark.getString("maxXp");
            // xpValue reads the same createXp key, so the two XP views of each row show the same
            // number.
            String xpValue = mark.getString("createXp");
            //分别赋值
            if (behavior.equals("LOGIN")) {
                login_create.setText(createXp);//每次登陆获取经验
                one_day_get.setText(xpValue);//一天获得的经验
                // The login streak is capped at 5: a loginNumber of 7 shows "5" as the limit and 5
                // in the text, while 3 shows 3 in both.
                Integer loginDay = Integer.valueOf(loginNumber);
                if(loginDay < 5){
                    login_limit.setText(loginNumber);
                }else{
                    login_limit.setText("5");
                    loginDay = 5;
                }
                String temp = getString(R.string.continue_login) + loginDay;
                // Only a streak above 1 takes the plural string; 0 and 1 both use the singular.
                if(loginDay > 1){
                    temp = temp + getString(R.string.days);
                }else{
                    temp = temp + getString(R.string.day);
                }
                login_num.setText(temp);
            } else if (behavior.equals("COMMENT")) {
                comment_get.setText(createXp);
                comment_limit.setText(maxXp);//经验限制数量
                comment_create.setText(xpValue);
            } else if (behavior.equals("POSTED")) {
                send_create.setText(createXp);
                send_limit.setText(maxXp);//经验限制数量
                send_get.setText(xpValue);//一天获得的经验
            } else if (behavior.equals("SHARE")) {
                share_create.setText(createXp);
                share_limit.setText(maxXp);//经验限制数量
                share_get.setText(xpValue);//一天获得的经验
            }
        }
    }

    /**
     * Any request error closes the dialog and reports a network problem; the status is not
     * checked.
     */
    @Override
    public void onHandlerError(Object[] params, HandleStatus status, ErrorException errorException) {
        loadingDialog.dismiss();
        ToastUtil.showShort(R.string.no_network);
    }

    /**
     * Closing the dialog here covers the success branch of onHandlerResult, which does not dismiss
     * it itself.
     */
    @Override
    public void onHandlerFinish(Object[] params, HandleStatus status) {
        loadingDialog.dismiss();
    }
}
