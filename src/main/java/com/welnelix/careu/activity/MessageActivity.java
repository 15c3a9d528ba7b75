/*
 * Shows one of three message lists, picked by the int "type" extra, inside a single container,
 * with an animated title matching the chosen list. onCreate reads the type, then initData recovers
 * any fragments the fragment manager already holds by class-name tag, wires the back button and
 * calls initTitle and setTabSelection with that type. setTabSelection hides every known fragment
 * and then adds or shows the one for the type in a single committed transaction.
 */
package com.welnelix.careu.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;

import com.welnelix.careu.R;
import com.welnelix.careu.fragment.CommentListFragment;
import com.welnelix.careu.fragment.MessageListFragment;
import com.welnelix.careu.fragment.NotificationListFragment;
import com.welnelix.careu.utils.ScreenUtils;

/**
 * 站内信
 */

public class MessageActivity extends StandardActivity implements View.OnClickListener {

    @Bind(R.id.iv_title)
    ImageView iv_title;
    @Bind(R.id.iv_title_en)
    ImageView iv_title_en;
    @Bind(R.id.message_back)
    ImageView message_back;
    /**
     * 0 selects notifications, 1 private messages and 2 comments; a missing extra gives 0, and any
     * other value leaves the container with nothing shown and the title at its defaults.
     */
    private int mType;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    private NotificationListFragment notificationListFragment;
    private MessageListFragment messageListFragment;
    private CommentListFragment commentListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        mType = getIntent().getIntExtra("type", 0);
        initData();
    }

    private void initData() {
        mFragmentManager = getSupportFragmentManager();
        // Tags are the fragment class names used in setTabSelection, so fragments restored after
        // recreation are reused here rather than added a second time.
        notificationListFragment = (NotificationListFragment) mFragmentManager.findFragmentByTag(NotificationListFragment.class.getName());
        messageListFragment = (MessageListFragment) mFragmentManager.findFragmentByTag(MessageListFragment.class.getName());
        commentListFragment = (CommentListFragment) mFragmentManager.findFragmentByTag(CommentListFragment.class.getName());
        // The bound views must already be set when initData runs, since it dereferences them here
        // and in initTitle.
        message_back.setOnClickListener(this);
        initTitle(mType);
        setTabSelection(mType);
    }

    private void setTabSelection(int index) {
        // A new transaction is begun on each call; hiding first means only the selected list stays
        // visible once it commits.
        mFragmentTransaction = mFragmentManager.beginTransaction();
        hideFragments(mFragmentTransaction);
        switch (index) {
            case 0:
                // A null field means no such fragment exists yet, so it is created and added under
                // its class-name tag; otherwise the existing one is only shown.
                if (notificationListFragment == null) {
                    notificationListFragment = new NotificationListFragment();
                    mFragmentTransaction.add(R.id.message_frameLayout_container, notificationListFragment, NotificationListFragment.class.getName());
                } else {
                    mFragmentTransaction.show(notificationListFragment);
                }
                break;
            case 1:
                if (messageListFragment == null) {
                    messageListFragment = new MessageListFragment();
                    mFragmentTransaction.add(R.id.message_frameLayout_container, messageListFragment, MessageListFragment.class.getName());
                } else {
                    mFragmentTransaction.show(messageListFragment);
                }
                break;
            case 2:
                if (commentListFragment == null) {
                    commentListFragment = new CommentListFragment();
                    mFragmentTransaction.add(R.id.message_frameLayout_container, commentListFragment, CommentListFragment.class.getName());
                } else {
                    mFragmentTransaction.show(commentListFragment);
                }
                break;
        }
        mFragmentTransaction.commit();
    }

    private void initTitle(int index) {
        // Backgrounds are cleared before the new ones are set, and the English title's layout
        // params are resized per type; for type 1 it becomes 58 by 5 dp, converted to pixels.
        iv_title_en.setBackgroundResource(0);
        iv_title.setBackgroundResource(0);
        int enTitle = R.mipmap.text_sys_notice;
        int title = R.drawable.sys_notification_title;
        ViewGroup.LayoutParams lp = iv_title_en.getLayoutParams();
        switch (index) {
            case 0:
                lp.width = ScreenUtils.dp2px(80);
                lp.height = ScreenUtils.dp2px(6);
                enTitle = R.mipmap.text_sys_notifi;
                title = R.drawable.sys_notification_title;
                break;
            case 1:
                lp.width = ScreenUtils.dp2px(58);
                lp.height = ScreenUtils.dp2px(5);
                enTitle = R.mipmap.text_private_letter;
                title = R.drawable.private_letter_title;
                break;
            case 2:
                lp.width = ScreenUtils.dp2px(84);
                lp.height = ScreenUtils.dp2px(6);
                enTitle = R.mipmap.text_comment_praise;
                title = R.drawable.comment_praise_title;
                break;
        }
        iv_title_en.setLayoutParams(lp);
        iv_title_en.setBackgroundResource(enTitle);
        iv_title.setImageResource(title);
        // Starting is posted to the view's queue so it runs after the current pass; the cast
        // requires every title drawable set above to be an AnimationDrawable.
        iv_title.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable drawable = (AnimationDrawable) iv_title.getDrawable();
                drawable.start();
            }
        });
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Fragments never created or restored are still null and are skipped.
        if (commentListFragment != null) {
            transaction.hide(commentListFragment);
        }
        if (messageListFragment != null) {
            transaction.hide(messageListFragment);
        }
        if (notificationListFragment != null) {
            transaction.hide(notificationListFragment);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.message_back:
                finish();
                break;
        }
    }
}
