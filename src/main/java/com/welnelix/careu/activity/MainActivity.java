/*
 * Runs the main player screen. It binds to the music player service and the algorithm service,
 * loads a playlist for the chosen scene from the network or from a favourites channel, and mirrors
 * playback state pushed through EventBus onto the play/pause icons, progress views and song text.
 * Headset readings arrive as GearEntity events on an EventBus background thread. They drive the
 * relax, focus and appreciation bars, collect per-song sequences that saveHitSong writes when a
 * song is cut or played through, and fill the cut and collect energy bars that start MyCount
 * countdowns. Request results return through onHandlerResult and onHandlerError, which compare the
 * returned HandleStatus with the one stored when each request was sent. iMusicService stays null
 * until MyConn connects, and most playback helpers use it without a null check.
 */
package com.welnelix.careu.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.zenrevik.open.api.KWApi;
import cn.zenrevik.open.api.OnResultListner;
import cn.zenrevik.open.utils.http.req.GetSongImgReq;
import cn.zenrevik.open.utils.http.req.KwReq;
import cn.zenrevik.open.utils.http.resp.KwResp;
import cn.zenrevik.open.utils.http.resp.PlainTextResp;

import com.welnelix.careu.Bluetooth.GearEntity;
import com.welnelix.careu.CareU;
import com.welnelix.careu.R;
import com.welnelix.careu.adapter.MainBottomPagerAdapter;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.RequestCenter;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.core.volley.toolbox.ImageLoader;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.dialog.TipDialog;
import com.welnelix.careu.entity.BarrageEntity;
import com.welnelix.careu.entity.BlinkOrGritEntity;
import com.welnelix.careu.entity.EventBusType;
import com.welnelix.careu.entity.EventCollectType;
import com.welnelix.careu.entity.EventFirmwareVersion;
import com.welnelix.careu.entity.EventIsConnect;
import com.welnelix.careu.entity.EventNextType;
import com.welnelix.careu.entity.LanguageChangeEvent;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.entity.MusicPlayEventBusEntity;
import com.welnelix.careu.entity.MusicPlayintType;
import com.welnelix.careu.entity.User;
import com.welnelix.careu.service.AppStatusService;
import com.welnelix.careu.service.WelneLixAlgoService;
import com.welnelix.careu.service.LockscreenService;
import com.welnelix.careu.service.music.MusicPlayerService;
import com.welnelix.careu.upgrade.UpdateInfo;
import com.welnelix.careu.upgrade.UpdateInfoParser;
import com.welnelix.careu.utils.ApkUpgradeUtil;
import com.welnelix.careu.utils.ApngUtil;
import com.welnelix.careu.utils.AppreciationUtil;
import com.welnelix.careu.utils.ArrayUtils;
import com.welnelix.careu.utils.BluetoothUtil;
import com.welnelix.careu.utils.ByteConvertUtil;
import com.welnelix.careu.utils.CustomToast;
import com.welnelix.careu.utils.CutSongUtil;
import com.welnelix.careu.utils.DataParseUtil;
import com.welnelix.careu.utils.DialogUtil;
import com.welnelix.careu.utils.FrameAnimationUtils;
import com.welnelix.careu.utils.ImageCache;
import com.welnelix.careu.utils.LoadingDialog;
import com.welnelix.careu.utils.MainUtil;
import com.welnelix.careu.utils.MathUtils;
import com.welnelix.careu.utils.MusicRecordUtil;
import com.welnelix.careu.utils.Network;
import com.welnelix.careu.utils.OfflineDBHelper;
import com.welnelix.careu.utils.SaveBrainWaveHistoryUtil;
import com.welnelix.careu.utils.SaveHitSongInfoUtil;
import com.welnelix.careu.utils.SaveRawData;
import com.welnelix.careu.utils.SharedPreferencesUtil;
import com.welnelix.careu.utils.SwitchChannelUtil;
import com.welnelix.careu.utils.TimeUtils;
import com.welnelix.careu.utils.ToastUtil;
import com.welnelix.careu.utils.Utils;
import com.welnelix.careu.utils.fatigue.CalculateData;
import com.welnelix.careu.utils.fatigue.FatigueUtil;
import com.welnelix.careu.view.BarrageView;
import com.welnelix.careu.view.MainManualControl;
import com.welnelix.careu.view.MainMindControl;
import com.welnelix.careu.view.MusicProgressView;
import com.welnelix.careu.view.RoundProgressView;
import com.welnelix.careu.view.RoundRectImageView;
import com.welnelix.careu.view.SeekBarWithHeart;
import com.welnelix.careu.view.XCRoundRectImageView;
import com.github.sahasbhop.apngview.ApngDrawable;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener, HandlerCallBack {

	private static final String TAG = "CareU" + MainActivity.class.getSimpleName();
	/** 歌曲列表 */
	public List<Music> curMusicList;
	/** 当前播放歌曲下标 */
	public int curPlayMusicPosition = -1;
	/** 音频播放信息服务 */
	private static MusicPlayerService.IMusicService iMusicService;

	/**
	 * Filled by mWelneLixAlgoServiceConn once WelneLixAlgoService binds. Being public static, it
	 * can be reached without an instance of this activity.
	 */
	public static WelneLixAlgoService.BTBinder mBTBinder;

	private static final int TRANSPARENT = 0;

	/**
	 * Scene animation shared across instances. Every use in this class checks it for null before
	 * calling start or stop.
	 */
	public static ApngDrawable drawable2;

	@Bind(R.id.viewPager)
	ViewPager viewPager;

	/** 场景类型 */
	public String type;

	/**
	 * Scene keys. setSceneData, setEnger, setThirdScene, setScene and onActivityResult switch on
	 * these same strings, some written as literals, so a new scene must be added to each of those
	 * switches.
	 */
	public static final String TYPE_RELAX = "RELAX";
	public static final String TYPE_ATTENTION = "WORKANDSTUDY";
	public static final String TYPE_THINGKIN = "MEDITATION";
	public static final String TYPE_HIHI = "HIHI";
	public static final String TYPE_FAVOURITE = "FAVOURITE";
	/** 返回键退出计时 */
	private long exitTime = 0;
	/** 是否为第一次运行app */
	private boolean isFirst = true;
	/**
	 * Makes the first TYPE_NETWORK_AVAILABLE event after launch only clear this flag. Later events
	 * reload the scene when the list is empty.
	 */
	private boolean isFirstApp = true;

	/** 是否设置过播放列表 */
	private boolean isSetPlayList = false;
	/** 是否在播放 */
	private boolean isPlaying = false;
	/** 同步率 */
	private int curSyncRate = 0;
	/** 当前播放进度 */
	private int currentProgress = 0;
	/** 按钮显示倒计时间隔 */
	public static final int LAST_COUNT_DOWN = 2;
	/** 收藏、切歌倒计时 */
	private MyCount collectCount = null;
	/**
	 * At most one of collectCount and nextCount runs at a time. startCollectSongAnimation cancels
	 * nextCount, startCutSongAnimation cancels collectCount, and cancelCount stops both.
	 */
	private MyCount nextCount = null;
	/** 能量灌满切歌 */
	private boolean isEnerageStarted = true;
	/** 进度条能量未满禁用 */
	private boolean doNothing = false;
	/** 每次能量条增加时间间距 */
	public static final int ADD_INTERVAL = 1000;
	/** 当前播放的歌曲时长 */
	private int currentMusicDuration = 0;
	/** 控制能量灌满为1秒 */
	private boolean isEngerUsable = true;
	/** 是否为第一次低电量 */
	private boolean isFirstLowPower = true;
	/** 是否为第一次收藏歌曲 */
	private boolean isFirstCollectMusic = true;

	/** 冥想值 */
	private int meditationValue = 0;
	/** 欣赏度 */
	private int appreciationValue = 0;
	/** 注意力值 */
	private int attentationValue = 0;

	/** 动画控件高度 */
	private int animationViewHeight = 0;

	/**
	 * RAW_LIST and RECOMMENDED_LIST are passed to requestKWMusitList in turn, as isRecommended
	 * flips on each getMusicFromNetwork call.
	 */
	public static final String TYPE = "type";
	public static final String RAW_LIST = "RAW_LIST";
	public static final String RECOMMENDED_LIST = "RECOMMENDED_LIST";
	/**
	 * Scale for song scores, computed as (progress - 20000) / (duration - 20000) * 100, so the
	 * first 20 s of a song never count.
	 */
	public static final int MAX_PROGRESS = 100;
	/**
	 * In onHitSongEvent, poor-signal readings above this value count as noise samples for the
	 * hit-song filter.
	 */
	public static final int MAX_NOISE = 5;
	/**
	 * Battery percentage written by setPower. A value of 0 makes initBattery dim the battery
	 * layout and stops calculatePower from redrawing the cells.
	 */
	public static int batteryPower = 0;
	/** 未读消息数 */
	private int mUnReadMessage = 0;
	private int mUnReadComment = 0;
	/** 当前正在播的歌曲是选取库中歌曲还是推荐库曲 */
	public static boolean isRecommended = false;
	/**
	 * Shown while a playlist is requested or the player buffers. It is dismissed on a response, on
	 * an error or on the 10 s timeout in runnable.
	 */
	public LoadingDialog loadingDialog;
	/**
	 * Scene picked in SceneSwitchActivity or taken from a third-party song's tag. It is compared
	 * with type to decide whether the scene changes, and event type 13 checks it for favourites.
	 */
	private String selType;
	/**
	 * Code handed to saveHitSong: 1 next buttons, 2 grit cut, 3 favourite button, 4 blink collect,
	 * 5 automatic collect. clearHitSongInfo resets it to 0.
	 */
	private int hitSongType = 0;
	/**
	 * Second argument to MainUtil.updateSyncRate: 1 for button actions, 2 for automatic cut or
	 * collect, 4 for blink or grit. A full-song event passes 0 directly.
	 */
	private int syncRateType = 0;
	/**
	 * Compared in setFirmwareUpdateIcon. The update badge shows only when both strings are
	 * non-empty and differ.
	 */
	public static String localVersion = "";
	public static String serverVersion = "";
	/**
	 * Gate for onEvent(BlinkOrGritEntity). onResume sets it back to true on every resume that
	 * reaches that branch.
	 */
	public static boolean isBlinkOrGrit = true;
	/**
	 * Song handed in from another app. With thirdIsStart 0, initData takes its tag as the scene
	 * and the first playlist response puts it in slot 0. With thirdIsStart 1, onResume applies it
	 * through setThirdScene.
	 */
	public static Music thirdMusic = null;
	public static int thirdIsStart = -1;
	/**
	 * Limits the APK version check to the first onResume that reaches the logged-in branch.
	 */
	private boolean isCheckUpdate = true;

	/**
	 * False from the moment a barrage is posted until the barrageTimer task re-enables it after
	 * barrageTimeInterval.
	 */
	private boolean canBarrage = true;
	/**
	 * Passed to PlayMusicActivity and read back from its result. The first user drag of the heart
	 * seek bar clears it until the next song.
	 */
	private boolean needRecordMindWave = true;

	/**
	 * Bitmaps are decoded once in initView. startBitmap (play icon) is shown while paused, and
	 * stopBitmap is shown while playing.
	 */
	private Bitmap startBitmap;
	private Bitmap stopBitmap;

	/**
	 * Pending barrage entries for the current song. barrageMusicItem removes each entry once
	 * playback reaches it, shown or not.
	 */
	private List<BarrageEntity> barrageList;
	/**
	 * Cooldown in ms between a user's own barrages. It is a tenth of the song length, with a
	 * minimum of 20000 (see resetBarrageState).
	 */
	private long barrageTimeInterval;
	/**
	 * Replaced on every new song and every posted barrage. The scheduled task only calls
	 * canBarrageItem(true).
	 */
	private Timer barrageTimer;
	/**
	 * Caps the barrage items drawn in one progress tick at 5.
	 */
	private int oneSecondBarrageCount = 0;

	/** 电量图标级数 */
	public static final int POWER_LENGTH = 12;

	private Intent appStatusService;
	/**
	 * Started in onCreate and stopped in release.
	 */
	private Intent lockIntent;
	private Intent loginoutIntent;
	/**
	 * Created in upDateData and unregistered in release, which also nulls it so a second release
	 * skips the unregister.
	 */
	private BroadcastReceiver bluetoothStateReceiver;
	private ImageLoader imageLoader;
	/**
	 * The two pages of the bottom ViewPager: mind-driven toggles (comment, praise) and the manual
	 * blink/grit toggle.
	 */
	private MainMindControl mindControl;
	private MainManualControl manualControl;
	/**
	 * Counters parsed from the profile response in onHandlerResult.
	 */
	private int mNewFollowNum;
	private int mNewActiveNum;
	private int mNewNewbbsNum;
	private int mNewNoticeNum;

	@Bind(R.id.mine_layout)
	View mineLayout;
	@Bind(R.id.brain_wave_layout)
	View brainWaveLayout;
	@Bind(R.id.spirit_state_layout)
	LinearLayout spirit_state_layout;
	/** 跳转连接设备界面，热点提示*/
	@Bind(R.id.iv_bluetooth)
	ImageView iv_bluetooth;
	/**
	 * Holds the five cell ImageViews that batteryChange reads with getChildAt(0..4), so the layout
	 * must keep exactly five image children.
	 */
	@Bind(R.id.ll_battery)
	LinearLayout ll_battery;
	/**
	 * Shown while the network is reported unavailable and hidden again when it returns.
	 */
	@Bind(R.id.ll_network)
	LinearLayout ll_network;

	@Bind(R.id.tv_scenario_type)
	TextView tv_scenario_type;
	@Bind(R.id.imageView_scene)
	ImageView imageView_scene;

	/**
	 * 冥想 注意力
	 */
	@Bind(R.id.relax_progress)
	ProgressBar relax_progress;
	@Bind(R.id.focus_progress)
	ProgressBar focus_progress;

	@Bind(R.id.relativeLayout_personalInfo)
	RelativeLayout relativeLayout_personalInfo;
	@Bind(R.id.relativeLayout_personalInfo_unconnected)
	RelativeLayout relativeLayout_personalInfo_unconnected;
	@Bind(R.id.relative_device)
	RelativeLayout relative_device;
	/**
	 * Sync rate text next to rp_arc. setSyncRateStyle greys it and zeroes it when no valid rate is
	 * known.
	 */
	@Bind(R.id.tv_sync_rate)
	TextView tv_sync_rate;
	@Bind(R.id.text_syncRatio)
	TextView text_syncRatio;
	@Bind(R.id.rl_sync_bg)
	RelativeLayout rl_sync_bg;
	@Bind(R.id.rp_arc)
	RoundProgressView rp_arc;
	@Bind(R.id.rl_battery_bt)
	RelativeLayout rl_battery_bt;
	@Bind(R.id.iv_bg)
	ImageView iv_bg;
	@Bind(R.id.textView_sync)
	TextView textView_sync;
	/** 下一首按钮 */
	@Bind(R.id.imageView_nextMusic)
	ImageView imageView_nextMusic;
	/** 收藏按钮 */
	@Bind(R.id.imageView_favourite)
	ImageView imageView_favourite;
	/**
	 * Cut energy bar. Its maximum is set per song in onEventMainThread(Music), and a full bar
	 * starts the cut countdown.
	 */
	@Bind(R.id.next_progress)
	ProgressBar next_progress;
	/**
	 * Collect energy bar. It fills the same way as next_progress but starts the collect countdown.
	 */
	@Bind(R.id.favourite_progress)
	ProgressBar favourite_progress;
	/**
	 * Appreciation bar, set to the appreciation level times 25, so level 4 reads 100.
	 */
	@Bind(R.id.ap_progress)
	ProgressBar ap_progress;
	@Bind(R.id.fatigue_progress)
	ProgressBar fatigue_progress;
	/**
	 * Countdown button shown in place of imageView_favourite while a collect MyCount runs. Tapping
	 * it calls cancelCount.
	 */
	@Bind(R.id.collect_count)
	Button collectBu;
	/**
	 * Countdown button shown in place of imageView_nextMusic while a cut MyCount runs.
	 */
	@Bind(R.id.next_count)
	Button nextBu;
	@Bind(R.id.roundRectImageView)
	RoundRectImageView roundRectImageView;

	@Bind(R.id.imageView_waterLine)
	ImageView imageView_waterLine;
	/** 专辑图片*/
	@Bind(R.id.music_image)
	XCRoundRectImageView music_image;
	/** 专辑图片*/
	@Bind(R.id.xCRoundRectImageView_albumImage)
	XCRoundRectImageView xCRoundRectImageView_albumImage;

	/** 歌曲名称 */
	@Bind(R.id.textView_songName)
	TextView textView_songName;
	/** 歌手名称 */
	@Bind(R.id.textView_singerName)
	TextView textView_singerName;
	/** 歌曲名称 */
	@Bind(R.id.textView_musicTitle)
	TextView textView_musicTitle;

	@Bind(R.id.ll_music)
	LinearLayout ll_music;
	@Bind(R.id.ll_play_time)
	LinearLayout ll_play_time;
	@Bind(R.id.tv_start)
	TextView tv_start;
	@Bind(R.id.tv_end)
	TextView tv_end;
	/** 控制播放暂停 */
	@Bind(R.id.imageView_musicPlay)
	ImageView imageView_musicPlay;
	/** 下一首 */
	@Bind(R.id.imageView_musicNext)
	ImageView imageView_musicNext;
	/** 上一首 */
	@Bind(R.id.imageView_preMusic)
	ImageView imageView_preMusic;
	/** 设备连接状态 */
	@Bind(R.id.imageView_connectState)
	ImageView imageView_connectState;
	/** 个人图标红点 */
	@Bind(R.id.personal_red_point)
	ImageView personal_red_point;
	// 控制播放暂停
	@Bind(R.id.imageView_stopPlay)
	MusicProgressView imageView_stopPlay;
	/**
	 * Passed with imageView_waterLine to ApngUtil.startApngAnimation for the scene sound-wave
	 * animation.
	 */
	@Bind(R.id.imageView_start1)
	ImageView imageView_start1;
	@Bind(R.id.imageView_start2)
	ImageView imageView_start2;
	/**
	 * Battery icon chosen by setPower from the twelve powerImages steps. It is hidden while
	 * disconnected.
	 */
	@Bind(R.id.imageView_power)
	ImageView imageView_power;
	@Bind(R.id.imageView_power1)
	ImageView imageView_power1;

	@Bind(R.id.view_goRatio)
	View view_goRatio;
	@Bind(R.id.iv_clock)
	ImageView iv_clock;
	/**
	 * Firmware update badge controlled by setFirmwareUpdateIcon.
	 */
	@Bind(R.id.update_state)
	TextView update_state;
	/**
	 * Targets of FrameAnimationUtils for the light animation. Both are hidden when the scene
	 * changes.
	 */
	@Bind(R.id.imageView_light)
	ImageView imageView_light;
	@Bind(R.id.imageView_light_back)
	ImageView imageView_light_back;

	@Bind(R.id.barrageView)
	BarrageView barrageView;

	/**
	 * Barrage opacity slider. Releasing it at 0 closes barrages.
	 */
	@Bind(R.id.seekbar_vertical)
	SeekBar seekbar_vertical;
	@Bind(R.id.imageView_showVerticalSeekbar)
	ImageView imageView_showVerticalSeekbar;
	/**
	 * Song progress bar with a heart button that posts a manual barrage.
	 */
	@Bind(R.id.seekbarHeart)
	SeekBarWithHeart seekbarHeart;
	@Bind(R.id.textView_userName)
	TextView textView_userName;
	@Bind(R.id.textView_userLevel)
	TextView textView_userLevel;

	/**
	 * Static so MyConn results outlive the instance. release unbinds it and sets it to null, so
	 * the second release call (back key, then onDestroy) does not unbind twice.
	 */
	public static MyConn conn;

	/** 能量条累加次数 */
	private int add_times = 0;
	/** 电量图标 */
	private int[] powerImages = {
			R.mipmap.main_power_1, R.mipmap.main_power_2,
			R.mipmap.main_power_3, R.mipmap.main_power_4,
			R.mipmap.main_power_5, R.mipmap.main_power_6,
			R.mipmap.main_power_7, R.mipmap.main_power_8,
			R.mipmap.main_power_9, R.mipmap.main_power_10,
			R.mipmap.main_power_11, R.mipmap.main_power_12
	};

	/**
	 * While true, setEnger adds no energy. collectMusic sets it, and each new-song event after the
	 * first clears it.
	 */
	private boolean isMusicCollected = false;

	/**
	 * Starts this activity with a plain intent and no extras.
	 */
	public static void launchActivity(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The setup order matters. Both services are bound before initData calls setSceneData, which
	 * only talks to iMusicService after a null check. initData also creates curMusicList and
	 * loadingDialog before anything that uses them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		CareU.getInstance().listActivitys.add(this);
		// Reconnects the last headset on a background thread when an address was saved.
		initBluetooth();
		Intent intent = new Intent(this, MusicPlayerService.class);
		conn = new MyConn();

		// Binding is asynchronous, so iMusicService is null until MyConn.onServiceConnected runs.
		// That callback hands over whatever curMusicList holds at that moment.
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
		Intent algorithmIntent = new Intent(this, WelneLixAlgoService.class);
		bindService(algorithmIntent, mWelneLixAlgoServiceConn, Context.BIND_AUTO_CREATE);

		// 设置音量键与STREAM_MUSIC(媒体音)同步
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// 启动锁屏服务
		lockIntent = new Intent(this, LockscreenService.class);
		startService(lockIntent);

		appStatusService = new Intent(this, AppStatusService.class);
		startService(appStatusService);

		initView();
		// Creates curMusicList and loadingDialog, registers for EventBus and issues the first
		// scene request.
		initData();
		initV2();
		// The scene animation starts 50 ms later. By then initData has set type.
		imageView_scene.postDelayed(new Runnable() {

			@Override
			public void run() {
				startAnimation(type);
			}
		}, 50);
	}

	/**
	 * Only stores the binder. The connection is unbound in onDestroy.
	 */
	private final ServiceConnection mWelneLixAlgoServiceConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			mBTBinder = (WelneLixAlgoService.BTBinder) iBinder;
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
		}
	};

	/**
	 * Decodes the play and pause bitmaps reused by every icon update. The unread message count is
	 * read only when logged in.
	 */
	private void initView() {
		startBitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.main_music_play)).getBitmap();
		stopBitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.stop_music2)).getBitmap();

		if (AppConfig.getInstance().isLogin()) {
			mUnReadMessage = getUnreadMsgCountTotal();
		}
	}

	/**
	 * View wiring comes first so initV2Data can create barrageTimer after barrageView is ready.
	 */
	private void initV2() {
		initV2View();
		initImage();
		initV2Data();
	}

	private void initV2Data() {
		// Reads the saved preference for recording mind waves. A new barrageTimer is made so
		// barrageWithNextMusic always has one to cancel.
		needRecordMindWave = AppConfig.getInstance().needSaveMindWave();
		barrageTimer = new Timer();
	}

	private void initV2View() {
		barrageView.setActivity(this);
		// Fills the avatar, nickname, rank and sync text from AppConfig before the pager and
		// sliders are built.
		updateUserInfo();

		initViewPager();
		initSeekBar();
	}

	/**
	 * Restores the slider from AppConfig. A closed barrage shows 0 whatever alpha was saved.
	 */
	private void initSeekBar() {
		if (AppConfig.getInstance().getIsBarrageClosed()) {
			seekbar_vertical.setProgress(0);
			imageView_showVerticalSeekbar.setImageResource(R.mipmap.barrage_closed);
		} else {
			seekbar_vertical.setProgress(AppConfig.getInstance().getBarrageAlpha());
			imageView_showVerticalSeekbar.setImageResource(R.mipmap.barrage_open);
		}


		seekbar_vertical.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags change opacity live. The toggle button sets opacity itself after
				// its own setProgress calls.
				if (fromUser) {
					barrageView.setAlpha((float) progress / seekBar.getMax());
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Log.e(TAG, "onStopTrackingTouch: " + seekBar.getProgress());
				// Releasing above 0 saves that opacity and opens barrages. Releasing at 0 closes
				// them and saves 100, so toggling back open restores full opacity instead of 0.
				if (seekBar.getProgress() > 0) {
					AppConfig.getInstance().saveBarrageAlpha(seekBar.getProgress());
					AppConfig.getInstance().saveIsBarrageClosed(false);
					imageView_showVerticalSeekbar.setImageResource(R.mipmap.barrage_open);
				} else {
					AppConfig.getInstance().saveBarrageAlpha(100);
					AppConfig.getInstance().saveIsBarrageClosed(true);
					imageView_showVerticalSeekbar.setImageResource(R.mipmap.barrage_closed);
				}
			}
		});
		// The heart button always posts a manual barrage for the current user, bypassing the
		// canMindPraise check in saveBarrage.
		seekbarHeart.imageView_seekHeart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveBarrage(true, true, AppConfig.getInstance().getUid());
			}
		});
		seekbarHeart.setIMusicProgressChangedListener(new SeekBarWithHeart.IMusicProgressChanged() {
			@Override
			public void heartProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The first user drag of the song progress within a song stops mind-wave recording
				// and upload. isNotified is reset on PREV_MUSIC/NEXT_MUSIC, so this fires once per
				// song.
				if (fromUser && !isNotified) {
					needRecordMindWave = false;
					SaveBrainWaveHistoryUtil.getInstance().setNeedUpload(false);
					ToastUtil.showShort(R.string.record_from_next);
					isNotified = true;
				}
			}
		});
		imageView_showVerticalSeekbar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the closed flag and then reads it back, so the branch below sees the new
				// state. Opening uses the saved alpha divided by 100.
				AppConfig.getInstance().saveIsBarrageClosed(!AppConfig.getInstance().getIsBarrageClosed());
				if (AppConfig.getInstance().getIsBarrageClosed()) {
					seekbar_vertical.setProgress(0);
					barrageView.setAlpha(0f);
					imageView_showVerticalSeekbar.setImageResource(R.mipmap.barrage_closed);
				} else {
					int progress = AppConfig.getInstance().getBarrageAlpha();
					seekbar_vertical.setProgress(progress);
					imageView_showVerticalSeekbar.setImageResource(R.mipmap.barrage_open);
					barrageView.setAlpha(progress / 100f);
				}
			}
		});
	}

	/**
	 * Runs on each song change. It cancels any pending cooldown task, clears drawn items, creates
	 * a fresh timer and re-enables posting.
	 */
	private void barrageWithNextMusic() {
		if (barrageTimer != null) {
			try {
				barrageTimer.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		barrageView.removeAllSubView();
		barrageTimer = new Timer();
		canBarrageItem(true);
	}

	private HandleStatus saveBarrageHandleStatus;

	/**
	 * Manual barrages always pass the first check, while automatic ones need canMindPraise. Both
	 * also need playback running and no active cooldown. The item is drawn on the UI thread
	 * because this is also called from onEventAsync. A timer task ends the cooldown after
	 * barrageTimeInterval.
	 */
	private void saveBarrage(final boolean isManual, final boolean isMine, final int uid) {
		if (isManual || AppConfig.getInstance().canMindPraise()) {
			if (isPlaying && canBarrage) {
				canBarrageItem(false);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						barrageView.addItem(isManual, isMine, AppConfig.getInstance().getPictureUrl(), uid);
					}
				});
				// The song comes from the service playlist and position rather than curMusicList,
				// so it matches what is actually playing.
				Music m = (Music) CareU.getInstance().getiMusicService().getPlayList().get(CareU.getInstance().getiMusicService().getCurrentPosition());
				String musicId = m.getMusicID();
				// The response comes back to onHandlerResult, where it is only logged.
				saveBarrageHandleStatus = RequestCenter.getRequestCenter(getApplicationContext()).saveBarage(musicId, isManual,iMusicService.getProgress(), this);
				barrageTimer = new Timer();
				barrageTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						canBarrageItem(true);
					}
				}, barrageTimeInterval);
			}
		}
	}

	/**
	 * Posted to the UI thread because callers include Timer threads and the async headset event
	 * thread.
	 */
	private void canBarrageItem(final boolean can) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				canBarrage = can;
				seekbarHeart.setCanBarrage(can);
			}
		});
	}

	/**
	 * An entry is due once its show time is less than 100 ms ahead of progress, which includes
	 * entries already passed. For example, at progress 30000 an entry at 30050 is due and one at
	 * 31000 is not. Only the first 5 due entries are drawn, but every due entry is removed, and i
	 * is stepped back so removal does not skip the next one.
	 */
	private void barrageMusicItem(int progress) {
		oneSecondBarrageCount = 0;
		if (barrageList != null) {
			for (int i = 0; i < barrageList.size(); i++) {
				boolean isManual;
				if (barrageList.get(i).getBarrageType().equals("MANUAL")) {
					isManual = true;
				} else {
					isManual = false;
				}
				if (barrageList.get(i).getBarrageShow() - progress < 100) {
					if (oneSecondBarrageCount++ < 5) {
						if (barrageList.get(i).getUserId() == AppConfig.getInstance().getUid()) {
							barrageView.addItem(isManual, true, barrageList.get(i).getIconUrl(), AppConfig.getInstance().getUid());
						} else {
							barrageView.addItem(isManual, false, barrageList.get(i).getIconUrl(), barrageList.get(i).getUserId());
						}
					}
					barrageList.remove(i);
					i--;
				}
			}
		}
	}

	/**
	 * Each toggle flips its AppConfig flag and then updates the icon from the new value.
	 * resetViewPagerSwitchState re-reads the same flags on resume.
	 */
	private void initViewPager() {
		List<ViewGroup> list = new ArrayList<>();

		mindControl = new MainMindControl(getApplicationContext());
		manualControl = new MainManualControl(getApplicationContext());
		manualControl.setActivity(this);

		mindControl.setCommentState(AppConfig.getInstance()
				.isCanAutoCutSongAndCollectMusic());
		mindControl.setPraiseState(AppConfig.getInstance().canMindPraise());
		manualControl.setActionState(AppConfig.getInstance()
				.getSwitchBlinkGrit());

		manualControl.imageView_action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean z = !AppConfig.getInstance().getSwitchBlinkGrit();

				AppConfig.getInstance().setSwitchBlinkGrit(z);
				manualControl.setActionState(z);
			}
		});

		mindControl.imageView_praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				boolean z = !AppConfig.getInstance().canMindPraise();

				AppConfig.getInstance().setCanMindPraise(z);
				mindControl.setPraiseState(z);
			}
		});

		mindControl.imageView_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				boolean z = !AppConfig.getInstance()
						.isCanAutoCutSongAndCollectMusic();

				AppConfig.getInstance().setCanAutoCutSongAndCollectMusic(z);
				mindControl.setCommentState(z);
			}
		});

		list.add(mindControl);
		list.add(manualControl);
		MainBottomPagerAdapter pagerAdapter = new MainBottomPagerAdapter(list);
		viewPager.setAdapter(pagerAdapter);
	}

	private void showRank() {
		// Wraps the rank in fixed spaces, for example rank 3 gives "     LV.3    ".
		String rank = "     LV." + AppConfig.getInstance().getRank() + "    ";

		SpannableString msp = new SpannableString(rank);
		textView_userLevel.setText(msp);
	}

	/**
	 * Both album views fall back to the default cover while loading or on error.
	 */
	private void initImage() {
		music_image.setBorderWidth(0);
		music_image.setDefaultImageResId(R.mipmap.defaut_song_bg);
		music_image.setErrorImageResId(R.mipmap.defaut_song_bg);

		xCRoundRectImageView_albumImage.setBorderWidth(0);
		xCRoundRectImageView_albumImage.setDefaultImageResId(R.mipmap.defaut_song_bg);
		xCRoundRectImageView_albumImage.setErrorImageResId(R.mipmap.defaut_song_bg);
	}

	/**
	 * Always hides the dot. Unread counts are kept only in fields.
	 */
	private void refrenchRedPoint() {
		//去掉消息的红点提示，只用变量保存消息数
		personal_red_point.setVisibility(View.GONE);
	}

	/**
	 * poorSignals holds the last 10 noise readings used by blink collection. The scene defaults to
	 * RELAX unless a third-party song was passed in with thirdIsStart 0.
	 */
	private void initData() {
		AppreciationUtil.getInstance();
		poorSignals = new short[10];
		EventBus.getDefault().register(this);
		loadingDialog = new LoadingDialog(this);
		curMusicList = new ArrayList<>();
		type = "RELAX";
		/** 其他app第三方跳转 */
		if (thirdIsStart == 0 && thirdMusic != null) {
			type = thirdMusic.getTag();

		}
		imageLoader = CareU.getInstance().getImageLoader();
		upDateData();
	}

	/**
	 * Called from initData and after a requestCode 0 result. It resets hit-song caching, starts
	 * the firmware check thread, loads the scene's music and requests the sync rate.
	 */
	private void upDateData() {
		initBattery();
		SaveHitSongInfoUtil.getInstance().clearCache();
		DialogUtil.showSysNotice(this, controlCenter);

		checkServerFirmware();

		setSceneData(type);
		getSyncRate();

		// "bluetooth_state" and adapter STATE_CHANGED refresh the headset icons. "login"
		// re-requests the sync rate.
		bluetoothStateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("bluetooth_state")) {
					setBluetoothIcon();
				} else if (intent.getAction().equals("login")) {
					getSyncRate();
				}
				if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(intent.getAction())) {
					Log.e(TAG, "收到蓝牙打开状态的广播");
					setBluetoothIcon();
				}
			}
		};
		IntentFilter filter = new IntentFilter("bluetooth_state");
		filter.addAction("login");
		filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
		registerReceiver(bluetoothStateReceiver, filter);
	}

	/**
	 * Handles every bound click. isFastDoubleClick drops rapid repeats before any branch runs.
	 */
	@Override
	@OnClick({R.id.tv_scenario_type,R.id.rp_arc,R.id.imageView_scene,R.id.mine_layout, R.id.brain_wave_layout,
			R.id.iv_bluetooth,R.id.imageView_connectState,R.id.imageView_stopPlay,R.id.next_layout, R.id.imageView_musicPlay,
			R.id.rl_sync_bg, R.id.xCRoundRectImageView_albumImage,R.id.roundRectImageView, R.id.imageView_favourite,
			R.id.collect_count,R.id.next_count,  R.id.imageView_musicNext,R.id.imageView_nextMusic,R.id.rl_battery_bt,
			R.id.relativeLayout_personalInfo,R.id.view_goNewMindWave, R.id.view_goRatio, R.id.collect_pre_layout,R.id.imageView_preMusic,R.id.iv_clock,R.id.ll_music,R.id.spirit_state_layout})
	public void onClick(View v) {
		/** 防止频繁点击 **/
		if (Utils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
			case R.id.tv_scenario_type:
			case R.id.imageView_scene:
				selectScene();
				break;
			case R.id.iv_bluetooth:
			case R.id.rl_battery_bt:
			case R.id.imageView_connectState:
				startActivity(BluetoothSettingActivity.class);
				break;
			case R.id.iv_clock:
				startActivity(TimerActivity.class);
				break;
			case R.id.brain_wave_layout:
			case R.id.view_goNewMindWave: {
				startActivity(NewBrainWaveActivity.class);
				break;
			}
			case R.id.mine_layout:
			case R.id.relativeLayout_personalInfo:
			case R.id.roundRectImageView: {

				Intent personalCenterIntent = new Intent(this, PersonalCenterActivity.class);
				personalCenterIntent.putExtra("SYNC_RATE", AppConfig.getInstance().getSyncRate());
				startActivityForResult(personalCenterIntent, 20);
			}
			break;
			case R.id.imageView_stopPlay:
			case R.id.imageView_musicPlay:
			// 控制播放暂停
			{
				// Play/pause toggle. Starting sets isPlaying before playMusic, which may reset it
				// to false when there is no network or no list.
				if (!isPlaying) {

					setMainAnimState(false);
					isPlaying = true;
					playMusic();
				} else {
					setMainAnimState(true);
					pause();
					imageView_stopPlay.setCenterBitmap(startBitmap);
					imageView_musicPlay.setImageBitmap(startBitmap);
					CutSongUtil.getInstance().isStarted = false;
					isPlaying = false;
				}
			}
			break;
			case R.id.imageView_nextMusic:
			case R.id.imageView_musicNext:
			case R.id.next_layout:
				// The first time the grit switch applies, this shows a one-time tip and returns
				// true, which swallows that click.
				if (!isShowGritTip()) {
					hitSongType = 1;
					syncRateType = 1;
					playNextMusic();
					// 切歌后重置能量条
					next_progress.setProgress(0);
					favourite_progress.setProgress(0);
				}
				break;
			case R.id.spirit_state_layout:

				// The state screen opens only while the headset is connected. Otherwise the tap
				// does nothing.
				if (BluetoothUtil.isConnectSuccess) {
					Intent intentDrawActivity = new Intent(this, BrainWaveStateActivity.class);
					intentDrawActivity.putExtra("selectId", 4);
					startActivity(intentDrawActivity);
				}
				break;
			case R.id.ll_music:
			case R.id.linearLayout_music:
			case R.id.xCRoundRectImageView_albumImage:
				// Opened with request code 2. onActivityResult copies back its play state, record
				// flag and current song.
				Intent intent = new Intent(this, PlayMusicActivity.class);
				intent.putExtra("isPlaying", isPlaying);
				intent.putExtra("NEED_RECORD_MIND_WAVE",needRecordMindWave);
				startActivityForResult(intent, 2);
				overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
				break;
			case R.id.imageView_favourite:
				if (!isShowBlinkTip()) {
					hitSongType = 3;
					syncRateType = 1;
					collectMusic();
				}
				break;
			case R.id.collect_count:
			case R.id.next_count:
				cancelCount();
				break;
			case R.id.imageView_preMusic:
				playPrevMusic();
				break;
			case R.id.collect_pre_layout:
				// Acts as collect while the favourite icon is visible. MyCount.onTick hides that
				// icon during a collect countdown, and then the same area plays the previous song.
				if (imageView_favourite.getVisibility() == View.VISIBLE) {
					if (!isShowBlinkTip()) {
						hitSongType = 3;
						syncRateType = 1;
						collectMusic();
					}
				} else {
					playPrevMusic();
				}
				break;
			case R.id.rl_sync_bg:
				// Both sync entries open SyncRateActivity with the stored rate, not curSyncRate.
				int rate = AppConfig.getInstance().getSyncRate();
				SyncRateActivity.launchActivity(this, rate);
				break;
			case R.id.view_goRatio:
				SyncRateActivity.launchActivity(this, AppConfig.getInstance().getSyncRate());
				break;
			default:
				break;
		}
	}
	private Runnable verticalSeekbarCallback;
	/**
	 * Shows the slider and hides it with a 1 s fade after 2 s. A null tag counts as true, and a
	 * tag of false keeps it visible.
	 */
	private void showSeek() {
		seekbar_vertical.setVisibility(View.VISIBLE);
		verticalSeekbarCallback = new Runnable() {
			@Override
			public void run() {
				Object obj = seekbar_vertical.getTag();
				Boolean result;
				if (obj == null) {
					result = true;
				} else {
					result = (Boolean) obj;
				}
				if (result) {
					AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
					alphaAnimation.setDuration(1000);
					verticalSeekbarCallback = null;
					alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}
						@Override
						public void onAnimationEnd(Animation animation) {
							seekbar_vertical.setVisibility(View.GONE);
							seekbar_vertical.setTag(true);
							verticalSeekbarCallback = null;
						}
						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					seekbar_vertical.startAnimation(alphaAnimation);
				}
			}
		};

		seekbar_vertical.postDelayed(verticalSeekbarCallback, 2 * 1000);
	}

	@Override
	protected void onResume() {
		// Refreshed on every resume: sync text colour, the one-time guide, and any pending
		// third-party song.
		super.onResume();
		setSyncTextColor(BluetoothUtil.isConnectSuccess);
		needShowGuideTip();
		initThirdMusic();
		// accountLogin keeps "uid-version," entries. Prefixing a comma keeps uid 7 from matching
		// "17-": with "7-15," stored, ",7-15," contains ",7-" but not ",17-". An unseen uid is
		// appended and its profile requested. A known uid takes the normal refresh path.
		int uid = AppConfig.getInstance().getUid();
		/** 保证第一次打开时进入登录界面 **/
		if (AppConfig.getInstance().getFirstOpen()
				&& !AppConfig.getInstance().isLogin()) {
			startActivity(LoginActivity.class);
		} else {
			String accountLogin = AppConfig.getInstance().getAccountLogin();
			if (!("," + accountLogin).contains("," + uid + "-")) {
				String account = uid + "-" + Utils.getAPPVersionCodeFromAPP(getApplicationContext());
				accountLogin = accountLogin + account + ",";
				AppConfig.getInstance().setAccountLogin(accountLogin);
				mProfileStatus = controlCenter.getRequestCenter().getProfile(uid, this);
			} else {
				if (AppConfig.getInstance().isLogin()) {
					mUnReadMessage = getUnreadMsgCountTotal();
				} else {
					personal_red_point.setVisibility(View.INVISIBLE);
				}
				isBlinkOrGrit = true;
				// Resumes the scene animation only if music is playing.
				if (drawable2 != null && isPlaying) {
					drawable2.start();
				}

				// Logged-out users see a zero sync rate and the uncollected icon.
				if (!AppConfig.getInstance().isLogin()) {

					personal_red_point.setVisibility(View.INVISIBLE);
					tv_sync_rate.setText("0%");
					text_syncRatio.setText("0%");
					tv_sync_rate.setTextColor(Color.parseColor("#ffffffff"));
					rp_arc.setProgress(0);
					imageView_favourite
							.setImageResource(R.mipmap.collect_music);
				}
				setFirmwareUpdateIcon();
				syncBluetoothIcon();

				if (isCheckUpdate) {
					new ApkUpgradeUtil(this).checkNewVersion();
					isCheckUpdate = false;
				}
				resetViewPagerSwitchState();
			}
		}
	}

	/**
	 * Called at setup, on onNewIntent and on User events. An empty nickname shows the placeholder
	 * string.
	 */
	private void updateUserInfo() {
		ImageCache.getInstance(getApplicationContext()).loadImage(AppConfig.getInstance().getPictureUrl(), roundRectImageView);
		text_syncRatio.setText(AppConfig.getInstance().getSyncRate() + "%");
		if ("".equals(AppConfig.getInstance().getNickname())) {
			textView_userName.setText(getString(R.string.setting_nickname));
		} else {
			textView_userName.setText(AppConfig.getInstance().getNickname());
		}
		showRank();
	}

	/**
	 * Re-reads the three toggles so the pager icons match AppConfig after returning from another
	 * screen.
	 */
	private void resetViewPagerSwitchState() {
		manualControl.setActionState(AppConfig.getInstance().getSwitchBlinkGrit());
		mindControl.setCommentState(AppConfig.getInstance().isCanAutoCutSongAndCollectMusic());
		mindControl.setPraiseState(AppConfig.getInstance().canMindPraise());
	}

	/**
	 * The algorithm service is unbound here only. release handles everything else.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(mWelneLixAlgoServiceConn);
		release();
	}

	/**
	 * May run twice, from onKeyDown and then onDestroy. The null checks on conn and
	 * bluetoothStateReceiver keep those steps to once. It also stops headset data and disconnects
	 * the device.
	 */
	private void release() {
		if (conn != null) {
			unbindService(conn);
			conn = null;
		}

		/** 停止service **/
		if (lockIntent != null) {
			stopService(lockIntent);
		}
		EventBus.getDefault().unregister(this);

		if (bluetoothStateReceiver != null) {
			unregisterReceiver(bluetoothStateReceiver);
			bluetoothStateReceiver = null;
		}
		ApngUtil.setOldType("");

		BluetoothUtil.stopGetBluetoothData();
		BluetoothUtil.disConnectDevice();
		CareU.getInstance().listActivitys.remove(this);
	}

	/**
	 * Shows the overlay guide once, the first time a resume finds the headset connected.
	 */
	private void needShowGuideTip() {
		if (isBluetoothConnected && AppConfig.getInstance().isFirstWithBluetooth()) {
			AppConfig.getInstance().setFirstWithBluetooth(false);
			TransparentActivity.launch(this);
		}
	}

	/**
	 * Only NewBrainWaveActivity receives the current scene type as an extra.
	 */
	private void startActivity(Class startClass) {
		Intent intent = new Intent(this, startClass);
		if (startClass == NewBrainWaveActivity.class) {
			intent.putExtra("type", type);
		}
		startActivity(intent);
	}

	/**
	 * Each request stores its HandleStatus here, and onHandlerResult tells responses apart by
	 * identity against these fields.
	 */
	private HandleStatus mProfileStatus;
	private HandleStatus getMusicListHandleStatus;
	private HandleStatus syncRateHandleStatus;
	private HandleStatus collectionMusicHandleStatus;
	private HandleStatus mCommentListStatus;
	/**
	 * Set by runnable when the 10 s loading timeout fires. Event types 0 and 15 remove the pending
	 * timeout only while this is still false.
	 */
	private boolean isTimeOut = false;

	private Handler mHandler = new Handler();
	/**
	 * Posted by event type 4. If the dialog is still up after 10 s, it shows a network error and
	 * returns the UI to paused.
	 */
	final Runnable runnable = new Runnable() {
		@Override
		public void run() {
			isTimeOut = true;
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				ToastUtil.showShort(R.string.unable_connect_network);
				setMainAnimState(true);
				imageView_stopPlay.setCenterBitmap(startBitmap);
				imageView_musicPlay.setImageBitmap(startBitmap);
				CutSongUtil.getInstance().isStarted = false;
				isPlaying = false;
			}
		}
	};

	/**
	 * Runs on request completion and branches on which stored HandleStatus matches.
	 */
	@Override
	public void onHandlerResult(Object[] params, HandleStatus status, Object object) {

		if (status == getMusicListHandleStatus) {

			// The list is replaced in place, so references to curMusicList stay valid.
			curMusicList.clear();
			curMusicList.addAll((ArrayList<Music>) object);

			if (curMusicList != null && curMusicList.size() > 0) {
				// Resets hit-song state for the new list. A pending third-party song takes slot 0
				// and is consumed.
				if (iMusicService != null) {
					iMusicService.setPlayList(curMusicList);
					iMusicService.setCurrentPosition(0);
					curPlayMusicPosition = 0;
					isPauseHitSong = false;
					isNoiseOver = false;
					clearHitSongInfo();
					if (thirdMusic != null) {
						curMusicList.set(curPlayMusicPosition, thirdMusic);
						thirdMusic = null;
					}
				}

				ll_play_time.setVisibility(View.VISIBLE);
				showCurSongInfo(curMusicList.get(0));
				// The first successful load only shows the song paused and dismisses the dialog.
				// Later loads toggle playback: they start if paused, otherwise they pause.
				if (!isFirst) {
					if (!isPlaying) {
						_playMusic();
						imageView_stopPlay.setCenterBitmap(stopBitmap);
						imageView_musicPlay.setImageBitmap(stopBitmap);
						isPlaying = true;
					} else {
						pause();

						imageView_stopPlay.setCenterBitmap(startBitmap);
						imageView_musicPlay.setImageBitmap(startBitmap);
						isPlaying = false;
					}
				} else {
					isFirst = false;
					loadingDialog.dismiss();
					imageView_stopPlay.setCenterBitmap(startBitmap);
					imageView_musicPlay.setImageBitmap(startBitmap);
				}
			} else {
				noLoadMusicInfo();
				loadingDialog.dismiss();
			}
		} else if (status == syncRateHandleStatus) {
			try {
				// Clamps the server score into 30..100, for example 120 becomes 100, 25 becomes
				// 30, and 64 stays 64.
				curSyncRate = new JSONObject(object.toString()).getJSONObject("data")
						.getInt("score");
				if (curSyncRate > 100) {
					curSyncRate = 100;
				} else if (curSyncRate <= 30) {
					curSyncRate = 30;
				}
				// On a JSON error only the old value is redrawn.
				AppConfig.getInstance().setSyncRate(curSyncRate);
				updateSyncRate();
			} catch (JSONException e) {
				e.printStackTrace();
				tv_sync_rate.setText(curSyncRate + "%");
				text_syncRatio.setText(curSyncRate + "%");
			}

		} else if (status == collectionMusicHandleStatus) {
			showCollectResultMessage(collectionMusicHandleStatus, object);
		} else if (status == mProfileStatus) {

			try {
				JSONObject jsonObj = new JSONObject(object.toString());
				String status_1 = jsonObj.getString("http_status");
				// Fields are read only when http_status is "1".
				if (status_1.equals("1")) {
					JSONObject dataJson = new JSONObject(
							jsonObj.getString("data"));

					mNewFollowNum = Integer.valueOf(dataJson
							.getString("newFollowNum"));
					mNewActiveNum = Integer.valueOf(dataJson
							.getString("newActiveNum"));
					mNewNewbbsNum = Integer.valueOf(dataJson
							.getString("newNewbbsNum"));
					mNewNoticeNum = Integer.valueOf(dataJson
							.getString("newNoticeNum"));
					mUnReadComment = Integer.valueOf(dataJson.getString("newCommentAndPraiseNum"));
					String mRank = dataJson.getString("rank");
					String downloadValue = dataJson.getString("downloadValue");
					AppConfig.getInstance().setRank(Integer.valueOf(mRank));
					// A downloadValue longer than 16 characters maps straight to Integer.MAX_VALUE
					// without parsing. Shorter values are parsed as long and capped, so
					// "5000000000" becomes 2147483647 and "300" stays 300.
					AppConfig.getInstance().setDowdLoadLimit(downloadValue.length() > 16 ? Integer.MAX_VALUE : (int) Math.min(Long.parseLong(downloadValue), Integer.MAX_VALUE));
					String pictureURL = dataJson.getString("pictureURL");
					AppConfig.getInstance().setPictureUrl(pictureURL);
					ImageCache.getInstance(getApplicationContext()).loadImage(pictureURL, roundRectImageView);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (status == saveBarrageHandleStatus) {
			Log.e("dddd", "result--------->" + object);
		} else if (status == barrageListHandleStatus) {
			// Replaces any earlier list. barrageMusicItem draws from it on progress ticks.
			barrageList = DataParseUtil.parseBarrageList(object);
			Log.e("ddddd", "barrage------->" + object + "    barragelist.size--->" + barrageList.size());
		}
	}

	/** 无音乐—提示信息 */
	private void noLoadMusicInfo() {
		// Hides the time row and shows the no-song text with the default cover.
		ll_play_time.setVisibility(View.GONE);
		textView_musicTitle.setText(getString(R.string.no_load_song));
		textView_songName.setText(getString(R.string.no_load_song));
		textView_singerName.setText("");
		music_image.setImageResource(R.mipmap.defaut_song_bg);
		xCRoundRectImageView_albumImage.setImageResource(R.mipmap.defaut_song_bg);
	}

	/**
	 * The favourites scene also resets the cover and ring progress. All three text views show the
	 * given message.
	 */
	private void noLoadMusicInfo(int resId) {
		ll_play_time.setVisibility(View.GONE);
		if (type.equals("FAVOURITE")) {
			music_image.setImageResource(R.mipmap.defaut_song_bg);
			xCRoundRectImageView_albumImage.setImageResource(R.mipmap.defaut_song_bg);
			imageView_stopPlay.setProgress(0);
		}

		textView_musicTitle.setText(getString(resId));
		textView_songName.setText(getString(resId));
		textView_singerName.setText(getString(resId));
	}

	/**
	 * The dialog closes on any failure. A failed list drops the pending third-party song, and a
	 * failed sync rate greys the display.
	 */
	@Override
	public void onHandlerError(Object[] params, HandleStatus status, ErrorException e) {
		loadingDialog.dismiss();

		if (status == getMusicListHandleStatus) {
			noLoadMusicInfo();
			thirdMusic = null;
		} else if (status == syncRateHandleStatus) {
			setSyncRateStyle(true);
		}
	}

	/**
	 * Hides the personal red dot after every request.
	 */
	@Override
	public void onHandlerFinish(Object[] params, HandleStatus status) {
		/** 显示红色标记 **/
		refrenchRedPoint();
	}

	/**
	 * 连按两次返回键退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press more than 2000 ms after the last shows a toast. A second press within 2000
		// ms releases and finishes. For example, presses at 0 and 1500 ms exit, while presses at 0
		// and 2500 ms show the toast twice.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			if ((System.currentTimeMillis() - exitTime) > 2000) {
				CustomToast.showToast(this, R.string.press_again, 500);
				exitTime = System.currentTimeMillis();
			} else {
				release();
				finish();

			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Refreshes the user block when the activity is brought back with a new intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		updateUserInfo();
	}

	/**
	 * Logged in: shows the stored rate. Logged out but connected: shows a random 30..35, since
	 * Math.random()*6 truncates to 0..5. Otherwise it greys the display.
	 */
	private void updateSyncRate() {
		if (AppConfig.getInstance().isLogin()) {
			setSyncRateStyle(false);
			curSyncRate = AppConfig.getInstance().getSyncRate();
			rp_arc.setProgress(AppConfig.getInstance().getSyncRate());
			tv_sync_rate.setText(AppConfig.getInstance().getSyncRate() + "%");
			text_syncRatio.setText(AppConfig.getInstance().getSyncRate() + "%");
		} else if (BluetoothUtil.isConnectSuccess) {
			setSyncRateStyle(false);
			// 未登录状态，默认30-35
			curSyncRate = (int) (Math.random() * 6) + 30;
			rp_arc.setProgress(curSyncRate);
			tv_sync_rate.setText(curSyncRate + "%");
		} else {
			setSyncRateStyle(true);
		}
	}

	/**
	 * Grey also zeroes curSyncRate, the arc and the text. The other style only restores white
	 * text.
	 */
	private void setSyncRateStyle(boolean isGray) {
		if (isGray) {
			curSyncRate = 0;
			rp_arc.setProgress(0);
			tv_sync_rate.setText("0%");
			Log.e(TAG, "4-------->curSyncRate:" + curSyncRate);
			tv_sync_rate.setTextColor(0x30ffffff);
		} else {
			tv_sync_rate.setTextColor(Color.parseColor("#ffffffff"));

		}
	}

	/**
	 * The response is matched against syncRateHandleStatus in onHandlerResult.
	 */
	private void getSyncRate() {
		syncRateHandleStatus = controlCenter.getRequestCenter().getSyncRate(
				AppConfig.getInstance().getUid(), this);
	}

	/**
	 * 跳转至情景
	 */
	void selectScene() {
		// Stops the scene animation before opening the picker. The choice returns as request code
		// 19.
		if (drawable2 != null) {
			drawable2.stop();

		}
		Intent intent = new Intent(this, SceneSwitchActivity.class);
		intent.putExtra("curType", type);
		startActivityForResult(intent, 19);
	}

	public void _playMusic() {
		// Plays the whole list from the service's own position and does not check the network.
		// Favourites show the song at the service position, and other scenes show
		// curPlayMusicPosition.
		Log.e(TAG, "play music");

		if (!(curMusicList == null || curMusicList.size() == 0)) {
			isPlaying = true;
			if (type.equals("FAVOURITE")) {
				showCurSongInfo((curMusicList.get(getCurrentPosition())));
				imageView_stopPlay.setCenterBitmap(stopBitmap);
				imageView_musicPlay.setImageBitmap(stopBitmap);
			} else {
				modiyMusicMessage(curMusicList.get(curPlayMusicPosition));
			}
			playOnlineMusic((ArrayList<Music>) curMusicList);
			isSetPlayList = true;
		} else {
			ToastUtil.showShort(R.string.no_result);
			imageView_stopPlay.setCenterBitmap(startBitmap);
			imageView_musicPlay.setImageBitmap(startBitmap);
			isPlaying = false;
		}
	}

	/**
	 * 播放音频歌曲
	 */
	public void playMusic() {
		// Resumes at curPlayMusicPosition and currentProgress, which progress events keep updated.
		// Favourites may play without network. Other scenes stop with a toast.
		Log.e(TAG, "play music");
		if (!Network.isNetAvailable(this) && !type.equals("FAVOURITE")) {
			ToastUtil.showShort(R.string.unable_connect_network);
			isPlaying = false;
		} else {
			if (!(curMusicList == null || curMusicList.size() == 0)) {
				isPlaying = true;
				playOnlineMusic((ArrayList<Music>) curMusicList, curPlayMusicPosition, currentProgress);
				isSetPlayList = true;
				if (type.equals("FAVOURITE")) {
					showCurSongInfo((curMusicList.get(getCurrentPosition())));
					imageView_stopPlay.setCenterBitmap(stopBitmap);
					imageView_musicPlay.setImageBitmap(stopBitmap);
				} else {
					modiyMusicMessage(curMusicList.get(curPlayMusicPosition));
				}
			} else {
				if (type.equals("FAVOURITE")) {
					ToastUtil.showShort(R.string.cur_no_favourite_song);
				} else {
					ToastUtil.showShort(R.string.no_result);
				}
				imageView_stopPlay.setCenterBitmap(startBitmap);
				imageView_musicPlay.setImageBitmap(startBitmap);
				isPlaying = false;
			}
		}
	}

	/**
	 * 播放下一首音频歌曲
	 */
	private void playNextMusic() {
		// The current song is recorded as a manual cut and its hit-song data saved before the
		// service advances. saveHitSong reads the fields captured for the song being left, and the
		// NEXT_MUSIC event clears them afterwards.
		if (!Network.isNetAvailable(this) && !type.equals("FAVOURITE")) {
			ToastUtil.showShort(R.string.unable_connect_network);
		} else {
			if (!(curMusicList == null || curMusicList.size() == 0)) {
				currentProgress = 0;
				// Hands the list to the service once if nothing has been set since the last scene
				// change.
				if (!isSetPlayList) {
					setPlayList((ArrayList<Music>) curMusicList);
					isSetPlayList = true;
				}
				Music m = curMusicList.get(getCurrentPosition());
				MusicRecordUtil.saveMusicRecord(this, m, type, MusicRecordUtil.MANUAL_CUT, 0, MusicPlayerService.startTime);
				saveHitSong(hitSongType);
				playNextOnlineMusic();
				if (type.equals("FAVOURITE")) {
					isPlaying = true;
					imageView_stopPlay.setCenterBitmap(stopBitmap);
					imageView_musicPlay.setImageBitmap(stopBitmap);
				} else {
					// Favourites only update the play icons. Other scenes report the cut to the
					// sync rate.
					MainUtil.updateSyncRate("CUT", syncRateType);
				}

			}
		}
	}

	/**
	 * 播放上一首音频歌曲
	 */
	private void playPrevMusic() {
		// Unlike playNextMusic, there is no network check and no hit-song save. The song left is
		// still recorded as a manual cut.
		currentProgress = 0;
		if (!isSetPlayList) {
			setPlayList((ArrayList<Music>) curMusicList);
			isSetPlayList = true;
		}
		Music m = curMusicList.get(getCurrentPosition());
		MusicRecordUtil.saveMusicRecord(this, m, type, MusicRecordUtil.MANUAL_CUT, 0, MusicPlayerService.startTime);

		isPlaying = true;
		playPrevOnlineMusic();
		imageView_stopPlay.setCenterBitmap(stopBitmap);
		imageView_musicPlay.setImageBitmap(stopBitmap);
	}

	/**
	 * 收藏音乐
	 */
	public void collectMusic() {
		// Acts as a toggle. A song already marked isSelector is uncollected by favoriteID, and a
		// negative ID fails with a toast. Otherwise it is collected by musicID. The Music is
		// attached to the HandleStatus so showCollectResultMessage knows which song the response
		// is for. Favourites ignore this entirely.
		if (!type.equals("FAVOURITE")) {
			if (!(AppConfig.getInstance().isLogin())) {
				ToastUtil.showShort(R.string.no_login_can_no_collect);
			} else {

				// Set before the request, so energy stops filling even if the request later fails.
				isMusicCollected = true;
				CutSongUtil.getInstance().isCollected = true;
				if (!(curMusicList == null || curMusicList.size() == 0)) {
					{
						Music currentMusic = curMusicList.get(curPlayMusicPosition);
						if (currentMusic.isSelector()) {
							if (currentMusic.getFavoriteID() < 0) {
								ToastUtil.showShort(getString(R.string.uncollect_failed));
								return;
							}
							collectionMusicHandleStatus = controlCenter.getRequestCenter().unCollectMusic(String.valueOf(currentMusic.getFavoriteID()), MainActivity.this);

						} else {
							collectionMusicHandleStatus = controlCenter.getRequestCenter().collectMusic(String.valueOf(currentMusic.getMusicID()), type, MainActivity.this);
						}
						collectionMusicHandleStatus.object = currentMusic;
					}
				} else {
					ToastUtil.showShort(R.string.no_result);
				}
			}
		}
	}

	/**
	 * 展示音频歌曲信息
	 *
	 **/
	public void modiyMusicMessage(Music music) {
		// Shows the song and switches the icons to the playing state.
		showCurSongInfo(music);
		Log.e(TAG, "设置了图片");
		imageView_stopPlay.setCenterBitmap(stopBitmap);
		imageView_musicPlay.setImageBitmap(stopBitmap);
		isPlaying = true;
	}

	/**
	 * @param type RELAX(放松) MEDITATION(冥想) HIHI(嗨嗨) WORKANDSTUDY(学习工作) FAVOURITE（收藏）
	 */
	public void setSceneData(String type) {
		// Resets list, position, progress and icons, pauses the service and tells it the new
		// scene. curMusicList was just cleared, so each network scene goes to getMusicFromNetwork.
		// Favourites load on a worker thread.
		currentProgress = 0;
		isSetPlayList = false;
		curMusicList.clear();
		curPlayMusicPosition = 0;
		if (iMusicService != null) {
			iMusicService.callPause();
			isPlaying = false;
		}
		imageView_favourite.setImageResource(R.mipmap.collect_music);
		imageView_stopPlay.setCenterBitmap(startBitmap);
		imageView_musicPlay.setImageBitmap(startBitmap);

		if (iMusicService != null) {
			iMusicService.setCurrentType(type);
		}

		iv_bg.setBackgroundResource(0);
		switch (type) {
			case "RELAX":
				iv_bg.setBackgroundResource(R.mipmap.relax_background);
				if (curMusicList == null || curMusicList.size() == 0) {
					getMusicFromNetwork(TYPE_RELAX);
				} else {
					if (curMusicList.size() > curPlayMusicPosition && curMusicList.get(curPlayMusicPosition).isSelector()) {
						imageView_favourite.setImageResource(R.mipmap.collect_music);
					} else {
						imageView_favourite.setImageResource(R.mipmap.uncollect_music);
					}
					textView_musicTitle.setText(getSongText(curMusicList.get(curPlayMusicPosition).getName(), curMusicList.get(curPlayMusicPosition).getArtist()));
					textView_songName.setText(curMusicList.get(curPlayMusicPosition).getName());
					textView_singerName.setText(curMusicList.get(curPlayMusicPosition).getArtist());
				}
				break;
			case "MEDITATION":
				iv_bg.setBackgroundResource(R.mipmap.meditation_background);
				if (curMusicList == null || curMusicList.size() == 0) {
					getMusicFromNetwork(TYPE_THINGKIN);
				} else {
					textView_musicTitle.setText(getSongText(curMusicList.get(curPlayMusicPosition).getName(), curMusicList.get(curPlayMusicPosition).getArtist()));
					textView_songName.setText(curMusicList.get(curPlayMusicPosition).getName());
					textView_singerName.setText(curMusicList.get(curPlayMusicPosition).getArtist());
				}
				break;
			case "HIHI":
				iv_bg.setBackgroundResource(R.mipmap.hihi_background);
				if (curMusicList == null || curMusicList.size() == 0) {
					getMusicFromNetwork(TYPE_HIHI);
				} else {
					textView_musicTitle.setText(getSongText(curMusicList.get(curPlayMusicPosition).getName(), curMusicList.get(curPlayMusicPosition).getArtist()));
					textView_songName.setText(curMusicList.get(curPlayMusicPosition).getName());
					textView_singerName.setText(curMusicList.get(curPlayMusicPosition).getArtist());
				}
				break;
			case "WORKANDSTUDY":
				iv_bg.setBackgroundResource(R.mipmap.work_background);
				if (curMusicList == null || curMusicList.size() == 0) {
					getMusicFromNetwork(TYPE_ATTENTION);
				} else {
					textView_musicTitle.setText(getSongText(curMusicList.get(curPlayMusicPosition).getName(), curMusicList.get(curPlayMusicPosition).getArtist()));
					textView_songName.setText(curMusicList.get(curPlayMusicPosition).getName());
					textView_singerName.setText(curMusicList.get(curPlayMusicPosition).getArtist());
				}
				break;
			case "FAVOURITE":
				iv_bg.setBackgroundResource(R.mipmap.favourite_background);
				new Thread(FavouriteRunnable).start();
				break;
			default:
				break;
		}

		// Both bars restart empty with small maxima until onEventMainThread(Music) sets per-song
		// maxima.
		next_progress.setProgress(0);
		favourite_progress.setProgress(0);
		next_progress.setMax(2);
		favourite_progress.setMax(6);
	}

	/**
	 * Missing parts become "--", for example (null, "Ann") gives "-- — Ann".
	 */
	private String getSongText(String songName, String singer) {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(songName == null ? "--" : songName).append(" \u2014 ").append(singer == null ? "--" : singer);
		return sBuilder.toString();
	}

	/**
	 * 收藏歌单
	 */
	Runnable FavouriteRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs on a worker thread. The result callback moves list changes and playback onto
			// the UI thread.
			int channelId = AppConfig.getInstance().getSwitchChannelPosition();
			SwitchChannelUtil.getInstance().getMusicListByChannel(channelId, new SwitchChannelUtil.OnResultListener() {
				@Override
				public void onFinish(final List<Music> lst) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (lst != null && lst.size() > 0) {
								curMusicList.addAll(lst);
								if (iMusicService != null) {
									iMusicService.setPlayList(curMusicList);
									iMusicService.setCurrentPosition(0);
								}
								_playMusic();
							} else {
								noLoadMusicInfo(R.string.no_favourite_song);
							}
						}
					});
				}

				@Override
				public void onError() {
					noLoadMusicInfo();
				}
			});
		}
	};

	private HandleStatus barrageListHandleStatus;

	/**
	 * isRecommended flips on every call, so logged-in requests alternate: first RAW_LIST, then
	 * RECOMMENDED_LIST, and so on. Logged-out requests always ask for the default MEDITATION list
	 * whatever scene is passed.
	 */
	public void getMusicFromNetwork(String type) {
		loadingDialog.show();
		HandleStatus handleStatus;
		// 从选取的歌中获取
		if (isRecommended) {
			// 推荐曲播放时从登陆状态改为未登录状态
			if (AppConfig.getInstance().isLogin()) {
				handleStatus = controlCenter.getRequestCenter().requestKWMusitList(type, RECOMMENDED_LIST, this);
			} else {
				handleStatus = controlCenter.getRequestCenter().requestDefaultKWMusicList(TYPE_THINGKIN, this);
			}
		} else {
			// 根据登陆状态获取推荐曲或从选取的歌中获取第一首歌
			if (AppConfig.getInstance().isLogin()) {
				handleStatus = controlCenter.getRequestCenter().requestKWMusitList(type, RAW_LIST, this);
			} else {
				handleStatus = controlCenter.getRequestCenter().requestDefaultKWMusicList(TYPE_THINGKIN, this);
			}
		}

		isRecommended = !isRecommended;
		getMusicListHandleStatus = handleStatus;
	}

	private int getProgress() {
		// These helpers read the bound service directly and assume MyConn has already connected.
		int progress = iMusicService.getProgress();
		return progress;
	}

	private int getDuration() {
		int durtaion = iMusicService.getDuration();
		return durtaion;
	}

	private int getCurrentPosition() {
		int currentPosition = iMusicService.getCurrentPosition();
		return currentPosition;
	}

	/** 设置播放列表 **/
	private void setPlayList(ArrayList<Music> musics) {
		iMusicService.setPlayList(musics);
	}

	/** 在线播放 歌曲链接 **/
	private void playOnlineMusic(ArrayList<Music> musics) {
		iMusicService.playOnline(musics);
	}

	/** 在线播放 歌曲链接 **/
	private void playOnlineMusic(ArrayList<Music> musics, int position, int seekTo) {
		iMusicService.playOnline(musics, position, seekTo);

	}

	/** 播放下一首,链接 **/
	public static void playNextOnlineMusic() {
		// Static so it can be called without an instance. It still needs the static iMusicService
		// to be bound.
		iMusicService.playNextOnlineMusic();
	}

	/** 播放上一首,链接 **/
	private void playPrevOnlineMusic() {
		iMusicService.playPrevOnlineMusic();
	}

	/** 播放随机,链接 **/
	private void playRandomOnlineMusic() {
		iMusicService.playRandomOnlineMusic();
	}

	/** 暂停 **/
	private void pause() {
		iMusicService.callPause();
	}

	/**
	 * 接收 收藏, 收藏放入播放队列后发来的数据
	 */
	public void onEventMainThread(EventNextType entity) {
		// Only in automatic mode: the star count mirrors the collect tendency, and 5 or more
		// triggers an automatic collect plus the collect-bar fill.
		Log.e(TAG, "收藏--->" + entity.getInclinedCollectSongTimes() + "   切歌--->"
				+ entity.getInclinedCutSongTimes() + "   不切歌不收藏----->"
				+ entity.getNoneNoistIntervalTimes());
		// 设置切歌-收藏参数阈值
		if (AppConfig.getInstance().isCanAutoCutSongAndCollectMusic()) {
			mindControl.setStars(entity.getInclinedCollectSongTimes());
			if (entity.getInclinedCollectSongTimes() >= 5) {
				collectSong();
				addEnergyAfterCollectMusic();
			}
		}
	}

	/**
	 * Automatic collection path. It marks hitSongType 5, records the collect point and progress,
	 * reports to the sync rate and lets CutSongUtil perform the collect. Logged-out users get a
	 * toast.
	 */
	private void collectSong() {
		if (AppConfig.getInstance().isLogin()) {
			Music m = (Music) iMusicService.getPlayList().get(getCurrentPosition());
			hitSongType = 5;
			_collectProgress = currentProgress;
			MusicRecordUtil.saveMusicRecord(this, m, type, MusicRecordUtil.AUTOMATIC_COLLECTION, 0, MusicPlayerService.startTime);
			syncRateType = 2;
			MainUtil.updateSyncRate("FAVORITES", syncRateType);
			CutSongUtil.getInstance().startCollectSong(imageView_favourite);
		} else {
			ToastUtil.showShort(R.string.no_login_can_no_collect);
		}
	}

	/**
	 * A type of 6 or more restarts the 6 s collect countdown and blocks energy input while the
	 * collect bar fills.
	 */
	public void onEventMainThread(EventCollectType entity) {
		/** 倒数时间 **/
		int type = entity.getType();
		if (type >= 6) {
			if (collectCount != null) {
				collectCount.cancel();
				collectCount = null;
			}
			collectCount = new MyCount(6 * 1000, 1000, collectBu, imageView_favourite, 1);
			collectCount.start();
			setEnerageUsable(false);
			addEnergyAfterCollectMusic();
		}
	}

	/**
	 * Stops both countdowns and brings back the favourite and next icons in place of their
	 * countdown buttons.
	 */
	private void cancelCount() {
		if (nextCount != null) {
			nextCount.cancel();
			nextCount = null;
		}

		if (collectCount != null) {
			collectCount.cancel();
			collectCount = null;
		}
		// 如果没收藏，按钮消失，收藏显示
		collectBu.setVisibility(View.INVISIBLE);
		imageView_favourite.setVisibility(View.VISIBLE);

		// 如果没切歌，按钮消失，下一首显示
		nextBu.setVisibility(View.INVISIBLE);

		imageView_nextMusic.setVisibility(View.VISIBLE);

	}

	/**
	 * Does nothing while the service is unbound. Otherwise it loads the cover for the service's
	 * current song.
	 */
	private void loadMusicImage() {
		if (iMusicService != null) {
			List<Music> mList = iMusicService.getPlayList();
			int index = iMusicService.getCurrentPosition();
			String kwId = mList.get(index).getKuwoID();
			loadCover(kwId);
		}
	}

	/**
	 * kwId must be a numeric string, since Long.valueOf throws on anything else and nothing here
	 * catches it. Size type 2 is passed through to the cover request.
	 */
	private void loadCover(String kwId) {
		// 获取实例
		GetSongImgReq songImgReq = new GetSongImgReq();
		cn.zenrevik.open.bean.Music miu = new cn.zenrevik.open.bean.Music();
		miu.setId(Long.valueOf(kwId));
		songImgReq.setSizeType(2);
		songImgReq.setMusic(miu);
		KWApi.getInstance().getSongImg(songImgReq, new OnResultListner() {

			@Override
			public void onResponse(KwReq kwReq, KwResp kwResp) {
				PlainTextResp resp = null;
				try {
					// A response of any other type is caught as ClassCastException and leaves the
					// covers unchanged.
					resp = (PlainTextResp) kwResp;
					String imgUrl = resp.getData();
					music_image.setImageUrl(imgUrl, imageLoader);
					xCRoundRectImageView_albumImage.setImageUrl(imgUrl, imageLoader);
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onRequstStart(KwReq kwReq) {
			}
		});
	}

	/**
	 * Shows a one-time tip when logged in, with the blink/grit switch on and the headset open and
	 * connected. It returns true so the caller skips the action that time.
	 */
	private boolean isShowBlinkTip() {
		boolean  z = false;
		if (AppConfig.getInstance().isLogin() && AppConfig.getInstance()
				.getSwitchBlinkGrit() && BluetoothUtil.isBluetoothOpened() && BluetoothUtil.isConnectSuccess && !AppConfig.getInstance().isFirstBlink()) {
			TipDialog tip = new TipDialog(this);
			tip.show();
			tip.setTipText(R.string.equipment_tip_coll);
			AppConfig.getInstance().setFirstBlink(true);
			z = true;
		}
		return z;
	}

	/**
	 * Same as isShowBlinkTip, but for the cut tip and its own seen flag.
	 */
	private boolean isShowGritTip() {
		boolean z = false;
		if (AppConfig.getInstance().isLogin() && AppConfig.getInstance()
				.getSwitchBlinkGrit() && BluetoothUtil.isBluetoothOpened() && BluetoothUtil.isConnectSuccess && !AppConfig.getInstance().isFirstGrit()) {
			TipDialog tip = new TipDialog(this);
			tip.show();
			tip.setTipText(R.string.equipment_tip_cut);
			AppConfig.getInstance().setFirstGrit(true);
			z = true;
		}
		return z;
	}

	/**
	 * Runs on the posting thread. Blink (1) collects only if the two readings before the newest in
	 * poorSignals are both under 5. Grit (2) cuts when gritPower is at least 3.5 minus a threshold
	 * of 1 + setting * 0.025. For example, setting 20 gives a threshold of 1.5, so power 2.0 or
	 * more cuts. The cut runs on the UI thread.
	 */
	public void onEvent(BlinkOrGritEntity event) {

		if (isBlinkOrGrit && AppConfig.getInstance().getSwitchBlinkGrit()) {

			switch (event.getType()) {

				case 1:
					// 眨眼收藏
					if (BluetoothUtil.isBluetoothOpened() && BluetoothUtil.isConnectSuccess
							&& poorSignals[poorSignals.length - 2] < 5 && poorSignals[poorSignals.length - 3] < 5) {
						hitSongType = 4;
						syncRateType = 4;
						collectMusic();
					}
					break;
				case 2:
					// 咬牙切歌
					if (BluetoothUtil.isBluetoothOpened() && BluetoothUtil.isConnectSuccess) {
						float GRIT_NORMAL = 1.0f;
						float mMotionThreshold = GRIT_NORMAL + (AppConfig.getInstance().getGritSetValue() * 0.025f);
						if (!(event.getGritPower() < (3.5 - mMotionThreshold))) {
							hitSongType = 2;
							syncRateType = 4;
							runOnUiThread(new Runnable() {


								@Override
								public void run() {
									playNextMusic();
									next_progress.setProgress(0);
									favourite_progress.setProgress(0);
								}
							});
						}
					}
					break;
				default:
					break;
			}
		}
	}

	private int mAddFavProgress;
	private int mAddCutProgress;

	/**
	 * Runs on the posting thread and switches on the player's event code. Type 0 is playback
	 * started, 1 paused, 4 buffering with a 10 s timeout, 5 a progress tick, 7 a return to
	 * favourites, 11 forced pause, 12 reset to the first song, and 15 a load failure.
	 */
	public void onEvent(MusicPlayEventBusEntity entity) {
		switch (entity.getType()) {
			case 0: {

				if (!isTimeOut) {
					mHandler.removeCallbacks(runnable);
				}

				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (!isPlaying) {
					// Only ever sets the flag to true.
					isPlaying = isPlaying ? false : true;
				}
				imageView_stopPlay.setCenterBitmap(stopBitmap);
				imageView_musicPlay.setImageBitmap(stopBitmap);
				setMainAnimState(false);

				isPauseHitSong = false;
				// Captures the song for hit-song data once playback starts. initHitSongInfo skips
				// this if a song is already captured.
				initHitSongInfo();
			}
			break;
			case 1:
				imageView_stopPlay.setCenterBitmap(startBitmap);
				imageView_musicPlay.setImageBitmap(startBitmap);
				isPlaying = false;

				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				isPauseHitSong = true;
				break;
			case 4: {
				loadingDialog.show();
				isTimeOut = false;
				mHandler.postDelayed(runnable, 10 * 1000);
			}
			break;
			case 5:
				currentProgress = getProgress();
				barrageMusicItem(currentProgress);	//逐个显示弹幕
				_SongProgress = currentProgress;
				tv_start.setText(TimeUtils.getMusicTime(entity.getStartTime()));
				imageView_stopPlay.setProgress((entity.getStartTime()));

				seekbarHeart.setProgress((int) entity.getStartTime());

				// Whole seconds left in the song. The baseline resets when the tick falls in the
				// 5.0..5.999 s window, for example max 200000 and progress 194500 give 5.
				long temp = (imageView_stopPlay.getMaxProgress() - currentProgress) / 1000;
				// 歌曲结束前5秒重置基线
				if (temp == 5) {
					AppreciationUtil.getInstance().resetBaseLine();
				}
				break;
			case 6:
				imageView_stopPlay.setCenterBitmap(stopBitmap);
				imageView_musicPlay.setImageBitmap(stopBitmap);
				isPlaying = true;
				break;
			case 7: {
				// 情景变更回来
				try {
					// Switches the whole screen to favourites, then rebuilds list, position, texts
					// and cover from the service. Any exception is only logged.
					type = TYPE_FAVOURITE;
					iv_bg.setBackgroundResource(0);
					tv_scenario_type.setBackgroundResource(0);
					imageView_scene.setImageResource(0);
					iv_bg.setBackgroundResource(R.mipmap.favourite_background);
					tv_scenario_type.setBackgroundResource(R.mipmap.scene_favourite);
					imageView_scene.setImageResource(R.mipmap.main_scene_favourite);
					startAnimation(type);
					if (iMusicService.getCurrentPlayState()) {
						isPlaying = true;
						imageView_stopPlay.setCenterBitmap(stopBitmap);
						imageView_musicPlay.setImageBitmap(stopBitmap);
					} else {
						isPlaying = false;
						imageView_stopPlay.setCenterBitmap(startBitmap);
						imageView_musicPlay.setImageBitmap(startBitmap);

					}
					curMusicList = iMusicService.getPlayList();
					curPlayMusicPosition = getCurrentPosition();
					Music m = curMusicList.get(curPlayMusicPosition);
					textView_musicTitle.setText(getSongText(m.getName(), m.getArtist()));
					textView_songName.setText(curMusicList.get(curPlayMusicPosition).getName());
					textView_singerName.setText(curMusicList.get(curPlayMusicPosition).getArtist());
					currentProgress = getProgress();
					tv_start.setText(TimeUtils.getMusicTime(entity.getStartTime()));
					tv_end.setText(TimeUtils.getMusicTime(entity.getEndTime()));

					loadCover(m.getKuwoID());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 8: {
				checkCollection(entity);
				break;
			}
			case 11:
				pause();
				imageView_stopPlay.setCenterBitmap(startBitmap);
				imageView_musicPlay.setImageBitmap(startBitmap);
				CutSongUtil.getInstance().isStarted = false;
				isPlaying = false;
				break;
			case 12:
				// Rewinds to the first song of the service playlist and redraws its info.
				tv_start.setText("00:00");
				imageView_stopPlay.setProgress(0);
				if (iMusicService != null) {
					iMusicService.setCurrentPosition(0);
				}
				currentProgress = 0;
				showCurSongInfo((Music) iMusicService.getPlayList().get(getCurrentPosition()));
				break;
			case 13:
				// Only a pending favourites selection switches the icons to playing.
				if (TYPE_FAVOURITE.equals(selType)) {
					imageView_stopPlay.setCenterBitmap(stopBitmap);
					imageView_musicPlay.setImageBitmap(stopBitmap);
					isPlaying = true;
				}
				break;
			case 15:
				// Same cleanup as the timeout runnable, but immediate.
				if (!isTimeOut) {
					mHandler.removeCallbacks(runnable);
				}
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					setMainAnimState(true);
					imageView_stopPlay.setCenterBitmap(startBitmap);
					imageView_musicPlay.setImageBitmap(startBitmap);
					CutSongUtil.getInstance().isStarted = false;
					isPlaying = false;
				}
				break;
			default:
				break;
		}

	}

	/**
	 * EventBus delivers the same object to onEvent and to this method, so type 8 is handled in
	 * both. Types 9 and 10 come from showCollectResultMessage and mirror the collect result into
	 * the offline database.
	 */
	public void onEventMainThread(MusicPlayEventBusEntity entity) {
		switch (entity.getType()) {
			case 8:
				Music m = curMusicList.get(curPlayMusicPosition);

				// Compares against the song at curPlayMusicPosition only, parsing its ID as int.
				if (entity.getMusicId() == Integer.parseInt(m.getMusicID())) {
					imageView_favourite.setImageResource(R.mipmap.collect_music);
					m.setIsSelector(false);
				}
				break;
			case 9:
				imageView_favourite.setImageResource(R.mipmap.uncollect_music);
				syncFavouriteMusic(true);
				break;
			case 10:
				imageView_favourite.setImageResource(R.mipmap.collect_music);
				syncFavouriteMusic(false);
				break;
			default:
				break;
		}
	}


	/**
	 * Opens and closes a database helper per call. It acts on the song at curPlayMusicPosition.
	 */
	private void syncFavouriteMusic(boolean isAdd) {
		Music m = curMusicList.get(curPlayMusicPosition);
		OfflineDBHelper helper = new OfflineDBHelper(this);
		if (isAdd) {
			helper.addCollectionMusic(m);
		} else {
			helper.delCollectionMusic(m.getMusicID());
		}
		helper.closeDB();
	}

	/**
	 * Energy accumulates only while this flag is true.
	 */
	public void onEvent(MusicPlayintType type) {
		if (type.isPlaying()) {
			isEnerageStarted = true;
		} else {
			isEnerageStarted = false;
		}
	}

	/**
	 * Marks the first list entry whose numeric ID matches as uncollected.
	 */
	private void checkCollection(MusicPlayEventBusEntity entity) {
		for (Music m : curMusicList) {
			if (entity.getMusicId() == Integer.parseInt(m.getMusicID())) {
				imageView_favourite.setImageResource(R.mipmap.collect_music);
				m.setIsSelector(false);
				break;
			}
		}
	}

	private boolean isNoiseOver = false;
	private boolean isPauseHitSong = false;
	private long _SongProgress = 0;
	private long _collectProgress = 0;

	/**
	 * 接收各种消息，刷新UI
	 *
	 * @param eventBusType 消息bean
	 */
	public void onEventMainThread(EventBusType eventBusType) {
		// String-typed app events.
		Log.e(TAG, "onEventMainThread:" + type);

		switch (eventBusType.getType()) {
			case "PREV_MUSIC":
			case "NEXT_MUSIC": {

				// PREV_MUSIC and NEXT_MUSIC reset per-song state, then refresh position and list
				// from the service.
				imageView_stopPlay.setProgress(0);
				clearHitSongInfo();
				isPauseHitSong = false;
				isNoiseOver = false;
				isNotified = false;
				currentProgress = 0;
				// The song being left is read before curPlayMusicPosition moves, so the score goes
				// to that song.
				Music played = curMusicList.get(curPlayMusicPosition);
				curPlayMusicPosition = getCurrentPosition();
				curMusicList = iMusicService.getPlayList();
				Music m = (Music) iMusicService.getPlayList().get(curPlayMusicPosition);
				modiyMusicMessage(m);
				int progress = iMusicService.getProgress();
				if (m != null) {
					int max = Integer.valueOf(played.getDuration()) * 1000;
					// Score = (progress - 20000) / (duration_ms - 20000) * 100. For example,
					// duration 200 s and progress 110000 give 90000 / 180000 * 100 = 50. Under 20
					// s the score is not positive and nothing is sent.
					int score = (int) (1.0 * (progress - 20000) / (max - 20000) * MAX_PROGRESS);
					if(score>0){
						controlCenter.getRequestCenter().sendMusicScore(played.getMusicID(), type, score,this);
					}
					seekbarHeart.resetMaxProgress();

					if(AppConfig.getInstance().needSaveMindWave()){
						needRecordMindWave = true;
					} else {
						needRecordMindWave = false;
					}

					barrageWithNextMusic();
				}
				break;
			}
			case "TYPE_PLAY_FULL_SONG":

				fatigue_progress.setProgress(0);
				next_progress.setProgress(0);
				saveHitSong(hitSongType);
				MainUtil.updateSyncRate("SUC", 0);
				break;
			case "TYPE_PLAY_NEW": {
				// Scores the current service song with the same formula as the song-change branch.
				Music music = (Music) iMusicService.getPlayList().get(getCurrentPosition());
				if (music != null) {
					int pro = iMusicService.getProgress();
					int maxTime = Integer.valueOf(music.getDuration()) * 1000;
					int sceneScore = (int) (1.0 * (pro - 20000) / (maxTime - 20000) * MAX_PROGRESS);
					if(sceneScore>0){
						controlCenter.getRequestCenter().sendMusicScore(music.getMusicID(), type, sceneScore,this);
					}
				}
				break;
			}
			case "TYPE_LOGIN_OUT":
				pause();
				imageView_stopPlay.setCenterBitmap(startBitmap);
				imageView_musicPlay.setImageBitmap(startBitmap);
				isPlaying = false;
				break;
			case "TYPE_NETWORK_AVAILABLE":
				ll_network.setVisibility(View.GONE);
				// Reloads the scene only when a network returns after launch and nothing is
				// loaded.
				if (!isFirstApp && (curMusicList == null || curMusicList.size() == 0)) {
					setSceneData(type);
				}
				isFirstApp = false;

				break;
			case "TYPE_NETWORK_UNAVAILABLE":
				ll_network.setVisibility(View.VISIBLE);
				isFirstApp = false;
				break;
			default:
				break;
		}

	}


	/**
	 * synchronized with saveHitSong, initHitSongInfo and clearHitSongInfo, since it runs on the
	 * async event thread while the others run on the UI thread. Each code's value is appended to
	 * its sequence, raw data is written to the song file, and noise samples are counted.
	 */
	private synchronized void onHitSongEvent(GearEntity ge) {
		if (filterHitSong()) return;

		switch (ge.code) {
			case 4:
				attentionSequence.append(ge.value[0]).append(",");
				break;
			case 5:
				meditationSequence.append(ge.value[0]).append(",");
				break;
			case 17:
				apSequence.append(ge.apValue).append(",");
				break;
			case EEG_POWER:
				eegPowerSequence.append(SaveHitSongInfoUtil.getEegPower(ge.value));
				break;
			case RAW_DATA_CODE:
				totalRawDataLen += ge.value.length;
				SaveHitSongInfoUtil.getInstance().saveRawData(_fileName, ge.value);
				break;
			case 2:
				// Masking with 0x00FF reads the byte as unsigned, so byte -56 counts as 200.
				if ((ge.value[0]& 0x00FF) > MAX_NOISE) {
					noiseCount++;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Byte constants so they can be compared with the byte GearEntity code in the switch.
	 */
	private final byte EEG_POWER = (byte) 0x83;
	private final byte RAW_DATA_CODE = (byte) 0x80;

	private int noiseCount = 0;
	private long totalRawDataLen = 0L;

	/**
	 * Returns true (skip) unless: logged in, not paused, noise limit not hit, progress past 0,
	 * song, file and duration all captured, and priority 2. The noise limit is 20 / duration_s *
	 * 100 samples, for example 10 for a 200 s song. Exceeding it discards the data and blocks the
	 * rest of the song.
	 */
	private boolean filterHitSong() {
		boolean isFilter = true;
		if (!AppConfig.getInstance().isLogin() || isPauseHitSong || isNoiseOver || _SongProgress <= 0
				|| _music == null || _fileName == null || _totalDuration == 0 || _music.getPriority()!= 2) {
			isFilter = true;
		} else {
			if (noiseCount > (20.0f / _totalDuration * 100)) {
				clearHitSongInfo();
				isNoiseOver = true;
			} else {
				isFilter = false;
			}
		}
		return isFilter;
	}

	/**
	 * Progress values are converted from ms to whole seconds, for example 95300 becomes 95. The
	 * state is cleared only after a successful save.
	 */
	private synchronized void saveHitSong(int type) {
		boolean isFilter = filterHitSong();

		if (!isFilter) {
			long t = _SongProgress / 1000;
			long t2 = _collectProgress / 1000;
			SaveHitSongInfoUtil.getInstance().saveBaseInfo(_fileName, _music, t,t2, attentionSequence.toString(), meditationSequence.toString(),
					apSequence.toString(), eegPowerSequence.toString(), String.valueOf(totalRawDataLen), type);
			clearHitSongInfo();
		}
	}

	private Music _music = null;
	private String _fileName = null;
	private int _totalDuration = 0;

	/**
	 * Captures at most one song until cleared. An index error leaves _music null, which makes
	 * filterHitSong skip.
	 */
	private synchronized void initHitSongInfo() {

		if (_music == null) {
			try {
				_music = (Music) curMusicList.get(getCurrentPosition());
				_fileName = SaveHitSongInfoUtil.getInstance().getFileName(_music.getMusicID());
				_totalDuration = Integer.parseInt(_music.getDuration());
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns without clearing when nothing was captured or the user is logged out. filterHitSong
	 * skips every sample while logged out anyway.
	 */
	private synchronized void clearHitSongInfo() {
		if (_music == null || _fileName == null || _totalDuration == 0 || !AppConfig.getInstance().isLogin()) {
			return;
		}
		_music = null;
		_fileName = null;
		totalRawDataLen = 0;
		_totalDuration = 0;
		noiseCount = 0;
		_SongProgress = 0;
		_collectProgress = 0;
		hitSongType = 0;
		attentionSequence.delete(0, attentionSequence.length());
		meditationSequence.delete(0, meditationSequence.length());
		apSequence.delete(0, apSequence.length());
		eegPowerSequence.delete(0, eegPowerSequence.length());
	}

	/**
	 * Comma-separated values for the current song. eegPowerSequence gets each getEegPower result
	 * with no separator added here.
	 */
	private StringBuilder attentionSequence = new StringBuilder();
	private StringBuilder meditationSequence = new StringBuilder();
	private StringBuilder apSequence = new StringBuilder();
	private StringBuilder eegPowerSequence = new StringBuilder();
	/**
	 * 异步接收设备数据
	 */
	public void onEventAsync(GearEntity ge)  {
		// Runs on an EventBus background thread. It feeds hit-song data first, then updates bars,
		// appreciation, noise history, energy and lights by code.
		onHitSongEvent(ge);
		if (ge.code == 5) {
			int meditation_progress = ByteConvertUtil.byte2Int(ge.value[0]);
			relax_progress.setProgress(ge.value[0]);
			meditationValue = ByteConvertUtil.byte2Int(ge.value[0]);
		} else if (ge.code == 4) {
			focus_progress.setProgress(ge.value[0]);
			attentationValue = ByteConvertUtil.byte2Int(ge.value[0]);
		} else if (ge.code == 17) {
			appreciationValue = (int) ge.apValue;

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					seekbarHeart.setAppreciation(appreciationValue);
				}
			});

			// Appreciation level times 25, so level 3 shows 75.
			int value = (int) ge.apValue;
			ap_progress.setProgress(value * 25);
			// Level 4 posts an automatic barrage when mind praise is on. saveBarrage still applies
			// its playing and cooldown checks.
			if (appreciationValue == 4 && (AppConfig.getInstance().canMindPraise())) {
				saveBarrage(false, true, AppConfig.getInstance().getUid());
			}

		} else if (ge.code == 2) {
			// The newest reading goes into the last slot of poorSignals, the slot that
			// onEvent(BlinkOrGritEntity) counts back from.
			ArrayUtils.translateArrayToFirst(poorSignals);
			final int noise = ge.value[0] & 0x00FF;
			poorSignals[poorSignals.length - 1] = (short) noise;
			/** 当信号为 0 时则改变能量条及灯光动画 */
			if (noise == 0) {
				setEnger(meditationValue, appreciationValue);
				setLinghAnimation(appreciationValue, meditationValue, attentationValue);
			}
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					imageView_power.setVisibility(View.VISIBLE);
					// Readings above 5 show the headset as not in contact and grey the sync rate.
					if (noise > 5) {
						iv_bluetooth.setImageResource(R.mipmap.bluetooth_connectd3);
						imageView_connectState.setImageResource(R.mipmap.device_state_untouched);
						setSyncRateStyle(true);
					} else {
						iv_bluetooth.setImageResource(R.mipmap.bluetooth_connectd);
						imageView_connectState.setImageResource(R.mipmap.device_state_connected);
					}
					// Fatigue shows 0 unless the signal is clean.
					if (noise != 0) {
						fatigue_progress.setProgress(0);
						CareU.getInstance().fatigue = FatigueUtil.getPower(0);
					} else {
						CareU.getInstance().fatigue = FatigueUtil.getPower((int)CalculateData.getFatigueDegree());
						fatigue_progress.setProgress(CareU.getInstance().fatigue);
					}
				}
			});
		}
	}

	/**
	 * 设置动画
	 *
	 * @param appreciationValue
	 *            欣赏度
	 * @param meditationValue
	 *            冥想
	 * @param attentation
	 *            注意力参考值
	 */
	private void setLinghAnimation(final int appreciationValue, final int meditationValue, final int attentation) {
		// Animates only while the service reports playback.
		if (iMusicService.getCurrentPlayState()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					FrameAnimationUtils.getInstance().startFrameAnimation(type, imageView_light, imageView_light_back, appreciationValue, meditationValue,attentation);
				}
			});
		}
	}

	/**
	 * 根据冥想值或欣赏度累加切歌/收藏能量
	 */
	private void setEnger(int meditation, int appreciation) {
		// Per clean sample, low readings add to the cut bar and high readings to the collect bar.
		// RELAX cuts below 55 and MEDITATION below 60 meditation. HIHI and WORKANDSTUDY cut below
		// 3 appreciation. A missing reading (0) is replaced by a random 1..100 or 1..5. For
		// example, meditation 40 in RELAX adds to next_progress.
		if (isEnerageStarted) {

			if (isEngerUsable && AppConfig.getInstance().isCanAutoCutSongAndCollectMusic()) {
				if (isMusicCollected) {

				} else {
					switch (type) {
						case "RELAX":
							meditation = meditation == 0 ? getRandomInteger(100) : meditation;
							if (meditation < 55) {
								addRightEnergy();
							} else {
								addLeftEnergy();
							}
							break;
						case "MEDITATION":
							meditation = meditation == 0 ? getRandomInteger(100) : meditation;
							if (meditation < 60) {
								addRightEnergy();
							} else {
								addLeftEnergy();
							}
							break;
						case "HIHI":
							appreciation = appreciation <= 0 ? getRandomInteger(5) : appreciation;
							if (appreciation < 3) {
								addRightEnergy();
							} else {
								addLeftEnergy();
							}
							break;
						case "WORKANDSTUDY":
							appreciation = appreciation <= 0 ? getRandomInteger(5) : appreciation;
							if (appreciation < 3) {
								addRightEnergy();
							} else {
								addLeftEnergy();
							}
							break;
						default:
							break;
					}
				}
			}
		}
	}

	private void addLeftEnergy() {
		// Adds 1000 per sample, or 300 (1000 / 10 * 3) while doNothing is set.
		int i = (currentMusicDuration - 20000) >> 3;
		int old = favourite_progress.getProgress();
		if (!doNothing) {
			favourite_progress.setProgress(old + ADD_INTERVAL);
		} else {
			favourite_progress.setProgress(old + (ADD_INTERVAL / 10 * 3));
		}
	}

	private void addRightEnergy() {
		// Same steps as addLeftEnergy, applied to the cut bar.
		int old = next_progress.getProgress();
		if (!doNothing) {
			next_progress.setProgress(old + ADD_INTERVAL);
		} else {
			next_progress.setProgress(old + (ADD_INTERVAL / 10 * 3));
		}
	}

	private int getRandomInteger(int max) {
		// Returns 1..max, for example 1..5 for max 5.
		return (int) (Math.random() * max) + 1;
	}

	private void setMaxEnergy(int leftMaxEnergy, int rightMaxEnergy) {
		// Maxima come from onEventMainThread(Music).
		favourite_progress.setMax(leftMaxEnergy);
		next_progress.setMax(rightMaxEnergy);
	}

	private void clearEnergy() {
		// Maxima drop to 0 before the new song's values are set.
		favourite_progress.setMax(0);
		next_progress.setMax(0);
	}

	/**
	 * 切歌后，灌满能量禁止此时心率变化
	 */
	private void setEnerageUsable(boolean isUsable) {
		// Blocks setEnger while a fill animation runs.
		isEngerUsable = isUsable;
	}

	/**
	 * 切歌能量逐步灌满
	 */
	private void addEnergyAfterCutMusic() {
		// Priority-2 songs only set doNothing. Otherwise, 15 ticks one second apart follow a
		// 15-entry pattern: an entry of 1 adds 10..19% of the cut bar's remaining gap, and any
		// other entry adds 1000 to the collect bar. For example, max 150000, progress 50000 and r
		// 15 add 15000. The last tick fills the bar and starts the cut countdown.
		if (_music == null || _music.getPriority()!= 2) {
			setEnerageUsable(false);

			add_times = 0;

			final Timer timer = new Timer();
			final int[] array = MathUtils.getRandom15();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (add_times < 15) {
						if (array[add_times++] == 1) {
							// 灌满剩余
							mAddCutProgress = next_progress.getMax() - next_progress.getProgress();
							int r = getRandom(10, 20);
							next_progress.setProgress(next_progress.getProgress() + mAddCutProgress * r / 100);
						} else {
							int old = favourite_progress.getProgress();
							favourite_progress.setProgress(old + ADD_INTERVAL);
						}

					} else {
						next_progress.setProgress(next_progress.getMax());
						startCutSongAnimation();
						// 收藏按钮自动充满，置0
						isEnerageStarted = false;
						setEnerageUsable(false);
						add_times = 0;
						timer.cancel();
					}

				}
			}, 0, 1000);
		} else {
			doNothing = true;
		}

	}

	/**
	 * 收藏能量逐步灌满
	 */
	private void addEnergyAfterCollectMusic() {
		// The collect counterpart of addEnergyAfterCutMusic. It counts with the shared add_times,
		// which the finishing tick resets to 0, and ends by starting the collect countdown.
		setEnerageUsable(false);
		final Timer timer = new Timer();
		final int[] array = MathUtils.getRandom15();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (add_times < 15) {
					if (array[add_times++] == 1) {
						mAddFavProgress = favourite_progress.getMax() - favourite_progress.getProgress();
						int r = getRandom(10, 20);
						favourite_progress.setProgress(favourite_progress.getProgress() + mAddFavProgress * r / 100);
					} else {
						int old = next_progress.getProgress();
						next_progress.setProgress(old + ADD_INTERVAL);
					}
				} else {
					favourite_progress.setProgress(favourite_progress.getMax());
					isEnerageStarted = false;
					setEnerageUsable(false);
					startCollectSongAnimation();
					add_times = 0;
					timer.cancel();
				}
			}
		}, 0, 1000);

	}

	private boolean isNotified = false;

	/**
	 * The cooldown is a tenth of the duration in ms with a floor of 20000. For example, "300"
	 * gives 30000, "120" gives 12000 and is raised to 20000, and an unparsable value gives 20000.
	 * It then requests this song's barrages.
	 */
	private void resetBarrageState(Music music) {
		canBarrage = true;

		try {
			barrageTimeInterval = Integer.valueOf(music.getDuration()) * 1000 / 10;
			barrageTimeInterval = barrageTimeInterval < 20000 ? 20000 : barrageTimeInterval;
		} catch (Exception e) {
			barrageTimeInterval = 20000;
		}

		barrageListHandleStatus = RequestCenter.getRequestCenter(getApplicationContext()).getBarrageForMusic(music.getMusicID(),this);

	}

	/**
	 * Arrives once per new song. Bar maxima derive from duration_ms - 20000 shifted right by 3.
	 * For example, 200000 gives 22500, so collect max 146250 and cut max 135000. Maxima under
	 * 20000 become 200000. The first song event keeps isMusicCollected, and later ones clear it.
	 */
	public void onEventMainThread(Music music) {

		resetBarrageState(music);

		clearEnergy();
		Log.e(TAG, "onEventMainThread---L>" + music.getName());
		currentMusicDuration = music.getDuration_m();
		int leftMax = (int) (((currentMusicDuration - 20000) >> 3) * 6.5);
		int rightMax = ((currentMusicDuration - 20000) >> 3)*6;
		mindControl.resetProgress();

		if (leftMax < 20000) {
			leftMax = 200000;
		}
		if (rightMax < 20000) {
			rightMax = 200000;
		}
		setMaxEnergy(leftMax, rightMax);
		setEnerageUsable(true);
		isEnerageStarted = true;
		if (!isFirstCollectMusic) {
			isMusicCollected = false;
		} else {
			isFirstCollectMusic = false;
		}
		doNothing = false;
	}

	/**
	 * A song counts as collected if isSelector is set or it has a positive favoriteID, and the
	 * flag is then set to match. A collected song shows the uncollect icon, so tapping it
	 * uncollects.
	 */
	void showCurSongInfo(Music m) {
		// 在界面上显示当前播放音频歌曲信息
		textView_musicTitle.setText(getSongText(m.getName(), m.getArtist()));
		textView_songName.setText(m.getName());
		textView_singerName.setText(m.getArtist());

		if (currentProgress == 0) {
			tv_start.setText("00:00");
		}
		tv_end.setText(TimeUtils.getMusicTime(Long.valueOf(m.getDuration()) * 1000));
		imageView_stopPlay.setMaxProgress(Long.valueOf(m.getDuration()) * 1000);
		// 根据是否收藏更新UI
		if (m.isSelector() || (!m.isSelector() && m.getFavoriteID() > 0)) {
			if (m.getFavoriteID() > 0) {
				m.setIsSelector(true);
			}
			imageView_favourite.setImageResource(R.mipmap.uncollect_music);
		} else {
			imageView_favourite.setImageResource(R.mipmap.collect_music);
		}
		loadMusicImage();

	}

	/**
	 * Shows a shrinking number on the button each tick, starting at 6, and hides the paired icon.
	 * On finish, type 0 records an automatic cut and skips. Type 1 collects automatically unless
	 * the song was already collected.
	 */
	class MyCount extends CountDownTimer {
		private int count = LAST_COUNT_DOWN + 4;
		private Button button;
		private int type = 0;
		private ImageView imageView;

		/**
		 *
		 * @param millisInFuture
		 *            总时间
		 * @param countDownInterval
		 *            倒计时间隔
		 * @param type
		 *            0 切歌，1 收藏
		 */
		public MyCount(long millisInFuture, long countDownInterval, Button button, ImageView imageView, int type) {
			super(millisInFuture, countDownInterval);
			this.button = button;
			this.imageView = imageView;
			this.type = type;
		}

		@Override
		public void onFinish() {
			// Reads the current song from the service, so the countdown acts on whatever is
			// playing when it ends.
			Music m = (Music) iMusicService.getPlayList().get(getCurrentPosition());
			button.clearAnimation();
			button.setVisibility(View.INVISIBLE);
			imageView.setVisibility(View.VISIBLE);
			button.setText("6");
			if (m != null) {

				if (type == 0) {
					MusicRecordUtil.saveMusicRecord(MainActivity.this, m, MainActivity.this.type, MusicRecordUtil.AUTOMATIC_CUT, 0, MusicPlayerService.startTime);
					syncRateType = 2;
					MainUtil.updateSyncRate("CUT", syncRateType);

					next_progress.setProgress(0);
					favourite_progress.setProgress(0);
					CutSongUtil.getInstance().startNextSong();
				} else if (!CutSongUtil.getInstance().isCollected) {
					// A song already collected (by the threshold event that started this fill) is
					// not collected and recorded again.
					if (AppConfig.getInstance().isLogin()) {
						hitSongType = 5;
						_collectProgress = currentProgress;
						MusicRecordUtil.saveMusicRecord(MainActivity.this, m, MainActivity.this.type, MusicRecordUtil.AUTOMATIC_COLLECTION, 0, MusicPlayerService.startTime);
						syncRateType = 2;
						MainUtil.updateSyncRate("FAVORITES", syncRateType);
						CutSongUtil.getInstance().startCollectSong(imageView_favourite);
					} else {
						ToastUtil.showShort(R.string.no_login_can_no_collect);
					}
				}
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {
			Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.countdownd);
			button.startAnimation(animation);
			button.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.INVISIBLE);
			if (count > 0) {
				button.setText(String.valueOf(count));
			}
			count--;
		}
	}

	/**
	 * Request codes: 20 personal center, 2 play screen, 0 settings, 19 scene picker. Each needs
	 * its matching result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从个人界面返回，通知音频服务
		if (requestCode == 20 && resultCode == 20) {
			if (iMusicService != null) {
				iMusicService.isBackFavourite();
			}
		}
		if (requestCode == 2 && resultCode == 2) {
			try {
				Bundle b = data.getExtras();
				// This local shadows the field, which is set through this.isPlaying below.
				boolean isPlaying = b.getBoolean("isPlaying", false);
				needRecordMindWave = b.getBoolean("NEED_RECORD_MIND_WAVE",true);
				if (isPlaying) {
					imageView_stopPlay.setCenterBitmap(stopBitmap);
					imageView_musicPlay.setImageBitmap(stopBitmap);
					this.isPlaying = true;
				} else {
					imageView_stopPlay.setCenterBitmap(startBitmap);
					imageView_musicPlay.setImageBitmap(startBitmap);
					this.isPlaying = false;
				}
				curPlayMusicPosition = getCurrentPosition();
				if (curMusicList != null && curMusicList.size() > 0) {
					textView_musicTitle.setText(getSongText(curMusicList.get(curPlayMusicPosition).getName(), curMusicList.get(curPlayMusicPosition).getArtist()));
					textView_songName.setText(curMusicList.get(curPlayMusicPosition).getName());
					textView_singerName.setText(curMusicList.get(curPlayMusicPosition).getArtist());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 0 && resultCode == RESULT_OK) {
			// 从设置界面返回，更新相关数据
			upDateData();
		} else if (requestCode == 19 && resultCode == 19) {
			// The picker returns the clicked view id, mapped to a scene key below.
			int id = data.getIntExtra("curType", 0);
			// 控制能量条累计
			isEnerageStarted = false;
			tv_scenario_type.setBackgroundResource(0);
			imageView_scene.setImageResource(0);
			switch (id) {

				case R.id.rl_releax:
					selType = TYPE_RELAX;
					tv_scenario_type.setBackgroundResource(R.mipmap.scene_releax);
					imageView_scene.setImageResource(R.mipmap.main_scene_relax);
					break;
				case R.id.rl_attention:
					selType = TYPE_ATTENTION;
					tv_scenario_type.setBackgroundResource(R.mipmap.scene_attention);
					imageView_scene.setImageResource(R.mipmap.main_scene_attention);
					break;
				case R.id.rl_hihi:
					selType = TYPE_HIHI;
					tv_scenario_type.setBackgroundResource(R.mipmap.scene_hihi);
					imageView_scene.setImageResource(R.mipmap.main_scene_hihi);
					break;
				case R.id.rl_meditation:
					selType = TYPE_THINGKIN;
					tv_scenario_type.setBackgroundResource(R.mipmap.scene_meditation);
					imageView_scene.setImageResource(R.mipmap.main_scene_meditation);
					break;
				case R.id.rl_favourite:
					selType = TYPE_FAVOURITE;
					tv_scenario_type.setBackgroundResource(R.mipmap.scene_favourite);
					imageView_scene.setImageResource(R.mipmap.main_scene_favourite);
					break;
				default:
					break;
			}
			// Changing scene pauses the service, reloads data and stops the light animation. The
			// same scene only restarts the wave animation.
			if (!selType.equals(type)) {
				type = selType;
				if (iMusicService != null) {
					iMusicService.pauseOnlineMusic();
				}

				imageView_stopPlay.setProgress(0);
				setSceneData(type);

				imageView_light.setVisibility(View.GONE);
				imageView_light_back.setVisibility(View.GONE);
				FrameAnimationUtils.getInstance().stopFrameAnimation();
			}
			startAnimation(type);
		}

	}

	/** 建立连接后才能使用到,音乐播放信息记录服务 */
	class MyConn implements ServiceConnection {

		/**
		 * Private constructor, so only this activity creates it.
		 */
		private MyConn() {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The same binder is used both as IMusicService and as MyBinder to reach the service
			// object, and both are shared through CareU.
			iMusicService = (MusicPlayerService.IMusicService) service;
			CareU.getInstance().setiMusicService(iMusicService);
			if (iMusicService != null && curMusicList != null) {
				iMusicService.setPlayList(curMusicList);
			}
			MusicPlayerService.MyBinder binder = (MusicPlayerService.MyBinder) service;
			MusicPlayerService ps = binder.getService();
			CareU.getInstance().setMusicPlayerService(ps);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

	}

	/**
	 * Tells an uncollect response from a collect one by the song's current isSelector flag.
	 * Success posts event 10 or 9, which updates the icon and the offline database. A missing
	 * favoriteID stores -1, which later blocks uncollecting that song.
	 */
	private void showCollectResultMessage(HandleStatus handleStatus, Object object) {
		try {
			JSONObject jsonObj = new JSONObject(object.toString());
			final Music music = (Music) handleStatus.object;
			Log.e(TAG, jsonObj + "");
			String httpStatus = jsonObj.optString("http_status");
			if (httpStatus.equals("1")) {
				if (music.isSelector()) {
					EventBus.getDefault().post(new MusicPlayEventBusEntity(10));
					ToastUtil.showShort(R.string.uncollect_success);
					music.setIsSelector(false);
					music.setFavoriteID(-1);
				} else {
					EventBus.getDefault().post(new MusicPlayEventBusEntity(9));
					ToastUtil.showShort(R.string.collect_success);
					music.setIsSelector(true);

					try {
						int favoriteID = Integer.valueOf(jsonObj.optString("favoriteID"));
						music.setFavoriteID(favoriteID);
					} catch (Exception e) {
						e.printStackTrace();
						music.setFavoriteID(-1);
					}
					_collectProgress = currentProgress;
					MusicRecordUtil.saveMusicRecord(this, music, type, MusicRecordUtil.MANUAL_COLLECTION, 0, MusicPlayerService.startTime);
					MainUtil.updateSyncRate("FAVORITES", syncRateType);

				}
			} else {
				String message = jsonObj.optString("http_msg");
				ToastUtil.showShort(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			tv_sync_rate.setText(curSyncRate + "%");
			text_syncRatio.setText(curSyncRate + "%");
			Log.e(TAG, "1-------->curSyncRate:" + curSyncRate);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the scene animation while the screen is hidden.
		if (drawable2 != null) {
			drawable2.stop();

		}
	}

	private void setBluetoothIcon() {
		syncBluetoothIcon();
	}

	/**
	 * Three states: adapter off, connected, or on but not connected. Each sets the icons and calls
	 * doConnected or doDisconnected.
	 */
	private void syncBluetoothIcon() {
		if (!BluetoothUtil.isBluetoothOpened()) {
			iv_bluetooth.setImageResource(R.mipmap.bluetooth_connectd5);
			imageView_connectState.setImageResource(R.mipmap.device_state_bluetooth_unuseable);
			imageView_power1.setImageResource(R.mipmap.device_gray);

			imageView_power.setVisibility(View.GONE);
			doDisconnected();
		} else if (BluetoothUtil.isConnectSuccess) {

			imageView_connectState.setImageResource(R.mipmap.device_state_connected);

			imageView_power1.setImageResource(R.mipmap.main_device_bg);
			imageView_power.setVisibility(View.VISIBLE);
			doConnected();
		} else {

			iv_bluetooth.setImageResource(R.mipmap.bluetooth_unconnected);
			imageView_connectState.setImageResource(R.mipmap.device_state_unconnected);

			imageView_power1.setImageResource(R.mipmap.device_gray);
			imageView_power.setVisibility(View.GONE);
			doDisconnected();
		}
	}

	private boolean isBluetoothConnected;

	/**
	 * true pauses and false resumes, each only when not already in that state.
	 */
	private void setMainAnimState(boolean _isPause) {
		if (drawable2 != null) {
			if (_isPause) {
				if (drawable2.isRunning()) {
					drawable2.stop();
				}
			} else {
				if (!drawable2.isRunning()) {
					drawable2.start();
				}
			}
		}
	}

	/**
	 * 收藏切歌动画
	 */
	private void startCollectSongAnimation() {
		// Cancels a running cut countdown, then starts a 7 s collect countdown on the UI thread,
		// since callers run on Timer threads.
		if (this.nextCount != null) {
			this.nextCount.cancel();
			this.nextCount = null;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MainActivity.this.collectCount = new MyCount(7 * 1000, 1000, collectBu, imageView_favourite, 1);
				MainActivity.this.collectCount.start();
			}
		});

	}

	private int getRandom(int min, int max) {
		// Returns min..max-1, for example 10..19.
		return (int) (min + Math.random() * (max - min));
	}

	/**
	 * 灌能量满切歌动画
	 */
	private void startCutSongAnimation() {
		// The cut counterpart of startCollectSongAnimation.
		if (this.collectCount != null) {
			this.collectCount.cancel();
			this.collectCount = null;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MainActivity.this.nextCount = new MyCount(7 * 1000, 1000, nextBu, imageView_nextMusic, 0);
				MainActivity.this.nextCount .start();
			}
		});

	}

	/**
	 * 启动情景音波动画
	 *
	 * @param type
	 */
	private void startAnimation(String type) {
		// ApngUtil picks the animation by scene type.
		ApngUtil.startApngAnimation(this, type, imageView_start1, imageView_start2, imageView_waterLine);
	}

	/**
	 * Runs on its own thread. It fetches the firmware version XML with a 5 s connect timeout,
	 * stores the info in CareU and refreshes the badge on the UI thread. On any exception it
	 * stores an empty server version in CareU.
	 */
	public class CheckVersionTask implements Runnable {

		InputStream is;

		@Override
		public void run() {
			HttpURLConnection conn = null;
			try {
				String path = "http://firmware.example/version.xml";
				URL url = new URL(path);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				int code = conn.getResponseCode();
				if (code == 200) {
					is = conn.getInputStream();
				}
				UpdateInfo info = UpdateInfoParser.getUpdateInfo(is);
				CareU.getInstance().setInfo(info);
				CareU.getInstance().setServerFirmVersion(info.getVersion());
				serverVersion = info.getVersion();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setFirmwareUpdateIcon();
					}
				});
				Log.e(TAG, "CheckVersionTask serverVersion = " + serverVersion);

			} catch (Exception e) {
				CareU.getInstance().setServerFirmVersion("");
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	/**
	 * Joins values with three leading spaces each, for example {1, 2} gives "   1   2".
	 */
	private String getArrayString(int[] array) {
		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < array.length; i++) {
			builder.append("   " + array[i]);
		}

		return builder.toString();
	}


	/**
	 * 检查eeg固件是否需要升级
	 */
	private void  checkServerFirmware() {
		// Starts CheckVersionTask on a new thread, so no network work runs on the UI thread.
		try {
			Log.e(TAG, "checkServerFirmware");
			CheckVersionTask cv = new CheckVersionTask();
			new Thread(cv).start();


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setFirmwareUpdateIcon() {
		// For example, local "1.2" and server "1.3" while connected show the badge and save the
		// update flag. When disconnected, the badge hides without changing the flag.
		localVersion = CareU.getInstance().getLocalFirmVersion();
		Log.e(TAG, "localVersion = " + localVersion + " serverVersion = " + serverVersion + " isConnectSuccess = " + BluetoothUtil.isConnectSuccess);
		if (BluetoothUtil.isConnectSuccess) {
			if (!"".equals(localVersion) && !"".equals(serverVersion) && !localVersion.equals(serverVersion)) {
				AppConfig.getInstance().setFirmwareUpdate(true);
				update_state.setVisibility(View.VISIBLE);
			} else {
				AppConfig.getInstance().setFirmwareUpdate(false);
				update_state.setVisibility(View.INVISIBLE);
			}
		} else {
			update_state.setVisibility(View.INVISIBLE);
		}
	}

	public void onEventMainThread(EventFirmwareVersion entity) {
		setFirmwareUpdateIcon();
	}

	/**
	 * Reads test_data/a1.txt from assets, joins its lines with four spaces and logs the line count
	 * and text.
	 */
	private void readAssetsFile() {
		String strPathHead = "file:///android_asset/test_data/a";
		String strPathTail = ".txt";
		String s = strPathHead + "1" + strPathTail;
		AssetManager am = getApplication().getAssets();
		String filePath = "file:///android_asset/test_data/a13.txt";
		Log.e(TAG, "filePath--->" + filePath);
		try {
			InputStreamReader rader = new InputStreamReader(am.open("test_data/a1.txt"));
			BufferedReader bufferedReader = new BufferedReader(rader);
			String total = "";
			String temp = "";
			int i = 0;
			while ((temp = bufferedReader.readLine()) != null) {
				total = total + temp + "    ";
				i++;
			}

			Log.e(TAG, i + "=========>data is ----->" +total);

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			Log.e(TAG, "exception------->" + e1.getMessage());
		} catch (IOException ioe) {
			ioe.printStackTrace();
			Log.e(TAG, "exception------->" + ioe.getMessage());
		}

	}

	private void startRead() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				readAssetsFile();
			}
		}).start();
	}

	/**
	 * Only disconnections update icons here. Connections are picked up elsewhere.
	 */
	public void onEventMainThread(EventIsConnect event) {
		Boolean isConnect = event.getIsConnect();
		if (!isConnect) {
			setBluetoothIcon();
			setFirmwareUpdateIcon();
		}
	}

	/**
	 * Total unread chat messages minus unread messages in chat rooms, for example 12 - 5 = 7.
	 */
	public int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		int chatroomUnreadMsgCount = 0;
		unreadMsgCountTotal = EMClient.getInstance().chatManager().getUnreadMsgsCount();
		for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
			if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
				chatroomUnreadMsgCount = chatroomUnreadMsgCount + conversation.getUnreadMsgCount();
			}
		}
		return unreadMsgCountTotal - chatroomUnreadMsgCount;
	}

	/**
	 * A saved device address triggers a reconnect on a new thread. An empty or missing address
	 * skips it.
	 */
	private void initBluetooth() {
		// 此行可以保存蓝牙算法源数据
		SaveRawData.getInstance();
		String lastConnectedBluetoothName = SharedPreferencesUtil.getInstance().get("bluetooth_device_name");
		final String lastConnectedBluetoothAddress = SharedPreferencesUtil.getInstance().get("bluetooth_device_address");
		Log.e(TAG, "lastConnectedBluetoothName:" + lastConnectedBluetoothName);
		Log.e(TAG, "lastConnectedBluetoothAddress:" + lastConnectedBluetoothAddress);

		if (!TextUtils.isEmpty(lastConnectedBluetoothAddress)) {
			new Thread() {
				@Override
				public void run() {
					BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(lastConnectedBluetoothAddress);
					BluetoothUtil.connectDevice(device);
				}
			}.start();
		}

	}

	@Override
	protected void calculatePower(final GearEntity entity) {
		// Only this code with exactly two value bytes is treated as a battery reading.
		if (-119 == entity.code && entity.value != null && entity.value.length == 2) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					setPower(entity);
					// setPower stores the percentage in batteryPower. The 5-cell indicator is
					// redrawn only when it is non-zero.
					if (batteryPower != 0) {
						initBattery();
						batteryChange();
					}
				}
			});
		}
	}

	private void setPower(GearEntity entity) {
		int power = NativeMindWaveActivity.bytes2Integer(entity.value[0], entity.value[1]);
		// A reading of 65535 is skipped. Otherwise volts = raw * 6.6 / 4096, and percent = (volts
		// - 3.4) / 0.75 * 100, capped at 100. For example, raw 2482 gives about 3.999 V and 79%.
		// The icon step is the first i with i * 100 / 12 >= percent, so 79 gives i 10 and
		// main_power_10.
		if (power != 65535) {
			int value = (int) (((power * 6.6f / 4096) - 3.4f) / 0.75f * 100);
			if (value > 100) {
				value = 100;
			}
			batteryPower = value;
			Log.e(TAG, "power value:" + value);
			float dividedPower = 100f / POWER_LENGTH;
			if (value == 0) {
				imageView_power.setVisibility(View.GONE);
			} else {
				imageView_power.setVisibility(View.VISIBLE);
				int i = 1;
				for (i = 1; i < POWER_LENGTH; i++) {
					if (i * dividedPower >= value) {
						break;
					}
				}
				if (i >= POWER_LENGTH) {
					i = POWER_LENGTH - 1;
				}
				imageView_power.setImageResource(powerImages[i - 1]);
			}
		}
	}

	private void batteryChange() {
		// Solid cells = ceil(percent * 5 / 100), filled from the right. For example, 79% gives 4
		// solid cells at indexes 1..4, with the lightning on index 1. At one cell or fewer, for
		// example 15%, every cell uses the red images.
		int count = 5;
		int power = (int) Math.ceil(batteryPower * count / 100.0f);
		for (int i = 0; i < count; i++) {
			ImageView iv = (ImageView) ll_battery.getChildAt(i);
			if (i < count - power) {
				if (power <= 1) {
					iv.setBackgroundResource(R.mipmap.battery_hollow_red);
				} else {
					iv.setBackgroundResource(R.mipmap.battery_hollow);
				}
				iv.setImageResource(0);
			} else {
				if (power <= 1) {
					iv.setBackgroundResource(R.mipmap.battery_solid_red);
					iv.setImageResource(0);
				} else {
					iv.setBackgroundResource(R.mipmap.battery_solid);
					if (i == count - power) {
						iv.setImageResource(R.mipmap.battery_lightning);
					} else {
						iv.setImageResource(0);
					}
				}
			}

		}
	}

	private void initBattery() {
		// Dims the cells while no battery reading has arrived.
		if (batteryPower == 0) {
			ll_battery.setAlpha(0.2f);
		} else {
			ll_battery.setAlpha(1);
		}
	}

	private void initThirdMusic() {
		try {
			// Applies a third-party song only once the service is bound. Any exception is only
			// logged.
			if (thirdIsStart == 1 && thirdMusic != null && iMusicService != null) {
				setThirdScene();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setThirdScene() {
		// The song's tag selects the scene. Playback pauses first.
		selType = thirdMusic.getTag();// 根据tag分辨下一个界面跳转到哪个场景
		tv_scenario_type.setBackgroundResource(0);
		imageView_scene.setImageResource(0);
		switch (selType) {
			case TYPE_RELAX: {
				tv_scenario_type.setBackgroundResource(R.mipmap.scene_releax);
				imageView_scene.setImageResource(R.mipmap.main_scene_relax);
			}
			break;
			case TYPE_ATTENTION: {
				tv_scenario_type.setBackgroundResource(R.mipmap.scene_attention);
				imageView_scene.setImageResource(R.mipmap.main_scene_attention);
			}
			break;
			case TYPE_FAVOURITE: {
				tv_scenario_type.setBackgroundResource(R.mipmap.scene_favourite);
				imageView_scene.setImageResource(R.mipmap.main_scene_favourite);
			}
			break;
			case TYPE_HIHI: {
				tv_scenario_type.setBackgroundResource(R.mipmap.scene_hihi);
				imageView_scene.setImageResource(R.mipmap.main_scene_hihi);
			}
			break;
			case TYPE_THINGKIN: {
				tv_scenario_type.setBackgroundResource(R.mipmap.scene_meditation);
				imageView_scene.setImageResource(R.mipmap.main_scene_meditation);
			}
			break;
			default:
				break;
		}
		if (iMusicService.getCurrentPlayState()) {
			iMusicService.pauseOnlineMusic();
		}
		if (!selType.equals(type)) {
			if (drawable2 != null) {
				drawable2.stop();
			}
			type = selType;
			imageView_stopPlay.setProgress(0);

			setSceneData(type);

			imageView_light.setVisibility(View.GONE);
			imageView_light_back.setVisibility(View.GONE);
			FrameAnimationUtils.getInstance().stopFrameAnimation();

			startAnimation(type);
		} else {
			// 同一情景时替换当前歌曲并播放
			if (curMusicList.size() > 0) {
				curMusicList.set(iMusicService.getCurrentPosition(), thirdMusic);
				thirdMusic = null;
				imageView_stopPlay.setProgress(0);
				currentProgress = 0;
				playMusic();
			}
		}
	}

	public void onEventMainThread(LanguageChangeEvent languageChangeEvent) {
		refreshLaguage();
	}

	private void refreshLaguage() {
		// Resetting the backgrounds and texts reloads them from resources after a language change.
		rl_sync_bg.setBackgroundResource(0);
		rl_sync_bg.setBackgroundResource(R.mipmap.sync_rate_bg);
		((TextView) findViewById(R.id.textView_relax)).setText(getString(R.string.main_relax_abbreviate));
		((TextView) findViewById(R.id.textView_appreciation)).setText(getString(R.string.main_ap_abbreviate));
		((TextView) findViewById(R.id.textView_attention)).setText(getString(R.string.main_focus_abbreviate));
		((TextView) findViewById(R.id.textView_energy)).setText(getString(R.string.main_fatigue_abbreviate));
		((TextView) findViewById(R.id.textView_brainWave)).setText(getString(R.string.brainwave));
		((TextView) findViewById(R.id.textView_personalCenter)).setText(getString(R.string.mine));
		setScene();
	}

	private void setScene() {
		tv_scenario_type.setBackgroundResource(0);
		imageView_scene.setImageResource(0);
		// A null selection defaults to RELAX.
		selType = selType == null ? TYPE_RELAX : selType;
		switch (selType) {
			case TYPE_RELAX: {
				tv_scenario_type.setBackgroundResource(R.mipmap.scene_releax);
				imageView_scene.setImageResource(R.mipmap.main_scene_relax);
				break;
			}
			case TYPE_ATTENTION: {
				tv_scenario_type.setBackgroundResource(R.mipmap.scene_attention);
				imageView_scene.setImageResource(R.mipmap.main_scene_attention);
			}
			break;
			case TYPE_FAVOURITE: {
				tv_scenario_type.setBackgroundResource(R.mipmap.scene_favourite);
				imageView_scene.setImageResource(R.mipmap.main_scene_favourite);
			}
			break;
			case TYPE_HIHI: {
				selType = TYPE_HIHI;
				tv_scenario_type.setBackgroundResource(R.mipmap.scene_hihi);
				imageView_scene.setImageResource(R.mipmap.main_scene_hihi);
			}
			break;
			case TYPE_THINGKIN: {
				selType = TYPE_THINGKIN;
				tv_scenario_type.setBackgroundResource(R.mipmap.scene_meditation);
				imageView_scene.setImageResource(R.mipmap.main_scene_meditation);
			}
			break;
			default:
				break;
		}
	}

	/**
	 * Window of the last 10 noise readings, allocated in initData.
	 */
	private short[] poorSignals;

	private void setSyncTextColor(boolean isBluetoothConnected){
		// Connected uses white and theme colours. Disconnected uses light grey for both texts.
		if (isBluetoothConnected) {
			text_syncRatio.setTextColor(getResources().getColor(R.color.white));
			textView_sync.setTextColor(getResources().getColor(R.color.commom_line_color4));
		} else {
			text_syncRatio.setTextColor(Color.LTGRAY);
			textView_sync.setTextColor(Color.LTGRAY);
		}
	}

	/**
	 * Marks connected and shows the pager, battery icon and connected avatar block.
	 */
	private void doConnected() {
		isBluetoothConnected = true;
		imageView_power.setVisibility(View.VISIBLE);
		imageView_power1.setImageResource(R.mipmap.main_device_bg);
		iv_bluetooth.setImageResource(R.mipmap.bluetooth_connectd);
		viewPager.setVisibility(View.VISIBLE);
		setSyncTextColor(true);
		relativeLayout_personalInfo_unconnected.setVisibility(View.VISIBLE);
	}

	/**
	 * Marks disconnected and hides the pager. Appreciation on the heart bar is zeroed.
	 */
	private void doDisconnected() {
		isBluetoothConnected = false;
		viewPager.setVisibility(View.GONE);
		seekbarHeart.setAppreciation(0);
		setSyncTextColor(false);
		imageView_power.setVisibility(View.GONE);
		imageView_power1.setImageResource(R.mipmap.device_gray);
		relativeLayout_personalInfo_unconnected.setVisibility(View.GONE);

	}

	/**
	 * Any User event refreshes the avatar, name, rank and sync text.
	 */
	public void onEvent(User user) {
		updateUserInfo();
	}

}
