/*
 * Shows the user's favourite songs filtered by scene, with paging, playback, download and delete.
 * MusicListTask requests pages for curType and appends them to mList, the list behind
 * OnlineMusicAdapter, and falls back to local data when the request fails. requestFavourite fills
 * the per-scene count labels, falling back to the local database. setShowAndHide switches between
 * normal and edit mode, and in edit mode the adapter's selectMap drives batch download and delete.
 * Download progress is reported on the rl_downloading banner, whose show, hide and delayed close
 * share the isHide flag.
 */
package com.welnelix.careu.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.welnelix.careu.adapter.BaseRecyclerViewHolder;
import com.welnelix.careu.adapter.OnlineMusicAdapter;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.RequestCenter;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.core.volley.misc.AsyncTask;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.dialog.AlertDialog;
import com.welnelix.careu.dialog.ShareDialog;
import com.welnelix.careu.entity.DownloadEntity;
import com.welnelix.careu.entity.EventBusType;
import com.welnelix.careu.entity.Favourite;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.entity.MusicPlayEventBusEntity;
import com.welnelix.careu.entity.OfflineInfo;
import com.welnelix.careu.listener.OnRecyclerItemClickListener;
import com.welnelix.careu.service.music.DownloadService;
import com.welnelix.careu.utils.DownloadTask;
import com.welnelix.careu.utils.LoadingDialog;
import com.welnelix.careu.utils.Network;
import com.welnelix.careu.utils.OfflineDBHelper;
import com.welnelix.careu.utils.ScreenUtils;
import com.welnelix.careu.utils.ToastUtil;
import com.welnelix.careu.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏下的详情界面
 */
