/*
 * Shows the recently played songs stored in the offline database. The user can play them all, tap
 * one to play, download, share or delete single songs, or select several in an edit mode and
 * delete them together. onCreate inflates the layout, then initEvent registers for EventBus events
 * and builds the adapter, and only then does initData open the database and load the list, since
 * loading passes the list to that adapter. mMusicList is the data source: every removal is
 * followed by refreshDataNotify with the list and a new count, and the adapter's selectMap, keyed
 * by music id, holds the edit-mode checks. Playback events from the music service reach the
 * EventBus handlers at the end and update the spectrum on the playing row.
 */
package com.welnelix.careu.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.welnelix.careu.CareU;
import com.welnelix.careu.R;
import com.welnelix.careu.adapter.BaseRecyclerViewHolder;
import com.welnelix.careu.adapter.OnlineMusicAdapter;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.dialog.AlertDialog;
import com.welnelix.careu.dialog.ShareDialog;
import com.welnelix.careu.entity.EventBusType;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.entity.MusicPlayEventBusEntity;
import com.welnelix.careu.listener.OnRecyclerItemClickListener;
import com.welnelix.careu.utils.FileUtils;
import com.welnelix.careu.utils.LoadingDialog;
import com.welnelix.careu.utils.Network;
import com.welnelix.careu.utils.OfflineDBHelper;
import com.welnelix.careu.utils.ScreenUtils;
import com.welnelix.careu.utils.ToastUtil;
import com.welnelix.careu.utils.Utils;
import com.welnelix.careu.view.TopToastView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecentPlayHistoryActivity extends StandardActivity implements View.OnClickListener, OnRecyclerItemClickListener, OnlineMusicAdapter.OnMusicToolListener {
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.iv_title)
    ImageView iv_title;
    @Bind(R.id.rl_left_option)
    RelativeLayout rl_left_option;
    @Bind(R.id.cb_all)
    CheckBox cb_all;
    @Bind(R.id.iv_play)
    ImageView iv_play;
    @Bind(R.id.tv_finish)
    TextView tv_finish;
    @Bind(R.id.tv_count)
    TextView tv_count;
    @Bind(R.id.cb_setting)
    CheckBox cb_setting;
    @Bind(R.id.ll_footer)
    LinearLayout ll_footer;
    @Bind(R.id.tv_delete)
    TextView tv_delete;
    @Bind(R.id.rv_recent)
    RecyclerView rv_recent;
    @Bind(R.id.ll_not_find)
    LinearLayout ll_not_find;
    @Bind(R.id.top_toast)
    TopToastView top_toast;

    private CareU app;
    private OnlineMusicAdapter musicAdapter;
    /**
     * Confirmation dialog shared by multi-delete requests; each request sets its text and positive
     * listener again.
     */
    private AlertDialog mAlert;
    private ShareDialog mShare;
    private OfflineDBHelper dbHelper;
    /**
     * Songs loaded from the recent-play table. When it is null the play button does nothing and
     * the count shows 0.
     */
    private List<Music> mMusicList;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recent_play_history);
        initEvent();
        initData();
    }

    private void initEvent() {
        EventBus.getDefault().register(this);
        cb_setting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setShowAndHide(false);
                    cb_setting.setChecked(false);
                }
            }
        });
        cb_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_all.isChecked()) {
                    musicAdapter.configSelectMap(true);
                    musicAdapter.notifyDataSetChanged();
                } else {
                    musicAdapter.configSelectMap(false);
                    musicAdapter.notifyDataSetChanged();
                }
            }
        });
        // Posted so the animation starts after the view is attached; the image's drawable must be
        // an AnimationDrawable or the cast throws.
        iv_title.post(new Runnable() {
            @Override
            public void run() {
                ((AnimationDrawable) iv_title.getDrawable()).start();
            }
        });
        musicAdapter = new OnlineMusicAdapter(this);
        musicAdapter.setItemClickListener(this);
        musicAdapter.setOnMusicToolListener(this);
        musicAdapter.setDownloadVisible(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(CareU.getContext());
        rv_recent.setLayoutManager(layoutManager);
        // With no item animator, rows change without animation when the adapter is refreshed.
        rv_recent.setItemAnimator(null);
        rv_recent.setAdapter(musicAdapter);
    }

    private void initData() {
        mAlert = new AlertDialog(this);
        loadingDialog = new LoadingDialog(this);
        // app must be set before getDownloadedList below, which asks the music service for its
        // current type.
        app = CareU.getInstance();
        dbHelper = new OfflineDBHelper(this);
        getDownloadedList();
    }

    @OnClick({R.id.iv_back, R.id.iv_play, R.id.tv_finish, R.id.tv_delete})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_play:
                // Only a non-empty list is handed to the service. Type FAVOURITE and channel
                // position 3 mark this list as the one playing, which getDownloadedList and
                // onEventMainThread check.
                if (mMusicList != null && mMusicList.size() > 0) {
                    AppConfig.getInstance().setSwitchChannelPosition(3);
                    app.getiMusicService().setCurrentType("FAVOURITE");
                    app.getiMusicService().setPlayList(mMusicList);
                    app.getiMusicService().playRandomOnlineMusic();
                }
                break;
            case R.id.tv_finish:
                setShowAndHide(true);
                break;
            case R.id.tv_delete:
                delMutiTask();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from being delivered to this finished screen; the database
        // helper is closed afterwards.
        EventBus.getDefault().unregister(this);
        dbHelper.closeDB();
    }

    @Override
    public void onRecyclerViewClickListener(RecyclerView recyclerView, BaseRecyclerViewHolder baseRecyclerViewHolder, Object itemData, int position) {
        // A second tap inside the double-click window is ignored.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        try {
            startSpectrumAnim(position);
            app.getiMusicService().setCurrentType("FAVOURITE");
            AppConfig.getInstance().setSwitchChannelPosition(3);
            // The service gets a shallow copy, so later deletions from mMusicList leave its queue
            // as it was. The cast requires an ArrayList, and any exception in this block is
            // printed and the tap is dropped.
            List<Music> list = (List<Music>) ((ArrayList) mMusicList).clone();
            app.getiMusicService().playOnline(list, position, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownload(int position, Music m) {
        // The download is handed to the top toast view together with this screen's database
        // helper.
        top_toast.downloadSong(m, dbHelper);
    }

    @Override
    public void onDelete(int position, Music m) {
        delSingleTask(position, m);
    }

    private void delSingleTask(int position, Music m) {
        // An out-of-range position is ignored. Otherwise the download task, the recent-play record
        // and the cached file are removed, then the row at that position goes and the count is
        // updated. For example, deleting row 2 of 5 leaves 4, and the count shows 4.
        if (position < mMusicList.size()) {
            dbHelper.deleteTask(m.getMusic_id());
            dbHelper.deleteRecentMusic(m.getMusicID());
            FileUtils.deleteCacheFile(m.getMusic_id());
            mMusicList.remove(position);
            musicAdapter.refreshDataNotify(mMusicList);
            setCount(mMusicList.size());
        }
    }

    private void delMutiTask() {
        // getSelectCount(true) gives the number of checked rows; with none checked, only a toast
        // is shown.
        int count = musicAdapter.getSelectCount(true);
        if (count <= 0) {
            ToastUtil.showShort(getResources().getString(R.string.no_song_selected));
        } else {
            mAlert.show();
            // The selected count is formatted into the question, so 3 checked rows produce the
            // is_del_songs text with 3.
            mAlert.setAskText(String.format(getResources().getString(R.string.is_del_songs), count));
            mAlert.setOnPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlert.dismiss();
                    loadingDialog.show();
                    Music m;
                    // An explicit Iterator lets it.remove() drop rows during the walk without a
                    // ConcurrentModificationException. Each selected song loses its task, record
                    // and cache file. With 5 songs and 2 selected, 3 remain, the count shows 3 and
                    // the screen returns to normal mode.
                    for (Iterator it = mMusicList.iterator(); it.hasNext(); ) {
                        m = (Music) it.next();
                        if (musicAdapter.selectMap.get(m.getMusic_id())) {
                            dbHelper.deleteTask(m.getMusic_id());
                            dbHelper.deleteRecentMusic(m.getMusicID());
                            FileUtils.deleteCacheFile(m.getMusic_id());
                            it.remove();
                        }
                    }
                    musicAdapter.refreshDataNotify(mMusicList);
                    setCount(mMusicList.size());
                    setShowAndHide(true);
                    loadingDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onShare(int position, Music m) {
        // Sharing needs Wi-Fi or mobile data that is both available and enabled; a new dialog is
        // built for the song each time.
        if (Network.isWifiConnected(this) || (Network.isMobileAvailable(this) && Network.isMobileEnabled(this))) {
            mShare = new ShareDialog(this, m);
            mShare.show();
        } else {
            ToastUtil.showShort(R.string.no_network);
        }
    }

    @Override
    public void onCheck(int position) {
        // Keeps select-all in step with the rows: any unchecked row unchecks it, and once no row
        // is unchecked it is checked. setChecked does not run cb_all's click listener, so the
        // selections are not reset here.
        if (musicAdapter.selectMap.containsValue(false)) {
            cb_all.setChecked(false);
        } else {
            if (!cb_all.isChecked()) {
                cb_all.setChecked(true);
            }
        }
    }

    // 设置CheckBox和播放按钮的显示与隐藏
    void setShowAndHide(boolean isHide) {
        // true restores normal mode and false enters edit mode. Normal mode unchecks and hides
        // select-all and hides the footer. Edit mode shows the footer and gives the list 60dp of
        // bottom padding while the footer is shown.
        if (isHide) {
            cb_setting.setVisibility(View.VISIBLE);
            iv_play.setVisibility(View.VISIBLE);
            tv_count.setVisibility(View.VISIBLE);
            cb_all.setVisibility(View.GONE);
            cb_all.setChecked(false);
            tv_finish.setVisibility(View.GONE);
            musicAdapter.showHideCheckbox(true);
            ll_footer.setVisibility(View.GONE);
            rv_recent.setPadding(0, 0, 0, 0);
        } else {
            cb_setting.setVisibility(View.GONE);
            iv_play.setVisibility(View.GONE);
            tv_count.setVisibility(View.GONE);
            cb_all.setVisibility(View.VISIBLE);
            tv_finish.setVisibility(View.VISIBLE);
            musicAdapter.showHideCheckbox(false);
            ll_footer.setVisibility(View.VISIBLE);
            rv_recent.setPadding(0, 0, 0, ScreenUtils.dp2px(60));
        }
    }

    private void getDownloadedList() {
        // 读取数据库数据
        mMusicList = dbHelper.getRecentMusicList();
        // An empty or null result only shows the not-found view; the adapter is not refreshed.
        if (mMusicList == null || mMusicList.size() == 0) { // 未找到相关歌曲
            ll_not_find.setVisibility(View.VISIBLE);
        } else {
            ll_not_find.setVisibility(View.GONE);
            musicAdapter.refreshDataNotify(mMusicList);
            // If this list is the one the service is playing, the spectrum is drawn at the
            // service's current position with its current play state.
            if (app.getiMusicService().getCurrentType().equals("FAVOURITE")) {
                startSpectrumAnim(app.getiMusicService().getCurrentPosition(), app.getiMusicService().getCurrentPlayState());
            }
        }
        // A null list counts as 0.
        setCount(mMusicList == null ? 0 : mMusicList.size());
    }

    private void setCount(int len) {
        // The count is formatted into the random_play_song string, so a list of 12 songs shows
        // that text with 12.
        tv_count.setText(getString(R.string.random_play_song, len));
    }

    private void startSpectrumAnim(int position) {
        musicAdapter.showSpectrum(position);
    }
    private void startSpectrumAnim(int position, boolean isStart) {
        musicAdapter.showSpectrum(position, isStart);
    }
    private void startSpectrum(boolean isStart) {
        // Uses the service's current position, so it follows the playing track rather than the row
        // that was tapped.
        musicAdapter.showSpectrum(app.getiMusicService().getCurrentPosition(), isStart);
    }

    /**
     * Called on the main thread. On a track change while this screen's list is playing, the type
     * is kept as this screen's, and the spectrum at the new position is shown stopped.
     */
    public void onEventMainThread(EventBusType event) {
        if (event.getType().equals("NEXT_MUSIC") && "FAVOURITE".equals(app.getiMusicService().getCurrentType())) {
            app.getiMusicService().setCurrentType("FAVOURITE");
            startSpectrum(false);
        }
    }

    /**
     * greenrobot EventBus calls onEvent on the posting thread. Type 0 dismisses the loading dialog
     * and shows the spectrum running, type 1 shows it stopped, and type 4 shows the loading
     * dialog. Any other type is ignored.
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
}
