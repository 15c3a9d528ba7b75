/*
 * Shows how many favourites the user has in each listening scenario, plus a bottom bar for the
 * app-wide music player. On creation it wires click handling and fills the bar from the shared
 * song list and current index. It then sends a favourites request, keeping the returned
 * HandleStatus so that only that reply updates the five count views. Category icons open the
 * detail screen and the footer opens the player, both for a result; a result carrying isUpdate
 * triggers a new request. mIsPlaying holds the play state with inverted meaning, and it crosses to
 * and from other screens as its negation under isPlaying.
 */
package com.welnelix.careu.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.welnelix.careu.CareU;
import com.welnelix.careu.R;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.dialog.MusicDialog;
import com.welnelix.careu.entity.Favourite;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class MyFavouriteActivity extends StandardActivity implements View.OnClickListener, HandlerCallBack {

    /**
     * Handle of the latest favourites request. onHandlerResult compares against it by reference,
     * so once a refresh replaces it, replies to the earlier request are ignored.
     */
    private HandleStatus favourite;
    // 收藏列表
    private ArrayList<Favourite> mFavouriteList;

    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.iv_title)
    ImageView iv_title;
    @Bind(R.id.iv_list_all)
    ImageView iv_list_all;
    @Bind(R.id.iv_list_relax)
    ImageView iv_list_relax;
    @Bind(R.id.iv_list_hihi)
    ImageView iv_list_hihi;
    @Bind(R.id.iv_list_attention)
    ImageView iv_list_attention;
    @Bind(R.id.iv_list_thinking)
    ImageView iv_list_thinking;
    @Bind(R.id.tv_list_all)
    TextView tv_list_all;
    @Bind(R.id.tv_list_relax)
    TextView tv_list_relax;
    @Bind(R.id.tv_list_hihi)
    TextView tv_list_hihi;
    @Bind(R.id.tv_list_attention)
    TextView tv_list_attention;
    @Bind(R.id.tv_list_thinking)
    TextView tv_list_thinking;
    @Bind(R.id.iv_singer_log)
    ImageView iv_singer_log; //显示歌曲歌手头像
    @Bind(R.id.tv_song_name)
    TextView tv_song_name;
    @Bind(R.id.tv_singer)
    TextView tv_singer;
    @Bind(R.id.iv_music_list)
    ImageView iv_music_list;
    @Bind(R.id.iv_play_pause)
    ImageView iv_play_pause;
    //底部整体显示
    @Bind(R.id.rl_footer)
    RelativeLayout rl_footer;

    /**
     * True while playback is stopped and the play icon is shown, false while playing. initData
     * sets it from the negation of the incoming isPlaying extra, and every outgoing isPlaying
     * extra negates it again.
     */
    boolean mIsPlaying = true;
    /**
     * Set once this screen has started playback or opened a category list, and reported to the
     * caller as isChange when leaving by the back button.
     */
    boolean mIsChange = false;

    CareU app;

    LoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initEvent and initData, because both call methods on the
        // view fields and would throw if those were still null.
        setContentView(R.layout.act_my_favorite);
        initEvent();
        initData();
    }

    void initEvent(){
        iv_back.setOnClickListener(this);
        iv_list_all.setOnClickListener(this);
        iv_list_relax.setOnClickListener(this);
        iv_list_hihi.setOnClickListener(this);
        iv_list_attention.setOnClickListener(this);
        iv_list_thinking.setOnClickListener(this);
        iv_music_list.setOnClickListener(this);
        iv_play_pause.setOnClickListener(this);
        rl_footer.setOnClickListener(this);
    }

    void initData(){
        loadingDialog = new LoadingDialog(this);
        app = CareU.getInstance();
        // Example: the caller passes isPlaying true, so mIsPlaying becomes false and the stop icon
        // is shown. A missing extra defaults to false, giving mIsPlaying true and the play icon.
        mIsPlaying = !getIntent().getBooleanExtra("isPlaying", false);
        iv_play_pause.setBackgroundResource(mIsPlaying ? R.mipmap.play_music : R.mipmap.stop_music);
        // 底栏显示打开时交来的列表里正在放的歌
        List<Music> playing = app.getMusics();
        // The index is checked against the list size, so an index past the end leaves the song and
        // singer text as laid out instead of throwing.
        if (playing != null && app.getCurrentMusicIndex() < playing.size()) {
            tv_song_name.setText(playing.get(app.getCurrentMusicIndex()).getName());
            tv_singer.setText(playing.get(app.getCurrentMusicIndex()).getArtist());
        }

        // Started from a posted runnable so the animation begins once the view is attached. The
        // drawable of iv_title must be an AnimationDrawable or the cast fails.
        iv_title.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable animationDrawable = (AnimationDrawable) iv_title.getDrawable();
                animationDrawable.start();
            }
        });
        //加载收藏数据
        loadingDialog.show();
        // The dialog shown just before this is dismissed by the result, error or finish callback.
        favourite = controlCenter.getRequestCenter().requestFavourite(MyFavouriteActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                Intent intent = new Intent();
                // Hands back the real play state, the negation of mIsPlaying, under result code 2.
                intent.putExtra("isPlaying", mIsPlaying ? false : true);
                intent.putExtra("isChange", mIsChange);
                setResult(2, intent);
                finish();
                break;
            case R.id.iv_list_all:
                // The all list passes an empty type, while its count comes from entries of type
                // ALL in showInfo.
                startActivity("");
                break;
            case R.id.iv_list_relax:
                startActivity("RELAX");
                break;
            case R.id.iv_list_hihi:
                startActivity("HIHI");
                break;
            case R.id.iv_list_attention:
                startActivity("WORKANDSTUDY");
                break;
            case R.id.iv_list_thinking:
                startActivity("MEDITATION");
                break;
            case R.id.rl_footer:
                Intent intentPlay = new Intent(MyFavouriteActivity.this, PlayMusicActivity.class);
                // Request code 1 is shared with the category lists, so onActivityResult treats
                // results from both alike.
                intentPlay.putExtra("isPlaying", mIsPlaying ? false : true);

                startActivityForResult(intentPlay, 1);
                overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
                break;
            case R.id.iv_music_list:
                showPlayList();
                break;
            case R.id.iv_play_pause:
                // The current value picks the direction: true (stopped) starts playback, false
                // pauses it.
                switchPlayState(mIsPlaying);
                break;
            default:
                break;
        }
    }

    // 显示播放列表
    private void showPlayList() {
        // The list object held by the app at this moment is captured by the listener, so clicks
        // index into it even if the app later holds a different list.
        final List<Music> list = app.getMusics();

        MusicDialog musicDialog = new MusicDialog(this);
        musicDialog.setOnMusicItemClickListener(new MusicDialog.OnMusicItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A null list makes clicks do nothing; otherwise position must be a valid index
                // into it. The index is stored in the app before playback so the bar and later
                // screens agree, and play starts at offset 0.
                if (list != null) {
                    Music music = list.get(position);
                    app.setCurrentMusicIndex(position);
                    mIsPlaying = false;
                    tv_song_name.setText(list.get(position).getName());
                    tv_singer.setText(list.get(position).getArtist());
                    iv_play_pause.setBackgroundResource(R.mipmap.stop_music);
                    playMusic(position, 0);
                }
            }
        });
        musicDialog.show();
        musicDialog.initData(list, app.getCurrentMusicIndex(), "order");
    }

    private void playMusic () {
        // A position of -1 makes play call the service overload that takes only the list.
        play(-1, 0);
    }

    private void playMusic (int position, int seekTo) {
        play(position, seekTo);
    }

    private void play (int position, int seekTo) {
        // mIsChange is set even when the list is null or empty and nothing is played.
        mIsChange = true;
        List<Music> lst = app.getMusics();
        if (lst != null && lst.size() > 0) {
            if (position>=0) {
                app.getiMusicService().playOnline(lst, position, seekTo);
            } else {
                app.getiMusicService().playOnline(lst);
            }
        }
    }

    void switchPlayState(boolean state){
        // Example: with state true the icon flips to stop_music and the whole current list goes to
        // playOnline(list). With state false the icon returns to play_music and the service is
        // paused.
        if (state){
            mIsPlaying = false;
            iv_play_pause.setBackgroundResource(R.mipmap.stop_music);
            //播放音乐
            playMusic();

        }else {
            // 停止音乐，更换图片
            mIsPlaying = true;
            iv_play_pause.setBackgroundResource(R.mipmap.play_music);
            //停止音乐
            app.getiMusicService().callPause();
        }
    }

    void startActivity(String type){
        mIsChange = true;
        // Passes the real play state, the negation of mIsPlaying, to the detail screen.
        launchActivity(type, mIsPlaying ? false : true);
    }
    // 列表跳转
    private void launchActivity(String type, boolean isPlaying) {
        Intent intent = new Intent(this, MyFavouriteDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("isPlaying", isPlaying);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onHandlerResult(Object[] params, HandleStatus handleStatus, Object o) {

        // Only the reply to the latest favourites request is handled; replies with other handles
        // pass through without dismissing the dialog here.
        if (handleStatus == favourite){
            // All counts are reset first, so a scenario with no entry in the reply shows 0 rather
            // than an older value.
            tv_list_all.setText("0");
            tv_list_relax.setText("0");
            tv_list_hihi.setText("0");
            tv_list_attention.setText("0");
            tv_list_thinking.setText("0");

            // The payload is taken to be an ArrayList of Favourite. A null payload leaves every
            // count at 0 but still dismisses the dialog.
            mFavouriteList = (ArrayList<Favourite>)o;
            if (mFavouriteList != null){
                for (Favourite fi : mFavouriteList) {
                    showInfo(fi);
                }
            }
            loadingDialog.dismiss();
        }
    }

    void showInfo(Favourite fi) {
        // getScenarioType must not return null, because a switch on a null String throws
        // NullPointerException. Unknown types are ignored, and if a type appears twice, the later
        // entry's count wins.
        switch (fi.getScenarioType()) {
            case "ALL":
                tv_list_all.setText(fi.getCount()+"");
                break;
            case "RELAX":
                tv_list_relax.setText(fi.getCount()+"");
                break;
            case "HIHI":
                tv_list_hihi.setText(fi.getCount()+"");
                break;
            case "WORKANDSTUDY":
                tv_list_attention.setText(fi.getCount()+"");
                break;
            case "MEDITATION":
                tv_list_thinking.setText(fi.getCount()+"");
                break;
            default:
                break;
        }
    }

    @Override
    public void onHandlerError(Object[] params, HandleStatus handleStatus, ErrorException e) {
        // An error only closes the dialog; the counts keep whatever they showed before.
        loadingDialog.dismiss();
    }

    @Override
    public void onHandlerFinish(Object[] params, HandleStatus handleStatus) {
        loadingDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Both the category lists and the player use request code 1, and only result code 2 with
        // isUpdate true reloads the counts. The returned intent must carry extras under result
        // code 2, since getExtras is used without a check.
        if (requestCode == 1 && resultCode == 2) {
            boolean isUpdate = intent.getExtras().getBoolean("isUpdate", false);
            if (isUpdate) {
                loadingDialog.show();
                // 刷新
                favourite = controlCenter.getRequestCenter().requestFavourite(this);
            }
        }
    }

}
