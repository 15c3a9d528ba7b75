/*
 * Personal center screen: it shows the avatar, nickname, level and sync rate from AppConfig and
 * opens the related screens. Profile values are redrawn in onResume, so edits made on screens
 * opened from here show up on return. The favourites entry hands the music service's current play
 * list and play state to MyFavouriteActivity and waits for its result. If that screen reports a
 * change, this screen sets RESULT_FAVOURITE_CHANGED for its own caller. The screen also listens on
 * EventBus from onCreate to onDestroy, and closes itself when the language changes.
 */
package com.welnelix.careu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelix.careu.CareU;
import com.welnelix.careu.R;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.entity.LanguageChangeEvent;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.service.music.MusicPlayerService;
import com.welnelix.careu.utils.ImageCache;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 个人中心：头像、昵称、等级和同步率，以及我的主页、我的收藏、最近播放、离线管理、消息（系统通知、私信、
 * 评论和赞）、我的等级、设置的入口。
 * 从“我的收藏”回来且收藏有变动时以结果码 20 返回，主界面据此刷新收藏场景的歌单。
 */
public class PersonalCenterActivity extends StandardActivity implements View.OnClickListener {

    public static final String SYNC_RATE = "SYNC_RATE";
    /**
     * 主界面用 20 作请求码和结果码
     */
    public static final int RESULT_FAVOURITE_CHANGED = 20;
    /**
     * Request code for MyFavouriteActivity, checked in onActivityResult. It is separate from the
     * result code this screen returns.
     */
    private static final int REQUEST_FAVOURITE = 1;

    private ImageView iv_avatar;
    private TextView tv_nickname;
    private TextView tv_level;
    private TextView tv_sync_rate;
    /**
     * Read once in onCreate and shown in onResume; it does not change while the screen is open.
     */
    private int syncRate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_personal_center);
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_sync_rate = (TextView) findViewById(R.id.tv_sync_rate);
        int[] clickIds = {R.id.iv_back, R.id.rl_personal_info, R.id.rl_homepage, R.id.rl_favourite, R.id.rl_recent_play,
                R.id.rl_offline, R.id.rl_notification, R.id.rl_private_letter, R.id.rl_comment_praise, R.id.rl_rank,
                R.id.rl_setting};
        for (int id : clickIds) {
            findViewById(id).setOnClickListener(this);
        }
        // The caller may pass a fresh rate in SYNC_RATE; without that extra the value saved in
        // AppConfig is shown.
        syncRate = getIntent().getIntExtra(SYNC_RATE, AppConfig.getInstance().getSyncRate());
        // Registration here is paired with unregister in onDestroy. Without that pairing, EventBus
        // would keep delivering events to a closed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 换了语言：设置页随即关闭，这里也关闭，回到已换好文字的主界面
     */
    public void onEventMainThread(LanguageChangeEvent event) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 资料可能在个人信息页改过
        ImageCache.getInstance(getApplicationContext()).loadImage(AppConfig.getInstance().getPictureUrl(), iv_avatar);
        String nickname = AppConfig.getInstance().getNickname();
        // An empty nickname shows the setting_nickname prompt instead of a blank line.
        tv_nickname.setText("".equals(nickname) ? getString(R.string.setting_nickname) : nickname);
        // Shows the rank with an "LV." prefix, so a rank of 3 reads "LV.3".
        tv_level.setText("LV." + AppConfig.getInstance().getRank());
        tv_sync_rate.setText(syncRate + "%");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_personal_info:
                // Logged-in users go to the profile editor; anyone else is sent to log in first.
                startActivity(AppConfig.getInstance().isLogin() ? PersonalInfoActivity.class : LoginActivity.class);
                break;
            case R.id.rl_homepage:
                HomepageActivity.startActivity(this, AppConfig.getInstance().getUid());
                break;
            case R.id.rl_favourite:
                // 同 LocalMusicFragment 的进入方式：底栏交给音乐服务正在放的列表和播放状态
                MusicPlayerService.IMusicService music = CareU.getInstance().getiMusicService();
                List<Music> playList = music.getPlayList();
                // The list is copied into CareU, so the favourites screen gets its own list. A
                // null play list is passed on as null rather than as an empty list.
                CareU.getInstance().setMusics(playList == null ? null : new ArrayList<>(playList));
                Intent favourite = new Intent(this, MyFavouriteActivity.class);
                // The current play state is passed so the favourites screen's bottom bar can start
                // in the right state.
                favourite.putExtra("isPlaying", music.getCurrentPlayState());
                startActivityForResult(favourite, REQUEST_FAVOURITE);
                break;
            case R.id.rl_recent_play:
                startActivity(RecentPlayHistoryActivity.class);
                break;
            case R.id.rl_offline:
                startActivity(OfflineManagementActivity.class);
                break;
            case R.id.rl_notification:
                startMessage(0);
                break;
            case R.id.rl_private_letter:
                startMessage(1);
                break;
            case R.id.rl_comment_praise:
                startMessage(2);
                break;
            case R.id.rl_rank:
                startActivity(MyRankActivity.class);
                break;
            case R.id.rl_setting:
                startActivity(PersonalSettingActivity.class);
                break;
        }
    }

    /**
     * Opens a screen with no extras; it overloads the platform startActivity that takes an Intent.
     */
    private void startActivity(Class startClass) {
        startActivity(new Intent(this, startClass));
    }

    /**
     * 消息页的 type：0 系统通知，1 私信，2 评论和赞
     */
    private void startMessage(int type) {
        Intent intent = new Intent(this, MessageActivity.class);
        intent.putExtra("type", type);
        // The "type" extra picks the message tab, using the values 0, 1 and 2 listed above.
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 收藏页返回时带 isChange
        if (requestCode == REQUEST_FAVOURITE && data != null && data.getBooleanExtra("isChange", false)) {
            setResult(RESULT_FAVOURITE_CHANGED);
        }
    }
}
