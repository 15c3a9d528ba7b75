package com.welnelix.careu.utils;

import android.widget.ImageView;

import com.welnelix.careu.Bluetooth.GearEntity;
import com.welnelix.careu.CareU;
import com.welnelix.careu.R;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.network.RequestCenter;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.entity.EventNextType;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.entity.MusicPlayEventBusEntity;
import com.welnelix.careu.service.music.MusicPlayerService;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * Rates the playing song from the headset for the automatic collect and cut. After its first 20 s
 * the song is split into 8 windows (the scale of MainActivity's energy bars). Each noise-free
 * second leans to "collect" when the listener is relaxed (RELAX: meditation 55 or more,
 * MEDITATION: 60 or more) or appreciates (HIHI, WORKANDSTUDY: level 3 or more), else to "cut".
 * When a window with noise-free seconds ends, EventNextType carries how many such windows there
 * were, and how many leaned to collect and to cut; MainActivity shows the collect count as stars
 * and collects the song at 5. Rating stops once the song is collected.
 */
public class CutSongUtil {
	private static final int START_MS = 20000;
	private static final int WINDOWS = 8;

	private static CutSongUtil instance = new CutSongUtil();

	/** The rated song is playing (cleared when playback pauses). */
	public boolean isStarted;
	/** The rated song is collected, so it is no longer rated. */
	public boolean isCollected;

	private String type;
	private int windowLength;
	private int window;
	private int meditation;
	private int appreciation;
	private int collectSeconds;
	private int cutSeconds;
	private int noneNoiseWindows;
	private int collectWindows;
	private int cutWindows;

	private CutSongUtil() {
		EventBus.getDefault().register(this);
	}

	public static CutSongUtil getInstance() {
		return instance;
	}

	/**
	 * A song of duration ms started playing in the scene type: its rating starts afresh.
	 */
	public synchronized void startCutSong(Music music, int duration, String type) {
		this.type = type;
		windowLength = (duration - START_MS) / WINDOWS;
		window = -1;
		collectSeconds = 0;
		cutSeconds = 0;
		noneNoiseWindows = 0;
		collectWindows = 0;
		cutWindows = 0;
		isCollected = music.isSelector();
		isStarted = true;
	}

	public void onEventAsync(GearEntity entity) {
		synchronized (this) {
			switch (entity.code) {
				case 5:
					meditation = entity.value[0];
					break;
				case 17:
					appreciation = (int) entity.apValue;
					break;
				case 2:
					if ((entity.value[0] & 0xFF) == 0 && isStarted && !isCollected && window >= 0) {
						switch (type) {
							case "RELAX":
								count(meditation >= 55);
								break;
							case "MEDITATION":
								count(meditation >= 60);
								break;
							case "HIHI":
							case "WORKANDSTUDY":
								count(appreciation >= 3);
								break;
							default:
								break;
						}
					}
					break;
				default:
					break;
			}
		}
	}

	public void onEventAsync(MusicPlayEventBusEntity entity) {
		EventNextType next = null;
		synchronized (this) {
			if (entity.getType() != MusicPlayEventBusEntity.PLAY_PROGRESS || !isStarted || windowLength <= 0
					|| entity.getStartTime() < START_MS) {
				return;
			}
			int current = (int) ((entity.getStartTime() - START_MS) / windowLength);
			if (current > window) {
				if (window >= 0 && collectSeconds + cutSeconds > 0 && !isCollected) {
					noneNoiseWindows++;
					if (collectSeconds > cutSeconds) {
						collectWindows++;
					} else {
						cutWindows++;
					}
					next = new EventNextType(noneNoiseWindows, collectWindows, cutWindows);
				}
				window = current;
				collectSeconds = 0;
				cutSeconds = 0;
			}
		}
		if (next != null) {
			EventBus.getDefault().post(next);
		}
	}

	private void count(boolean toCollect) {
		if (toCollect) {
			collectSeconds++;
		} else {
			cutSeconds++;
		}
	}

	/**
	 * The cut countdown ran out: the next song plays.
	 */
	public void startNextSong() {
		isStarted = false;
		CareU.getInstance().getiMusicService().playNextOnlineMusic();
	}

	/**
	 * The collect countdown ran out: the playing song is collected on the server and favIcon shows
	 * it; MusicPlayEventBusEntity 9 tells the screens.
	 */
	public void startCollectSong(final ImageView favIcon) {
		isCollected = true;
		MusicPlayerService.IMusicService service = CareU.getInstance().getiMusicService();
		final Music music = service.getPlayList().get(service.getCurrentPosition());
		if (music.isSelector()) {
			return;
		}
		RequestCenter.getRequestCenter(CareU.getContext()).collectMusic(music.getMusicID(), service.getCurrentType(), new HandlerCallBack() {
			@Override
			public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
				try {
					JSONObject jsonObj = new JSONObject(String.valueOf(result));
					if ("1".equals(jsonObj.optString("http_status"))) {
						music.setIsSelector(true);
						try {
							music.setFavoriteID(Integer.valueOf(jsonObj.optString("favoriteID")));
						} catch (NumberFormatException e) {
							music.setFavoriteID(-1);
						}
						favIcon.setImageResource(R.mipmap.uncollect_music);
						ToastUtil.showShort(R.string.collect_success);
						EventBus.getDefault().post(new MusicPlayEventBusEntity(MusicPlayEventBusEntity.COLLECTION_SONGS));
					} else {
						isCollected = false;
						ToastUtil.showShort(jsonObj.optString("http_msg"));
					}
				} catch (JSONException e) {
					isCollected = false;
					e.printStackTrace();
				}
			}

			@Override
			public void onHandlerError(Object[] params, HandleStatus status, ErrorException errorException) {
				isCollected = false;
			}

			@Override
			public void onHandlerFinish(Object[] params, HandleStatus status) {
			}
		});
	}
}
