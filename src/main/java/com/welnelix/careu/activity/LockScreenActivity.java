/*
 * Shows a music control screen above the lock screen, filled from the music service that CareU
 * holds: song name, artist, collect state and a cover whose URL comes from KWApi and is drawn
 * through ImageCache. The play, collect and next buttons call the service or RequestCenter
 * directly. EventBus events keep the play icon and the current song in step, including events this
 * screen posts itself. A static KeyguardLock is disabled when the screen opens and again on stop
 * or an incoming call, while the Home broadcast or a slide gesture closes the screen. init looks
 * up the views and registers with EventBus before calling initData, which fills those views, so
 * that order must be kept.
 */
package com.welnelix.careu.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.zenrevik.open.api.KWApi;
import cn.zenrevik.open.api.OnResultListner;
import cn.zenrevik.open.utils.http.req.GetSongImgReq;
import cn.zenrevik.open.utils.http.req.KwReq;
import cn.zenrevik.open.utils.http.resp.GetSongImgResp;
import cn.zenrevik.open.utils.http.resp.KwResp;

import com.welnelix.careu.CareU;
import com.welnelix.careu.R;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.RequestCenter;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.entity.EventBusType;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.entity.MusicPlayEventBusEntity;
import com.welnelix.careu.service.music.MusicPlayerService;
import com.welnelix.careu.utils.ImageCache;
import com.welnelix.careu.utils.ToastUtil;
import com.welnelix.careu.utils.Utils;
import com.welnelix.careu.view.CircleImageView;
import com.welnelix.careu.view.SildingFinishLayout;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LockScreenActivity extends Activity implements View.OnClickListener {

    private TextView tv_song_name;
    private TextView tv_singer;
    private CircleImageView iv_cover;
    private ImageButton ib_play;
    private ImageButton ib_pre;
    private ImageButton ib_next;
    private Handler mHandler;
    /**
     * Inverted meaning: true means playback is stopped, so the next tap on ib_play starts playing;
     * false means playing, so the next tap pauses.
     */
    private boolean mIsPlaying = true;
    /**
     * Cached playlist, read in initData and refreshed on each NEXT_MUSIC event; playNextMusic and
     * collectMusic check this copy rather than asking the service again.
     */
    private List<Music> mList;
    /**
     * The song the last collect or uncollect request was sent for; collectCallBack reads it when
     * the response arrives to decide which icon and state to apply.
     */
    private Music currentMusic;
    private MusicPlayerService.IMusicService iMusicService;
    private HomeReceiver homeReceiver;
    private StateListener phoneStateListener;
    /**
     * Static, so every instance of this screen shares one lock object.
     */
    private static KeyguardManager.KeyguardLock mKeyguardLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The keyguard dialog window type together with these two flags lets the activity show on
        // top of the lock screen and dismiss a non-secure keyguard.
        getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.act_lock_screen);
        init();
    }

    /**
     * 初始化控件
     */
    private void init() {
        tv_song_name = (TextView) findViewById(R.id.tv_song_name);
        tv_singer = (TextView) findViewById(R.id.tv_singer);
        iv_cover = (CircleImageView) findViewById(R.id.iv_cover);
        ib_play = (ImageButton) findViewById(R.id.ib_play);
        ib_pre = (ImageButton) findViewById(R.id.ib_pre);
        ib_next = (ImageButton) findViewById(R.id.ib_next);
        ib_play.setOnClickListener(this);
        ib_pre.setOnClickListener(this);
        ib_next.setOnClickListener(this);
        // Sliding this layout is the only way the user closes the screen from inside it, because
        // onBackPressed does nothing.
        SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout);
        mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

            @Override
            public void onSildingFinish() {
                LockScreenActivity.this.finish();
            }
        });

        // Registering makes EventBus deliver to both onEvent methods by their name; onDestroy
        // unregisters, and without that a destroyed instance would keep receiving events.
        EventBus.getDefault().register(this);

        /*
        UI Hide
         */
        mHandler = new Handler();
        // Hides the navigation bar at start; the listener below posts the same runnable on every
        // visibility change, so bars brought back by a touch are hidden again.
        mHandler.post(mHideRunnable);
        final View decorView = getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        mHandler.post(mHideRunnable);
                    }
                });
        initData();
    }

    /***
     * 初始化数据
     */
    private void initData() {

        // The default cover stays if the service is missing, the index is out of range, or the
        // cover request fails.
        iv_cover.setImageResource(R.mipmap.defaut_song_bg);

        // If CareU has no music service yet, the calls below throw NullPointerException; the catch
        // lets the screen still open with default views.
        try {
            iMusicService = CareU.getInstance().getiMusicService();
            mList = iMusicService.getPlayList();
            boolean isPlaying = iMusicService.getCurrentPlayState();
            if (mList != null && mList.size() > 0) {
                //初始化播放状态
                if (isPlaying){
                    ib_play.setBackgroundResource(R.mipmap.stop_music);
                    mIsPlaying = false;
                }

                //初始化当前的音乐数据
                int index = iMusicService.getCurrentPosition();
                // The index from the service is checked against mList, so an index outside
                // mList leaves the default views in place.
                if (index >= 0 && index < mList.size()) {
                    // isSelector marks a collected song, and ib_pre acts as the collect button, so
                    // its icon shows that state.
                    boolean isCollect = mList.get(index).isSelector();
                    ib_pre.setBackgroundResource(isCollect ? R.mipmap.p_collect : R.mipmap.p_uncollect);
                    tv_song_name.setText(mList.get(index).getName());
                    tv_singer.setText(mList.get(index).getArtist());
                    loadCover(mList.get(index).getKuwoID());
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        /*
        kill 为 1 时只处理锁屏状态，否则注册监听
         */
        if (getIntent() != null && getIntent().hasExtra("kill")
                && getIntent().getExtras().getInt("kill") == 1) {
            enableKeyguard();
            unlock();
        } else {
            try {
                disableKeyguard();

                //注册主屏监听
                homeReceiver = new HomeReceiver();
                // The Home key reaches apps only as the close-system-dialogs broadcast, which
                // HomeReceiver inspects.
                registerReceiver(homeReceiver, new IntentFilter(
                        Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

                //注册通话监听
                phoneStateListener = new StateListener();
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // Call-state changes go to StateListener until onDestroy switches the listener to
                // LISTEN_NONE.
                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Taps that Utils.isFastDoubleClick(1000) reports as too quick are dropped, so a burst of
        // taps triggers one action.
        if (Utils.isFastDoubleClick(1000)) {
            return;
        }
        switch (v.getId()) {
            case R.id.ib_play:
                // Passing true (stopped) starts playback; passing false pauses.
                switchPlayState(mIsPlaying);
                break;
            case R.id.ib_pre:
                collectMusic();
                break;
            case R.id.ib_next:
                playNextMusic();
                break;
            default:
                break;

        }
    }


    /***
     * 播放下一首更新界面时，显示暂停
     * @param event
     */
    public void onEvent(EventBusType event) {
        // A NEXT_MUSIC event means the service moved to another song, so the playlist is read
        // again and the views show that song as playing.
        switch (event.getType()) {
            case "NEXT_MUSIC":
                mList = iMusicService.getPlayList();
                if (mList != null && mList.size() > 0) {
                    int position = iMusicService.getCurrentPosition();
                    Music m = mList.get(position);
                    ib_play.setBackgroundResource(R.mipmap.stop_music);
                    mIsPlaying = false;
                    tv_song_name.setText(m.getName());
                    tv_singer.setText(m.getArtist());
                    // A positive favoriteID counts as collected even if isSelector is false; for
                    // example favoriteID 57 with isSelector false sets isSelector to true and
                    // shows the collect icon.
                    if (m.isSelector() || m.getFavoriteID() > 0) {
                        if (m.getFavoriteID() > 0) {
                            m.setIsSelector(true);
                        }
                        ib_pre.setBackgroundResource(R.mipmap.p_collect);
                    } else {
                        ib_pre.setBackgroundResource(R.mipmap.p_uncollect);
                    }
                    loadCover(m.getKuwoID());
                    break;
                }
            default:
                break;

        }
    }


    /**
     * 同步播放状态
     */
    public void onEvent(MusicPlayEventBusEntity event) {
        // Codes 1, 11 and 12 switch to the stopped display and 14 to the playing display; others,
        // such as the 6, 9 and 10 this screen posts, change nothing here. Because this activity is
        // registered, the 1 it posts on pause comes back here and sets the same state again.
        switch (event.getType()) {
            case 1:
            case 11:
            case 12:
                ib_play.setBackgroundResource(R.mipmap.play_music);
                mIsPlaying = true;
                break;
            case 14:
                ib_play.setBackgroundResource(R.mipmap.stop_music);
                mIsPlaying = false;
                break;
        }
    }

    /**
     * 加载封面图片
     */
    private void loadCover(String kwId) {
        GetSongImgReq songImgReq = new GetSongImgReq();
        cn.zenrevik.open.bean.Music m = new cn.zenrevik.open.bean.Music();
        // The song's id string is parsed as a long for the KWApi request; size type 4 is passed as
        // is.
        m.setId(Long.valueOf(kwId));
        songImgReq.setSizeType(4);
        songImgReq.setMusic(m);
        KWApi.getInstance().getSongImg(songImgReq, new OnResultListner() {
            @Override
            public void onRequstStart(KwReq kwReq) {

            }

            @Override
            public void onResponse(KwReq kwReq, KwResp kwResp) {
                // Only a GetSongImgResp carries the image URL; any other response type is caught
                // by the cast and the current cover is kept.
                try {
                    GetSongImgResp songImgResp = (GetSongImgResp) kwResp;
                    String imgUrl = songImgResp.getData();
                    ImageCache.getInstance(getApplicationContext()).loadImage(imgUrl, iv_cover);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 开始和暂停播放
     *
     * @param isPlaying
     */
    void switchPlayState(boolean isPlaying) {
        List<Music> lst =iMusicService.getPlayList();
        // An empty or missing playlist only shows a toast, and neither the icon nor mIsPlaying
        // changes.
        if (lst == null || lst.size() ==0){
            ToastUtil.showShort(getResources().getString(R.string.no_song_selected));
        }else {
            if (isPlaying) {
                mIsPlaying = false;
                ib_play.setBackgroundResource(R.mipmap.stop_music);
                // Resumes the current song at the progress the service reports, then posts code 6
                // so other parts learn playback started.
                playMusic();
                EventBus.getDefault().post(new MusicPlayEventBusEntity(6));
            } else {
                mIsPlaying = true;
                ib_play.setBackgroundResource(R.mipmap.play_music);
                // Pauses through the service and posts code 1, which onEvent here and other
                // subscribers treat as the stopped state.
                iMusicService.callPause();
                EventBus.getDefault().post(new MusicPlayEventBusEntity(1));
            }
        }

    }

    /**
     * Resumes rather than restarts by passing the service's own position and progress to play.
     */
    private void playMusic() {
        play(iMusicService.getCurrentPosition(), iMusicService.getProgress());
    }

    private void playMusic(int position, int seekTo) {
        play(position, seekTo);
    }

    private void play(int position, int seekTo) {
        List<Music> lst = iMusicService.getPlayList();
        if ((lst != null) && lst.size() > 0) {
            // A negative position plays the list with no start index or seek offset.
            if (position >= 0) {
                iMusicService.playOnline(lst, position, seekTo);
            } else {
                iMusicService.playOnline(lst);
            }
        }
    }

    /**
     * 播放下一首
     */
    private void playNextMusic() {
        if (mList != null && mList.size() > 0) {
            // Both branches advance to the next song; only when Wi-Fi is connected or playing
            // without Wi-Fi is allowed is the stop icon shown at once, otherwise the icon is left
            // for the NEXT_MUSIC event to update.
            if (!Utils.isWifiConnected(getApplicationContext()) && !AppConfig.getInstance().getNoWifiPlay()) {
                iMusicService.playNextOnlineMusic();
            } else {
                ib_play.setBackgroundResource(R.mipmap.stop_music);
                iMusicService.playNextOnlineMusic();
            }
        } else {
            ToastUtil.showShort(getResources().getString(R.string.no_song_selected));
        }
    }

    private void playPrevMusic() {
        if (mList != null && mList.size() > 0) {
            if (!Utils.isWifiConnected(getApplicationContext()) && !AppConfig.getInstance().getNoWifiPlay()) {
                iMusicService.playPrevOnlineMusic();
            } else {
                ib_play.setBackgroundResource(R.mipmap.stop_music);
                iMusicService.playPrevOnlineMusic();
            }
        } else {
            ToastUtil.showShort(getResources().getString(R.string.no_song_selected));
        }
    }

    /***
     * 收藏当前音乐
     */
    public void collectMusic() {
        if (mList == null || mList.size() == 0) {
            ToastUtil.showShort(R.string.no_song_selected);
        } else {
            int position = iMusicService.getCurrentPosition();
            // The service's position is checked against the cached list, so an index beyond it
            // shows the no-song toast and sends nothing.
            if (position < 0 || position >= mList.size()) {
                ToastUtil.showShort(R.string.no_song_selected);
                return;
            }
            currentMusic = mList.get(position);
            if (currentMusic.isSelector()) {
                // A collected song with a negative favoriteID, such as one whose id could not be
                // parsed after collecting, cannot be uncollected, so only a failure toast is
                // shown.
                if (currentMusic.getFavoriteID() < 0) {
                    ToastUtil.showShort(getString(R.string.uncollect_failed));
                } else {
                    RequestCenter.getRequestCenter(CareU.getContext()).unCollectMusic(
                            String.valueOf(currentMusic.getFavoriteID()), collectCallBack);
                }
            } else {
                // Not collected yet, so the song's musicID and the service's current type are sent
                // in a collect request.
                RequestCenter.getRequestCenter(CareU.getContext()).collectMusic(
                        String.valueOf(currentMusic.getMusicID()), iMusicService.getCurrentType(), collectCallBack);
            }
        }
    }

    /**
     * 收藏音乐回调
     */
    private HandlerCallBack collectCallBack = new HandlerCallBack() {
        @Override
        public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
            try {
                // The response text is parsed as JSON, and http_status "1" marks success; any
                // other value shows the server's http_msg instead.
                JSONObject jsonObj = new JSONObject(result.toString());
                if (jsonObj.optString("http_status").equals("1")) {
                    // The branch follows currentMusic's state at response time: collected means
                    // the request was an uncollect, so the song is cleared to favoriteID -1 and
                    // code 10 is posted.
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
                            // The new favorite id arrives as a string, for example "312" becomes
                            // 312; a missing or non-numeric value makes Integer.valueOf throw and
                            // the id falls back to -1, which later blocks uncollecting this song.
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

    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the volume, power, camera and home keys in this activity; every
        // other key returns false, so it is not consumed here.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                || (keyCode == KeyEvent.KEYCODE_POWER)
                || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                || (keyCode == KeyEvent.KEYCODE_CAMERA)
                || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return false;
    }

    public void lock() {
        enableKeyguard();
    }

    /**
     * Used by the kill path in initData, by onStop and by StateListener when a call rings; it
     * disables the keyguard through the shared lock.
     */
    public void unlock() {
        disableKeyguard();
    }

    Runnable mHideRunnable = new Runnable() {
        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void run() {
            int mUIFlag;
            // From API 19 the immersive flag keeps the navigation bar hidden while the user
            // touches the screen; on older versions a touch clears the hide flag, and the
            // visibility listener re-posts this runnable.
            if (Build.VERSION.SDK_INT >= 19) {
                mUIFlag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                mUIFlag |= View.SYSTEM_UI_FLAG_IMMERSIVE;
            } else {
                mUIFlag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            getWindow().getDecorView().setSystemUiVisibility(mUIFlag);
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Disables the keyguard again whenever the screen leaves view.
        unlock();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Null checks are needed because the kill path in initData registers neither the receiver
        // nor the phone listener.
        if (homeReceiver != null) {
            unregisterReceiver(homeReceiver);
        }
        if (phoneStateListener != null) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    private void disableKeyguard() {
        KeyguardManager mKM = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        // One KeyguardLock with the tag "IN" is kept in a field and reused between calls.
        if (mKeyguardLock == null) {
            mKeyguardLock = mKM.newKeyguardLock("IN");
        }
        mKeyguardLock.disableKeyguard();
    }

    /**
     * reenableKeyguard only undoes a disable made through the same KeyguardLock object, which is
     * why both methods create the lock only once and share the static field.
     */
    private void enableKeyguard() {
        KeyguardManager mKM = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        if (mKeyguardLock == null) {
            mKeyguardLock = mKM.newKeyguardLock("IN");
        }
        mKeyguardLock.reenableKeyguard();
    }

    // 电话状态的监听
    private class StateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Only ringing acts, disabling the keyguard so the call screen is not held behind it;
            // other call states are ignored.
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:// 响铃
                    unlock();
                    break;
                default:
                    break;
            }
        }
    }

    // Home键的监听
    private class HomeReceiver extends BroadcastReceiver {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The receiver is registered only for this action; a reason of homekey or recentapps
            // closes the screen, and any other reason is ignored.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    LockScreenActivity.this.finish();
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    LockScreenActivity.this.finish();
                }
            }
        }
    }
}
