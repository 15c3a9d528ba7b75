/*
 * Plays a track list from local file paths (callPlay, next, pre) or from the network (playOnline
 * and the next, previous and random paths), driving one shared static MediaPlayer and reporting
 * state to the UI through EventBus events. Online playback runs playOnlineMusic, then
 * selectPlayPath, which uses a downloaded .mp3 if present and otherwise asks KWApi for a URL,
 * arming a 4-second timer that switches to the track's getMusicUrl address. playKWMusic then calls
 * prepareAsync, and onPrepared seeks and starts. OnlineIndex, currentPosition, currentType, status
 * and curSoundQuality are shared across the binder, listeners, handler callbacks and two
 * background threads. Near the end of the list, getMusicList appends more tracks, either through
 * SwitchChannelUtil or through requests whose results come back in onHandlerResult.
 */
package com.welnelix.careu.service.music;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.open.api.KWApi;
import cn.zenrevik.open.api.OnResultListner;
import cn.zenrevik.open.utils.http.req.AntiUrlReq;
import cn.zenrevik.open.utils.http.req.KwReq;
import cn.zenrevik.open.utils.http.resp.AntiUrlResp;
import cn.zenrevik.open.utils.http.resp.KwResp;

import com.welnelix.careu.CareU;
import com.welnelix.careu.activity.LoginoutTipsActivity;
import com.welnelix.careu.activity.MainActivity;
import com.welnelix.careu.control.ControlCenter;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.entity.EventBusType;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.entity.MusicPlayEventBusEntity;
import com.welnelix.careu.entity.MusicPlayintType;
import com.welnelix.careu.utils.CutSongUtil;
import com.welnelix.careu.utils.DownloadTask;
import com.welnelix.careu.utils.FileUtils;
import com.welnelix.careu.utils.MusicRecordUtil;
import com.welnelix.careu.utils.Network;
import com.welnelix.careu.utils.SaveBrainWaveHistoryUtil;
import com.welnelix.careu.utils.SwitchChannelUtil;
import com.welnelix.careu.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Serves as its own prepared and buffering listener, and as the HandlerCallBack that receives the
 * list requests getMusicList sends.
 */
public class MusicPlayerService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnBufferingUpdateListener, HandlerCallBack {
	// 播放音乐
	private static final String SERVICE_PLAYER_PLAY = "music_play";
	/**
	 * Static, so code outside this instance reaches the same player; onCreate creates it,
	 * onDestroy releases it, and stopPlayer releases it and sets it to null.
	 */
	public static MediaPlayer mediaPlayer;// 媒体播放器对象
	/**
	 * Millisecond offset that onPrepared seeks to. Track switches zero it, the indexed
	 * playContinue sets it to the requested seek, and onBufferingUpdate and setPlayBarProgress
	 * refresh it during playback.
	 */
	private int currentPosition; // 当前音乐播放的进度
	private static final String TAG = "CareU" + MusicPlayerService.class.getSimpleName();
	public static String SERVICE_PLAY_MODE = "SERVICE_PLAY_MODE";
	private CareU app;
	private String currentType = "RELAX";
	private PlayModeReceiver modeReceiver;
	public Context context;
	/**
	 * Cleared before each URL lookup and set in onPrepared; until then onBufferingUpdate leaves
	 * position and duration alone and getProgress returns the stored currentPosition.
	 */
	private boolean canGetDuration = false;
	private boolean isDestroyed = false;
	/**
	 * Monitor shared by onDestroy and MusicBufferThread, so the thread's isDestroyed check and its
	 * player polling happen under the same lock as the flag's update.
	 */
	private Boolean synchronizedObject = false;
	private HandleStatus handleStatus;
	private List<Music> musics = null;
	private boolean isPlaying = false;
	/**
	 * One-shot flag: the first onBufferingUpdate after a start clears it and starts the message-17
	 * progress loop.
	 */
	private boolean isStarted = false;
	/**
	 * Set by selectPlayPath for a downloaded file; onPrepared reads it to take the duration and
	 * start the progress loop at once, then clears it.
	 */
	private boolean isLocalMusic = false;// 播放本地音乐
	private int OnlineIndex = 0;
	/**
	 * Values 1, 2 and 3 come from PlayModeReceiver; they only change behaviour while currentType
	 * is FAVOURITE.
	 */
	private int status = 1;// 默认为列表循环
	private int currentDuration = 0;
	private boolean isShowPlayBar = false;
	private boolean isLoading = false; // 标记音乐是否正在缓冲，
	/**
	 * Set when ringing or an active call paused playback; the idle state clears it and restarts
	 * the track.
	 */
	private boolean pausedByCall = false;
	private PhoneStateListener phoneStateListener;
	/**
	 * Index whose start time is recorded; -1 forces onPrepared to stamp a new startTime.
	 */
	private int startIndex = -1;
	public static long startTime = 0;
	private int curSoundQuality = NORMAL_QUALITY;
	private int lastPlayingPosition = 0;
	/**
	 * Name of the last requested online operation, passed to LoginoutTipsActivity as the "action"
	 * extra when the Wi-Fi prompt is shown.
	 */
	private String action = "";

