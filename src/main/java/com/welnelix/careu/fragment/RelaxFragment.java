/*
 * Shows one music category in a fragment; the category is read from the TYPE argument, and the
 * FAVOURITE type leaves the page empty. Each category's track list, current index and isPlaying
 * flag live in entity fields on HomeActivity. This fragment reads them to fill in the title,
 * singer, play/stop icon and collect icon, and asks HomeActivity to load the list from the network
 * when it is empty. The play button toggles isWave and either calls playMusic or
 * HomeActivity.pause. playMusic posts an EventBusType with its category, and every registered
 * RelaxFragment's onEventMainThread then shows stop only if the event matches its own type. The
 * collect button sends a request through controlCenter and stores the returned HandleStatus, with
 * the current Music attached, in one field per category. onHandlerResult and onHandlerFinish match
 * incoming statuses by reference against those fields to flip the track's selected flag and icon
 * and to close the loading dialog.
 */
package com.welnelix.careu.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.welnelix.careu.Bluetooth.GearEntity;
import com.welnelix.careu.R;
import com.welnelix.careu.activity.HomeActivity;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.entity.EventBusType;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.service.music.MusicPlayerService;
import com.welnelix.careu.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HandlerCallBack because collectMusic passes this instance to the request center as
 * the listener for collect responses.
 */
public class RelaxFragment extends PullDownMenuFragment implements View.OnClickListener, HandlerCallBack {

    /**
     * Mirrors whether this page's category is playing. It becomes true after playMusic, after
     * modiyMusicMessage, or after an event of this type. It becomes false after a pause, an empty
     * list, or an event of another type. onClick reads it to choose between play and pause.
     */
    private boolean isWave = false;
    @Bind(R.id.textView_musicKind)
    TextView musicKind;

    @Bind(R.id.imageView_goNext)
    ImageView imageView_goNext;

    @Bind(R.id.imageView_stopPlay)
    ImageView imageView_stopPlay;

    @Bind(R.id.imageView_nextMusic)
    ImageView imageView_nextMusic;

    @Bind(R.id.textView_musicTitle)
    TextView textView_musicTitle;

    @Bind(R.id.textView_musicSinner)
    TextView textView_musicSinner;

    @Bind(R.id.iv_bg)
    ImageView iv_bg;

    @Bind(R.id.frameLayout_root)
    FrameLayout frameLayout_root;

    /**
     * Bundle key under which instance stores the category. onViewCreated, onClick,
     * onHandlerResult, playMusic and collectMusic all read it back with getArguments(), so every
     * fragment needs this argument set.
     */
    public static final String TYPE = "TYPE";

    /**
     * Category values. They are stored under TYPE, passed to the request center's collectMusic,
     * posted as EventBusType types and compared in onEventMainThread, so renaming one changes
     * every one of those comparisons.
     */
    public static final String TYPE_RELAX = "RELAX";

    public static final String TYPE_THINGKIN = "MEDITATION";

    public static final String TYPE_HIHI = "HIHI";

    public static final String TYPE_FAVOURITE = "FAVOURITE";

    public static final String TYPE_ATTENTION = "WORKANDSTUDY";

    Thread onlineMusicThread = new Thread() {
        @Override
        public void run() {
            super.run();
            playMusic();
        }
    };

    /**
     * One HandleStatus per category, assigned when collectMusic sends a request. Its object field
     * holds the Music that was current at that moment, and the callbacks recognise collect replies
     * by comparing the incoming status with these fields by reference.
     */
    private HandleStatus relaxCollectHandleStatus;

    private HandleStatus thinkingCollectHandleStatus;

    private HandleStatus hihiCollectHandleStatus;

    private HandleStatus attentionCollectHandleStatus;

    public RelaxFragment() {
    }

