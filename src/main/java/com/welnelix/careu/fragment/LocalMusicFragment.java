/*
 * Drives the local-music player screen. It shows the current song from the host activity's
 * favourite list and forwards play, pause, skip, seek and mode taps to static HomeActivity calls.
 * Progress is polled by a task that reposts itself on a Handler every second and passes the
 * position to HandlerCallBack for redrawing. The app object's song index, the host's list and
 * mIsPlaying are shared state; when mIsPlaying is true, playback is stopped. With an empty list, a
 * tap first fetches the favourites from the server and then starts playback.
 */
package com.welnelix.careu.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.welnelix.careu.CareU;
import com.welnelix.careu.R;
import com.welnelix.careu.activity.HomeActivity;
import com.welnelix.careu.activity.MyFavouriteActivity;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.dialog.MusicDialog;
import com.welnelix.careu.dialog.ShareDialog;
import com.welnelix.careu.entity.EventBusType;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.service.music.MusicPlayerService;
import com.welnelix.careu.utils.ToastUtil;
import com.welnelix.careu.utils.Utils;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地音频界面<br>
 */
public class LocalMusicFragment extends PullDownMenuFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Application object that holds the shared current song index and the list exchanged with the
     * favourites screen.
     */
    private CareU app;

    /**
     * 播放暂停
     */
    @Bind(R.id.ib_play)
    ImageButton ib_play;
    /**
     * 音乐名称
     */
    @Bind(R.id.music_name)
    TextView music_name;
    /**
     * 音乐作者
     */
    @Bind(R.id.music_author)
    TextView music_author;
    /**
     * 下一首
     */
    @Bind(R.id.ib_next)
    ImageButton ib_next;
    /**
     * 上一首
     */
    @Bind(R.id.ib_pre)
    ImageButton ib_pre;
    /**
     * 进度条
     */
    @Bind(R.id.progressBar)
    SeekBar progressBar;
    /**
     * 开始时间
     */
    @Bind(R.id.tv_start)
    TextView tv_start;
    /**
     * 结束时间
     */
    @Bind(R.id.tv_end)
    TextView tv_end;
    /**
     * 本地音乐列表
     */
    @Bind(R.id.iv_local_list)
    ImageView iv_local_list;
    /**
     * 播放列表
     */
    @Bind(R.id.iv_play_list)
    ImageView iv_play_list;
    /**
     * 分享
     */
    @Bind(R.id.iv_share)
    ImageView iv_share;
    /**
     * 播放模式
     */
    @Bind(R.id.iv_play_mode)
    ImageView iv_play_mode;
    /**
     * 整个布局
     */
    @Bind(R.id.frameLayout_root)
    FrameLayout frameLayout_root;

    private static final String MATCH_SUCCESS = "match_success";
    /**
     * Broadcast actions handled by MyBroadcast: a progress update restarts polling, and a play
     * action refreshes the title and singer.
     */
    private static final String SERVICE_PROGRESS_UPDATE = "progress_update";
    private static final String SERVICE_PLAYER_PLAY = "music_play";


    /**
     * Created in onCreate on the fragment's thread, so both the callback and the posted polling
     * task run on that thread.
     */
    private Handler handler;
    private Handler.Callback handlerCallback;
    /**
     * Never started as a thread. It is posted to handler as a Runnable, and its run method reposts
     * itself.
     */
    private Thread updateProgressThread;

    //记录当前播放进度
    private int currentProgress = 0;
    /**
     * Inverted flag: true means nothing is playing, the play icon shows and a tap on ib_play
     * starts playback. False means playback runs and the stop icon shows.
     */
    private boolean mIsPlaying = true;
    private HomeActivity mHomeActivity;

    /**
     * Becomes true once this fragment has started playback. Until then, next and previous taps
     * start the current song instead of skipping.
     */
    private boolean isInitMusicList = false;

    MusicDialog musicDialog;


    /**
     * Stores the given type in the arguments under the key TYPE before the fragment is attached.
     */
    public static LocalMusicFragment instance(String type) {

        LocalMusicFragment lmf = new LocalMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TYPE", type);
        lmf.setArguments(bundle);
        return lmf;
    }

    /**
     * Registers for EventBus here, matched by the unregister in onDestroy, and builds the handler
     * and the polling task before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        app = CareU.getInstance();
        handlerCallback = new HandlerCallBack();
        handler = new Handler(handlerCallback);
        updateProgressThread = new updateProgressThread();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "LocalFragment----------->onCreateView");
        View view = inflater.inflate(R.layout.fragment_local_music, container, false);
        return view;
    }

    /**
     * Wires every control to this fragment and seeds the play-mode tag with "order", which
     * switchPlayMode and the play-list dialog read. The icon is picked from mIsPlaying, which
     * starts true, so the play icon shows first.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //布局加载完成后<br/>
        ib_play.setOnClickListener(this);
        ib_next.setOnClickListener(this);
        ib_pre.setOnClickListener(this);
        iv_local_list.setOnClickListener(this);
        iv_play_list.setOnClickListener(this);
        iv_play_mode.setTag("order");
        iv_play_mode.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);

        if (mIsPlaying) {
            ib_play.setBackgroundResource(R.mipmap.play_music);
        } else {
            ib_play.setBackgroundResource(R.mipmap.stop_music);
        }
        setPullView(frameLayout_root);
        initData();
    }

    /**
     * Casts the host to HomeActivity, so this fragment works only inside that activity. It shows
     * the song at the app's current index, which must lie within the list. Nothing is shown while
     * the list is null or empty.
     */
    private void initData() {

        mHomeActivity = (HomeActivity) getActivity();
        List<Music> list = mHomeActivity.favouriteEntity.musicList;
        if (list != null && list.size() > 0) {
            Music m = list.get(app.getCurrentMusicIndex());
            music_name.setText(m.getName());
            music_author.setText(m.getSinger());
            tv_start.setText("00:00");
            tv_end.setText(formatStrDate(m.getDuration()));
            // The seek bar range is the song length in milliseconds; for example, a duration of
            // 00:03:25 gives 205000.
            progressBar.setMax(getDateMsec(m.getDuration()));
        }
    }


    /**
     * Refreshes only the title and singer; the time labels and the seek bar are left to the
     * polling task.
     */
    private void notifyMusicChanged() {

        List<Music> list = mHomeActivity.favouriteEntity.musicList;
        if (list != null && list.size() > 0) {
            music_name.setText(list.get(app.getCurrentMusicIndex()).getName());
            music_author.setText(list.get(app.getCurrentMusicIndex()).getSinger());
        }

    }

    @Override
    public void onClick(View v) {

        // Taps that Utils.isFastDoubleClick reports as too quick are dropped entirely.
        if (!Utils.isFastDoubleClick()) {

            if (v == ib_play) {

                //播放暂停
                switchPlayState(mIsPlaying);
            } else if (v == ib_next) {

                //下一首
                playNextMusic();
            } else if (v == ib_pre) {

                //上一首
                playPrevMusic();
            } else if (v == iv_local_list) {

                //本地音乐列表
                launchActivity(!mIsPlaying);
            } else if (v == iv_play_list) {

                //播放列表
                showPlayList();
            } else if (v == iv_share) {

                //分享
                shareMusic();
            } else if (v == iv_play_mode) {

                //播放模式：顺序播放、随机播放、单曲循环
                switchPlayMode();
            }

        }

    }

    /**
     * 进入本地音乐列表<br>
     */
    private void launchActivity(boolean isPlaying) {

        // Hands the current list to the app object so the favourites screen can edit it. The real
        // playing state, the inverse of mIsPlaying, is passed as the isPlaying extra. Request code
        // 1 is matched in onActivityResult.
        app.setMusics(mHomeActivity.favouriteEntity.musicList);
        Intent intent = new Intent(getActivity(), MyFavouriteActivity.class);
        intent.putExtra("isPlaying", isPlaying);
        startActivityForResult(intent, 1);
    }


    /**
     * Accepts only request 1 with result code 2. The list edited on the other screen replaces the
     * host's list as an ArrayList. The song labels are reset only when isChange is set. The
     * isPlaying extra decides between restarting polling with the stop icon and showing the play
     * icon.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 2) {
            List<Music> list = app.getMusics();

            mHomeActivity.favouriteEntity.musicList = (ArrayList<Music>) list;

            boolean isChange = data.getBooleanExtra("isChange", false);
            if (isChange && list != null && list.size() > 0) {
                Music m = list.get(app.getCurrentMusicIndex());
                music_name.setText(m.getName());
                music_author.setText(m.getSinger());
                tv_start.setText("00:00");
                tv_end.setText(formatStrDate(m.getDuration()));
                progressBar.setMax(getDateMsec(m.getDuration()));
            }

            boolean isPlaying = data.getBooleanExtra("isPlaying", false);

            if (isPlaying) {
                // Removing the task first keeps a single polling task queued before it is
                // reposted.
                handler.removeCallbacks(updateProgressThread);
                handler.postDelayed(updateProgressThread, 0);
                mIsPlaying = false;
                ib_play.setBackgroundResource(R.mipmap.stop_music);
            } else {
                mIsPlaying = true;
                ib_play.setBackgroundResource(R.mipmap.play_music);
            }

        }
    }

    /**
     * Runs both for user drags and for the poller's setProgress calls, so currentProgress holds
     * the last shown position, which onStopTrackingTouch seeks to. For example, 65000 shows as
     * 01:05.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        currentProgress = progress;
        progressBar.setProgress(currentProgress);
        tv_start.setText(getMusicTime(currentProgress));

    }

    /**
     * Pauses playback and stops polling so the poller does not move the thumb while the user drags
     * it.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        //开始拖动时
        HomeActivity.pause();

        handler.removeCallbacks(updateProgressThread);
    }

    /**
     * Restarts the current song at the dragged position. playMusic also reposts the polling task
     * that was stopped when the drag began.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //停止拖动时
        mIsPlaying = false;
        ib_play.setBackgroundResource(R.mipmap.stop_music);
        playMusic(app.getCurrentMusicIndex(),currentProgress);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Unregisters and stops polling so no events or progress ticks reach a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(updateProgressThread);
        super.onDestroy();
    }

    /**
     * Formats milliseconds as the minutes and seconds of an hour in UTC, so the device time zone
     * adds no offset. For example, 125000 gives 02:05, and 3725000 also gives 02:05 because the
     * hour is not shown.
     */
    private String getMusicTime(long duration) {

        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date(duration));
    }

    /**
     * Drops the first three characters, then parses the rest and formats it again as mm:ss, so
     * 00:03:25 yields 03:25. A parse failure leaves 00:00; only ParseException is caught.
     */
    private String formatStrDate(String date) {

        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.CHINA);
        String s = "00:00";
        try {
            s = sdf.format(sdf.parse(date.substring(3)));
        } catch (ParseException e) {
        }
        return s;
    }

    /**
     * Converts a duration string to milliseconds: 00:03:25 becomes 03:25, then (3*60+25)*1000 =
     * 205000. Minutes and seconds are read back in the same default time zone used for parsing. A
     * parse failure returns 0.
     */
    private int getDateMsec(String duration) {


        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.CHINA);
        int msec = 0;


        try {
            Date date = sdf.parse(duration.substring(3));
            msec = (date.getMinutes() * 60 + date.getSeconds()) * 1000;
        } catch (ParseException e) {
        }
        return msec;
    }


    /**
     * 分享音乐
     */
    private void shareMusic() {
        // Shares the song at the current index, or shows a toast when no songs are loaded.
        List<Music> lst = mHomeActivity.favouriteEntity.musicList;
        if (lst != null && lst.size() > 0) {
            ShareDialog share = new ShareDialog(getActivity(), lst.get(app.getCurrentMusicIndex()));
            share.show();
        } else {
            ToastUtil.showShort(getResources().getString(R.string.no_song_selected));
        }


    }

    /**
     * 显示播放列表
     */
    private void showPlayList() {

        // Picking a song dismisses the dialog and makes that position current. It then resets the
        // labels and the seek bar to zero and plays the song from the start.
        final List<Music> list = mHomeActivity.favouriteEntity.musicList;
        if (list != null && list.size() > 0) {
            musicDialog = new MusicDialog(getActivity());
            musicDialog.setOnMusicItemClickListener(new MusicDialog.OnMusicItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    musicDialog.dismiss();

                    if (list != null) {

                        Music m = list.get(position);
                        app.setCurrentMusicIndex(position);
                        mIsPlaying = false;
                        ib_play.setBackgroundResource(R.mipmap.stop_music);
                        tv_start.setText("00:00");
                        tv_end.setText(formatStrDate(m.getDuration()));
                        progressBar.setMax(getDateMsec(m.getDuration()));
                        progressBar.setProgress(0);

                        music_name.setText(m.getName());
                        music_author.setText(m.getSinger());
                        playMusic(app.getCurrentMusicIndex(), 0);

                    }

                }
            });
            musicDialog.show();
            // Filled after show with the list, the current index and the play-mode tag, so the
            // dialog reflects the mode chosen on this screen.
            musicDialog.initData(list, app.getCurrentMusicIndex(), iv_play_mode.getTag().toString());
        } else {
            ToastUtil.showShort(getResources().getString(R.string.no_any_song));
        }


    }

    /**
     * 播放音乐
     */
    private void playMusic() {

        // Resumes the current song at currentProgress, so pause then play continues where polling
        // last left off. It also marks the list as started, starts polling and posts a FAVOURITE
        // event.
        ArrayList<Music> lst = mHomeActivity.favouriteEntity.musicList;
        if (lst != null && lst.size() > 0) {
            HomeActivity.playOnlineMusic(lst, app.getCurrentMusicIndex(), currentProgress);

            isInitMusicList = true;
            handler.postDelayed(updateProgressThread, 0);
            EventBus.getDefault().post(new EventBusType("FAVOURITE"));
        }

    }

    /**
     * 播放音乐
     *
     * @param position
     */
    private void playMusic(int position, int seekTo) {

        // Same as playMusic() but with an explicit position and start offset in milliseconds; seek
        // drags and play-list picks use it.
        ArrayList<Music> lst = mHomeActivity.favouriteEntity.musicList;
        if (lst != null && lst.size() > 0) {
            HomeActivity.playOnlineMusic(lst, position, seekTo);

            isInitMusicList = true;
            handler.postDelayed(updateProgressThread, 0);
            EventBus.getDefault().post(new EventBusType("FAVOURITE"));
        }
    }


    /**
     * 播放暂停
     */
    private void switchPlayState(boolean isPlaying) {

        // Called with mIsPlaying, so true starts playback and false pauses it. With no songs
        // loaded, the favourites are fetched on a new thread instead, and that fetch calls back
        // here once the list is filled.
        if (mHomeActivity.favouriteEntity.musicList != null && mHomeActivity.favouriteEntity.musicList.size() > 0) {

            if (isPlaying) {
                //当前状态是暂停，需要播放
                mIsPlaying = false;
                ib_play.setBackgroundResource(R.mipmap.stop_music);

                playMusic();
            } else {
                //当前状态是播放，需要暂停
                mIsPlaying = true;
                ib_play.setBackgroundResource(R.mipmap.play_music);
                HomeActivity.pause();
                handler.removeCallbacks(updateProgressThread);
            }

        } else {
            new Thread(FavouriteRunnable).start();
        }

    }

    /**
     * 下一首
     */
    private void playNextMusic() {

        if (mHomeActivity.favouriteEntity.musicList != null && mHomeActivity.favouriteEntity.musicList.size() > 0) {

            // Before the first playback, a next tap only starts the current song. The argument is
            // always true in this branch, so the play path is taken.
            if (!isInitMusicList) {
                switchPlayState(!isInitMusicList ? true : false);
            } else {
                // Skipping is delegated to HomeActivity; this method does not update the title
                // labels.
                HomeActivity.playNextOnlineMusic();
                handler.postDelayed(updateProgressThread, 0);
                ib_play.setBackgroundResource(R.mipmap.stop_music);
                mIsPlaying = false;
            }

        } else {
            new Thread(FavouriteRunnable).start();
        }


    }


    /**
     * 上一首
     */
    private void playPrevMusic() {

        if (mHomeActivity.favouriteEntity.musicList != null && mHomeActivity.favouriteEntity.musicList.size() > 0) {

            if (!isInitMusicList) {
                // Same first-tap rule as in playNextMusic.
                switchPlayState(!isInitMusicList ? true : false);
            } else {
                HomeActivity.playPrevOnlineMusic();
                handler.postDelayed(updateProgressThread, 0);
                ib_play.setBackgroundResource(R.mipmap.stop_music);
                mIsPlaying = false;
            }
        } else {
            new Thread(FavouriteRunnable).start();
        }

    }


    /**
     * 切换播放模式
     */
    private void switchPlayMode() {
        // Cycles the tag order → single → random → order, with mode codes 2, 3 and 1. Any other
        // tag resets to order with mode 1. The view tag is the only record of the mode, and the
        // code goes to the player as the mode extra of a SERVICE_PLAY_MODE broadcast.
        int mode = 1;
        String tag = iv_play_mode.getTag().toString();
        switch (tag) {
            case "order":
                mode = 2;
                iv_play_mode.setImageResource(R.mipmap.play_single);
                iv_play_mode.setTag("single");
                break;
            case "single":
                mode = 3;
                iv_play_mode.setImageResource(R.mipmap.play_random);
                iv_play_mode.setTag("random");
                break;
            case "random":
                mode = 1;
                iv_play_mode.setImageResource(R.mipmap.play_order);
                iv_play_mode.setTag("order");
                break;
            default:
                mode = 1;
                iv_play_mode.setImageResource(R.mipmap.play_order);
                iv_play_mode.setTag("order");
                break;
        }

        Intent intent = new Intent(MusicPlayerService.SERVICE_PLAY_MODE);
        intent.putExtra("mode", mode);
        getActivity().sendBroadcast(intent);
    }


    /**
     * According to a download server interface music
     */
    Runnable FavouriteRunnable = new Runnable() {
        @Override
        public void run() {
            // Requests the favourite details with an empty argument. The callback treats an
            // http_status of 1 or true as success and reads data.datas as a JSON array of Music.
            controlCenter.getRequestCenter().requestFavouriteDetail("", new com.welnelix.careu.control.callback.HandlerCallBack() {
                @Override
                public void onHandlerResult(Object[] obj, HandleStatus status, Object result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        if (jsonObject.getString("http_status").equals("1") || jsonObject.getString("http_status").equals("true")) {
                            //Success to get musicList
                            String json = jsonObject.getJSONObject("data").getString("datas");
                            List<Music> lst = JSON.parseArray(json, Music.class);
                            if (lst != null) {
                                // Creates the host list when it is absent and appends the fetched
                                // songs after any existing entries.
                                if (mHomeActivity.favouriteEntity.musicList == null) {
                                    mHomeActivity.favouriteEntity.musicList = new ArrayList<Music>();
                                }
                                mHomeActivity.favouriteEntity.musicList.addAll(lst);
                                if (lst != null && lst.size() > 0) {
                                    // the index is the song of the list played before (a scene's): the favourites start at their first
                                    app.setCurrentMusicIndex(0);
                                    // Labels and seek range come from the first fetched song.
                                    // switchPlayState then runs with mIsPlaying, which starts
                                    // playback while that flag is still true.
                                    Music m = lst.get(app.getCurrentMusicIndex());
                                    music_name.setText(m.getName());
                                    music_author.setText(m.getSinger());
                                    tv_start.setText("00:00");
                                    tv_end.setText(formatStrDate(m.getDuration()));
                                    progressBar.setMax(getDateMsec(m.getDuration()));
                                    switchPlayState(mIsPlaying);
                                }

                            }

                        } else {
                            // Any other status shows the server's http_msg as a toast on the UI
                            // thread.
                            final String msg = jsonObject.getString("http_msg");
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShort(msg);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only printed, and nothing changes on screen.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onHandlerError(Object[] requestData, HandleStatus status, ErrorException error) {

                }

                @Override
                public void onHandlerFinish(Object[] requestData, HandleStatus status) {
                }
            });
        }
    };

    /**
     * 接收界面主线程通知
     *
     * @param event
     */
    public void onEventMainThread(EventBusType event) {
        // EventBus delivers this on the main thread because of the method name. NEXT_MUSIC
        // refreshes the labels, and each of the other four listed types shows the play icon and
        // stops polling. Other types, including the FAVOURITE event this fragment posts, match no
        // case and are ignored.
        String type = event.getType();
        switch (type) {
            case "NEXT_MUSIC":
                notifyMusicChanged();
                break;
            case "RELAX":
                mIsPlaying = true;
                ib_play.setBackgroundResource(R.mipmap.play_music);
                handler.removeCallbacks(updateProgressThread);
                break;
            case "MEDITATION":
                mIsPlaying = true;
                ib_play.setBackgroundResource(R.mipmap.play_music);
                handler.removeCallbacks(updateProgressThread);
                break;
            case "HIHI":
                mIsPlaying = true;
                ib_play.setBackgroundResource(R.mipmap.play_music);
                handler.removeCallbacks(updateProgressThread);
                break;
            case "WORKANDSTUDY":
                mIsPlaying = true;
                ib_play.setBackgroundResource(R.mipmap.play_music);
                handler.removeCallbacks(updateProgressThread);
                break;

        }
    }

    /**
     * 处理music播放时的进度
     */
    private class HandlerCallBack implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Only UPDATE_PROGRESS_OK is handled: a negative position is clamped to 0, the seek
            // bar range follows the player's duration, and both time labels are redrawn. Returning
            // false lets the Handler's own handleMessage run as well.
            if (msg.what == UPDATE_PROGRESS_OK) {
                currentProgress = currentProgress < 0 ? 0 : currentProgress;

                int duration = HomeActivity.getDuration();

                progressBar.setMax(duration);
                progressBar.setProgress(currentProgress);

                tv_start.setText(getMusicTime(currentProgress));
                tv_end.setText(getMusicTime(duration));
            }

            return false;
        }
    }

    /**
     * Player broadcasts: a play action refreshes the title and singer, and a progress update posts
     * the polling task and switches to the stop icon.
     */
    class MyBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (SERVICE_PLAYER_PLAY.equals(action)) {
                notifyMusicChanged();
            } else if (SERVICE_PROGRESS_UPDATE.equals(action)) {
                handler.postDelayed(updateProgressThread, 0);
                ib_play.setBackgroundResource(R.mipmap.stop_music);
                mIsPlaying = false;
            }
        }
    }

    /**
     * Message code that the polling task sends and HandlerCallBack checks.
     */
    private static final int UPDATE_PROGRESS_OK = 0x20;

    /**
     * 更新进度条线程
     */
    private class updateProgressThread extends Thread {
        @Override
        public void run() {

            // Reposts itself one second ahead before reading the position, so polling repeats
            // every second until removeCallbacks cancels it. The position then reaches
            // HandlerCallBack through an empty message.
            handler.postDelayed(updateProgressThread, 1000);
            currentProgress = HomeActivity.getProgress();
            handler.sendEmptyMessage(UPDATE_PROGRESS_OK);
        }
    }

}