public class MyFavouriteDetailActivity extends StandardActivity implements HandlerCallBack, View.OnClickListener, OnRecyclerItemClickListener<Music>,OnlineMusicAdapter.OnMusicToolListener, View.OnTouchListener {
    /**
     * Application object, set in initData; used to reach the music service for playback and
     * spectrum state.
     */
    private CareU app;
    /**
     * View fields are package-visible so the generated binder can assign them; they are null until
     * binding has run.
     */
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.iv_play)
    ImageView iv_play;
    @Bind(R.id.rv_music_list)
    RecyclerView rv_music_list;
    @Bind(R.id.iv_filter)
    ImageView iv_filter;
    @Bind(R.id.tv_count)
    TextView tv_count;
    @Bind(R.id.cb_setting)
    CheckBox cb_setting;
    @Bind(R.id.cb_all)
    CheckBox cb_all;
    @Bind(R.id.tv_finish)
    TextView tv_finish;
    @Bind(R.id.ll_footer)
    LinearLayout ll_footer;
    @Bind(R.id.tv_download)
    TextView tv_download;
    @Bind(R.id.tv_delete)
    TextView tv_delete;
    @Bind(R.id.rl_downloading)
    RelativeLayout rl_downloading;
    @Bind(R.id.iv_title)
    ImageView iv_title;
    @Bind(R.id.tv_download_tip)
    TextView tv_download_tip;
    @Bind(R.id.ll_filter)
    LinearLayout ll_filter;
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
    /**
     * Backing list for the adapter. MusicListTask appends pages to it, while filterMusic,
     * getOfflineDetail and deletions replace or shrink it. Row positions used for playback,
     * spectrum and single deletes index into this list.
     */
    private List<Music> mList = new ArrayList<>();
    private OnlineMusicAdapter musicAdapter;
    LinearLayoutManager layoutManager;
    LoadingDialog loadingDialog;
    /**
     * Handle of the latest single-song delete request; onHandlerResult compares against it to
     * recognise that reply. A second onDelete before the reply replaces both this handle and
     * delPosition.
     */
    private HandleStatus hs_del_music;
    private int delPosition = 0;
    /**
     * Scene filter sent with each page request; empty means all scenes. It comes from the intent's
     * type extra and from filterMusic.
     */
    private String curType = "";
    private int pageSize = 50;
    /**
     * Next page to request. It starts at 1 and is raised only after a page parses, so a page that
     * failed is asked for again on the next qualifying scroll.
     */
    private int pageNo = 1;
    private int totalPage = 1;//总页数
    private int totalSize = 0;//总数量
    /**
     * Position of the last visible row, refreshed on every scroll so the idle check can tell
     * whether the end of the list is showing.
     */
    private int lastVisibleItem;
    /**
     * True after a downward scroll (dy > 0); paging fires only when the last scroll moved down,
     * not after scrolling back up.
     */
    private boolean isScrollToLast = false;
    private OfflineDBHelper dbHelper;
    private ShareDialog mShare;
    private AlertDialog mAlert;
    private float startX = 0, startY = 0, endX = 0, endY = 0;
    /**
     * True while a DelayClose is pending for the tip banner; showTipAnimation uses it to restart a
     * banner that is about to hide.
     */
    private boolean isHide = false;
    private List<Favourite> mFavouriteList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView comes before initEvent and initData because both use the bound view
        // fields right away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_favorite_detail);
        initEvent();
        initData();
    }

    void initEvent() {
        // Registers for music-play, next-music and download events; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        iv_back.setOnClickListener(this);
        iv_play.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_download.setOnClickListener(this);

        musicAdapter = new OnlineMusicAdapter(this);
        musicAdapter.setItemClickListener(this);
        musicAdapter.setOnMusicToolListener(this);
        layoutManager = new LinearLayoutManager(CareU.getContext());
        rv_music_list.setLayoutManager(layoutManager);
        // Item animations are off, so rows redraw without animation whenever the adapter is
        // refreshed.
        rv_music_list.setItemAnimator(null);
        rv_music_list.setAdapter(musicAdapter);
        rv_music_list.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page when scrolling stops with the final row visible. Example: 50
                // rows loaded and last visible position 49 gives 49 + 1 == 50; if the last scroll
                // was downward and pageNo 2 <= totalPage, page 2 is requested and appended.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1) == musicAdapter.getItemCount()) {
                    if (isScrollToLast && pageNo <= totalPage) {
                        Toast.makeText(MyFavouriteDetailActivity.this, getString(R.string.loading_data), Toast.LENGTH_SHORT).show();
                        new MusicListTask().execute(pageNo, pageSize);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    isScrollToLast = true;
                } else {
                    isScrollToLast = false;
                }
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });

        cb_setting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox acts as a one-shot button: checking it enters edit mode, and
                // unchecking it at once fires the listener again with false, which this branch
                // ignores, so the next tap can check it again.
                if (isChecked) {
                    setShowAndHide(false);
                    cb_setting.setChecked(false);//还原初始状态，仅限点一次
                }
            }
        });
        cb_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects or clears every row through the adapter's selection map, then redraws
                // all rows so their checkboxes match.
                if (cb_all.isChecked()) {
                    musicAdapter.configSelectMap(true);
                    musicAdapter.notifyDataSetChanged();
                } else {
                    musicAdapter.configSelectMap(false);
                    musicAdapter.notifyDataSetChanged();
                }
            }
        });
        // The tip banner reacts to swipes and taps; see onTouch.
        rl_downloading.setOnTouchListener(this);
        iv_list_all.setOnClickListener(this);
        iv_list_relax.setOnClickListener(this);
        iv_list_hihi.setOnClickListener(this);
        iv_list_attention.setOnClickListener(this);
        iv_list_thinking.setOnClickListener(this);
        iv_filter.setOnClickListener(this);
    }

    void initData() {
        dbHelper = new OfflineDBHelper(this);
        loadingDialog = new LoadingDialog(this);
        app = CareU.getInstance();
        // May be null when the extra is absent; setCount and getOfflineDetail treat that like
        // empty through TextUtils.isEmpty.
        curType = getIntent().getStringExtra("type");
        // Started from a posted runnable so the title animation begins once the view is attached;
        // the cast requires the image's drawable to be an AnimationDrawable.
        iv_title.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable animationDrawable = (AnimationDrawable) iv_title.getDrawable();
                animationDrawable.start();
            }
        });
        // Start-up order: the first page of the list, then the per-scene counts for the filter
        // panel, then the background sync into the local collection.
        new MusicListTask().execute(pageNo, pageSize);
        requestFavourite();
        syncFavouriteMusic();
    }

    @Override
    public void onHandlerResult(Object[] objects, HandleStatus handleStatus, Object o) {
        // Reacts only to the reply of the last single delete started by onDelete; other request
        // handles are ignored here.
        if (handleStatus == hs_del_music) {
            try {
                JSONObject jsonObject = new JSONObject(String.valueOf(o));
                if (jsonObject.getBoolean("status")) {
                    // The event and the toast read the row at delPosition before it is removed;
                    // swapping these lines would post and name the following song instead.
                    EventBus.getDefault().post(new MusicPlayEventBusEntity(8, mList.get(delPosition).getMusic_id()));
                    Toast.makeText(getApplicationContext(), Utils.formatString(this, R.string.del_music_y, mList.get(delPosition).getName()), Toast.LENGTH_SHORT).show();
                    mList.remove(delPosition);
                    // Result code 2 with isUpdate tells the calling screen that the favourites
                    // changed.
                    setResult(2, new Intent().putExtra("isUpdate", true));
                    musicAdapter.refreshDataNotify(mList);
                    // After a single delete, the count is taken from the rows on screen rather
                    // than the server total, and the per-scene counts are fetched again.
                    totalSize = mList.size();
                    setCount();
                    requestFavourite();
                } else {
                    Toast.makeText(this, Utils.formatString(this, R.string.del_music_n, jsonObject.getString("http_msg")), Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onHandlerError(Object[] objects, HandleStatus handleStatus, ErrorException e) {
        // A failed single delete only closes the dialog; the list is left as it was.
        loadingDialog.dismiss();

    }

    @Override
    public void onHandlerFinish(Object[] objects, HandleStatus handleStatus) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        dbHelper.closeDB();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // If edit mode is open, the normal layout is restored before finishing, which also
                // clears select-all and hides the footer.
                if (ll_footer.getVisibility() == View.VISIBLE) {
                    setShowAndHide(true);
                }
                finish();
                break;
            case R.id.iv_list_all:
                // The second argument is the count text shown for that scene; filterMusic skips
                // the request when it reads 0.
                filterMusic("", tv_list_all.getText().toString());
                break;
            case R.id.iv_list_relax:
                filterMusic("RELAX", tv_list_relax.getText().toString());
                break;
            case R.id.iv_list_hihi:
                filterMusic("HIHI", tv_list_hihi.getText().toString());
                break;
            case R.id.iv_list_attention:
                filterMusic("WORKANDSTUDY", tv_list_attention.getText().toString());
                break;
            case R.id.iv_list_thinking:
                filterMusic("MEDITATION", tv_list_thinking.getText().toString());
                break;
            case R.id.iv_play:
                // Nothing is played from an empty list; otherwise the whole current list is handed
                // to the service, which picks a random song.
                if (mList == null || mList.size() <= 0)
                    return;
                AppConfig.getInstance().setSwitchChannelPosition(1);
                app.getiMusicService().setCurrentType("FAVOURITE");
                app.getiMusicService().setPlayList(mList);
                app.getiMusicService().playRandomOnlineMusic();
                break;
            case R.id.iv_filter:
                showHideFilter();
                break;
            case R.id.tv_finish:
                setShowAndHide(true);
                break;
            case R.id.tv_download:
                downMutiTask();
                break;
            case R.id.tv_delete:
                deleteAllMusic();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A press stores its start point, and on release the distance decides the action. Example:
        // start y 300 and end y 290 gives 300 - 290 = 10 > 8, an upward swipe that only hides the
        // banner. A release more than 100 px left of the start also only hides it. Anything else
        // is a tap that hides it and opens OfflineManagementActivity.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
            startY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            endX = event.getX();
            endY = event.getY();
            if ((startY - endY) > 8) {
                hideTipAnimation();
            } else if ((startX - endX) > 100) {
                hideTipAnimation();
            } else {
                hideTipAnimation();
                Intent intentOffline = new Intent(this, OfflineManagementActivity.class);
                intentOffline.putExtra("IsLeft", false);
                startActivity(intentOffline);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onRecyclerViewClickListener(RecyclerView recyclerView, BaseRecyclerViewHolder<Music> holder, Music itemData, int position) {
        // Rapid repeat taps are dropped so that one tap does not start a song twice.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        try {//酷我列表
            startSpectrumAnim(position);
            AppConfig.getInstance().setSwitchChannelPosition(1);
            app.getiMusicService().setCurrentType("FAVOURITE");
            // The service gets a shallow copy, so later paging or deletes in mList do not change
            // the playlist it holds; the cast holds because mList is created as an ArrayList.
            List<Music> list = (List<Music>) ((ArrayList<Music>) mList).clone();
            app.getiMusicService().playOnline(list, position, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startSpectrumAnim(int position) {
        musicAdapter.showSpectrum(position);
    }

    private void startSpectrumAnim(int position, boolean isStart) {
        musicAdapter.showSpectrum(position, isStart);
    }

    @Override
    public void onDownload(int position, Music m) {
        // Three cases by local record. Already downloaded gives the no-repeat tip. Recorded but
        // not finished gives a wait tip that closes after 2 s. No record inserts one, shows the
        // downloading count and starts the service.
        OfflineInfo info = dbHelper.getTaskInfo(m.getMusic_id());
        if (info != null) {
            if (info.getIsdownload() == 1) {
                downloadedTip("REPEAT");
            } else {
                tv_download_tip.setText(getResources().getString(R.string.please_wait));
                showTipAnimation();
                isHide = true;
                rl_downloading.postDelayed(DelayClose, 2000);
            }
        } else {
            downSingleTask(m);
            downloadTask(m);
        }
    }

    /**
     * 启动下载服务
     *
     * @param m
     */
    private void downloadTask(Music m) {
        // Only the service start happens here; the database record is written by downSingleTask,
        // which onDownload and downMutiTask call first.
        OfflineInfo offlineInfo = new OfflineInfo(m.getMusic_id(), m.getKuwoID(), m.getName(), m.getArtist(), m.getMusicUrl(), m.getDuration(), 0, 0, 0, 0);
        Intent intent = new Intent(this, DownloadService.class);
        intent.setAction("START");
        intent.putExtra("MusicInfo", offlineInfo);
        startService(intent);
    }

    private void downSingleTask(Music m) {
        try {
            // The record is inserted before downloadedTip so the downloading count in the tip
            // includes this song. Exceptions are printed and swallowed, so onDownload still starts
            // the service if the insert fails.
            OfflineInfo offlineInfo = new OfflineInfo(m.getMusic_id(), m.getKuwoID(), m.getName(), m.getArtist(), m.getMusicUrl(), m.getDuration(), 0, 0, 0, 0);
            dbHelper.insertTask(offlineInfo);
            downloadedTip("CREATE");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downMutiTask() {
        // getSelectCount(true) counts the selected rows; with none selected the user is told and
        // nothing else happens.
        int count = musicAdapter.getSelectCount(true);
        if (count <= 0) {
            ToastUtil.showShort(getResources().getString(R.string.no_song_selected));
            return;
        }
        //尚未下载的才去下载
        boolean flag = true;
        loadingDialog.show();
        // Each selected song without a local record gets one, and only the first such song is also
        // passed to downloadTask. Example: rows A, B and C are selected and B already has a
        // record, so A and C are inserted and only A starts the service.
        for (Music m : mList) {
            if (musicAdapter.selectMap.get(m.getMusic_id())) {
                if (!dbHelper.isExists(m.getMusic_id())) {
                    downSingleTask(m);
                    if (flag) {
                        flag = flag ? false : true;
                        downloadTask(m);
                    }
                }
            }
        }
        // Leaves edit mode afterwards, which also unchecks select-all.
        setShowAndHide(true);
        loadingDialog.dismiss();
    }

    /**
     * True when the rank is below 10 or the local record count has reached the configured limit.
     */
    private boolean checkDownloadLimit() {
        int downLimit = AppConfig.getInstance().getDowdLoadLimit();
        return AppConfig.getInstance().getRank() < 10 || dbHelper.getCount() >= downLimit;
    }

    @Override
    public void onDelete(int position, Music m) {
        loadingDialog.show();
        // Position and handle are stored so that onHandlerResult can find the row once the server
        // replies.
        delPosition = position;
        hs_del_music = controlCenter.getRequestCenter().deleteFavourite(m.getFavoriteID(), this);
    }

    @Override
    public void onShare(int position, Music m) {
        // Sharing needs either Wi-Fi or mobile data that is both available and enabled; otherwise
        // a no-network toast is shown.
        if (!(Network.isWifiConnected(this) || (Network.isMobileAvailable(this) && Network.isMobileEnabled(this)))) {
            ToastUtil.showShort(R.string.no_network);
            return;
        }
        mShare = new ShareDialog(this, m);
        mShare.show();
    }

    @Override
    public void onCheck(int position) {
        // Keeps select-all in step with single checks. Example: with 3 rows and 2 selected, the
        // map still holds a false value, so select-all is cleared; once all 3 are true it is
        // checked. setChecked does not fire cb_all's click listener, so the map is not rewritten
        // here.
        if (musicAdapter.selectMap.containsValue(Boolean.FALSE)) {
            cb_all.setChecked(false);
        } else {
            if (!cb_all.isChecked()) {
                cb_all.setChecked(true);
            }
        }
    }

    /**
     * true restores the normal layout: play, count and filter are shown, and footer, select-all
     * and finish are hidden. false enters edit mode. The adapter's showHideCheckbox gets the same
     * flag. The 60 dp bottom padding in edit mode keeps the last row clear of the footer.
     */
    void setShowAndHide(boolean isHide) {
        if (isHide) {
            cb_setting.setVisibility(View.VISIBLE);
            iv_play.setVisibility(View.VISIBLE);
            tv_count.setVisibility(View.VISIBLE);
            iv_filter.setVisibility(View.VISIBLE);
            ll_footer.setVisibility(View.GONE);
            cb_all.setVisibility(View.GONE);
            cb_all.setChecked(false);
            tv_finish.setVisibility(View.GONE);
            musicAdapter.showHideCheckbox(true);
            rv_music_list.setPadding(0, 0, 0, 0);
        } else {
            cb_setting.setVisibility(View.GONE);
            iv_play.setVisibility(View.GONE);
            tv_count.setVisibility(View.GONE);
            iv_filter.setVisibility(View.GONE);
            ll_footer.setVisibility(View.VISIBLE);
            cb_all.setVisibility(View.VISIBLE);
            tv_finish.setVisibility(View.VISIBLE);
            musicAdapter.showHideCheckbox(false);
            rv_music_list.setPadding(0, 0, 0, ScreenUtils.dp2px(60));
        }
    }

    /**
     * 删除所有选中歌曲
     */
    void deleteAllMusic() {
        // The confirmation quotes the selected count, and delMusic runs only after the positive
        // button. The dialog is created once and reused, and its positive listener is replaced on
        // each call.
        int count = musicAdapter.getSelectCount(true);
        if (count <= 0) {
            ToastUtil.showShort(getResources().getString(R.string.no_song_selected));
            return;
        }
        if (mAlert == null) {
            mAlert = new AlertDialog(this);
        }
        mAlert.show();
        mAlert.setAskText(String.format(getResources().getString(R.string.is_del_songs), count));
        mAlert.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlert.dismiss();
                delMusic();
            }
        });
    }

    /**
     * Works on the UI thread. Each selected row is removed locally, the removal event is posted,
     * and a delete request is sent. isSuccess is set by the reply callbacks, and the loop stops
     * once it is false.
     */
    void delMusic() {
        //删除服务器端数据
        loadingDialog.show();
        // Called from the dialog click on the UI thread, so runOnUiThread runs this block straight
        // away.
        runOnUiThread(new Runnable() {
            boolean isSuccess = true;

            @Override
            public void run() {
                Iterator<Music> it = mList.iterator();
                while (it.hasNext()) {
                    Music m = it.next();
                    // Rows leave mList as the loop goes, through the iterator so the list can
                    // shrink during iteration; the playback event for each row is posted before
                    // its delete request is sent.
                    if (musicAdapter.selectMap.get(m.getMusic_id())) {
                        EventBus.getDefault().post(new MusicPlayEventBusEntity(8, m.getMusic_id()));
                        it.remove();
                        controlCenter.getRequestCenter().deleteFavourite(m.getFavoriteID(), new HandlerCallBack() {
                            @Override
                            public void onHandlerResult(Object[] objects, HandleStatus handleStatus, Object o) {
                                try {
                                    JSONObject jsonObject = new JSONObject(String.valueOf(o));
                                    if (jsonObject.getBoolean("status")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                musicAdapter.refreshDataNotify(mList);
                                                setShowAndHide(true);
                                                // Each successful reply lowers the total by one and
                                                // redraws from the already-shrunk mList.
                                                totalSize -= 1;
                                                setResult(2, new Intent().putExtra("isUpdate", true));
                                                setCount();
                                            }
                                        });
                                    } else {
                                        isSuccess = false;
                                        final String msg = jsonObject.getString("http_msg");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showShort(msg);
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onHandlerError(Object[] objects, HandleStatus handleStatus, ErrorException e) {
                            }

                            @Override
                            public void onHandlerFinish(Object[] objects, HandleStatus handleStatus) {
                            }
                        });
                    }
                    if (!isSuccess) {
                        break;
                    }
                }
                // When the loop ends, the dialog is dismissed and the per-scene counts are fetched
                // again, without waiting for the delete replies.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        requestFavourite();
                    }
                });
            }
        });
    }

    /**
     * Looks for DirPath/<id>.mp3; if the check throws, the answer is false.
     */
    public static boolean fileIsExists(int musicId) {
        try {
            File f = new File(DownloadTask.DirPath + File.separator + musicId + ".mp3");
            if (f.exists()) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Deletes the same path that fileIsExists checks and returns File.delete's result; gives false
     * when the file is absent or an exception is thrown.
     */
    public static boolean deleteCacheFile(int id) {
        try {
            File f = new File(DownloadTask.DirPath + File.separator + id + ".mp3");
            if (f.exists()) {
                return f.delete();
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Under EventBus naming this runs on the main thread. On NEXT_MUSIC while favourites are
     * playing, the spectrum on the service's current row is stopped.
     */
    public void onEventMainThread(EventBusType event) {
        if (event.getType().equals("NEXT_MUSIC") && app.getiMusicService().getCurrentType().equals("FAVOURITE")) {
            app.getiMusicService().setCurrentType("FAVOURITE");
            startSpectrum(false);
        }
    }

    /**
     * Under EventBus naming this runs on the posting thread. Type 0 closes the dialog and starts
     * the spectrum, type 1 stops it, and type 4 shows the dialog; any other type, including the 8
     * this screen posts on delete, is ignored.
     */
    public void onEvent(MusicPlayEventBusEntity entity) {
        switch (entity.getType()) {
            case 0:
                loadingDialog.dismiss();
                setRotateState(entity);
                startSpectrum(true);
                break;
            case 1:
                setRotateState(entity);
                startSpectrum(false);
                break;
            case 4:
                loadingDialog.show();
                break;
        }
    }

    /**
     * The service's current position is used as a row index, so the spectrum lands on the right
     * row only if the service playlist has the same order as mList.
     */
    private void startSpectrum(boolean isStart) {
        musicAdapter.showSpectrum(app.getiMusicService().getCurrentPosition(), isStart);
    }

    /**
     * COMPLETE is moved to the UI thread and shows a finished tip that closes after 2 s; any other
     * type goes to downloadedTip on the posting thread.
     */
    public void onEvent(final DownloadEntity entity) {
        if (entity.getType().equals("COMPLETE")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_download_tip.setText(getResources().getString(R.string.song_downloaded, entity.getName()));
                    showTipAnimation();
                    isHide = true;
                    rl_downloading.postDelayed(DelayClose, 2000);
                }
            });
        } else {
            downloadedTip(entity.getType());
        }
    }

    /**
     * CREATE shows the current downloading count from the database and stays up. REPEAT shows the
     * no-repeat text and schedules DelayClose after 2 s. Any other type changes nothing.
     */
    private void downloadedTip(String type) {
        switch (type) {
            case "CREATE":
                tv_download_tip.setText(Utils.formatString(this, R.string.song_downloading, dbHelper.getDownloadingCount()));
                showTipAnimation();
                break;
            case "REPEAT":
                tv_download_tip.setText(getResources().getString(R.string.song_downloaded_norepeat));
                showTipAnimation();
                isHide = true;
                rl_downloading.postDelayed(DelayClose, 2000);
                break;
        }
    }

    /**
     * 下载提示动画
     */
    private Runnable DelayClose = new Runnable() {
        // Runs 2 s after a self-closing tip is shown. It slides the banner away and clears isHide
        // so showTipAnimation knows no close is pending.
        @Override
        public void run() {
            hideTipAnimation();
            isHide = false;

        }
    };

    /**
     * Three cases. A hidden banner fades in. A visible banner with a pending close has that close
     * cancelled, is hidden and fades in again. A visible banner with no pending close is left as
     * is, so only its text has changed.
     */
    private void showTipAnimation() {
        if (rl_downloading.getVisibility() == View.GONE) {
            tipAnimation();
        } else if (isHide) {
            rl_downloading.removeCallbacks(DelayClose);
            rl_downloading.clearAnimation();
            rl_downloading.setVisibility(View.GONE);
            tipAnimation();
            isHide = false;
        }
    }

    private void tipAnimation() {
        // Alpha starts at 0 so the 1 s fade always runs from fully transparent.
        rl_downloading.setAlpha(0f);
        rl_downloading.setVisibility(View.VISIBLE);
        rl_downloading.animate()
                .setInterpolator(new AccelerateInterpolator())
                .alpha(1f)
                .setDuration(1000)
                .start();
    }

    private void hideTipAnimation() {
        // Slides the banner up by its own height over 500 ms, then puts it back at y 0 and hides
        // it, so the next fade starts from its normal place.
        rl_downloading.animate()
                .setInterpolator(new AccelerateInterpolator())
                .translationY(-rl_downloading.getHeight())
                .setDuration(500)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        rl_downloading.setY(0);
                        rl_downloading.setVisibility(View.GONE);
                    }
                }).start();
    }

    /**
     * Builds a cover request with size type 3 for the song id parsed from kwId; Long.valueOf
     * throws NumberFormatException if kwId is not a number.
     */
    private void loadCover(String kwId) {
        GetSongImgReq songImgReq = new GetSongImgReq();
        cn.zenrevik.open.bean.Music m = new cn.zenrevik.open.bean.Music();
        m.setId(Long.valueOf(kwId));
        songImgReq.setSizeType(3);
        songImgReq.setMusic(m);
        KWApi.getInstance().getSongImg(songImgReq, new OnResultListner() {
            @Override
            public void onRequstStart(KwReq kwReq) {

            }

            @Override
            public void onResponse(KwReq kwReq, KwResp kwResp) {
                GetSongImgResp resp = (GetSongImgResp) kwResp;
                resp.getData();
            }
        });
    }

    private void getOfflineDetail() {
        // Offline data counts as a single page: pageNo rises and totalPage becomes 1, so the
        // scroll check pageNo <= totalPage fails and no more pages are requested. Example: after a
        // first offline load, pageNo is 2 and totalPage is 1.
        ++pageNo;
        totalPage = 1;
        List<Music> list = dbHelper.getCollectionMusicList();
        // With a scene filter set, songs whose tag differs are removed; an empty filter keeps
        // every song.
        if (list != null && !TextUtils.isEmpty(curType)) {
            Iterator<Music> it = list.iterator();
            while (it.hasNext()) {
                if (!curType.equals(it.next().getTag())) {
                    it.remove();
                }
            }
        }
        // A missing or empty local list leaves mList and the adapter untouched.
        if (list != null && list.size() > 0) {
            totalSize = list.size();
            mList.clear();
            mList.addAll(list);
            musicAdapter.refreshDataNotify(mList);
            musicAdapter.configSelectMap(false);
        }
    }

    private void getOfflineCount() {
        // Labels are reset to 0 first so that scenes absent from the local counts show zero.
        tv_list_all.setText("0");
        tv_list_relax.setText("0");
        tv_list_hihi.setText("0");
        tv_list_attention.setText("0");
        tv_list_thinking.setText("0");
        mFavouriteList = dbHelper.getCollectionCount();
        if (mFavouriteList != null) {
            for (Favourite fi : mFavouriteList) {
                showInfo(fi);
            }
        }

    }

    private void requestFavourite() {
        controlCenter.getRequestCenter().requestFavourite(new HandlerCallBack() {
            @Override
            public void onHandlerResult(Object[] objects, HandleStatus handleStatus, Object o) {
                // Same reset as getOfflineCount, then the server's counts overwrite it; a failed
                // request falls back to the local counts.
                tv_list_all.setText("0");
                tv_list_relax.setText("0");
                tv_list_hihi.setText("0");
                tv_list_attention.setText("0");
                tv_list_thinking.setText("0");
                mFavouriteList = (ArrayList<Favourite>) o;
                if (mFavouriteList != null) {
                    for (Favourite fi : mFavouriteList) {
                        showInfo(fi);
                    }
                }
            }

            @Override
            public void onHandlerError(Object[] objects, HandleStatus handleStatus, ErrorException e) {
                getOfflineCount();
            }

            @Override
            public void onHandlerFinish(Object[] objects, HandleStatus handleStatus) {

            }
        });
    }

    private void showInfo(Favourite fi) {
        // Scenario types other than these five leave the labels unchanged.
        switch (fi.getScenarioType()) {
            case "ALL":
                tv_list_all.setText(fi.getCount() + "");
                break;
            case "RELAX":
                tv_list_relax.setText(fi.getCount() + "");
                break;
            case "HIHI":
                tv_list_hihi.setText(fi.getCount() + "");
                break;
            case "WORKANDSTUDY":
                tv_list_attention.setText(fi.getCount() + "");
                break;
            case "MEDITATION":
                tv_list_thinking.setText(fi.getCount() + "");
                break;
        }
    }

    private void filterMusic(String type, String count) {
        // Resets paging and the total for the new scene, toggles the filter panel closed and
        // empties the list before any load, since MusicListTask appends to mList.
        curType = type;
        pageNo = 1;
        totalPage = 1;
        totalSize = 0;
        isScrollToLast = false;
        showHideFilter();
        mList.clear();
        // Example: tapping a scene whose label reads 0 shows an empty list with a zero count and
        // sends no request.
        if (count.equals("0")) {
            setCount();
            musicAdapter.refreshDataNotify(mList);
        } else {
            new MusicListTask().execute(pageNo, pageSize);
        }
    }

    /**
     * Toggles the filter panel: the filter icon opens or closes it, and choosing a scene closes
     * it.
     */
    private void showHideFilter() {
        if (ll_filter.getVisibility() == View.GONE) {
            showFilterAnimation();
        } else {
            hideFilterAnimation();
        }
    }

    private void showFilterAnimation() {
        ll_filter.setVisibility(View.VISIBLE);
    }

    private void hideFilterAnimation() {
        ll_filter.setVisibility(View.GONE);
    }

    private void setCount() {
        String str;
        // Picks the scene label for the count line; empty, null or unknown types use the all
        // label. Example: curType RELAX with totalSize 12 formats the relax label with 12.
        if (TextUtils.isEmpty(curType)) {
            str = getResources().getString(R.string.all);
        } else {
            switch (curType) {
                case "RELAX":
                    str = getResources().getString(R.string.relax);
                    break;
                case "HIHI":
                    str = getResources().getString(R.string.hihi);
                    break;
                case "WORKANDSTUDY":
                    str = getResources().getString(R.string.attention);
                    break;
                case "MEDITATION":
                    str = getResources().getString(R.string.thinking);
                    break;
                default:
                    str = getResources().getString(R.string.all);
                    break;
            }
        }
        tv_count.setText(Utils.formatString(this, R.string.random_play_song2, str, totalSize));
    }

    /**
     * doInBackground only issues the request and returns null; the callback parses the reply and
     * posts UI work with runOnUiThread.
     */
    class MusicListTask extends AsyncTask<Integer, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog opens before the request and is closed by the result, error or finish
            // path.
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(Integer... params) {
            controlCenter.getRequestCenter().requestFavouriteDetail(curType, params[0], params[1], new HandlerCallBack() {
                @Override
                public void onHandlerResult(Object[] obj, HandleStatus status, Object result) {
                    try {
                        JSONObject jsonObj = new JSONObject(result.toString()).getJSONObject("data");
                        totalPage = jsonObj.getInt("totalPage");//总页数
                        totalSize = jsonObj.getInt("total");//总数量
                        List<Music> list = JSON.parseArray(jsonObj.getString("datas"), Music.class);
                        if (list != null) {
                            // Pages are appended, which is why filterMusic clears mList before a
                            // fresh load.
                            mList.addAll(list);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mList != null && mList.size() > 0) {
                                    musicAdapter.refreshDataNotify(mList);
                                    // Selections are reset after each page. When favourites are
                                    // playing, the spectrum is restored on the service's current
                                    // row with the current play state.
                                    musicAdapter.configSelectMap(false);
                                    if (app.getiMusicService().getCurrentType().equals("FAVOURITE")) {
                                        startSpectrumAnim(app.getiMusicService().getCurrentPosition(), app.getiMusicService().getCurrentPlayState());
                                    }
                                }
                                setCount();
                                loadingDialog.dismiss();
                            }
                        });

                        // pageNo advances only here, after a successful parse.
                        ++pageNo;
                    } catch (JSONException e) {
                        setCount();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onHandlerError(Object[] objects, HandleStatus handleStatus, ErrorException e) {
                    // On a network error the locally stored collection of the filter's scene is shown instead.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getOfflineDetail();
                            loadingDialog.dismiss();
                            setCount();
                        }
                    });

                }

                @Override
                public void onHandlerFinish(Object[] objects, HandleStatus handleStatus) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                        }
                    });
                }
            });
            return null;
        }

    }

    private void syncFavouriteMusic() {
        // Runs only until a sync succeeds. The flag is set once a non-null list comes back, so a
        // failed attempt is tried again on the next visit.
        if (!AppConfig.getInstance().isSyncFavouriteMusic()) {
            new Thread(new OfflineMusicRunnable()).start();
        }
    }

    private class OfflineMusicRunnable implements Runnable {
        OfflineDBHelper helper;

        @Override
        public void run() {
            // Uses its own helper on the application context rather than the activity's dbHelper.
            // It is closed in finally after a reply and in onHandlerError on failure.
            helper = new OfflineDBHelper(CareU.getContext());
            // Requests page 1 with size 1000 across all scenes, so at most 1000 favourites are
            // copied.
            RequestCenter.getRequestCenter(CareU.getContext()).requestFavouriteDetail("", 1, 1000, new HandlerCallBack() {

                @Override
                public void onHandlerResult(Object[] obj, HandleStatus status, Object result) {
                    try {
                        List<Music> list = JSON.parseArray(new JSONObject(result.toString()).getJSONObject("data").getString("datas"), Music.class);
                        if (list != null) {
                            AppConfig.getInstance().setSyncFavouriteMusic(true);
                            // Songs are stored in the reverse of the response order.
                            Collections.reverse(list);
                            for (Music m : list) {
                                helper.addCollectionMusic(m);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        helper.closeDB();
                    }
                }

                @Override
                public void onHandlerError(Object[] params, HandleStatus status, ErrorException e) {
                    helper.closeDB();
                }

                @Override
                public void onHandlerFinish(Object[] params, HandleStatus status) {

                }
            });
        }


    }
}