    /**
     * Keeps the category in the arguments Bundle rather than a constructor parameter. Android
     * restores arguments when it recreates a fragment through the empty constructor.
     */
    public static RelaxFragment instance(String type) {
        RelaxFragment relaxFragment = new RelaxFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE, type);
        relaxFragment.setArguments(bundle);
        return relaxFragment;
    }

    /**
     * Registration runs from onCreate to onDestroy, so it covers the fragment's whole life rather
     * than only the life of its view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "RelaxFragment----------->onCreateView");
        return inflater.inflate(R.layout.fragment_relax, container, false);
    }

    /**
     * Fills the page from HomeActivity's data for this category, then hands the root FrameLayout
     * to setPullView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String type = getArguments().getString(TYPE);
        setByType(type);
        imageView_stopPlay.setTag(false);
        setPullView(frameLayout_root);
    }

    @OnClick({R.id.imageView_goNext, R.id.imageView_stopPlay, R.id.imageView_nextMusic})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_goNext:
                collectMusic();
                break;
            case R.id.imageView_stopPlay:
                if (!isWave) {//现在不在播放
                    isWave = true;
                    // isWave is set before playMusic runs. If the list turns out to be empty,
                    // playMusic's UI-thread runnable sets it back to false together with the play
                    // icon.
                    playMusic();
                } else {//现在在播放
                    HomeActivity.pause();
                    ((ImageView) v).setImageResource(R.mipmap.play_music);
                    isWave = false;
                }
                break;
            case R.id.imageView_nextMusic:
                // After skipping to the next online track, this category is recorded on
                // HomeActivity and posted on EventBus. Each RelaxFragment then shows stop on this
                // category's page, including this one, and play on every other page.
                HomeActivity.playNextOnlineMusic();
                HomeActivity homeActivity = (HomeActivity) getActivity();
                homeActivity.setCurrentPlayingType(getArguments().getString(TYPE));
                Log.e(TAG, "当前播放的类型：" + homeActivity.getCurrentPlayingType());
                EventBus.getDefault().post(new EventBusType(getArguments().getString(TYPE)));
                break;
        }
    }

    @Override
    public void onHandlerResult(Object[] params, HandleStatus status, Object result) {

        try {
            JSONObject job = new JSONObject((String) result);
            // Only replies to this fragment's own collect requests are handled; any other status
            // is parsed and then ignored.
            if (status == relaxCollectHandleStatus || status == thinkingCollectHandleStatus || status == hihiCollectHandleStatus || status == attentionCollectHandleStatus) {
                // A missing status key counts as failure, because the fallback value is false.
                boolean isSuccess = job.optBoolean("status", false);
                if (isSuccess) {
                    // The Music's flag still holds its value from before the request, so true
                    // means this was an uncollect. Example: the flag is false, so the
                    // collect_success toast and the uncollect_music icon are shown, and the flag
                    // then flips to true.
                    if (((Music) status.object).isSelector()) {
                        ToastUtil.showShort(getString(R.string.uncollect_success));
                        imageView_goNext.setImageResource(R.mipmap.collect_music);
                    } else {
                        ToastUtil.showShort(getString(R.string.collect_success));
                        imageView_goNext.setImageResource(R.mipmap.uncollect_music);
                    }
                    ((Music) status.object).setIsSelector(!((Music) status.object).isSelector());
                } else {
                    // The error toast is chosen using the fragment's own type, not by which status
                    // field matched.
                    showCollectErrorMessage(getArguments().getString(TYPE), job);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showShort(getString(R.string.json_pase_error));
        }
    }

    /**
     * Shows the response's http_msg when present. Otherwise it shows the local uncollect_failed or
     * collect_failed string, chosen by the attached Music's selected flag, which is unchanged
     * because the request failed. FAVOURITE shows nothing.
     */
    private void showCollectErrorMessage(String type, JSONObject job) {
        switch (type) {
            case TYPE_RELAX:
                if (((Music) relaxCollectHandleStatus.object).isSelector()) {
                    String errorMessage = job.optString("http_msg", getResources().getString(R.string.uncollect_failed));
                    ToastUtil.showShort(errorMessage);
                } else {
                    String errorMessage = job.optString("http_msg", getResources().getString(R.string.collect_failed));
                    ToastUtil.showShort(errorMessage);
                }
                break;
            case TYPE_ATTENTION:
                if (((Music) attentionCollectHandleStatus.object).isSelector()) {
                    String errorMessage = job.optString("http_msg", getResources().getString(R.string.uncollect_failed));
                    ToastUtil.showShort(errorMessage);
                } else {
                    String errorMessage = job.optString("http_msg", getResources().getString(R.string.collect_failed));
                    ToastUtil.showShort(errorMessage);
                }
                break;
            case TYPE_FAVOURITE:
                break;
            case TYPE_HIHI:
                if (((Music) hihiCollectHandleStatus.object).isSelector()) {
                    String errorMessage = job.optString("http_msg", getResources().getString(R.string.uncollect_failed));
                    ToastUtil.showShort(errorMessage);
                } else {
                    String errorMessage = job.optString("http_msg", getResources().getString(R.string.collect_failed));
                    ToastUtil.showShort(errorMessage);
                }
                break;
            case TYPE_THINGKIN:
                if (((Music) thinkingCollectHandleStatus.object).isSelector()) {
                    String errorMessage = job.optString("http_msg", getResources().getString(R.string.uncollect_failed));
                    ToastUtil.showShort(errorMessage);
                } else {
                    String errorMessage = job.optString("http_msg", getResources().getString(R.string.collect_failed));
                    ToastUtil.showShort(errorMessage);
                }
                break;
        }
    }

    @Override
    public void onHandlerError(Object[] params, HandleStatus status, ErrorException errorException) {
        // Errors are only logged with their code here; dismissing the loading dialog is left to
        // onHandlerFinish.
        Log.d(TAG, "errorException:" + errorException.getCode());
    }

    @Override
    public void onHandlerFinish(Object[] params, HandleStatus status) {
        // Closes the loading dialog that collectMusic opened, and does so only for this fragment's
        // collect requests.
        if (status == relaxCollectHandleStatus || status == thinkingCollectHandleStatus || status == hihiCollectHandleStatus || status == attentionCollectHandleStatus) {
            ((HomeActivity) getActivity()).loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void nextSong() {
        int interval = (MusicPlayerService.mediaPlayer.getDuration() / 1000 - 10) / 4;
    }


    private boolean isPreferences() {
        return false;
    }

    public void onEvent(GearEntity entity) {
        int type = entity.code & 0xFF;
    }

    /**
     * Clears isPlaying on all four category entities held by HomeActivity. onEventMainThread does
     * the same four assignments when it receives a FAVOURITE event.
     */
    private void clearPlayingFlags(HomeActivity homeActivity) {
        homeActivity.relaxEntity.isPlaying = false;
        homeActivity.attentionEntity.isPlaying = false;
        homeActivity.hihiEntity.isPlaying = false;
        homeActivity.thinkingEntity.isPlaying = false;
    }

    /**
     * Starts this fragment's category. All four isPlaying flags are cleared just before a category
     * is marked playing, so that at most one category is marked playing afterwards. FAVOURITE and
     * unknown types leave flag at -1 and do nothing.
     */
    public void playMusic() {
        HomeActivity homeActivity = (HomeActivity) getActivity();
        // -1 means no playable list for this type
        int flag = -1;
        switch (getArguments().getString(TYPE)) {
            case TYPE_RELAX:
                flag = 0;
                break;
            case TYPE_ATTENTION:
                flag = 1;
                break;
            case TYPE_THINGKIN:
                flag = 2;
                break;
            case TYPE_HIHI:
                flag = 3;
                break;
            case TYPE_FAVOURITE:

                break;
        }
        switch (flag) {
            case 0:
                if (homeActivity.relaxEntity.musicList != null && homeActivity.relaxEntity.musicList.size() != 0) {
                    // Posting first makes every other RelaxFragment page reset its icon to play.
                    // This page's own handler sets stop and isWave, which modiyMusicMessage below
                    // sets again.
                    EventBus.getDefault().post(new EventBusType(TYPE_RELAX));
                    clearPlayingFlags(homeActivity);
                    homeActivity.relaxEntity.isPlaying = true;
                    // Shows the entry at currentPlayingMusic and sets the collect icon from its
                    // selected flag. currentPlayingMusic must be a valid index, or get throws.
                    modiyMusicMessage(homeActivity.relaxEntity.musicList.get(homeActivity.relaxEntity.currentPlayingMusic));
                    Log.e(TAG, "准备playOnlineMusic");
                    HomeActivity.playOnlineMusic(homeActivity.relaxEntity.musicList);
                    imageView_stopPlay.setImageResource(R.mipmap.stop_music);
                    // Records the active category on HomeActivity, the same call onClick makes
                    // after a next-track skip.
                    homeActivity.setCurrentPlayingType(TYPE_RELAX);
                    Log.e(TAG, "已经playOnlineMusic");
                } else {
                    // For a null or empty list, the UI changes are posted through runOnUiThread so
                    // they run on the UI thread. isWave is reset so the next tap tries to play
                    // again.
                    homeActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(R.string.no_result);
                            imageView_stopPlay.setImageResource(R.mipmap.play_music);
                            Log.e(TAG, "设置了图标为play_music");
                            isWave = false;
                        }
                    });
                }
                break;
            case 1:
                // Same steps as case 0, using attentionEntity and without the logging.
                if (homeActivity.attentionEntity.musicList != null && homeActivity.attentionEntity.musicList.size() != 0) {
                    EventBus.getDefault().post(new EventBusType(TYPE_ATTENTION));
                    clearPlayingFlags(homeActivity);
                    homeActivity.attentionEntity.isPlaying = true;
                    modiyMusicMessage(homeActivity.attentionEntity.musicList.get(homeActivity.attentionEntity.currentPlayingMusic));
                    HomeActivity.playOnlineMusic(homeActivity.attentionEntity.musicList);
                    imageView_stopPlay.setImageResource(R.mipmap.stop_music);
                    homeActivity.setCurrentPlayingType(TYPE_ATTENTION);
                } else {
                    homeActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(R.string.no_result);
                            imageView_stopPlay.setImageResource(R.mipmap.play_music);
                            isWave = false;
                        }
                    });
                }
                break;
            case 2:
                // Same steps as case 0, using thinkingEntity.
                if (homeActivity.thinkingEntity.musicList != null && homeActivity.thinkingEntity.musicList.size() != 0) {
                    EventBus.getDefault().post(new EventBusType(TYPE_THINGKIN));
                    clearPlayingFlags(homeActivity);
                    homeActivity.thinkingEntity.isPlaying = true;
                    modiyMusicMessage(homeActivity.thinkingEntity.musicList.get(homeActivity.thinkingEntity.currentPlayingMusic));
                    HomeActivity.playOnlineMusic(homeActivity.thinkingEntity.musicList);
                    imageView_stopPlay.setImageResource(R.mipmap.stop_music);
                    homeActivity.setCurrentPlayingType(TYPE_THINGKIN);
                } else {
                    homeActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(R.string.no_result);
                            imageView_stopPlay.setImageResource(R.mipmap.play_music);
                            isWave = false;
                        }
                    });
                }
                break;
            case 3:
                // Same steps as case 0, using hihiEntity.
                if (homeActivity.hihiEntity.musicList != null && homeActivity.hihiEntity.musicList.size() != 0) {
                    EventBus.getDefault().post(new EventBusType(TYPE_HIHI));
                    clearPlayingFlags(homeActivity);
                    homeActivity.hihiEntity.isPlaying = true;
                    modiyMusicMessage(homeActivity.hihiEntity.musicList.get(homeActivity.hihiEntity.currentPlayingMusic));
                    HomeActivity.playOnlineMusic(homeActivity.hihiEntity.musicList);
                    imageView_stopPlay.setImageResource(R.mipmap.stop_music);
                    homeActivity.setCurrentPlayingType(TYPE_HIHI);
                } else {
                    homeActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(R.string.no_result);
                            imageView_stopPlay.setImageResource(R.mipmap.play_music);
                            isWave = false;
                        }
                    });
                }
                break;
        }
    }

    /**
     * Sends a collect or uncollect request for the track at currentPlayingMusic in this category's
     * list. HomeActivity's loading dialog is shown until onHandlerFinish.
     */
    public void collectMusic() {
        HomeActivity homeActivity = (HomeActivity) getActivity();
        String current = getArguments().getString(TYPE);
        switch (current) {
            case TYPE_RELAX:
                if (homeActivity.relaxEntity.musicList != null && homeActivity.relaxEntity.musicList.size() != 0) {
                    Log.e(TAG, "current:" + homeActivity.relaxEntity.currentPlayingMusic);
                    homeActivity.loadingDialog.show();
                    // The music ID is sent as a decimal string; for example, ID 42 is sent as
                    // "42".
                    Music currentMusic = homeActivity.relaxEntity.musicList.get(homeActivity.relaxEntity.currentPlayingMusic);
                    // The returned status is stored and given the current Music. onHandlerResult
                    // needs both: the status to recognise the reply, and the Music to know which
                    // track to flip.
                    relaxCollectHandleStatus = controlCenter
                            .getRequestCenter()
                            .collectMusic(String.valueOf(currentMusic.getMusicID()), TYPE_RELAX, this);
                    relaxCollectHandleStatus.object = currentMusic;
                } else {
                    // With no list loaded, no request is sent and the loading dialog is never
                    // shown.
                    ToastUtil.showShort(R.string.no_result);
                }
                break;
            // FAVOURITE sends nothing and shows no toast.
            case TYPE_FAVOURITE:

                break;
            case TYPE_ATTENTION:
                if (homeActivity.attentionEntity.musicList != null && homeActivity.attentionEntity.musicList.size() != 0) {
                    homeActivity.loadingDialog.show();
                    Music currentMusic = homeActivity.attentionEntity.musicList.get(homeActivity.attentionEntity.currentPlayingMusic);
                    attentionCollectHandleStatus = controlCenter.getRequestCenter().collectMusic(String.valueOf(currentMusic.getMusicID()), TYPE_ATTENTION, this);
                    attentionCollectHandleStatus.object = currentMusic;
                } else {
                    ToastUtil.showShort(R.string.no_result);
                }
                break;
            case TYPE_THINGKIN:
                if (homeActivity.thinkingEntity.musicList != null && homeActivity.thinkingEntity.musicList.size() != 0) {
                    homeActivity.loadingDialog.show();
                    Music currentMusic = homeActivity.thinkingEntity.musicList.get(homeActivity.thinkingEntity.currentPlayingMusic);
                    thinkingCollectHandleStatus = controlCenter
                            .getRequestCenter()
                            .collectMusic(String.valueOf(currentMusic.getMusicID()), TYPE_THINGKIN, this);
                    thinkingCollectHandleStatus.object = currentMusic;

                } else {
                    ToastUtil.showShort(R.string.no_result);
                }
                break;
            case TYPE_HIHI:
                if (homeActivity.hihiEntity.musicList != null && homeActivity.hihiEntity.musicList.size() != 0) {
                    homeActivity.loadingDialog.show();
                    Music currentMusic = homeActivity.hihiEntity.musicList.get(homeActivity.hihiEntity.currentPlayingMusic);
                    hihiCollectHandleStatus = controlCenter
                            .getRequestCenter()
                            .collectMusic(String.valueOf(currentMusic.getMusicID()), TYPE_HIHI, this);
                    hihiCollectHandleStatus.object = currentMusic;

                } else {
                    ToastUtil.showShort(R.string.no_result);
                }
                break;
        }
    }

    /**
     * Fills the page from HomeActivity's cached list for the category. When that list is null or
     * empty, it asks HomeActivity to fetch the list from the network and leaves the title and
     * singer unchanged. The category label is set in both cases.
     */
    public void setByType(String str) {
        HomeActivity homeActivity = (HomeActivity) getActivity();
        switch (str) {
            case TYPE_RELAX:
                if (homeActivity.relaxEntity.musicList != null && homeActivity.relaxEntity.musicList.size() != 0) {
                    // Only a playing category switches the button to stop; otherwise the icon is
                    // left as it is and isWave stays false.
                    if (homeActivity.relaxEntity.isPlaying) {
                        imageView_stopPlay.setImageResource(R.mipmap.stop_music);
                        isWave = true;
                    }
                    // Bounds check on currentPlayingMusic before reading its selected flag;
                    // only the RELAX branch sets the collect icon here.
                    if (homeActivity.relaxEntity.musicList.size() > homeActivity.relaxEntity.currentPlayingMusic) {
                        if (homeActivity.relaxEntity.musicList.get(homeActivity.relaxEntity.currentPlayingMusic).isSelector()) {
                            imageView_goNext.setImageResource(R.mipmap.uncollect_music);
                        }
                    }
                    // These reads have no bounds check, so currentPlayingMusic must be below the
                    // list size here.
                    textView_musicTitle.setText(homeActivity.relaxEntity.musicList.get(homeActivity.relaxEntity.currentPlayingMusic).getName());
                    textView_musicSinner.setText(homeActivity.relaxEntity.musicList.get(homeActivity.relaxEntity.currentPlayingMusic).getSinger());

                } else {
                    homeActivity.getMusicFromNetwork(TYPE_RELAX);
                }
                musicKind.setText(getString(R.string.relax));
                break;

            case TYPE_THINGKIN:
                // Same pattern as RELAX, without touching the collect icon.
                if (homeActivity.thinkingEntity.musicList != null && homeActivity.thinkingEntity.musicList.size() != 0) {
                    if (homeActivity.thinkingEntity.isPlaying) {
                        imageView_stopPlay.setImageResource(R.mipmap.stop_music);
                        isWave = true;
                    }
                    textView_musicTitle.setText(homeActivity.thinkingEntity.musicList.get(homeActivity.thinkingEntity.currentPlayingMusic).getName());
                    textView_musicSinner.setText(homeActivity.thinkingEntity.musicList.get(homeActivity.thinkingEntity.currentPlayingMusic).getSinger());
                } else {
                    homeActivity.getMusicFromNetwork(TYPE_THINGKIN);
                }
                musicKind.setText(getString(R.string.thinking));
                break;
            case TYPE_HIHI:
                // Same pattern as the meditation branch, using hihiEntity.
                if (homeActivity.hihiEntity.musicList != null && homeActivity.hihiEntity.musicList.size() != 0) {
                    if (homeActivity.hihiEntity.isPlaying) {
                        imageView_stopPlay.setImageResource(R.mipmap.stop_music);
                        isWave = true;
                    }
                    textView_musicTitle.setText(homeActivity.hihiEntity.musicList.get(homeActivity.hihiEntity.currentPlayingMusic).getName());
                    textView_musicSinner.setText(homeActivity.hihiEntity.musicList.get(homeActivity.hihiEntity.currentPlayingMusic).getSinger());
                } else {
                    homeActivity.getMusicFromNetwork(TYPE_HIHI);
                }
                musicKind.setText(getString(R.string.hihi));
                break;
            case TYPE_FAVOURITE:
                break;
            case TYPE_ATTENTION:
                // Same pattern as the meditation branch, using attentionEntity.
                if (homeActivity.attentionEntity.musicList != null && homeActivity.attentionEntity.musicList.size() != 0) {
                    if (homeActivity.attentionEntity.isPlaying) {
                        imageView_stopPlay.setImageResource(R.mipmap.stop_music);
                        isWave = true;
                    }
                    textView_musicTitle.setText(homeActivity.attentionEntity.musicList.get(homeActivity.attentionEntity.currentPlayingMusic).getName());
                    textView_musicSinner.setText(homeActivity.attentionEntity.musicList.get(homeActivity.attentionEntity.currentPlayingMusic).getSinger());

                } else {
                    homeActivity.getMusicFromNetwork(TYPE_ATTENTION);
                }
                musicKind.setText(getString(R.string.attention));
                break;
        }
    }

    /**
     * Runs on the main thread for every EventBusType post, and NEXT_MUSIC events are ignored.
     * Example: when RELAX is posted, the RELAX page shows stop with isWave true, and the
     * MEDITATION page shows play with isWave false.
     */
    public void onEventMainThread(EventBusType event) {
        if (!event.getType().equals("NEXT_MUSIC")) {
            Log.e(TAG, "current type:" + getArguments().getString(TYPE) + "   event type:" + event.getType());
            if (!event.getType().equals(getArguments().getString(TYPE))) {
                imageView_stopPlay.setImageResource(R.mipmap.play_music);
                isWave = false;
            } else {
                imageView_stopPlay.setImageResource(R.mipmap.stop_music);
                isWave = true;
            }

            // A FAVOURITE event clears all four category flags, so none of them is still marked
            // playing.
            if (event.getType().equals(TYPE_FAVOURITE)) {
                HomeActivity homeActivity = (HomeActivity) getActivity();
                homeActivity.relaxEntity.isPlaying = false;
                homeActivity.attentionEntity.isPlaying = false;
                homeActivity.hihiEntity.isPlaying = false;
                homeActivity.thinkingEntity.isPlaying = false;
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows a track's singer and title. The collect icon is uncollect_music for a selected track
     * and collect_music otherwise, matching the icon onHandlerResult sets after a toggle. It also
     * switches the play button to stop and sets isWave to true, so it is meant for the moment
     * playback starts.
     */
    public void modiyMusicMessage(Music music) {
        textView_musicSinner.setText(music.getSinger());
        textView_musicTitle.setText(music.getName());
        if (music.isSelector()) {
            imageView_goNext.setImageResource(R.mipmap.uncollect_music);
        } else {
            imageView_goNext.setImageResource(R.mipmap.collect_music);
        }
        Log.e(TAG, "设置了图片");
        imageView_stopPlay.setImageResource(R.mipmap.stop_music);
        isWave = true;
    }
}
