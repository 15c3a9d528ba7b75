/*
 * Runs the home screen: a pager of five music scenes, a row of navigation buttons, a sync-rate
 * score and a Bluetooth status icon. onCreate builds the pages and binds MusicPlayerService, then
 * initData registers for EventBus, sends the sync-rate request and starts two background threads.
 * One thread loads favourites and the other uploads stored EEG history. Page changes rewrite the
 * shared type string, which NEXT_MUSIC events and saveHistory both read. GearEntity samples are
 * stored per session keyed by startTime, and saveHistory closes a session when the scene changes.
 * Network replies reach onHandlerResult and are told apart by comparing the incoming HandleStatus
 * with the one each request stored.
 */
package com.welnelix.careu.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.welnelix.careu.Bluetooth.GearEntity;
import com.welnelix.careu.CareU;
import com.welnelix.careu.R;
import com.welnelix.careu.adapter.HomeMainFragmentPagerAdapter;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.dialog.SceneSwitchDialog;
import com.welnelix.careu.entity.EventBusType;
import com.welnelix.careu.entity.HistoryEEG;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.entity.PlayingMusicEntity;
import com.welnelix.careu.fragment.LocalMusicFragment;
import com.welnelix.careu.fragment.RelaxFragment;
import com.welnelix.careu.service.music.MusicPlayerService;
import com.welnelix.careu.utils.DBHelper;
import com.welnelix.careu.utils.LoadingDialog;
import com.welnelix.careu.utils.MusicUtils;
import com.welnelix.careu.utils.Utils;
import com.welnelix.careu.view.RoundProgressView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements View.OnClickListener, HandlerCallBack {

    private static final String TAG = "CareU" + HomeActivity.class.getSimpleName();
    /**
     * Intent extra key; gotoNewBrainWaveActivity writes the same literal "type".
     */
    public final static String TYPE = "type";
    /**
     * Passed to requestKWMusitList to pick the recommended list or the raw list for a scene.
     */
    public final static String RECOMMENDED_LIST = "RECOMMENDED_LIST";
    public final static String RAW_LIST = "RAW_LIST";
    public static final int LAST_COUNT_DOWN = 2;

    /**
     * Page slots in the order onCreate adds the fragments; a pager position maps to a slot by
     * position % list.size().
     */
    public  final static int RELAX_POSITION = 0;
    public final static int THINKING_POSITION = 1;
    public final static int HIHI_POSITION = 2;
    public final static int ATTENTION_POSITION = 3;
    public final static int FAVOURITE_POSITION = 4;

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0;

    @Bind(R.id.imageView_background)
    ImageView imageView_background;

    @Bind(R.id.imageView_relax)
    ImageView imageView_relax;

    @Bind(R.id.imageView_thinking)
    ImageView imageView_thinking;

    @Bind(R.id.imageView_hihi)
    ImageView imageView_hihi;

    @Bind(R.id.imageView_attention)
    ImageView imageView_attention;

    @Bind(R.id.imageView_love)
    ImageView imageView_love;

    @Bind(R.id.textview_relax)
    TextView textview_relax;

    @Bind(R.id.textview_thinking)
    TextView textview_thinking;

    @Bind(R.id.textview_hihi)
    TextView textview_hihi;

    @Bind(R.id.textview_attentation)
    TextView textview_attentation;

    @Bind(R.id.textview_love)
    TextView textview_love;

    @Bind(R.id.imageView_toNext)
    ImageView imageView_toNext;

    @Bind(R.id.imageView_toPrevious)
    ImageView imageView_toPrevious;

    @Bind(R.id.iv_bluetooth)
    ImageView iv_bluetooth;

    @Bind(R.id.iv_clock)
    ImageView iv_clock;

    @Bind(R.id.vp_main)
    ViewPager mViewPager;

    @Bind(R.id.brain_wave_layout)
    View brainWaveLayout;

    @Bind(R.id.community_layout)
    View communityLayout;

    @Bind(R.id.mine_layout)
    View mineLayout;

    @Bind(R.id.frameLayout_pullDownMenu)
    FrameLayout frameLayout_pullDownMenu;

    @Bind(R.id.frameLayout_content)
    FrameLayout frameLayout_contnet;

    @Bind(R.id.tv_sync_rate)
    TextView tv_sync_rate;

    @Bind(R.id.tv_scenario_type)
    TextView tv_scenario_type;

    @Bind(R.id.rp_arc)
    RoundProgressView rp_arc;

    private HomeMainFragmentPagerAdapter mAdapter;


    private BroadcastReceiver bluetoothStateReceiver;

    /**
     * Static, so the value is shared by every HomeActivity and anything that reads it; initView
     * raises it from 50 to 75 on Lollipop and newer.
     */
    public static int ANCHOR_HEIGHT = 50;

    /**
     * Set only when MyConn.onServiceConnected runs; the static play and query methods below call
     * through it and throw NullPointerException if it is still null.
     */
    private static MusicPlayerService.IMusicService iMusicService;

    /**
     * Filled from the display metrics and the background bitmap in initView.
     */
    private float height_width_rate = 0;
    private int screenWidth;
    private float scale;
    private float density;

    /**
     * One state holder per scene. musicList grows from network replies, and currentPlayingMusic
     * indexes into it when NEXT_MUSIC arrives.
     */
    public PlayingMusicEntity relaxEntity;
    public PlayingMusicEntity thinkingEntity;
    public PlayingMusicEntity hihiEntity;
    public PlayingMusicEntity attentionEntity;
    public PlayingMusicEntity favouriteEntity;

    public String currentPlayingType = "RELAX";


    /**
     * Current scene key, one of RELAX, MEDITATION, HIHI, WORKANDSTUDY or FAVOURITE. onPageSelected
     * writes it; events, saveHistory, the scene dialog and the brain-wave launch read it.
     */
    public String type;

    public LoadingDialog loadingDialog;

    public static MyConn conn;
    /**
     * Tokens returned by each request, compared by reference in onHandlerResult to tell which
     * reply arrived; a newer request for the same scene replaces its token.
     */
    private HandleStatus syncRateHandleStatus;
    private HandleStatus attentionHandleStatus;
    private HandleStatus hihiHandleStatus;
    private HandleStatus thinkingHandleStatus;
    private HandleStatus relaxHandleStatus;
    private List<Fragment> list;
    private DBHelper dbHelper;
    /**
     * EEG session state: isStart asks the next sample to open a session, startTime is that
     * session's key, and historyType is the scene the open session belongs to.
     */
    private boolean isStart = true;
    private long startTime;
    private String historyType ="RELAX";
    /**
     * Shown when a sync-rate reply cannot be parsed and passed to SyncRateActivity; it stays 35
     * until a reply replaces it.
     */
    private  int curSyncRate =35;

    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_home);

        // Index i of this list must match the *_POSITION constants, and the strings passed in are
        // the scene keys the rest of the class compares against.
        list = new ArrayList<Fragment>();

        list.add(RelaxFragment.instance("RELAX"));
        list.add(RelaxFragment.instance("MEDITATION"));
        list.add(RelaxFragment.instance("HIHI"));
        list.add(RelaxFragment.instance("WORKANDSTUDY"));
        list.add(LocalMusicFragment.instance("FAVOURITE"));
        FragmentManager manager=getSupportFragmentManager();

        mAdapter = new HomeMainFragmentPagerAdapter(manager,list);
        mViewPager.setAdapter(mAdapter);
        // Starts at position list.size(), that is 5, which onPageSelected reduces to 5 % 5 = 0,
        // the RELAX slot, and which leaves position 4 below it for goPreviousPager.
        mViewPager.setCurrentItem(list.size());


        mViewPager.addOnPageChangeListener(new MyPageScrollListener());

        Intent intent = new Intent(this, MusicPlayerService.class);

        conn = new MyConn();
        // Binding completes asynchronously; iMusicService is set from this binding only when
        // MyConn.onServiceConnected runs.
        bindService(intent, conn, Context.BIND_AUTO_CREATE);


        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        initView(list);
        initData();
    }

    /**
     * Runs after initView in onCreate, with the bound views in place, because the receiver and the
     * sync-rate reply both write to them.
     */
    private void initData() {
        dbHelper = new DBHelper(this);
        EventBus.getDefault().register(this);
        loadingDialog = new LoadingDialog(this);
        type = "RELAX";
        relaxEntity = new PlayingMusicEntity();
        thinkingEntity = new PlayingMusicEntity();
        hihiEntity = new PlayingMusicEntity();
        attentionEntity = new PlayingMusicEntity();
        favouriteEntity = new PlayingMusicEntity();
        // The reply lands in onHandlerResult on the syncRateHandleStatus branch.
        updateSyncRate();
        // Both threads are fields created with the activity, so each instance starts its own pair
        // once; starting the same Thread twice would throw IllegalThreadStateException.
        FavouriteThread.start();
        uplaodHistoryEEG.start();
        bluetoothStateReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // A broadcast without this extra counts as disconnected.
                boolean state = intent.getBooleanExtra("bluetooth_is_connected",
                        false);
                if (state) {
                    iv_bluetooth.setImageResource(R.mipmap.bluetooth_connectd);
                } else {
                    iv_bluetooth.setImageResource(R.mipmap.bluetooth_unconnected);
                }
            }
        };

        IntentFilter filter = new IntentFilter("bluetooth_state");
        registerReceiver(bluetoothStateReceiver, filter);
    }

    private void initView(List<Fragment> list) {
        // The cast requires the background's drawable to be a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) imageView_background.getDrawable()).getBitmap();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        density = getResources().getDisplayMetrics().density;
        height_width_rate = (float) getResources().getDisplayMetrics().heightPixels / (float) screenWidth;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView_background.getLayoutParams();
        // Fits the background to the screen width and keeps its aspect ratio. For example, a
        // 720x1280 bitmap on a 1080-pixel-wide screen gives scale 1.5 and height 1920.
        scale = (float) screenWidth / (float) bitmap.getWidth();
        params.height = (int) (scale * bitmap.getHeight());
        imageView_background.setLayoutParams(params);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The base 50 plus 25, set alike on every creation.
            ANCHOR_HEIGHT=50+25;
        }
    }


    /**
     * Delegates to the bound music service and, like every static method down to pause, needs
     * iMusicService to be set first.
     */
    public static int getProgress() {
        return iMusicService.getProgress();
    }

    public static int getDuration() {
        return iMusicService.getDuration();
    }

    /**
     * Plays the list built by MusicUtils.initPlayList from index 0; the overload below starts at
     * the given position instead.
     */
    public static void playMusic() {
        iMusicService.callPlay(MusicUtils.initPlayList(), 0);
    }

    public static void playMusic(final int position) {
        iMusicService.callPlay(MusicUtils.initPlayList(), position);
    }

    public static void playOnlineMusic(ArrayList<Music> musics) {
        iMusicService.playOnline(musics);
    }

    public static void playOnlineMusic(ArrayList<Music> musics, int position, int seekTo) {
        iMusicService.playOnline(musics, position, seekTo);
    }

    public static void playNextOnlineMusic() {
        iMusicService.playNextOnlineMusic();
    }

    public static void playPrevOnlineMusic() {
        iMusicService.playPrevOnlineMusic();
    }

    public static void playRandomOnlineMusic() {
        iMusicService.playRandomOnlineMusic();
    }

    public static void next() {
        iMusicService.next();
    }

    public static void pre() {
        iMusicService.pre();
    }

    public static void pause() {
        iMusicService.callPause();
    }


    /**
     * Opens the given screen with a plain intent, without extras or flags, so onClick can do it in
     * one call.
     */
    private void startActivity(Class startClass) {
        Intent intent = new Intent(this, startClass);
        startActivity(intent);
    }

    /**
     * Back takes two presses within 2000 ms. At t=10000 with exitTime 0 the gap exceeds 2000, so
     * it shows a toast and stamps 10000; a press at 11500 has a gap of 1500 and finishes the
     * activity. Every back down event is consumed, and other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), R.string.press_again, Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                this.finish();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Matches the clicked view by identity against the bound fields; the five scene icons are
     * listed but have no branch, so their clicks do nothing here.
     */
    @OnClick({R.id.imageView_relax, R.id.imageView_thinking, R.id.imageView_hihi, R.id.imageView_attention, R.id.imageView_love, R.id.imageView_toNext, R.id.imageView_toPrevious, R.id.iv_bluetooth, R.id.iv_clock, R.id.brain_wave_layout, R.id.community_layout, R.id.mine_layout, R.id.tv_sync_rate, R.id.tv_scenario_type})
    @Override
    public void onClick(View v) {
        if (v == iv_bluetooth) {
            startActivity(SearchingDeviceActivity.class);
        } else if (v == iv_clock) {
            startActivity(TimerActivity.class);
        } else if (v == mineLayout) {
            // Opens the personal center only for a logged-in user and sends everyone else to
            // login.
            if (AppConfig.getInstance().isLogin()) {
                startActivity(PersonalCenterActivity.class);
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (v == brainWaveLayout) {
            gotoNewBrainWaveActivity();
        } else if (v == communityLayout) {
            startActivity(CommunityActivity.class);
        } else if (v == imageView_toNext) {
            goNextPager();
        } else if (v == imageView_toPrevious) {
            goPreviousPager();

        } else if (v==tv_sync_rate){

            SyncRateActivity.launchActivity(this,curSyncRate);
        }else if (v==tv_scenario_type){
            // Shows the dialog with the current type marked. A choice jumps the pager to that
            // scene's slot and swaps this button's background, and the dialog is dismissed for any
            // id, matched or not.
            final SceneSwitchDialog sceneDialog=new SceneSwitchDialog(this);
            sceneDialog.show();
            sceneDialog.setCurrentItem(type);
            sceneDialog.setOnSceneItemClickListener(new SceneSwitchDialog.OnSceneItemClickListener() {
                @Override
                public void onItemClick(int id) {
                    switch (id){
                        case R.id.rl_releax:
                            goPager(RELAX_POSITION);
                            tv_scenario_type.setBackgroundResource(R.mipmap.scene_releax);
                            break;
                        case R.id.rl_attention:
                            goPager(ATTENTION_POSITION);
                            tv_scenario_type.setBackgroundResource(R.mipmap.scene_attention);
                            break;
                        case R.id.rl_hihi:
                            goPager(HIHI_POSITION);
                            tv_scenario_type.setBackgroundResource(R.mipmap.scene_hihi);
                            break;
                        case R.id.rl_meditation:
                            goPager(THINKING_POSITION);
                            tv_scenario_type.setBackgroundResource(R.mipmap.scene_meditation);
                            break;
                        case R.id.rl_favourite:
                            goPager(FAVOURITE_POSITION);
                            tv_scenario_type.setBackgroundResource(R.mipmap.scene_favourite);
                            break;
                    }
                    sceneDialog.dismiss();
                }
            });
        }
    }


    @Override
    public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
        Log.e(TAG, "onHandlerResult-------->" + result.toString());
        // Music replies are appended rather than replacing the list, so repeated fetches for a
        // scene keep growing it; the cast expects the request center to deliver an
        // ArrayList<Music> for these statuses.
        if (status == relaxHandleStatus) {

            relaxEntity.musicList.addAll((ArrayList<Music>) result);
            Log.d(TAG, "relax---->" + relaxEntity.musicList.size());
        } else if (status == thinkingHandleStatus) {

            thinkingEntity.musicList.addAll((ArrayList<Music>) result);
            Log.d(TAG, "thinking---->" + thinkingEntity.musicList.size());
        } else if (status == hihiHandleStatus) {
            hihiEntity.musicList.addAll((ArrayList<Music>) result);
            Log.d(TAG, "hihi---->" + hihiEntity.musicList.size());
        } else if (status == attentionHandleStatus) {
            attentionEntity.musicList.addAll((ArrayList<Music>) result);
            Log.d(TAG, "attention---->" + attentionEntity.musicList.size());
        } else if (status == syncRateHandleStatus) {
            // Expects a reply shaped like {"data":{"score":n}}. The score drives both the arc and
            // the label; on a parse failure the label shows the previous curSyncRate.
            try {
                JSONObject jo = new JSONObject(result.toString());
                curSyncRate =jo.getJSONObject("data").getInt("score");
                rp_arc.setProgress(curSyncRate);
                tv_sync_rate.setText(curSyncRate+"%");
            } catch (JSONException e) {
                e.printStackTrace();
                tv_sync_rate.setText(curSyncRate+"%");
            }
        }
    }

    /**
     * Errors are only logged; no field or view changes.
     */
    @Override
    public void onHandlerError(Object[] params, HandleStatus status, ErrorException errorException) {
        Log.e(TAG, "onHandlerError--------->" + errorException.toString());
    }

    @Override
    public void onHandlerFinish(Object[] params, HandleStatus status) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(conn);
        unregisterReceiver(bluetoothStateReceiver);
        EventBus.getDefault().unregister(this);
        conn = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private class MyPageScrollListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Reduces the pager position to a slot, then updates type. For example, position 7 gives 7
         * % 5 = 2, which is HIHI. saveHistory then gets a chance to close the EEG session if the
         * scene changed.
         */
        @Override
        public void onPageSelected(int arg0) {
            Log.e(TAG, "onPageSelected:" + arg0);
            int currentPosition=arg0%list.size();
            switch (currentPosition) {
                case RELAX_POSITION:
                    type = "RELAX";
                    break;
                case THINKING_POSITION:
                    type = "MEDITATION";

                    break;
                case HIHI_POSITION:
                    type = "HIHI";
                    break;
                case ATTENTION_POSITION:
                    type = "WORKANDSTUDY";

                    break;
                case FAVOURITE_POSITION:
                    type = "FAVOURITE";
                    break;
            }

            saveHistory();
        }
    }


    /**
     * Moves one page with the pager's default animation; the scene then follows from
     * onPageSelected.
     */
    private void goNextPager() {
        int currentPage = mViewPager.getCurrentItem();
        currentPage++;
        mViewPager.setCurrentItem(currentPage);
    }

    private void goPreviousPager() {
        int currentPage = mViewPager.getCurrentItem();
        currentPage--;
        mViewPager.setCurrentItem(currentPage);
    }

    /**
     * Targets the given slot within the current run of five pages. For example, from position 7
     * with page 4, des = 7 - 7 % 5 + 4 = 9.
     */
    private void goPager(int page) {
        int currentPage = mViewPager.getCurrentItem();
        int des= currentPage-currentPage%list.size()+page;
        goPage(currentPage,des);
    }

    /**
     * Moves one page per step without animation and posts the next step to the pager's queue, so
     * each setCurrentItem is handled before the following one; it stops when current equals des.
     * Each step fires onPageSelected, so the scenes passed along the way also go through
     * saveHistory.
     */
    private void goPage(final int current, final int des) {
        if (current < des) {
            mViewPager.setCurrentItem(current + 1, false);
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    goPage(current + 1, des);
                }
            });
        } else if (current > des) {
            mViewPager.setCurrentItem(current - 1, false);
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    goPage(current - 1, des);
                }
            });
        }
    }


    /**
     * When logged in, the scene entity's isRecommended flag chooses RECOMMENDED_LIST or RAW_LIST.
     * A guest always gets the default MEDITATION list, whatever type was asked. The status is
     * still stored under the asked type, so a guest's list is appended to that scene's entity.
     */
    public void getMusicFromNetwork(String type) {

        boolean isRecommended=false;
        HandleStatus status = null;
        switch (type) {
            case "RELAX":
                isRecommended=relaxEntity.isRecommended;
                break;
            case "MEDITATION":
                isRecommended=thinkingEntity.isRecommended;
                break;
            case "HIHI":
                isRecommended=hihiEntity.isRecommended;
                break;
            case "WORKANDSTUDY":
                isRecommended=attentionEntity.isRecommended;
                break;
            // Any other key, such as FAVOURITE, leaves isRecommended false.
            default:
                break;

        }
        if (isRecommended) {

            if (AppConfig.getInstance().isLogin()) {
                status = controlCenter
                        .getRequestCenter().requestKWMusitList(type, RECOMMENDED_LIST, this);
            } else {

                status = controlCenter
                        .getRequestCenter().requestDefaultKWMusicList("MEDITATION", this);
            }

        } else {

            if (AppConfig.getInstance().isLogin()) {
                status = controlCenter
                        .getRequestCenter().requestKWMusitList(type, RAW_LIST, this);
            } else {

                status = controlCenter
                        .getRequestCenter().requestDefaultKWMusicList("MEDITATION", this);
            }
        }

        // Only these four keys keep their status, so a reply for any other key matches none of the
        // tokens in onHandlerResult.
        switch (type) {
            case "RELAX":
                relaxHandleStatus = status;
                break;
            case "MEDITATION":
                thinkingHandleStatus = status;
                break;
            case "HIHI":
                hihiHandleStatus = status;
                break;
            case "WORKANDSTUDY":
                attentionHandleStatus = status;
                break;
        }
    }

    /**
     * Fetches favourites off the main thread. The reply's data.datas is parsed by fastjson into
     * Music objects and appended to favouriteEntity. A null parse result adds nothing, and JSON
     * failures and request errors leave the list unchanged.
     */
    Thread FavouriteThread = new Thread(new Runnable() {
        @Override
        public void run() {
            controlCenter.getRequestCenter().requestFavouriteDetail("", new HandlerCallBack() {
                @Override
                public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
                    try {
                        String json = new JSONObject(result.toString()).getJSONObject("data").getString("datas");
                        List<Music> lst = JSON.parseArray(json, Music.class);
                        if (lst != null) {
                            favouriteEntity.musicList.addAll(lst);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onHandlerError(Object[] params, HandleStatus status, ErrorException errorException) {

                }

                @Override
                public void onHandlerFinish(Object[] params, HandleStatus status) {

                }
            });
        }
    });
    /**
     * EventBus delivers this on the main thread because of its method name. The service's current
     * type is refreshed on every event, but only NEXT_MUSIC changes any state here.
     */
    public void onEventMainThread(EventBusType event) {

        Log.e(TAG, "onEventMainThread:" + type);
        iMusicService.setCurrentType(type);
        switch (event.getType()) {
            case "NEXT_MUSIC":
                // FAVOURITE has no case, so NEXT_MUSIC on that page changes nothing in this class.
                switch (type) {
                    case "RELAX":
                        relaxEntity.isPlaying = true;
                        // Advances with wrap-around, which needs a non-empty list. With 10 songs
                        // at index 7 it moves to 8, and since 10 == 8 + 2 it requests more songs
                        // while one still remains; at index 9 it wraps to 0.
                        relaxEntity.currentPlayingMusic = (relaxEntity.currentPlayingMusic + 1) % relaxEntity.musicList.size();
                        if (relaxEntity.musicList.size() == relaxEntity.currentPlayingMusic + 2) {
                            getMusicFromNetwork("RELAX");
                        }
                        ((RelaxFragment) list.get(RELAX_POSITION)).modiyMusicMessage(relaxEntity.musicList.get(relaxEntity.currentPlayingMusic));
                        break;
                    case "HIHI":
                        hihiEntity.isPlaying = true;
                        hihiEntity.currentPlayingMusic = (hihiEntity.currentPlayingMusic + 1) % hihiEntity.musicList.size();
                        if (hihiEntity.musicList.size() == hihiEntity.currentPlayingMusic + 2) {
                            getMusicFromNetwork("HIHI");
                        }
                        ((RelaxFragment) list.get(HIHI_POSITION)).modiyMusicMessage(hihiEntity.musicList.get(hihiEntity.currentPlayingMusic));
                        break;
                    case "MEDITATION":
                        thinkingEntity.isPlaying = true;
                        thinkingEntity.currentPlayingMusic = (thinkingEntity.currentPlayingMusic + 1) % thinkingEntity.musicList.size();
                        if (thinkingEntity.musicList.size() == thinkingEntity.currentPlayingMusic + 2) {
                            getMusicFromNetwork("MEDITATION");
                        }
                        ((RelaxFragment) list.get(THINKING_POSITION)).modiyMusicMessage(thinkingEntity.musicList.get(thinkingEntity.currentPlayingMusic));
                        break;
                    case "WORKANDSTUDY":
                        attentionEntity.isPlaying = true;
                        attentionEntity.currentPlayingMusic = (attentionEntity.currentPlayingMusic + 1) % attentionEntity.musicList.size();
                        if (attentionEntity.musicList.size() == attentionEntity.currentPlayingMusic + 2) {
                            getMusicFromNetwork("WORKANDSTUDY");
                        }
                        ((RelaxFragment) list.get(ATTENTION_POSITION)).modiyMusicMessage(attentionEntity.musicList.get(attentionEntity.currentPlayingMusic));
                        break;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Delivered on the posting thread. Only codes 5 and 6 with a positive first value are stored.
     * The first such sample after isStart opens a session by fixing startTime, and every stored
     * sample becomes a detail row keyed by that startTime.
     */
    public void onEvent(GearEntity ge) {
        if ((ge.code == 5 || ge.code == 6) && ge.value[0] > 0) {
            if (isStart) {
                isStart = false;
                startTime =  System.currentTimeMillis();
            }
            HistoryEEG h = new HistoryEEG();
            h.setValue(ge.value[0]);
            h.setDate(startTime);
            h.setCreateTime(System.currentTimeMillis());
            dbHelper.insertDetail(h);
        }
    }

    /**
     * Does nothing until a sample has set startTime. The lock covers only starting the thread; the
     * work runs on that thread and reads type when it actually runs.
     */
    public synchronized void saveHistory() {
        if (startTime > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HistoryEEG h = new HistoryEEG();
                    h.setDate(startTime);
                    // If the scene moved away from the session's scene, writes a head row keyed by
                    // startTime with the end time and a code: RELAX 1, MEDITATION 2, HIHI 3,
                    // WORKANDSTUDY 4. It then adopts the new scene and sets isStart so the next
                    // sample opens a fresh session. For example, historyType RELAX with type HIHI
                    // writes a head of type 1 and leaves historyType set to HIHI.
                    if (historyType.equals("RELAX")) {
                        if (!type.equals("RELAX")) {
                            historyType = type;
                            isStart = true;
                            h.setEndTime(System.currentTimeMillis());
                            h.setType(1);
                            dbHelper.insertHead(h);
                        }
                    } else if (historyType.equals("MEDITATION")) {
                        if (!type.equals("MEDITATION")) {
                            historyType = type;
                            isStart = true;
                            h.setEndTime(System.currentTimeMillis());
                            h.setType(2);
                            dbHelper.insertHead(h);
                        }
                    } else if (historyType.equals("HIHI")) {
                        if (!type.equals("HIHI")) {
                            historyType = type;
                            isStart = true;
                            h.setEndTime(System.currentTimeMillis());
                            h.setType(3);
                            dbHelper.insertHead(h);
                        }
                    } else if (historyType.equals("WORKANDSTUDY")) {
                        if (!type.equals("WORKANDSTUDY")) {
                            historyType = type;
                            isStart = true;
                            h.setEndTime(System.currentTimeMillis());
                            h.setType(4);
                            dbHelper.insertHead(h);
                        }
                    } else if (!type.equals(historyType)) {
                        // A scene with no type code (FAVOURITE) writes no head, but leaving it
                        // still starts a new session.
                        historyType = type;
                        isStart = true;
                    }
                }
            }).start();
        }
    }

    /**
     * Runs once per activity and only for a logged-in user; for a guest every row stays in the
     * database. Each head's detail rows are averaged into buckets and uploaded, while heads with
     * fewer than 20 rows are deleted with their details and never uploaded.
     */
    Thread uplaodHistoryEEG = new Thread(new Runnable() {
        @Override
        public void run() {
            if (AppConfig.getInstance().isLogin()) {
                List<HistoryEEG> hList = dbHelper.getHead();
                for (final HistoryEEG h : hList) {
                    int count = dbHelper.getDetailCount(h.getDate());
                    // With count >= 20, limit is at least 2, so the division below never divides
                    // by zero. For example, count 25 gives limit 2 and i = 0, 2, ..., 24, which
                    // makes thirteen entries.
                    int limit = count / 10;
                    if (count >= 20) {
                        JSONArray ary = new JSONArray();
                        try {
                            for (int i = 0; i < count; i = i + limit) {
                                // Sums limit rows starting at offset i and integer-divides by
                                // limit to get that bucket's average.
                                int sum = dbHelper.getDetailSum(h.getDate(), limit, i) / limit;
                                JSONObject subObj = new JSONObject();
                                // Codes 1 and 2 report under meditation and codes 3 and 4 under
                                // ap; the scenarioType names mirror the codes saveHistory writes.
                                if (h.getType() == 1 || h.getType() == 2) {
                                    subObj.put("meditation", sum);
                                } else {
                                    subObj.put("ap", sum);
                                }
                                switch (h.getType()) {
                                    case 1:
                                        subObj.put("scenarioType", "RELAX");
                                        break;
                                    case 2:
                                        subObj.put("scenarioType", "MEDITATION");
                                        break;
                                    case 3:
                                        subObj.put("scenarioType", "HIHI");
                                        break;
                                    case 4:
                                        subObj.put("scenarioType", "WORKANDSTUDY");
                                        break;
                                }
                                subObj.put("start", Utils.long2Date(h.getDate()));
                                subObj.put("stop", Utils.long2Date(h.getEndTime()));
                                subObj.put("createDate", Utils.long2Date(h.getDate(),"yyyy-MM-dd"));
                                ary.put(subObj);
                            }
                            // Rows are deleted only when the reply's http_status is "1" or "true";
                            // on an error or any other status they stay in the database.
                            controlCenter.getRequestCenter().uploadHistoryEEG(AppConfig.getInstance().getUid(), ary.toString(), new HandlerCallBack() {
                                @Override
                                public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
                                    try {
                                        JSONObject jsonObject =new JSONObject(String.valueOf(result));
                                        if (jsonObject.getString("http_status").equals("1")||jsonObject.getString("http_status").equals("true")){
                                            dbHelper.deleteDetail(h.getDate());
                                            dbHelper.deleteHead(h.getId());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onHandlerError(Object[] params, HandleStatus status, ErrorException errorException) {

                                }

                                @Override
                                public void onHandlerFinish(Object[] params, HandleStatus status) {

                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        dbHelper.deleteDetail(h.getDate());
                        dbHelper.deleteHead(h.getId());
                    }
                }
            }
        }
    });

    /**
     * currentPlayingType changes only through this setter; NEXT_MUSIC handling reads type, not
     * this field.
     */
    public void setCurrentPlayingType(String type) {
        this.currentPlayingType = type;
    }

    public String getCurrentPlayingType() {
        return currentPlayingType;
    }

    /**
     * Each call replaces syncRateHandleStatus, so only the reply to the latest request updates the
     * score.
     */
    public void updateSyncRate() {
        syncRateHandleStatus = controlCenter.getRequestCenter().getSyncRate(AppConfig.getInstance().getUid(), this);
    }

    /**
     * Passes the current scene key, so the brain-wave screen opens for the scene shown on the
     * pager.
     */
    private void gotoNewBrainWaveActivity() {
        Intent intent = new Intent(this, NewBrainWaveActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Publishes the binder both in the static iMusicService and in the application singleton;
     * onServiceDisconnected changes neither, so both keep the old binder.
     */
    private class MyConn implements ServiceConnection {
        /**
         * 当服务绑定成功时调用.
         */
        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {

            // The cast requires the binder returned by MusicPlayerService to implement
            // IMusicService.
            iMusicService = (MusicPlayerService.IMusicService) service;
            CareU.getInstance().setiMusicService(iMusicService);
        }

        // 当服务断开连接时调用.(服务器因为某种条件导致服务器断开连接.)
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

    }

}
