/*
 * Shows the now-playing screen for the shared music service and forwards transport, seek,
 * favourite, quality, mode, share, download and channel actions to it. State is read from the
 * service at creation and afterwards arrives through EventBus: MusicPlayEventBusEntity codes drive
 * the play button, spectrum animation, progress bar and loading timeout, and NEXT_MUSIC reloads
 * song details. Two ViewPager pages show the cover and a brain-wave chart fed by
 * NormalBrainWaveDataEntity events. The inverted mIsPlaying flag and the record flag are returned
 * to the caller when the screen is left.
 */
package com.welnelix.careu.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.zenrevik.open.api.KWApi;
import cn.zenrevik.open.api.OnResultListner;
import cn.zenrevik.open.utils.http.req.GetSongImgReq;
import cn.zenrevik.open.utils.http.req.KwReq;
import cn.zenrevik.open.utils.http.resp.GetSongImgResp;
import cn.zenrevik.open.utils.http.resp.KwResp;

import com.alibaba.fastjson.JSON;
import com.welnelix.careu.CareU;
import com.welnelix.careu.R;
import com.welnelix.careu.adapter.MainBottomPagerAdapter;
import com.welnelix.careu.control.ControlCenter;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.dialog.ShareDialog;
import com.welnelix.careu.dialog.SwitchDialog;
import com.welnelix.careu.entity.EventBusType;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.entity.MusicPlayEventBusEntity;
import com.welnelix.careu.entity.NormalBrainWaveDataEntity;
import com.welnelix.careu.service.music.MusicPlayerService;
import com.welnelix.careu.utils.BluetoothUtil;
import com.welnelix.careu.utils.ImageCache;
import com.welnelix.careu.utils.LoadingDialog;
import com.welnelix.careu.utils.Network;
import com.welnelix.careu.utils.OfflineDBHelper;
import com.welnelix.careu.utils.SaveBrainWaveHistoryUtil;
import com.welnelix.careu.utils.SharedPreferencesUtil;
import com.welnelix.careu.utils.TimeUtils;
import com.welnelix.careu.utils.ToastUtil;
import com.welnelix.careu.utils.Utils;
import com.welnelix.careu.view.MindWaveSaveDialog;
import com.welnelix.careu.view.MusicPlayCenterImageLayout;
import com.welnelix.careu.view.MusicPlayCenterProgressLayout;
import com.welnelix.careu.view.PagerPointView;
import com.welnelix.careu.view.SwitchView;
import com.welnelix.careu.view.TopToastView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayMusicActivity extends StandardActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Intent extra key used both to read the starting record flag in initData and to send the
     * current flag back in the result on exit.
     */
    public static final String NEED_RECORD_MIND_WAVE = "NEED_RECORD_MIND_WAVE";
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.tv_song_name)
    TextView tv_song_name;
    @Bind(R.id.tv_singer)
    TextView tv_singer;
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    @Bind(R.id.progressBar)
    SeekBar progressBar;
    @Bind(R.id.tv_start)
    TextView tv_start;
    @Bind(R.id.tv_end)
    TextView tv_end;
    @Bind(R.id.ib_pre)
    ImageButton ib_pre;
    @Bind(R.id.ib_play)
    ImageButton ib_play;
    @Bind(R.id.ib_next)
    ImageButton ib_next;
    @Bind(R.id.iv_play_mode)
    ImageView iv_play_mode;
    @Bind(R.id.iv_share)
    ImageView iv_share;
    @Bind(R.id.iv_download)
    ImageView iv_download;
    @Bind(R.id.iv_spectrum)
    ImageView iv_spectrum;
    @Bind(R.id.top_toast)
    TopToastView top_toast;
    @Bind(R.id.ll_sound_quality)
    LinearLayout ll_sound_quality;
    @Bind(R.id.tv_sound_quality)
    TextView tv_sound_quality;
    @Bind(R.id.ll_change_channel)
    LinearLayout ll_change_channel;
    @Bind(R.id.iv_channel)
    ImageView iv_channel;
    @Bind(R.id.pagerPointView)
    PagerPointView pagerPointView;


    private CareU app;

    /**
     * Position in milliseconds within the current song; written by seek-bar changes and by
     * progress events, and used as the resume point for play, seek release and quality switches.
     */
    private int currentProgress = 0; // 当前播放进度

    List<Music> mList;                      // 播放列表
    private AnimationDrawable spectrumAnim; // 音频频谱
    /**
     * Starts as true, so unless initData sees the isPlaying extra the screen treats the service as
     * paused and the first tap on ib_play resumes playback.
     */
    private boolean mIsPlaying = true;    // true: 已暂停 false: 正在播放
    /**
     * True only while the user drags the seek bar, so progress events with code 5 do not move the
     * thumb under the finger.
     */
    private boolean isSlide = false;      // 是否在滑动
    private Music currentMusic;           // 当前播放歌曲

    /**
     * Opened in initData and closed in onDestroy; it supplies the downloaded and recent lists and
     * is passed to top_toast for downloads.
     */
    OfflineDBHelper dbHelper;
    private String from;
    private LoadingDialog loadingDialog;

    private int relaxData;
    private int attentionData;
    private int appreciationData;
    private int energyData;

    private SwitchDialog switchDialog;

    /**
     * Channel index from 0 to 3, in the same order as setChannel's icons and changeChannel's list;
     * it is loaded from AppConfig only when the list type is FAVOURITE.
     */
    private int channelPosition;

    private MusicPlayCenterImageLayout centerImageViewLayout;
    private MusicPlayCenterProgressLayout centerProgressLayout;
    private MindWaveSaveDialog mindWaveSaveDialog;

    /**
     * 当前播放歌曲是否进行记录并实时上传
     */
    private boolean needRecordMindWave;
    /**
     * List type reported by the music service at creation; only the value "FAVOURITE" shows the
     * channel switcher and lets the play mode be changed. It must be non-null, since several
     * methods call equals on it.
     */
    private String curType;

    /**
     * The order matters: initEvent registers listeners and EventBus first, initData then reads the
     * service's state into the views, and initV2 creates centerImageViewLayout and
     * centerProgressLayout, which event handlers and the cover callback dereference.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_play_music_detail);
        initEvent();
        initData();
        initV2();
    }

    /**
     * 初始化事件
     */
    void initEvent() {
        iv_back.setOnClickListener(this);
        ib_pre.setOnClickListener(this);
        ib_play.setOnClickListener(this);
        ib_next.setOnClickListener(this);
        iv_play_mode.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_download.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        // This listener is provisional: isSwitchHighQuality removes it or sets it again depending
        // on whether the current song has a high-quality URL.
        ll_sound_quality.setOnClickListener(this);
        ll_change_channel.setOnClickListener(this);
        // Registration lets the onEvent and onEventMainThread methods below receive posts;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化数据
     */
    void initData() {
        dbHelper = new OfflineDBHelper(this);
        app = CareU.getInstance();
        curType = app.getiMusicService().getCurrentType();
        // Only favourite playback shows the channel switcher and the spacer view, and restores the
        // saved channel icon.
        if (curType.equals("FAVOURITE")) {
            ll_change_channel.setVisibility(View.VISIBLE);
            view_lastFill.setVisibility(View.VISIBLE);
            channelPosition = AppConfig.getInstance().getSwitchChannelPosition();
            setChannel();
        }
        loadingDialog = new LoadingDialog(this);
        // The spectrum image's drawable must be an AnimationDrawable or this cast throws; every
        // start and stop call in the activity acts on this one instance.
        spectrumAnim = (AnimationDrawable) iv_spectrum.getDrawable();
        // 读取播放模式
        String play_mode = SharedPreferencesUtil.getInstance().get("play_mode");
        // The tag holds the mode string that onClick reads later; initPlayMode overwrites it with
        // a normalised value, so an unknown stored string becomes "order".
        iv_play_mode.setTag(play_mode);
        initPlayMode(play_mode);

        // A NullPointerException anywhere in this block is printed and swallowed, leaving
        // whichever views were already filled.
        try {
            mList = app.getiMusicService().getPlayList();
            boolean isPlaying = getIntent().getBooleanExtra("isPlaying", false);
            // Defaults to true when the caller passes no extra, so the song is recorded unless the
            // caller says otherwise.
            needRecordMindWave = getIntent().getBooleanExtra(NEED_RECORD_MIND_WAVE, true);
            if (mList != null && mList.size() > 0) {
                int index = app.getiMusicService().getCurrentPosition();
                // ib_pre serves as the favourite toggle, and its background shows whether the
                // current song is collected.
                boolean isCollect = mList.get(index).isSelector();
                ib_pre.setBackgroundResource(isCollect ? R.mipmap.p_collect : R.mipmap.p_uncollect);
                tv_song_name.setText(mList.get(index).getName());
                tv_singer.setText(mList.get(index).getArtist());
                tv_start.setText(TimeUtils.getMusicTime(app.getiMusicService().getProgress()));
                // getDuration holds whole seconds as text, and multiplying by 1000 gives
                // milliseconds, the seek bar's unit; for example "245" gives 245000, which is
                // shown as the end time and used as the bar maximum.
                long duration = Long.valueOf(mList.get(index).getDuration()) * 1000;
                tv_end.setText(TimeUtils.getMusicTime(duration));
                // The maximum is set before the progress so that a position beyond the bar's
                // previous maximum is not clamped.
                progressBar.setMax((int) duration);
                progressBar.setProgress(app.getiMusicService().getProgress());
                if (isPlaying) {
                    // The start is posted to the view's message queue, so it runs once the view is
                    // attached; an AnimationDrawable started directly during onCreate may not
                    // play.
                    iv_spectrum.post(new Runnable() {
                        @Override
                        public void run() {
                            spectrumAnim.start();
                        }
                    });
                    // False means playing, because the flag's meaning is inverted.
                    mIsPlaying = false;
                    ib_play.setBackgroundResource(R.mipmap.stop_music);
                }
                isSwitchHighQuality(mList.get(index));
                loadCover(mList.get(index).getKuwoID());
            } else {
                // With no songs the quality button accepts no taps, and only the current quality
                // label is shown.
                isSwitchHighQuality(null);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the two pager pages, cover first and then progress with the chart, plus the record
     * switch's dialog and listeners; the page order makes position 0 the cover for the dot
     * indicator.
     */
    private void initV2() {
        List<ViewGroup> list = new ArrayList<>();
        centerImageViewLayout = new MusicPlayCenterImageLayout(getApplicationContext());
        centerProgressLayout = new MusicPlayCenterProgressLayout(getApplicationContext());
        list.add(centerImageViewLayout);
        list.add(centerProgressLayout);
        final int totalPointCount = list.size();
        MainBottomPagerAdapter adapter = new MainBottomPagerAdapter(list);
        viewPager.setAdapter(adapter);
        // Posted so the dot view has been laid out before its count and selection are set.
        pagerPointView.post(new Runnable() {
            @Override
            public void run() {
                pagerPointView.setCount(totalPointCount);
                pagerPointView.setSelectItem(0);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pagerPointView.setSelectItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mindWaveSaveDialog = new MindWaveSaveDialog(PlayMusicActivity.this);
        mindWaveSaveDialog.setiButtonClick(new MindWaveSaveDialog.IButtonClick() {
            @Override
            public void onCancelClicked() {
                // Cancel sets the switch to off when its state is 1 or 2 and to on for any other
                // state; AppConfig is left untouched.
                if (centerProgressLayout.switchView_recordHistory.getState() == 1
                        || centerProgressLayout.switchView_recordHistory.getState() == 2) {
                    centerProgressLayout.switchView_recordHistory.setState(false);
                } else {
                    centerProgressLayout.switchView_recordHistory.setState(true);
                }
            }

            @Override
            public void onConfirmClicked() {
                // Confirm keeps states 1 or 2 on and enables saving, and turns saving off for any
                // other state. In both cases recording stops for the current song and upload is
                // disabled, so the choice takes effect only when NEXT_MUSIC reloads
                // needRecordMindWave from AppConfig.
                if (centerProgressLayout.switchView_recordHistory.getState() == 1
                        || centerProgressLayout.switchView_recordHistory.getState() == 2) {
                    centerProgressLayout.switchView_recordHistory.setState(true);
                    // 确认时保存脑波数据
                    AppConfig.getInstance().setNeedSaveMindWave(true);
                } else { // 否则关闭
                    AppConfig.getInstance().setNeedSaveMindWave(false);
                    centerProgressLayout.switchView_recordHistory.setState(false);
                }
                needRecordMindWave = false;
                SaveBrainWaveHistoryUtil.getInstance().setNeedUpload(false);
            }
        });

        centerProgressLayout.checkBox_relax.setOnCheckedChangeListener(this);
        centerProgressLayout.checkBox_appreciation.setOnCheckedChangeListener(this);
        centerProgressLayout.checkBox_attention.setOnCheckedChangeListener(this);
        centerProgressLayout.checkBox_energy.setOnCheckedChangeListener(this);

        // A toggle only opens the confirmation dialog with a matching title; the dialog buttons
        // then set the switch's final state and the stored setting.
        centerProgressLayout.switchView_recordHistory.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                mindWaveSaveDialog.setTitle(getString(R.string.record_from_next));
                mindWaveSaveDialog.show();
            }

            @Override
            public void toggleToOff() {
                mindWaveSaveDialog.setTitle(getString(R.string.clos_do_not_record));
                mindWaveSaveDialog.show();
            }
        });

        centerProgressLayout.switchView_recordHistory.setState(AppConfig.getInstance().needSaveMindWave());

        // The chart is filled with the history gathered so far only while BluetoothUtil reports a
        // successful connection.
        if (BluetoothUtil.isConnectSuccess) {
            centerProgressLayout.musciPlayLineChart.addData(SaveBrainWaveHistoryUtil.getInstance().getHistoryEntity());
        }
    }

    @Bind(R.id.view_lastFill)
    View view_lastFill;

    /**
     * Maps channelPosition 0 to 3 to its icon; any other value keeps the recommend icon that is
     * set before the switch.
     */
    private void setChannel() {
        int resId = R.mipmap.channel_recommend;
        switch (channelPosition) {
            case 0:
                resId = R.mipmap.channel_recommend;
                break;
            case 1:
                resId = R.mipmap.channel_favourite;
                break;
            case 2:
                resId = R.mipmap.channel_offline;
                break;
            case 3:
                resId = R.mipmap.channel_recently;
                break;
        }
        iv_channel.setBackgroundResource(resId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                Intent intent = new Intent();
                // mIsPlaying is negated before it is returned, so the caller receives true when
                // music is playing.
                intent.putExtra("isPlaying", !mIsPlaying);
                intent.putExtra(NEED_RECORD_MIND_WAVE, needRecordMindWave);
                // Result code 2 with these extras is the same result that onKeyDown builds for the
                // back key.
                setResult(2, intent);
                finish();
                overridePendingTransition(0, R.anim.dialog_exit);
                break;
            case R.id.ib_pre:
                // A tap that Utils.isFastDoubleClick(1000) flags is ignored, so rapid repeats do
                // not send duplicate favourite requests.
                boolean isFastClick = Utils.isFastDoubleClick(1000);
                if (!isFastClick) {
                    collectMusic();//收藏,取消收藏
                }
                break;
            case R.id.ib_play:
                // Off Wi-Fi, when AppConfig does not allow playing without Wi-Fi, resuming only
                // asks the service to play and posts code 6, leaving the button, animation and
                // flag unchanged here. Pausing works as in switchPlayState. Otherwise
                // switchPlayState handles the whole toggle.
                if (!Utils.isWifiConnected(getApplicationContext()) && !AppConfig.getInstance().getNoWifiPlay()) {
                    List<Music> lst = app.getiMusicService().getPlayList();
                    if (lst != null && lst.size() != 0) {
                        if (mIsPlaying) {
                            playMusic();
                            EventBus.getDefault().post(new MusicPlayEventBusEntity(6));
                        } else {
                            spectrumAnim.stop();
                            mIsPlaying = true;
                            ib_play.setBackgroundResource(R.mipmap.play_music);
                            app.getiMusicService().callPause();
                        }
                    } else {
                        ToastUtil.showShort(getString(R.string.no_song_selected));
                    }
                } else {
                    switchPlayState(mIsPlaying);
                }
                break;
            case R.id.ib_next:
                boolean isFastClick1 = Utils.isFastDoubleClick(1000);
                if (!isFastClick1) {
                    playNextMusic();
                }
                break;
            case R.id.iv_play_mode:
                // The tag is always a mode string, because initData sets it and initPlayMode and
                // switchPlayMode rewrite it.
                String tag = iv_play_mode.getTag().toString();
                switchPlayMode(tag);
                break;
            case R.id.ll_sound_quality:
                selSoundQuality();
                break;
            case R.id.iv_download:
                downloadSong();
                break;
            case R.id.iv_share:
                boolean fast = Utils.isFastDoubleClick(1000);
                if (!fast) {
                    shareMusic();
                }
                break;
            case R.id.ll_change_channel:
                changeChannel();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the pending timeout keeps it from touching the destroyed activity's dialog and
        // views, and unregistering stops further event delivery; the database opened in initData
        // is then closed.
        super.onDestroy();
        mHandler.removeCallbacks(runnable);
        EventBus.getDefault().unregister(this);
        dbHelper.closeDB();
    }

    /**
     * Callers pass mIsPlaying, so true means paused: the call resumes at currentProgress and shows
     * the playing state. False pauses the service and shows the play icon.
     */
    void switchPlayState(boolean isPlaying) {
        List<Music> lst = app.getiMusicService().getPlayList();
        if (lst != null && lst.size() != 0) {
            if (isPlaying) {
                spectrumAnim.start();
                mIsPlaying = false;
                ib_play.setBackgroundResource(R.mipmap.stop_music);
                playMusic();
                // This activity's onEvent has no case for code 6, so posting it causes no change
                // on this screen.
                EventBus.getDefault().post(new MusicPlayEventBusEntity(6));
            } else {
                spectrumAnim.stop();
                mIsPlaying = true;
                ib_play.setBackgroundResource(R.mipmap.play_music);
                app.getiMusicService().callPause();
            }
        } else {
            ToastUtil.showShort(getString(R.string.no_song_selected));
        }
    }

    /**
     * Resumes the service's current song at currentProgress, the last position seen from the seek
     * bar or from progress events.
     */
    private void playMusic() {
        play(app.getiMusicService().getCurrentPosition(), currentProgress);
    }

    private void playMusic(int position, int seekTo) {
        play(position, seekTo);
    }

    /**
     * 播放音乐
     *
     * @param position 要播放歌曲的position
     * @param seekTo   起始时间
     */
    private void play(int position, int seekTo) {
        List<Music> lst = app.getiMusicService().getPlayList();
        if (lst != null && lst.size() > 0) {
            // A negative position falls back to the playOnline overload that takes only the list;
            // an empty or null list plays nothing.
            if (position >= 0) {
                app.getiMusicService().playOnline(lst, position, seekTo);
            } else {
                app.getiMusicService().playOnline(lst);
            }
        }
    }

    /**
     * 播放下一首
     */
    private void playNextMusic() {
        // Both branches move the service to the next song and mark the screen as playing. Only the
        // Wi-Fi or allowed branch also resets the button, bar and start time here; the other
        // branch leaves those views as they are.
        if (mList != null && mList.size() > 0) {
            if (!Utils.isWifiConnected(getApplicationContext()) && !AppConfig.getInstance().getNoWifiPlay()) {
                mIsPlaying = false;
                app.getiMusicService().playNextOnlineMusic();
            } else {
                ib_play.setBackgroundResource(R.mipmap.stop_music);
                progressBar.setProgress(0);
                tv_start.setText("00:00");
                mIsPlaying = false;
                app.getiMusicService().playNextOnlineMusic();
            }
        } else {
            ToastUtil.showShort(getString(R.string.no_song_selected));
        }
    }

    /**
     * 播放上一首
     */
    private void playPrevMusic() {
        // Outside favourite playback this toggles the favourite instead of going back a song.
        if (!curType.equals("FAVOURITE")) {
            collectMusic();
        } else {
            if (mList != null && mList.size() > 0) {
                if (!Utils.isWifiConnected(getApplicationContext()) && !AppConfig.getInstance().getNoWifiPlay()) {
                    mIsPlaying = false;
                    app.getiMusicService().playPrevOnlineMusic();
                } else {
                    ib_play.setBackgroundResource(R.mipmap.stop_music);
                    progressBar.setProgress(0);
                    tv_start.setText("00:00");
                    mIsPlaying = false;
                    app.getiMusicService().playPrevOnlineMusic();
                }
            } else {
                ToastUtil.showShort(getString(R.string.no_song_selected));
            }
        }
    }

    /**
     * 收藏音乐
     */
    public void collectMusic() {
        // Requires a non-empty list. The song at the service's current position is kept in
        // currentMusic, so collectCallBack updates that same object when the reply arrives.
        if (mList == null || mList.size() == 0) {
            ToastUtil.showShort(R.string.no_song_selected);
            return;
        }
        currentMusic = mList.get(app.getiMusicService().getCurrentPosition());
        if (currentMusic.isSelector()) { // 取消收藏
            // A negative favourite ID, which the callback sets after a removal or when the
            // returned ID cannot be parsed, leaves nothing to send, so the removal is refused.
            if (currentMusic.getFavoriteID() < 0) {
                ToastUtil.showShort(getString(R.string.uncollect_failed));
                return;
            }
            controlCenter.getRequestCenter().unCollectMusic(String.valueOf(currentMusic.getFavoriteID()), collectCallBack);
        } else { // 收藏音乐
            // Adding sends the music ID with the current list type; removing sends the favourite
            // ID instead.
            controlCenter.getRequestCenter().collectMusic(String.valueOf(currentMusic.getMusicID()), curType, collectCallBack);
        }
    }

    private HandlerCallBack collectCallBack = new HandlerCallBack() {
        @Override
        public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
            try {
                // result.toString() needs a non-null result. Unparseable JSON is only printed, so
                // the icon and flag stay unchanged.
                JSONObject jsonObj = new JSONObject(result.toString());
                // On http_status "1" the branch follows currentMusic's flag as it was before the
                // request, flips the flag and the icon, and posts code 10 after a removal or code
                // 9 after an addition. Any other status shows the server's http_msg.
                if (jsonObj.optString("http_status").equals("1")) {
                    if (currentMusic.isSelector()) {
                        ib_pre.setBackgroundResource(R.mipmap.p_uncollect);
                        ToastUtil.showShort(R.string.uncollect_success);
                        currentMusic.setIsSelector(false);
                        currentMusic.setFavoriteID(-1);
                        EventBus.getDefault().post(new MusicPlayEventBusEntity(10));
                    } else {
                        ib_pre.setBackgroundResource(R.mipmap.p_collect);
                        ToastUtil.showShort(R.string.collect_success);
                        currentMusic.setIsSelector(true);
                        EventBus.getDefault().post(new MusicPlayEventBusEntity(9));
                        try {
                            // The new favourite ID arrives as a string; an absent or non-numeric
                            // value throws, is caught, and stores -1, so a later removal is
                            // refused until a real ID is known.
                            int favoriteID = Integer.valueOf(jsonObj.optString("favoriteID"));
                            currentMusic.setFavoriteID(favoriteID);
                        } catch (Exception e) {
                            e.printStackTrace();
                            currentMusic.setFavoriteID(-1);
                        }
                    }
                } else {
                    String message = jsonObj.optString("http_msg");
                    ToastUtil.showShort(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onHandlerFinish(Object[] params, HandleStatus status) {

        }

        @Override
        public void onHandlerError(Object[] params, HandleStatus status, ErrorException errorException) {

        }
    };

    /**
     * 初始化播放模式
     */
    private void initPlayMode(String tag) {
        // Maps the mode string to a numeric code (order 1, single 2, random 3), shows the matching
        // icon and broadcasts the code to MusicPlayerService; an unknown string is treated as
        // order.
        int mode = 1;
        switch (tag) {
            case "order":
                mode = 1;
                iv_play_mode.setImageResource(R.mipmap.play_order);
                iv_play_mode.setTag("order");
                break;
            case "single":
                mode = 2;
                iv_play_mode.setImageResource(R.mipmap.play_single);
                iv_play_mode.setTag("single");
                break;
            case "random":
                mode = 3;
                iv_play_mode.setImageResource(R.mipmap.play_random);
                iv_play_mode.setTag("random");
                break;
            default:
                mode = 1;
                iv_play_mode.setImageResource(R.mipmap.play_order);
                iv_play_mode.setTag("order");
                break;
        }
        // Broadcast on every call, including at startup, so the service follows the stored
        // preference.
        Intent intent = new Intent(MusicPlayerService.SERVICE_PLAY_MODE);
        intent.putExtra("mode", mode);
        sendBroadcast(intent);
    }

    /**
     * 切换播放模式
     */
    private void switchPlayMode(String tag) {
        // In favourite playback a tap cycles order, single, random and back to order, saving the
        // new string and broadcasting its code; for example tag "single" becomes "random" with
        // code 3. Other list types keep the current mode and only show a toast naming it.
        int mode = 1;
        if (curType.equals("FAVOURITE")) {
            switch (tag) {
                case "order":
                    mode = 2;
                    iv_play_mode.setImageResource(R.mipmap.play_single);
                    iv_play_mode.setTag("single");
                    SharedPreferencesUtil.getInstance().write("play_mode", "single");
                    break;
                case "single":
                    mode = 3;
                    iv_play_mode.setImageResource(R.mipmap.play_random);
                    iv_play_mode.setTag("random");
                    SharedPreferencesUtil.getInstance().write("play_mode", "random");
                    break;
                case "random":
                    mode = 1;
                    iv_play_mode.setImageResource(R.mipmap.play_order);
                    iv_play_mode.setTag("order");
                    SharedPreferencesUtil.getInstance().write("play_mode", "order");
                    break;
                default:
                    mode = 1;
                    iv_play_mode.setImageResource(R.mipmap.play_order);
                    iv_play_mode.setTag("order");
                    SharedPreferencesUtil.getInstance().write("play_mode", "order");
                    break;
            }
            Intent intent = new Intent(MusicPlayerService.SERVICE_PLAY_MODE);
            intent.putExtra("mode", mode);
            sendBroadcast(intent);
        } else {
            // tip starts as the order text, so an unmatched tag still produces a message.
            String tip = getString(R.string.order_play_mode);
            switch (tag) {
                case "order":
                    mode = 1;
                    tip = getString(R.string.order_play_mode);
                    break;
                case "single":
                    mode = 2;
                    tip = getString(R.string.single_play_mode);
                    break;
                case "random":
                    mode = 3;
                    tip = getString(R.string.random_play_mode);
                    break;
            }
            ToastUtil.showShort(getString(R.string.only_fav_tip, tip));
        }
    }

    /**
     * 分享当前播放的音乐
     */
    private void shareMusic() {
        // Sharing needs Wi-Fi, or a mobile connection that is both available and enabled;
        // otherwise only a no-network toast appears.
        if (!Network.isWifiConnected(PlayMusicActivity.this) && !(Network.isMobileAvailable(PlayMusicActivity.this) && Network.isMobileEnabled(PlayMusicActivity.this))) {
            ToastUtil.showShort(R.string.no_network);
            return;
        }
        if (mList != null && mList.size() > 0) {
            ShareDialog share = new ShareDialog(PlayMusicActivity.this, mList.get(app.getiMusicService().getCurrentPosition()));
            share.show();
        } else {
            ToastUtil.showShort(getResources().getString(R.string.no_song_selected));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        currentProgress = progress;
        // Setting the same value inside its own change callback causes no further change, so this
        // does not recurse.
        progressBar.setProgress(currentProgress);
        tv_start.setText(TimeUtils.getMusicTime(currentProgress));
        if (fromUser) {
            if (needRecordMindWave) {
                ToastUtil.showShort(R.string.record_from_next);
            }
            needRecordMindWave = false;
            SaveBrainWaveHistoryUtil.getInstance().setNeedUpload(false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isSlide = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // On release the service is paused and then replays the current song from the dragged
        // position, and the screen is marked as playing.
        isSlide = false;
        mIsPlaying = false;
        ib_play.setBackgroundResource(R.mipmap.stop_music);
        app.getiMusicService().pauseOnlineMusic();
        playMusic(app.getiMusicService().getCurrentPosition(), currentProgress);
    }

    public void onEvent(EventBusType event) {
        String type = event.getType();
        switch (type) {
            // Reloads the list from the service and refreshes the song info when it is non-empty,
            // clears the chart, and re-arms recording from the stored AppConfig choice; confirmed
            // record-switch changes take effect here.
            case "NEXT_MUSIC":
                mList = app.getiMusicService().getPlayList();
                if (mList != null && mList.size() > 0) {
                    loadSongInfo();
                }
                centerProgressLayout.musciPlayLineChart.clearData();
                if (AppConfig.getInstance().needSaveMindWave()) {
                    needRecordMindWave = true;
                } else {
                    needRecordMindWave = false;
                }
                break;
        }
    }

    /**
     * 加载歌曲信息
     */
    private void loadSongInfo() {
        // Resets the position to 0 and shows the playing state. It then fills the title, artist,
        // end time and bar maximum (seconds times 1000, as in initData) and the quality button for
        // the service's current song, and loads its cover.
        currentProgress = 0;
        ib_play.setBackgroundResource(R.mipmap.stop_music);
        if (!spectrumAnim.isRunning()) {
            spectrumAnim.start();
        }
        // getCurrentPosition must be a valid index into mList, or get throws.
        Music m = mList.get(app.getiMusicService().getCurrentPosition());
        isSwitchHighQuality(m);
        tv_song_name.setText(m.getName());
        tv_singer.setText(m.getArtist());
        long duration = Long.valueOf(m.getDuration()) * 1000;
        tv_end.setText(TimeUtils.getMusicTime(duration));
        progressBar.setMax((int) duration);
        progressBar.setProgress(0);
        // A song counts as a favourite if it has a positive favourite ID or its flag is set. A
        // positive ID also forces the flag on, so collectMusic later sends a removal, and code 9
        // or 10 announces the resulting state.
        if (m.getFavoriteID() <= 0 && !m.isSelector()) {
            ib_pre.setBackgroundResource(R.mipmap.p_uncollect);
            EventBus.getDefault().post(new MusicPlayEventBusEntity(10));
        } else {
            if (m.getFavoriteID() > 0) {
                m.setIsSelector(true);
            }
            ib_pre.setBackgroundResource(R.mipmap.p_collect);
            EventBus.getDefault().post(new MusicPlayEventBusEntity(9));
        }
        loadCover(m.getKuwoID());
    }

    public void onEvent(MusicPlayEventBusEntity entity) {
        // Each case changes only this screen, except 1, 11 and 15, which also pause the service.
        // Code 4 opens the loading dialog with a timeout, 0 and 15 close it, 13 shows playing, 5
        // moves the progress, and 14 only sets the stop icon.
        switch (entity.getType()) {
            case 0:
                // The timeout is removed only if it has not already fired; once it fires it has
                // already closed the dialog and paused.
                if (!isTimeOut) {
                    mHandler.removeCallbacks(runnable);
                }
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ib_play.setBackgroundResource(R.mipmap.stop_music);
                break;
            case 1:
            case 11:
                spectrumAnim.stop();
                mIsPlaying = true;
                ib_play.setBackgroundResource(R.mipmap.play_music);
                app.getiMusicService().callPause();
                break;
            case 13: // 开始播放
                spectrumAnim.start();
                mIsPlaying = false;
                ib_play.setBackgroundResource(R.mipmap.stop_music);
                break;
            case 5: // 设置滚动条
                if (!isSlide) {
                    // A negative start time is clamped to 0; for example -1 gives 0, while 61000
                    // moves the bar to 61000 ms.
                    currentProgress = entity.getStartTime() >= 0 ? (int) entity.getStartTime() : 0;
                    progressBar.setProgress(currentProgress);
                    tv_start.setText(TimeUtils.getMusicTime(currentProgress));
                }
                break;
            case 4:
                loadingDialog.show();
                isTimeOut = false;
                // If neither code 0 nor code 15 arrives within 10000 ms, runnable closes the
                // dialog, shows a network toast and pauses.
                mHandler.postDelayed(runnable, 10000);
                break;
            case 15:
                if (!isTimeOut) {
                    mHandler.removeCallbacks(runnable);
                }
                // Code 15 pauses only while the loading dialog is still showing; if the dialog is
                // already gone, nothing else changes.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    spectrumAnim.stop();
                    mIsPlaying = true;
                    ib_play.setBackgroundResource(R.mipmap.play_music);
                    app.getiMusicService().callPause();
                }
                break;
            case 14:
                ib_play.setBackgroundResource(R.mipmap.stop_music);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Builds the same result and exit animation as the back arrow in onClick.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    Intent intent = new Intent();
                    intent.putExtra("isPlaying", !mIsPlaying);
                    intent.putExtra(NEED_RECORD_MIND_WAVE, needRecordMindWave);
                    setResult(2, intent);

                    finish();
                    overridePendingTransition(0, R.anim.dialog_exit);
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created on the thread that builds the activity, so runnable runs there; it carries only the
     * loading timeout.
     */
    private Handler mHandler = new Handler();
    /**
     * Becomes true once the timeout has fired for the current load; code 4 sets it back to false
     * when a new load starts.
     */
    private boolean isTimeOut = false;
    /**
     * The timeout acts only while loading is still showing: it gives up, tells the user and pauses
     * the service, so the screen and the player agree on the paused state.
     */
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            isTimeOut = true;
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                ToastUtil.showShort(R.string.unable_connect_network);
                spectrumAnim.stop();
                mIsPlaying = true;
                ib_play.setBackgroundResource(R.mipmap.play_music);
                app.getiMusicService().callPause();
            }
        }
    };

    /**
     * Requests the song image for the given ID with size type 4 and loads the returned URL into
     * the cover page through ImageCache. The ID string is parsed as a long, so it must be numeric.
     */
    private void loadCover(String kwId) {
        GetSongImgReq songImgReq = new GetSongImgReq();
        cn.zenrevik.open.bean.Music m = new cn.zenrevik.open.bean.Music();
        m.setId(Long.valueOf(kwId));
        songImgReq.setSizeType(4);
        songImgReq.setMusic(m);
        KWApi.getInstance().getSongImg(songImgReq, new OnResultListner() {
            @Override
            public void onRequstStart(KwReq kwReq) {

            }

            @Override
            public void onResponse(KwReq kwReq, KwResp kwResp) {
                try {
                    // A response of any other type is only printed, and the previous cover stays
                    // in place.
                    GetSongImgResp songImgResp = (GetSongImgResp) kwResp;
                    String imgUrl = songImgResp.getData();
                    ImageCache cache = ImageCache.getInstance(getApplicationContext());
                    cache.loadImage(imgUrl, centerImageViewLayout.iv_cover);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void downloadSong() {
        // Requires a non-empty list; the song at the service's current position and the shared
        // dbHelper are handed to top_toast.
        if (mList == null || mList.size() <= 0) {
            ToastUtil.showShort(getString(R.string.no_song_selected));
            return;
        }
        Music m = mList.get(app.getiMusicService().getCurrentPosition());
        top_toast.downloadSong(m, dbHelper);
    }

    /**
     * 判断是否高品质音乐
     *
     * @param m 当前音乐
     */
    private void isSwitchHighQuality(Music m) {
        // The quality button takes taps only when the song has a high-quality URL. The background
        // is the same in both cases, so only tap handling differs.
        if (m == null || TextUtils.isEmpty(m.getMusicUrlHigh())) {
            ll_sound_quality.setOnClickListener(null);
            ll_sound_quality.setBackgroundResource(R.drawable.blue_round_rectangle_stroke);
        } else {
            ll_sound_quality.setOnClickListener(this);
            ll_sound_quality.setBackgroundResource(R.drawable.blue_round_rectangle_stroke);
        }
        // 显示当前音质
        if (app.getiMusicService().getCurSoundQuality() == 1) {
            tv_sound_quality.setText(R.string.hq);
        } else {
            tv_sound_quality.setText(R.string.standard);
        }
    }

    /**
     * 选择音质
     */
    private void selSoundQuality() {
        // Item 0 maps to service quality 2 and item 1 to quality 1, the value isSwitchHighQuality
        // checks for the hq label.
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.normal_quality));
        list.add(getString(R.string.high_quality));
        final SwitchDialog switchQuality = new SwitchDialog(this, list);
        switchQuality.setCanceledOnTouchOutside(true);
        switchQuality.setCancelable(true);
        switchQuality.show();
        switchQuality.setOnItemClickListener(new SwitchDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switchQuality.dismiss();
                switch (position) {
                    case 0: // 标准品质
                        tv_sound_quality.setText(R.string.standard);
                        setCurSoundQuality(2);
                        break;
                    case 1: // 高品质
                        tv_sound_quality.setText(R.string.hq);
                        setCurSoundQuality(1);
                        break;
                }
            }
        });
        switchQuality.setTitleText(getString(R.string.change_sound_quality));
        switchQuality.setCurrentItem(-1);
    }

    /**
     * 设置音质
     *
     * @param quality 音乐的品质,高品质, 标准品质
     */
    private void setCurSoundQuality(int quality) {
        // Marks the screen as playing and asks the service to change quality while keeping
        // currentProgress as the position.
        mIsPlaying = false;
        ib_play.setBackgroundResource(R.mipmap.stop_music);
        app.getiMusicService().setCurSoundQuality(quality, currentProgress);
    }

    /**
     * 切换频道
     */
    private void changeChannel() {
        // The dialog is built once and reused. Its listener is replaced on every open, and the
        // highlighted item is the channel stored in AppConfig, which only playing updates.
        if (switchDialog == null) {
            List<String> list = new ArrayList<>();
            list.add(getString(R.string.guess_you_like));
            list.add(getString(R.string.my_favorite));
            list.add(getString(R.string.offline_songs));
            list.add(getString(R.string.recent_play));
            switchDialog = new SwitchDialog(this, new int[]{R.mipmap.channel_recommend_blue, R.mipmap.channel_favourite_blue, R.mipmap.channel_offline_blue, R.mipmap.channel_recently_blue}, list);
        }
        switchDialog.setCanceledOnTouchOutside(true);
        switchDialog.setCancelable(true);
        switchDialog.show();
        switchDialog.setOnItemClickListener(new SwitchDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switchDialog.dismiss();
                setChannel(position);
            }
        });
        switchDialog.setTitleText(getString(R.string.change_channel));
        switchDialog.setCurrentItem(AppConfig.getInstance().getSwitchChannelPosition());
    }

    private void setChannel(int position) {
        // Picking the current channel only shows the no-switch toast. Any other choice updates
        // channelPosition at once and shows a loading dialog while the list is fetched, whereas
        // AppConfig's stored channel changes only in playing.
        if (channelPosition == position) {
            channelPosition = position;
            noSongsNoSwitch();
        } else {
            channelPosition = position;
            loadingDialog.setLoadingText(R.string.switching);
            loadingDialog.show();
            switch (position) {
                case 0: // 猜你喜欢
                    getGuessYouList();
                    break;
                case 1: // 我的收藏
                    getFavourite();
                    break;
                case 2: // 下载歌曲
                    getDownloadedList();
                    break;
                case 3: // 最近播放
                    getRecentList();
                    break;
            }
        }
    }

    private void getGuessYouList() {
        // The loading dialog is closed before the request is sent. Logged-in users request the
        // recommended list and others a default list, both with "RANDOM".
        loadingDialog.dismiss();
        if (AppConfig.getInstance().isLogin()) {
            ControlCenter.getInstance(CareU.getInstance()).getRequestCenter().requestKWMusitList("RANDOM", "RECOMMENDED_LIST", guessCallBack);
        } else {
            ControlCenter.getInstance(CareU.getInstance()).getRequestCenter().requestDefaultKWMusicList("RANDOM", guessCallBack);
        }
    }

    HandlerCallBack guessCallBack = new HandlerCallBack() {
        @Override
        public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
            // result is cast to a Music list; an empty or null list, or an error, ends in
            // noSongsNoSwitch and keeps the current list playing.
            List<Music> lst = (ArrayList<Music>) result;
            if (lst != null && lst.size() > 0) {
                playing(lst);
            } else {
                noSongsNoSwitch();
            }
        }

        @Override
        public void onHandlerFinish(Object[] params, HandleStatus status) {

        }

        @Override
        public void onHandlerError(Object[] params, HandleStatus status, ErrorException errorException) {
            noSongsNoSwitch();
        }
    };

    private void getFavourite() {
        controlCenter.getRequestCenter().requestFavouriteDetail("", 1, 1000, new HandlerCallBack() {
            @Override
            public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    // A reply counts as a success when http_status is "1" or "true"; the songs are
                    // read from data.datas and parsed into Music objects with JSON.parseArray.
                    if (jsonObject.getString("http_status").equals("1") || jsonObject.getString("http_status").equals("true")) {
                        String json = jsonObject.getJSONObject("data").getString("datas");
                        List<Music> lst = JSON.parseArray(json, Music.class);
                        if (lst != null && lst.size() > 0) {
                            playing(lst);
                        } else {
                            noSongsNoSwitch();
                        }
                    } else { // 失败
                        // A server-side failure shows the server's message instead of the
                        // no-switch toast.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        String msg = jsonObject.getString("http_msg");
                        ToastUtil.showShort(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    noSongsNoSwitch();
                }
            }

            @Override
            public void onHandlerFinish(Object[] params, HandleStatus status) {

            }

            @Override
            public void onHandlerError(Object[] params, HandleStatus status, ErrorException errorException) {
                noSongsNoSwitch();
            }
        });
    }

    private void getDownloadedList() {
        // The downloaded and recent channels read from the local database on the calling thread;
        // the loading dialog opened by setChannel is closed by playing or noSongsNoSwitch.
        List<Music> lst = dbHelper.getDownloadTask();
        if (lst != null && lst.size() > 0) {
            playing(lst);
        } else {
            noSongsNoSwitch();
        }
    }

    private void playing(List<Music> lst) {
        // Shared success path: it takes the new list, updates the channel icon, and, when the
        // service exists, saves the channel to AppConfig, starts the list and refreshes the
        // screen. With a null service only the list and the icon change.
        mList = lst;
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        setChannel();
        if (app.getiMusicService() != null) {
            AppConfig.getInstance().setSwitchChannelPosition(channelPosition);
            mIsPlaying = false;
            app.getiMusicService().playOnline(mList);
            app.getiMusicService().isBackFavourite();
            loadSongInfo();
        }
    }

    private void getRecentList() {
        List<Music> lst = dbHelper.getRecentMusicList();
        if (lst != null && lst.size() > 0) {
            playing(lst);
        } else {
            noSongsNoSwitch();
        }
    }

    private void noSongsNoSwitch() {
        // The toast names the selected channel; for example position 2 gives the offline-songs
        // text. The loading dialog is closed first if it is still showing.
        int resId = AppConfig.getInstance().getSwitchChannelPosition();
        switch (channelPosition) {
            case 0: // 猜你喜欢
                resId = R.string.guess_you_like;
                break;
            case 1: // 我的收藏
                resId = R.string.my_favorite;
                break;
            case 2: // 下载歌曲
                resId = R.string.offline_songs;
                break;
            case 3: // 最近播放
                resId = R.string.recent_play;
                break;
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        Toast.makeText(this, getString(R.string.no_songs_no_switch, getString(resId)), Toast.LENGTH_SHORT).show();
    }

    private void setZero() {
        relaxData = 0;
        appreciationData = 0;
        attentionData = 0;
        energyData = 0;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each of the four check boxes shows or hides its own line on the chart; any other button
        // is ignored.
        if (buttonView == centerProgressLayout.checkBox_relax) {
            centerProgressLayout.musciPlayLineChart.showRelax(isChecked);
        } else if (buttonView == centerProgressLayout.checkBox_appreciation) {
            centerProgressLayout.musciPlayLineChart.showAppreciation(isChecked);
        } else if (buttonView == centerProgressLayout.checkBox_attention) {
            centerProgressLayout.musciPlayLineChart.showAttention(isChecked);
        } else if (buttonView == centerProgressLayout.checkBox_energy) {
            centerProgressLayout.musciPlayLineChart.showEnergy(isChecked);
        }
    }

    /**
     * EventBus delivers this on the main thread, so views can be updated directly. Chart points
     * are added only while playing, recording and connected, whereas the progress page's four
     * values update on every sample.
     */
    public void onEventMainThread(NormalBrainWaveDataEntity entity) {
        if (!mIsPlaying && needRecordMindWave && BluetoothUtil.isConnectSuccess) {
            centerProgressLayout.musciPlayLineChart.addData(entity.relaxData, entity.appreciationData, entity.attentionData, entity.energyData);

        }
        centerProgressLayout.musicPlayProgressLayout.setProgressData(entity.relaxData, entity.appreciationData, entity.attentionData, entity.energyData);
    }
}