	public static final int PLAYING = 1; //播放
	public static final int PAUSE = 2; //暂停
	public static final int MUSIC_STOP = 0; //停止
	public static int PLAY_STATUS = MUSIC_STOP;
	public static final int HIGH_QUALITY = 1; //高音质
	public static final int NORMAL_QUALITY = 2; //普通音质
	public static final int LAST_COUNT_DOWN = 2;

	/**
	 * Message 17 reposts itself every 900 ms while the player exists, giving a progress loop;
	 * pause and playOnlineMusic end it with removeCallbacksAndMessages.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 17) {
				if (mediaPlayer != null) {
					setPlayBarProgress();
					handler.sendEmptyMessageDelayed(17, 900);
				}
			}
		}
	};
	Handler mHandler = new Handler();
	/**
	 * Set true by playQNMusic and false when a KWApi request starts; the posted playback step and
	 * the timer both branch on it.
	 */
	private boolean isQNUrl = false; //true腾讯七牛的url，false酷我万象的url
	// 请求酷我地址超时后改用七牛地址播放
	final Runnable runnable = new Runnable() {
		// Posted 4000 ms after a KWApi request starts and removed when onPrepared runs or
		// playKWMusic fails. If the getMusicUrl address is not yet in use, it resets the player
		// and plays that address for the current index; otherwise it posts the code-15 event.
		public void run() {
			if (!isQNUrl) {
				isQNUrl = false;
				try {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
					}
					// reset returns the player to its idle state, which setDataSource in
					// playKWMusic requires.
					mediaPlayer.reset();
				} catch (Exception e) {
					e.printStackTrace();
				}
				playQNMusic(musics.get(OnlineIndex).getMusicUrl());
			} else {
				EventBus.getDefault().post(new MusicPlayEventBusEntity(15));
			}
		}
	};

	// 当资源缓冲完毕后被回调
	@Override
	public void onPrepared(MediaPlayer player) {
		Log.e(TAG,"current position:" + currentPosition);
		// Seeking here lets a resume after a call, a quality switch or an indexed playContinue
		// land at the saved offset instead of zero.
		mediaPlayer.seekTo(currentPosition);
		mediaPlayer.start();
		if (isLocalMusic) {
			// A downloaded file takes its duration here and starts the progress loop directly
			// rather than waiting on onBufferingUpdate.
			currentDuration = mediaPlayer.getDuration();
			handler.sendEmptyMessage(17);
			isLocalMusic = false;
		}
		canGetDuration = true;
		// 只有从歌曲开头播放时才开始录制
		if (mediaPlayer.getCurrentPosition() < 2000) {
			// Reached only when playback is within the first 2000 ms; a resume at, say, 95000 ms
			// after a call skips recording and just marks CutSongUtil as started.
			final int duration = mediaPlayer.getDuration();
			// Runs off the main thread and reads OnlineIndex when it executes, not when it is
			// scheduled, so an index change in between affects which Music it records.
			new Thread() {
				@Override
				public void run() {
					Log.e(TAG,"music kwoId:" + musics.get(OnlineIndex).getKuwoID() + "   duration:" + musics.get(OnlineIndex).getDuration() + ":歌曲长度：" + duration);
					musics.get(OnlineIndex).setDuration_m(mediaPlayer.getDuration());
					EventBus.getDefault().post(musics.get(OnlineIndex));
					CutSongUtil.getInstance().startCutSong(musics.get(OnlineIndex), duration, currentType);
					SaveBrainWaveHistoryUtil.getInstance().startRecord(musics.get(OnlineIndex), duration, currentType);
				}
			}.start();
		} else {
			CutSongUtil.getInstance().isStarted = true;
		}
		EventBus.getDefault().post(new MusicPlayEventBusEntity(0));
		//播放成功
		mHandler.removeCallbacks(runnable);
		// Preparation succeeded, so the pending fallback timer has just been cancelled; the audio
		// session id is then published through the app object.
		app.setAudioSessionId(mediaPlayer.getAudioSessionId());
		isPlaying = true;
		isStarted = true;
		// startTime resets when a different index starts playing or after a completion. Re-preparing the same
		// track, through a fallback or quality switch, keeps the start time that onCompletion
		// records.
		if (startIndex == -1 || startIndex != OnlineIndex) {
			startIndex = OnlineIndex;
			startTime = System.currentTimeMillis();
		}
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new MyBinder();
	}

	@Override
	public void onCreate() {
		// The player and its listeners are set up before the receiver and MusicBufferThread start,
		// since the thread polls mediaPlayer straight away.
		mediaPlayer = new MediaPlayer();
		app = CareU.getInstance();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						Log.e(TAG, "调用了 onCompletion");
						// Each finished track drops back to normal quality, so the next track does
						// not keep a high-quality choice.
						curSoundQuality = NORMAL_QUALITY;
						EventBus.getDefault().post(new EventBusType("TYPE_PLAY_FULL_SONG", OnlineIndex)); //播放完毕通知
						if (musics != null && musics.size() > 0) {
							// Records the full play with the startTime that onPrepared stamped for
							// this track.
							MusicRecordUtil.saveMusicRecord(getApplicationContext(), musics.get(OnlineIndex), currentType, MusicRecordUtil.FULL_PLAY, 0, startTime); //播放记录
						}
						startIndex = -1;
						// Also restamped here because single-track loop restarts with start(),
						// which never reaches onPrepared.
						startTime = System.currentTimeMillis();
						// The play mode only applies to the FAVOURITE list; any other list always
						// advances with nextOnlineMusic.
						if (currentType.equals("FAVOURITE")) {
							switch (status) {
								case 1: //列表循环
									nextOnlineMusic();
									break;
								case 2: //单曲循环
									mediaPlayer.start();
									break;
								case 3: //随机播放
									randomOnlineMusic();
									break;
								default:
									nextOnlineMusic();
									break;
							}
						} else {
							nextOnlineMusic();
						}
					}
				});
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		registerPhoneListener();

		// 为服务注册一个Receiver用来接收播放模式和网络状态的变化
		IntentFilter filter = new IntentFilter();
		filter.addAction(SERVICE_PLAY_MODE);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); // 网络状态改变
		modeReceiver = new PlayModeReceiver();
		// One receiver handles both play-mode commands and connectivity changes.
		this.registerReceiver(modeReceiver, filter);
		new MusicBufferThread().start();
	}

	private void registerPhoneListener() {
		// The listener is kept in a field so onDestroy can unregister it with LISTEN_NONE.
		TelephonyManager tm = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
		// 注册
		tm.listen(phoneStateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				// Returning to idle restarts the current track, resuming from currentPosition in
				// onPrepared, only when a call paused it. Ringing or an active call pauses playback.
				switch (state) {
					case TelephonyManager.CALL_STATE_IDLE:
						// 空闲
						if (pausedByCall) {
							pausedByCall = false;
							// Re-prepares the current online track; onPrepared resumes from
							// currentPosition.
							playOnlineMusic();
						}
						break;
					// When answering follows ringing, isPlaying is already false here; the OR
					// keeps pausedByCall set from the ringing event, so idle still resumes.
					case TelephonyManager.CALL_STATE_OFFHOOK:
						// 摘机
						pausedByCall |= isPlaying;
						pause();
						break;
					case TelephonyManager.CALL_STATE_RINGING:
						// 响铃
						pausedByCall |= isPlaying;
						pause();
						break;
				}
				super.onCallStateChanged(state, incomingNumber);
			}
		}, PhoneStateListener.LISTEN_CALL_STATE);
	}

	//缓冲音乐回调
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Position and duration are copied only after onPrepared; before that the player has no
		// usable values.
		if (canGetDuration) {
			currentPosition = mp.getCurrentPosition();
			currentDuration = mp.getDuration();
		}
		if (isStarted) {
			isStarted = false;
			handler.sendEmptyMessage(17);
		}
	}

	/**
	 * 更新mainActivity的播放条的进度
	 */
	private void setPlayBarProgress() {
		// When paused, it reports the last stored currentPosition, so the bar still shows progress
		// after a pause. Posts code 5 with position and duration.
		try {
			if (mediaPlayer.isPlaying()) {
				currentPosition = mediaPlayer.getCurrentPosition();
			}
			//获取进度，解决暂停又播放的时候会出现播放进度看不到的问题。
			EventBus.getDefault().post(
					new MusicPlayEventBusEntity(5, currentPosition,
							currentDuration));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 播放模式，接收Activity传入的命令 控制播放模式
	 */
	public class PlayModeReceiver extends BroadcastReceiver {
		private boolean isShow = false;
		final String SYS_KEY = "reason";
		final String SYS_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(SERVICE_PLAY_MODE)) {
				// A missing extra reads as -1; any value outside 1 to 3 leaves status unchanged.
				int control = intent.getIntExtra("mode", -1);
				switch (control) {
					case 1: //列表循环
						status = 1;
						break;
					case 2: //单曲循环
						status = 2;
						break;
					case 3: //随机播放
						status = 3;
						break;
				}
			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// Counts as available when Wi-Fi is connected, or when mobile data is both
				// available and enabled; the result is only posted, not acted on here.
				if (Network.isWifiConnected(context) || (Network.isMobileAvailable(context) && Network.isMobileEnabled(context))) {
					EventBus.getDefault().post(new EventBusType("TYPE_NETWORK_AVAILABLE"));
				} else {
					EventBus.getDefault().post(new EventBusType("TYPE_NETWORK_UNAVAILABLE"));
				}
			}
		}
	}

	private int getRandomIndex(int oldIndex, int end) {
		// Returns 0 when end is 1 or less. Otherwise it draws from 0 to end-1 until the draw
		// differs from oldIndex, for example end 5, old 2 gives 0, 1, 3 or 4.
		int newIndex = 0;
		if (end == 0 || end <= 1) {
			newIndex = 0; //只有一条数据时~~~~
		} else {
			while (true) {
				newIndex = new Random().nextInt(end);
				if (newIndex == oldIndex) {
					continue;
				}
				break;
			}
		}
		return newIndex;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting the flag under the lock means MusicBufferThread is never mid-poll when the
		// player is released below; it exits at its next check.
		synchronized(synchronizedObject) {
			isDestroyed = true;
		}
		((TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		mediaPlayer.release();
		unregisterReceiver(modeReceiver);
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Returned by onBind; the local-file calls use app.getCurrentMusicIndex, while the online
	 * calls use OnlineIndex.
	 */
	public class MyBinder extends Binder implements IMusicService {

		@Override
		public void callPlay(List<Music> musicList, int index) {
			musics = musicList;
			app.setCurrentMusicIndex(index);
			play();
		}

		@Override
		public void callPause() {
			pause();
		}

		@Override
		public void next() {
			// Zeroed because play() seeks to currentPosition before starting.
			currentPosition = 0;
			nextMusic();
		}

		@Override
		public void pre() {
			currentPosition = 0;
			previousMusic();
		}

		@Override
		public void playOnline(List<Music> musicList) {
			// The list is cast to Serializable for the intent extra, so the prompt activity can
			// replay the same request.
			action = "TYPE_PLAY_NEW";
			if (isWifiTipShow()) {
				Intent intent = new Intent(getApplicationContext(), LoginoutTipsActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("action", action);
				intent.putExtra("list", (Serializable) musicList);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplicationContext().startActivity(intent);
			} else {
				playContinue(musicList);
			}
		}

		@Override
		public void playContinue(List<Music> musicList) {
			// A null list is ignored; otherwise playback restarts at index 0 and offset 0.
			if (musicList != null) {
				EventBus.getDefault().post(new EventBusType("TYPE_PLAY_NEW"));
				OnlineIndex = 0;
				currentPosition = 0;
				musics = musicList;
				playOnlineMusic();
			}
		}

		@Override
		public void playOnline(List<Music> musicList, int index, int position) {
			action = "TYPE_PLAY_SEEKTO";
			if (isWifiTipShow()) {
				Intent intent = new Intent(getApplicationContext(), LoginoutTipsActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("action", action);
				intent.putExtra("position", index);
				intent.putExtra("seekTo", position);
				intent.putExtra("list", (Serializable) musicList);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplicationContext().startActivity(intent);
			} else {
				playContinue(musicList, index, position);
			}
		}

		@Override
		public void playContinue(List<Music> musicList, int index, int position) {
			// An index outside the list does nothing. A negative position keeps offset 0; for
			// example, index 3 with position 45000 plays the fourth track from 45 s.
			if (musicList != null) {
				currentPosition = 0;
				musics = musicList;
				if (index >= 0 && index <= musics.size() - 1) {
					if (position >= 0) {
						currentPosition = position; //跳转到该时间
					}
					OnlineIndex = index;
					app.setCurrentMusicIndex(index);
					playOnlineMusic();
				}
			}
		}

		@Override
		public void playNextOnlineMusic() {
			// In random FAVOURITE mode it fetches more when two or fewer tracks remain; with 10
			// tracks, index 8 gives 10 >= 10, so it fetches.
			curSoundQuality = NORMAL_QUALITY; //播放切换歌曲时设置所用音源为普通音质
			currentPosition = 0;
			//获取更多数据
			if (OnlineIndex + 2 >= musics.size() && status == 3 && currentType.equals("FAVOURITE")) {
				getMusicList(currentType);
			}
			if (status == 3 && currentType.equals("FAVOURITE")) {
				randomOnlineMusic();
			} else {
				nextOnlineMusic();
			}
		}

		@Override
		public void playPrevOnlineMusic() {
			curSoundQuality = NORMAL_QUALITY;
			currentPosition = 0;
			if (status == 3 && currentType.equals("FAVOURITE")) {
				randomOnlineMusic();
			} else {
				prevOnlineMusic();
			}
		}

		@Override
		public void playRandomOnlineMusic() {
			//随机播放
			randomOnlineMusic();
		}

		/**
		 * 暂停在线音乐
		 */
		@Override
		public void pauseOnlineMusic() {
			pauseOnline();
		}

		/**
		 * 获取音乐的播放进度
		 */
		@Override
		public int getProgress() {
			int position = 0;
			try {
				// Before onPrepared it reports the stored offset; if the player throws, the result
				// stays 0.
				position = canGetDuration ? mediaPlayer.getCurrentPosition() : currentPosition;
			} catch (Exception e) {
			}
			return position;
		}

		/**
		 * 获取音乐时长
		 */
		@Override
		public int getDuration() {
			try {
				return currentDuration;
			} catch (Exception e) {
				return currentDuration;
			}
		}

		/**
		 * 获取当前播放的状态
		 */
		@Override
		public boolean getCurrentPlayState() {
			return isPlaying;
		}

		/**
		 * 获取当前音乐在列表中的位置
		 */
		@Override
		public int getCurrentPosition() {
			// Returns the list index, not a playback offset.
			return OnlineIndex;
		}

		@Override
		public void setCurrentPosition(int position) {
			// Only moves the index; nothing starts playing.
			OnlineIndex = position;
		}

		@Override
		public void setCurrentType(String type) {
			currentType = type;
			Log.e(TAG, "type:" + type);
		}

		@Override
		public String getCurrentType() {
			return currentType;
		}

		@Override
		public void setPlayList(List<Music> musicList) {
			musics = musicList;
		}

		@Override
		public List<Music> getPlayList() {
			return musics;
		}

		@Override
		public void isBackFavourite() {
			// Posts code 7 with position and duration, and only while the FAVOURITE list is
			// current.
			if ("FAVOURITE".equals(currentType)) {
				EventBus.getDefault().post(
						new MusicPlayEventBusEntity(7, currentPosition, currentDuration));
			}
		}

		@Override
		public void setCurSoundQuality(int quality, int seekTo) {
			// Passing the same quality does nothing. A change replays the current index at seekTo
			// through playOnline, so the Wi-Fi prompt applies, and onPrepared keeps the existing
			// startTime because the index is unchanged.
			if (curSoundQuality != quality) {
				curSoundQuality = quality;
				playOnline(musics, OnlineIndex, seekTo);
			}
		}

		@Override
		public int getCurSoundQuality() {
			return curSoundQuality;
		}

		public MusicPlayerService getService() {
			return MusicPlayerService.this;
		}
	}

	/***
	 * 播放在线音乐
	 */
	public void playOnlineMusic() {
		try {
			// Stopping also ends the progress loop; reset runs even when paused, so setDataSource
			// is accepted.
			if (mediaPlayer.isPlaying()) {
				handler.removeCallbacksAndMessages(null);
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
			//在线播放音乐
			selectPlayPath(musics, OnlineIndex);
		} catch (Exception e1) {
			e1.printStackTrace();
			PLAY_STATUS = MUSIC_STOP;
		}
	}

	/***
	 * 在线是否弹框
	 * @return
     */
	private boolean isWifiTipShow() {
		// True when Wi-Fi is not connected and AppConfig does not permit playing without it.
		if (!Utils.isWifiConnected(getApplication()) && !AppConfig.getInstance().getNoWifiPlay()) {
			return true;
		}
		return false;
	}

	/**
	 * Unlike the binder's playOnline, this prompt carries no list, only the action name.
	 */
	private void startTipActivity() {
		Intent intent = new Intent(getApplicationContext(), LoginoutTipsActivity.class);
		intent.putExtra("type", 2);
		intent.putExtra("action", action);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplicationContext().startActivity(intent);
	}

	/**
	 * 下面的是本地播放
	 */
	public void play() {
		try {
			// Local playback: prepare runs synchronously on the calling thread, then seeks to
			// currentPosition and zeros it, so the next track starts from the beginning.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();// 把各项参数恢复到初始状态
			}
			mediaPlayer.reset();
			mediaPlayer.setDataSource(musics.get(app.getCurrentMusicIndex())
					.getPath());
			mediaPlayer.prepare(); // 进行缓冲
			mediaPlayer.seekTo(currentPosition);
			mediaPlayer.start(); // 开始播放
			app.setAudioSessionId(mediaPlayer.getAudioSessionId());
			currentPosition = 0; // 设为0表示从头开始播放

			isPlaying = true;
			isStarted = true;
			Intent mIntent = new Intent();
			mIntent.setAction(SERVICE_PLAYER_PLAY);
			this.sendBroadcast(mIntent);

		} catch (Exception e) {
			e.printStackTrace();
			PLAY_STATUS = MUSIC_STOP;
		}
	}

	public void pause() {
		// Does nothing when not playing; otherwise it ends the progress loop, posts progress and
		// then posts code 1.
		if (isPlaying) {
			try {
				mediaPlayer.pause();
				handler.removeCallbacksAndMessages(null);

				isPlaying = false;
				setPlayBarProgress();
				EventBus.getDefault().post(
						new MusicPlayEventBusEntity(1));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void pauseOnline() {
		// Same pause as pause() but without posting any UI events.
		if (isPlaying) {
			try {
				mediaPlayer.pause();
				handler.removeCallbacksAndMessages(null);

				isPlaying = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void nextOnlineMusic() {
		action = "NEXT_MUSIC";
		if (isWifiTipShow()) {
			startTipActivity();
		} else {
			playNextMusic();
		}
	}

	/***
	 * 播放下一首在线音乐
	 */
	public void playNextMusic() {
		// Advances, fetches more when the new index is within two of the end, then clamps to the
		// last track. With 10 tracks, index 7 becomes 8, and 8 >= 8 starts a fetch. The fetch is
		// asynchronous, so the clamp uses the current size.
		currentPosition = 0;
		Log.e(TAG, "nextOnlineMusic");
		if (musics != null && musics.size() > 0) {
			OnlineIndex++;
			if (OnlineIndex >= musics.size() - 2) {
				getMusicList(currentType);
			}
			if (OnlineIndex >= musics.size()) {
				OnlineIndex = musics.size() - 1;
			}
			app.setCurrentMusicIndex(OnlineIndex);
			EventBus.getDefault().post(new EventBusType("NEXT_MUSIC"));
			Log.e(TAG, "next online music:" + musics.get(OnlineIndex));
			playOnlineMusic();
		}
	}

	private void nextMusic() {
		// Local next wraps from the last track to 0.
		int CurrentIndex = app.getCurrentMusicIndex();
		CurrentIndex++;
		if (CurrentIndex >= musics.size())
			CurrentIndex = 0;
		app.setCurrentMusicIndex(CurrentIndex);
		play();
	}

	private void previousMusic() {
		// Local previous wraps from 0 to the last track.
		int CurrentIndex = app.getCurrentMusicIndex();
		CurrentIndex--;
		if (CurrentIndex < 0)
			CurrentIndex = musics.size() - 1;
		app.setCurrentMusicIndex(CurrentIndex);
		play();
	}

	public void prevOnlineMusic() {
		action = "PREV_MUSIC";
		if (isWifiTipShow()) {
			startTipActivity();
		} else {
			playPreMusic();
		}
	}

	public void playPreMusic() {
		currentPosition = 0;
		Log.e(TAG, "prevOnlineMusic");
		if (musics != null && musics.size() > 0) {
			OnlineIndex--;
			// Online previous wraps from the first track to the last.
			if (OnlineIndex < 0) {
				OnlineIndex = musics.size() - 1;
			}
			app.setCurrentMusicIndex(OnlineIndex);
			EventBus.getDefault().post(new EventBusType("PREV_MUSIC"));
			action = "PREV_MUSIC";
			playOnlineMusic();
		}
	}

	public void randomOnlineMusic() {
		action = "TYPE_PLAY_RANDOM";
		if (isWifiTipShow()) {
			startTipActivity();
		} else {
			playRandomMusic();
		}
	}

	public void playRandomMusic() {
		currentPosition = 0;
		Log.e(TAG, "randomOnlineMusic");
		if (musics != null && musics.size() > 0) {
			OnlineIndex = getRandomIndex(OnlineIndex, musics.size());
			app.setCurrentMusicIndex(OnlineIndex);
			EventBus.getDefault().post(new EventBusType("NEXT_MUSIC"));
			action = "NEXT_MUSIC";
			playOnlineMusic();
		}
	}

	/**
	 * 暂停音乐并释放资源
	 */
	public void stopPlayer() {
		// After this, mediaPlayer is null until a new onCreate creates another.
		if (mediaPlayer != null) {
			mediaPlayer.stop(); // 停止音乐的播放
			mediaPlayer.release(); // 释放资源
			mediaPlayer = null;
		}
	}

	/**
	 * 选择播放的mp3的路径，本地已下载则播放本地文件
	 * 
	 * @param musicList
	 * @param Index
	 */
	private void selectPlayPath(List<Music> musicList, int Index) {
		try {
			// A downloaded copy is looked up as the music id plus .mp3 under DownloadTask.DirPath.
			// Exceptions, such as a bad index, are caught here, so nothing plays.
			String path = DownloadTask.DirPath + File.separator + musicList.get(Index).getMusic_id() + ".mp3";
			File file = new File(path);
			if (file.exists()) {
				isLocalMusic = true;
				playKWMusic(path);
			} else {
				isLocalMusic = false;
				getMusicByIdAndPlay(musicList, Index);
				EventBus.getDefault().post(new MusicPlayEventBusEntity(4));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 验证成功播放音乐
	 * @param musicList
	 * @param Index
     */
	private void getMusicByIdAndPlay(List<Music> musicList, int Index) {
		canGetDuration = false;
		// High quality is used only when its URL is non-empty; that path skips the URL lookup and
		// the fallback timer.
		if (curSoundQuality == HIGH_QUALITY && !TextUtils.isEmpty(musicList.get(Index).getMusicUrlHigh())) {
			playKWMusic(musicList.get(Index).getMusicUrlHigh());
		} else {
			playMusicByCondition(musicList.get(Index));
		}
	}

	/***
	 * 获取url地址
	 * @param m
     */
	private void playMusicByCondition(final Music m) {
		final String kwId = m.getKuwoID();
		AntiUrlReq req2 = new AntiUrlReq();
		// Long.valueOf throws on an ID that is not numeric. The track then plays from its
		// fallback URL instead.
		try {
			// Long.valueOf throws on a non-numeric ID, and the track then plays from getMusicUrl.
			req2.setRid(Long.valueOf(kwId));
		} catch (NumberFormatException e) {
			playQNMusic(m.getMusicUrl());
			return;
		}
		req2.setType(3);
		KWApi.getInstance().getSongUrl(req2, new OnResultListner() {
			@Override
			public void onRequstStart(KwReq kwReq) {
				Log.e(TAG, "kwID:" + kwId + "         开始请求歌曲地址：----------------------------->");
				isQNUrl = false;
				// Armed when the request starts; onPrepared, a playKWMusic failure or the timer
				// itself ends this window.
				mHandler.postDelayed(runnable, 4000);
			}

			@Override
			public void onResponse(KwReq kwReq, KwResp kwResp) {
					try {
						final AntiUrlResp resp = (AntiUrlResp) kwResp;
						final String musicUrl = resp.getData();
						Log.e(TAG, "--------->原始歌曲地址------->"+ musicUrl);
						// The size lookup runs on this new thread, not on the response callback;
						// playback is then started on the main thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Picks getMusicUrl when the returned URL is empty, ends in .ape
								// or .flac in any case, or is over 40 MB. The size is divided as
								// ints: 50,000,000 bytes gives 47 and switches, while 42,000,000
								// gives 40 and keeps the original. An unknown size (0 or less)
								// keeps the original.
								String newUrl = musicUrl;
								boolean qn = false;
								//优先取酷我url，当数据异常有问题时候（getData为空，url地址为ape或flac格式，url文件过大）取腾讯的url
								if (TextUtils.isEmpty(newUrl)) {
									newUrl = m.getMusicUrl(); //七牛
									qn = true;
								} else if (newUrl.toLowerCase().endsWith(".ape") ||
										newUrl.toLowerCase().endsWith(".flac")) {
									newUrl = m.getMusicUrl(); //七牛
									qn = true;
								} else {
									//酷我url文件大于40兆时播放腾讯的音乐地址。
									int size = FileUtils.getNetFileSize(newUrl);
									if (size > 0) {
										float M = size/1024/1024;
										if (M > 40) {
											newUrl = m.getMusicUrl(); //七牛
											qn = true;
										}
									}
								}
								final String playUrl = newUrl;
								final boolean useQN = qn;
								// Playback is posted back to mHandler's thread.
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										// 超时计时器已改用七牛地址播放时不再重复播放
										if (isQNUrl) {
											return;
										}
										if (!useQN) {
											Log.e(TAG, "--------->请求【KW】歌曲地址完成------->" + playUrl);
											playKWMusic(playUrl); //播放酷我音乐
										} else {
											playQNMusic(playUrl); //播放腾讯音乐
										}
									}
								});
							}
						}).start();
					} catch (ClassCastException ex) {
						// A response of another type falls back to getMusicUrl.
						playQNMusic(m.getMusicUrl()); //播放腾讯音乐
					}
			}
		});
	}

	/***
	 * 播放腾讯的url
	 * @param url
     */
	private void playQNMusic(String url) {
		// Setting the flag first makes a later KWApi result return without playing, and makes the
		// timer post code 15 instead of retrying.
		isQNUrl = true;
		Log.e(TAG, "--------->请求【QN】歌曲地址完成------->" + url);
		playKWMusic(url);
	}

	/***
	 * 播放酷我的url
	 * @param url
     */
	private void playKWMusic(String url) {
		// An empty URL is skipped silently, leaving any armed timer to fire. Callers reset the
		// player beforehand. A failure cancels the timer and posts code 15.
		if (!TextUtils.isEmpty(url)) {
			String newUrl = Utils.convertMusicUrl(url);
			try {
				mediaPlayer.setDataSource(newUrl);
				mediaPlayer.prepareAsync(); // prepare之后自动播放
				Log.e(TAG, "prepareAsync--------------------->" + url);
			} catch (Exception e) {
				Log.e(TAG, "exception--------------------->" + e.getMessage());
				mHandler.removeCallbacks(runnable);
				EventBus.getDefault().post(new MusicPlayEventBusEntity(15));
				e.printStackTrace();
			}
		}
	}

	/***
	 * 线程检测音乐是否在播放（进度是否在前进）
	 */
	private class MusicBufferThread extends Thread {
		/**
		 * Every 300 ms it posts MusicPlayintType: true only when the player reports playing and
		 * its position has moved since the last poll. For example, 12000 then 12000 again posts
		 * false, which shows a stall.
		 */
		public void run() {
			while (true) {
				synchronized(synchronizedObject) {
					if (isDestroyed) {
						break;
					}
					boolean isPlaying2 = false;
					try {
						if (mediaPlayer.isPlaying()) {
							if (lastPlayingPosition == mediaPlayer.getCurrentPosition()) {
								isPlaying2 = false;
							} else {
								isPlaying2 = true;
							}
							lastPlayingPosition = mediaPlayer.getCurrentPosition();
						} else {
							isPlaying2 = false;
						}
					} catch (Exception e) {
						Log.e(TAG, "isPlaying exception");
					}
					EventBus.getDefault().post(
							new MusicPlayintType(isPlaying2));
				}
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * For FAVOURITE it fetches only when the switch-channel position is 0, appending in the
	 * callback. For other lists, each call flips MainActivity.isRecommended, alternating
	 * RECOMMENDED_LIST and RAW_LIST for logged-in users; logged-out users always get the
	 * MEDITATION default list.
	 */
	private void getMusicList(String type) {
		if (currentType.equals("FAVOURITE")) {
			int position = AppConfig.getInstance().getSwitchChannelPosition();
			if (position == 0) {
				SwitchChannelUtil.getInstance().getMusicListByChannel(position, new SwitchChannelUtil.OnResultListener() {
					@Override
					public void onFinish(List<Music> lst) {
						if (lst != null && lst.size() > 0) {
							musics.addAll(lst);
						}
					}

					@Override
					public void onError() {

					}
				});
			}
		} else {
			if (MainActivity.isRecommended) {
				//登录之后和非登录的不一样
				if (AppConfig.getInstance().isLogin()) {
					handleStatus = ControlCenter.getInstance(
							CareU.getInstance()).getRequestCenter().requestKWMusitList(type, "RECOMMENDED_LIST", MusicPlayerService.this);
				} else {
					handleStatus = ControlCenter.getInstance(CareU.getInstance()).getRequestCenter().requestDefaultKWMusicList("MEDITATION", MusicPlayerService.this);
				}
			} else {
				//登录之后和非登录的不一样
				if (AppConfig.getInstance().isLogin()) {
					handleStatus = ControlCenter.getInstance(
							CareU.getInstance()).getRequestCenter().requestKWMusitList(type, "RAW_LIST", MusicPlayerService.this);
				} else {
					handleStatus = ControlCenter.getInstance(CareU.getInstance()).getRequestCenter().requestDefaultKWMusicList("MEDITATION", MusicPlayerService.this);
				}
			}
			MainActivity.isRecommended = !MainActivity.isRecommended;
		}
	}

	@Override
	public void onHandlerResult(Object[] params, HandleStatus hs, Object result) {
		// Appends to the live list, so later index checks see the larger size; result is cast to
		// ArrayList<Music>.
		musics.addAll((ArrayList<Music>)result);
	}

	@Override
	public void onHandlerError(Object[] params, HandleStatus hs,
							   ErrorException e) {
	}

	@Override
	public void onHandlerFinish(Object[] params, HandleStatus hs) {
	}

	/**
	 * Contract the binder exposes to bound clients, covering both local playback and online
	 * playback.
	 */
	public interface IMusicService {
		/**
		 * 播放
		 * @param musicList
		 * @param index
		 */
		void callPlay(List<Music> musicList, int index);

		/**
		 * 播放在线音乐
		 */
		void playOnline(List<Music> musicList);

		void playContinue(List<Music> musicList);

		void playOnline(List<Music> musicList, int index, int position);

		void playContinue(List<Music> musicList, int index, int position);

		/**
		 * 播放下一个在线音乐
		 */
		void playNextOnlineMusic();

		/**
		 * 播放上一个在线音乐
		 */
		void playPrevOnlineMusic();

		/*
		播放随机音乐
		 */
		void playRandomOnlineMusic();

		/**
		 * 暂停
		 */
		void callPause();

		/**
		 * 暂停
		 */
		void pauseOnlineMusic();

		/**
		 * 下一曲
		 */
		void next();

		/**
		 * 上一曲
		 */
		void pre();

		/**
		 * 获取进度
		 */
		int getProgress();

		/**
		 * 获取音乐时长
		 */
		int getDuration();

		/**
		 * 获取当前的播放状态
		 */
		boolean getCurrentPlayState();

		/**
		 * 获取当前播放的位置
		 */
		int getCurrentPosition();

		/**
		 * 设置当前播放的位置
		 * @param position		当前位置
		 */
		void setCurrentPosition(int position);

		/**
		 * 设置播放列表的名称
		 * @param type		播放列表名称
		 */
		void setCurrentType(String type);

		/**
		 * 获取播放列表的名称
		 */
		String getCurrentType();

		/**
		 * 设置播放列表
		 * @param musicList  播放列表
		 */
		void setPlayList(List<Music> musicList);

		/**
		 * 获取播放列表
		 */
		List<Music> getPlayList();

		/***
		 * 当前为收藏列表时发送播放进度
		 */
		void isBackFavourite();

		/***
		 * 设置当前音源质量
		 * @param type 音质类型
		 */
		void setCurSoundQuality(int type, int position);

		/***
		 * 获取当前音源质量
		 */
		int getCurSoundQuality();

	}
}
