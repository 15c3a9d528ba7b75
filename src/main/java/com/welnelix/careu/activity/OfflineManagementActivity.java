/*
 * Shows offline songs in two tabs. The left tab lists downloaded songs in a RecyclerView fed by
 * OnlineMusicAdapter, and the right tab lists download tasks in a ListView fed by DownloadAdapter;
 * both lists are read from OfflineDBHelper. User actions write task state to the database and send
 * Intents with actions such as START, STOP, REMOVE, ALL_DOWNLOAD and ALL_CANCEL to
 * DownloadService. The service's DownloadEntity events come back over EventBus and update visible
 * rows in place, or reload both lists when a download completes. Downloaded songs are played
 * through the app's music service under the type "FAVOURITE", and play-state events move the
 * spectrum mark in the song list.
 */
package com.welnelix.careu.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.welnelix.careu.CareU;
import com.welnelix.careu.R;
import com.welnelix.careu.adapter.BaseRecyclerViewHolder;
import com.welnelix.careu.adapter.DownloadAdapter;
import com.welnelix.careu.adapter.OnlineMusicAdapter;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.dialog.AlertDialog;
import com.welnelix.careu.dialog.ShareDialog;
import com.welnelix.careu.entity.DownloadEntity;
import com.welnelix.careu.entity.EventBusType;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.entity.MusicPlayEventBusEntity;
import com.welnelix.careu.entity.OfflineInfo;
import com.welnelix.careu.listener.OnRecyclerItemClickListener;
import com.welnelix.careu.service.music.DownloadService;
import com.welnelix.careu.utils.FileUtils;
import com.welnelix.careu.utils.LoadingDialog;
import com.welnelix.careu.utils.Network;
import com.welnelix.careu.utils.OfflineDBHelper;
import com.welnelix.careu.utils.ScreenUtils;
import com.welnelix.careu.utils.ToastUtil;
import com.welnelix.careu.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The activity is itself the listener for song-row clicks, song-row tools, button clicks and
 * download-row actions, so each adapter calls straight back into the methods below.
 */
public class OfflineManagementActivity extends StandardActivity
        implements OnRecyclerItemClickListener<Music>, OnlineMusicAdapter.OnMusicToolListener, View.OnClickListener, DownloadAdapter.OnDownloadListener{
    /**
     * These widget fields are package-private so the generated ViewBinder can assign them and null
     * them again.
     */
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.iv_title)
    ImageView iv_title;
    @Bind(R.id.rl_left)
    RelativeLayout rl_left;
    @Bind(R.id.tv_left)
    TextView tv_left;
    @Bind(R.id.left_underline)
    View left_underline;
    @Bind(R.id.rl_right)
    RelativeLayout rl_right;
    @Bind(R.id.tv_right)
    TextView tv_right;
    @Bind(R.id.right_underline)
    View right_underline;
    @Bind(R.id.iv_play)
    ImageView iv_play;
    @Bind(R.id.tv_finish)
    TextView tv_finish;
    @Bind(R.id.tv_count)
    TextView tv_count;
    @Bind(R.id.cb_setting)
    CheckBox cb_setting;
    @Bind(R.id.cb_all)
    CheckBox cb_all;
    @Bind(R.id.tv_count_right)
    TextView tv_count_right;
    @Bind(R.id.iv_play_pause)
    ImageView iv_play_pause;
    @Bind(R.id.tv_play_pause)
    TextView tv_play_pause;
    @Bind(R.id.rv_downloaded)
    RecyclerView rv_downloaded;
    @Bind(R.id.lv_downloading)
    ListView lv_downloading;
    @Bind(R.id.rl_left_option)
    RelativeLayout rl_left_option;
    @Bind(R.id.rl_right_option)
    RelativeLayout rl_right_option;
    @Bind(R.id.ll_footer)
    LinearLayout ll_footer;
    @Bind(R.id.tv_delete)
    TextView tv_delete;
    @Bind(R.id.ll_not_find)
    LinearLayout ll_not_find;

    private CareU app;
    /**
     * The download tasks shown in the right tab. getDownloadingList replaces this reference, so
     * the new list has to be handed to downloadAdapter through refreshData, as onClick and the
     * COMPLETE event do.
     */
    private List<OfflineInfo> mOfflineList;
    /**
     * The downloaded songs. Deletions remove from this list in place, and playback clones it with
     * a cast to ArrayList, so the list from getDownloadTask must be an ArrayList.
     */
    private List<Music> mMusicList;
    /**
     * Always the opposite of the static CareU.isAllDownload. true means the button currently
     * offers to start everything; for example, when CareU.isAllDownload is false this is true, and
     * a tap starts all tasks and flips both flags.
     */
    private boolean isAllDownload = !CareU.isAllDownload;
    private AlertDialog mAlert;
    private OfflineDBHelper dbHelper;
    private DownloadAdapter downloadAdapter;
    LoadingDialog loadingDialog;
    private ShareDialog mShare;
    private OnlineMusicAdapter musicAdapter;

    /**
     * initEvent runs before initData because initData's getDownloadedList refreshes musicAdapter,
     * which initEvent creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_offline_management);



        initEvent();
        initData();

    }

    private void initEvent() {
        //注册EventBus,下载完成后更新doneListView
        EventBus.getDefault().register(this);
        iv_back.setOnClickListener(this);
        iv_play.setOnClickListener(this);
        rl_left.setOnClickListener(this);
        rl_right.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        tv_play_pause.setOnClickListener(this);
        iv_play_pause.setOnClickListener(this);
        tv_delete.setOnClickListener(this);

        // cb_setting works as a button. Checking it enters edit mode, then unchecks it so the next
        // tap fires again; the false callback that this causes is ignored.
        cb_setting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setShowAndHide(false);
                    cb_setting.setChecked(false);
                }
            }
        });
        //全选按钮点击事件
        cb_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Because this is a click listener, the setChecked calls in onCheck and
                // setShowAndHide don't change the selection; only a user tap selects or clears
                // every row.
                if (cb_all.isChecked()) {
                    musicAdapter.configSelectMap(true);
                    musicAdapter.notifyDataSetChanged();
                } else {
                    musicAdapter.configSelectMap(false);
                    musicAdapter.notifyDataSetChanged();
                }
            }
        });


        // Posted so the drawable is started once the view is attached; the cast requires the title
        // image to be an AnimationDrawable.
        iv_title.post(new Runnable() {
            @Override
            public void run() {
                ((AnimationDrawable) iv_title.getDrawable()).start();
            }
        });

        //初始化已下载列表
        musicAdapter = new OnlineMusicAdapter(this);
        musicAdapter.setItemClickListener(this);
        musicAdapter.setOnMusicToolListener(this);
        musicAdapter.setDownloadVisible(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(CareU.getContext());
        rv_downloaded.setLayoutManager(layoutManager);
        // With no item animator, the notify calls after deletes and spectrum changes redraw rows
        // without change animations.
        rv_downloaded.setItemAnimator(null);
        rv_downloaded.setAdapter(musicAdapter);

    }

    private void initData() {
        //进入页面后清除新歌下载标记
        if (AppConfig.getInstance().isNewSongDownload()) {
            AppConfig.getInstance().setIsNewSongDownload(false);
        }
        mAlert = new AlertDialog(this);
        loadingDialog=new LoadingDialog(this);

        app = CareU.getInstance();
        dbHelper = new OfflineDBHelper(this);
        getDownloadedList();
        getDownloadingList();

        // The caller chooses the starting tab through the "IsLeft" extra; without it the
        // downloaded tab opens.
        boolean isLeft = getIntent().getBooleanExtra("IsLeft",true);
        switchTab(isLeft);
        // Created after getDownloadingList so the adapter starts with the loaded task list.
        downloadAdapter = new DownloadAdapter(this, mOfflineList);
        downloadAdapter.setOnDownloadLisener(this);
        lv_downloading.setAdapter(downloadAdapter);
        // When CareU.isAllDownload is already set, the button is shown in its pause state to
        // match.
        if (!isAllDownload) {
            iv_play_pause.setBackgroundResource(R.mipmap.offline_pause);
            tv_play_pause.setText(getResources().getString(R.string.pause_download));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the register call in initEvent, so the activity stops receiving download
        // and play events once it is gone.
        EventBus.getDefault().unregister(this);
        dbHelper.closeDB();
    }

    /**
     * 各个按钮点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // There is no break here, so a tap on the icon falls through and toggles exactly as a
            // tap on the text does.
            case R.id.iv_play_pause:
                //是否下载

            case R.id.tv_play_pause:
                //是否全部下载
                if (isAllDownload) {
                    iv_play_pause.setBackgroundResource(R.mipmap.offline_pause);
                    tv_play_pause.setText(getResources().getString(R.string.pause_download));
                    isAllDownload = false;
                    dbHelper.updateState(1);
                    CareU.isAllDownload=true;
                } else {
                    iv_play_pause.setBackgroundResource(R.mipmap.offlie_start);
                    tv_play_pause.setText(getResources().getString(R.string.start_download));
                    isAllDownload = true;
                    dbHelper.updateState(0);
                    CareU.isAllDownload=false;
                }
                // The list is reloaded after the state write so the rows show the new state and
                // downloadAllTask sees state 1.
                getDownloadingList();
                downloadAdapter.refreshData(mOfflineList);
                if (CareU.isAllDownload){
                    downloadAllTask();
                }else {
                    cancelAllTask();
                }
                break;
            case R.id.iv_play:
                // Nothing happens with an empty list; otherwise the whole list becomes the
                // service's playlist and playback starts at a random song.
                if (mMusicList != null && mMusicList.size() > 0) {//已下载的歌单
                    AppConfig.getInstance().setSwitchChannelPosition(2);
                    app.getiMusicService().setCurrentType("FAVOURITE");
                    app.getiMusicService().setPlayList(mMusicList);
                    app.getiMusicService().playRandomOnlineMusic();
                }
                break;
            case R.id.tv_finish:
                //完成
                setShowAndHide(true);
                break;
            case R.id.tv_delete:
                //删除
                delMutiTask();
                break;
            case R.id.rl_left:
                switchTab(true);
                break;
            case R.id.rl_right:
                switchTab(false);
                break;
            default:
                break;

        }
    }

    /**
     * Left shows the downloaded songs and right shows the tasks. The empty-list notice applies
     * only to the task tab, so the left branch always hides it.
     */
    private void switchTab(boolean isLeft) {
        if (isLeft){
            left_underline.setBackgroundResource(R.color.commom_line_color);
            rl_left_option.setVisibility(View.VISIBLE);
            tv_left.setTextColor(getResources().getColor(R.color.white));

            right_underline.setBackgroundResource(R.color.common_fg_color2);
            rl_right_option.setVisibility(View.GONE);
            tv_right.setTextColor(getResources().getColor(R.color.common_text_color));

            rv_downloaded.setVisibility(View.VISIBLE);
            lv_downloading.setVisibility(View.GONE);
            ll_not_find.setVisibility(View.GONE);

        }else {
            left_underline.setBackgroundResource(R.color.common_fg_color2);
            rl_left_option.setVisibility(View.GONE);
            tv_left.setTextColor(getResources().getColor(R.color.common_text_color));

            right_underline.setBackgroundResource(R.color.commom_line_color);
            rl_right_option.setVisibility(View.VISIBLE);
            tv_right.setTextColor(getResources().getColor(R.color.white));

            rv_downloaded.setVisibility(View.GONE);
            lv_downloading.setVisibility(View.VISIBLE);

            //是否完成，如果在下载出去,还处于完成状态，得取消
            if (ll_footer.getVisibility()==View.VISIBLE){
                setShowAndHide(true);
            }
            // The notice is chosen from mOfflineList, so that list must be loaded before this
            // runs, as initData does.
            if (mOfflineList == null || mOfflineList.size() == 0) {
                ll_not_find.setVisibility(View.VISIBLE);
            } else {
                ll_not_find.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public void onDownload(int position, Music m) {

    }

    @Override
    public void onDelete(int position, Music m) {
        delSingleTask(position,m);
    }

    private void delSingleTask(int position, Music m) {
        // The bound check keeps a stale position from removing the wrong entry or throwing. The
        // database row and file go first, then the list entry and the count.
        if (position < mMusicList.size()) {
            //删除数据库，音频文件
            dbHelper.deleteTask(m.getMusic_id());
            FileUtils.deleteCacheFile(m.getMusic_id());
            mMusicList.remove(position);
            musicAdapter.refreshDataNotify(mMusicList);
            setCount(mMusicList.size());
        }
    }

    private void delMutiTask() {
        //刪除可选框选中条目
        int count = musicAdapter.getSelectCount(true);
        if (count <= 0) {
            ToastUtil.showShort(getResources().getString(R.string.no_song_selected));
        } else {
            mAlert.show();
            mAlert.setAskText(String.format(getResources().getString(R.string.is_del_songs), count));
            mAlert.setOnPositiveListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mAlert.dismiss();
                    loadingDialog.show();

                    // An Iterator is used so entries can be removed during the walk. Each song's
                    // Boolean in selectMap is unboxed, so every id in the list needs an entry
                    // there.
                    Iterator<Music> it = mMusicList.iterator();
                    while (it.hasNext()) {
                        Music m = it.next();
                        if (musicAdapter.selectMap.get(m.getMusic_id())) {
                            dbHelper.deleteTask(m.getMusic_id());
                            FileUtils.deleteCacheFile(m.getMusic_id());
                            it.remove();
                        }
                    }
                    musicAdapter.refreshDataNotify(mMusicList);
                    setCount(mMusicList.size());
                    // After the deletion the screen leaves edit mode, which also clears cb_all.
                    setShowAndHide(true);
                    loadingDialog.dismiss();
                }
            });

        }
    }

    @Override
    public void onShare(int position, Music m) {
        //分享到朋友圈等
        if (Network.isWifiConnected(this) || (Network.isMobileAvailable(this) && Network.isMobileEnabled(this))) {
            mShare = new ShareDialog(this, m);
            mShare.show();
        } else {
            ToastUtil.showShort(R.string.no_network);
        }
    }

    @Override
    public void onCheck(int position) {
        // Example: with three rows and one unselected, cb_all is unchecked; once all three are
        // selected it is checked, and only if it isn't checked already.
        if (musicAdapter.selectMap.containsValue(false)) {
            cb_all.setChecked(false);
        } else if (!cb_all.isChecked()) {
            cb_all.setChecked(true);
        }
    }

    //点击列表项播放
    @Override
    public void onRecyclerViewClickListener(RecyclerView recyclerView, BaseRecyclerViewHolder<Music> baseRecyclerViewHolder, Music itemData, int position) {
            //快速连续点击时忽略
            if (!Utils.isFastDoubleClick()) {
                try {
                    //开始点击的那个图标旋转，之前的怎么都不旋转了
                    startSpectrumAnim(position);
                    app.getiMusicService().setCurrentType("FAVOURITE");
                    AppConfig.getInstance().setSwitchChannelPosition(2);
                    // The service gets a shallow copy, so later removals from mMusicList don't
                    // change the playlist it is playing.
                    List<Music> list = (List<Music>) ((ArrayList<Music>) mMusicList).clone();
                    app.getiMusicService().playOnline(list, position, 0);
                } catch (Exception e) {
                    e.printStackTrace();
            }
        }
    }

    /**
     * This form takes only a position, while the one below also passes the play state to the
     * adapter.
     */
    private void startSpectrumAnim(int position) {
        musicAdapter.showSpectrum(position);

    }

    private void startSpectrumAnim( int position, boolean isStart) {
        musicAdapter.showSpectrum(position, isStart);

    }

    /**
     * ListView子项点击事件，目前有暂停和删除
     */

    @Override
    public void onDelTask(final int position) {
        mAlert.show();
        mAlert.setTitleVisibility(false);
        mAlert.setAskText(getResources().getString(R.string.delete_download_task));
        // The id is captured here, before the dialog waits for the user.
        final int musicId = mOfflineList.get(position).getMusicId();
        mAlert.setOnPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAlert.dismiss();
                // The id is read when the dialog opens, and the entry is looked up again by that
                // id, since the list may have been reloaded meanwhile.
                int index = -1;
                for (int i = 0; i < mOfflineList.size(); i++) {
                    if (mOfflineList.get(i).getMusicId() == musicId) {
                        index = i;
                        break;
                    }
                }
                if (index < 0) {
                    return;
                }
                // Deletes the database row and file, then drops the row, then sends REMOVE with
                // the id so the service can drop the task too.
                dbHelper.deleteTask(musicId);
                //清除掉文件数据
                FileUtils.deleteCacheFile(musicId);
                mOfflineList.remove(index);
                downloadAdapter.notifyDataSetChanged();
                setCountRight();
                //发送intent
                Intent intent = new Intent(OfflineManagementActivity.this, DownloadService.class);
                intent.setAction("REMOVE");
                intent.putExtra("MusicId", musicId);
                startService(intent);
            }
        });
    }
    @Override
    public void onPlayPause(int musicId, int position, boolean state) {

        updateView(musicId, position, state);
    }


    private void setCount(int len) {
        tv_count.setText(getString(R.string.random_play_song, len));
        // When no downloaded songs are left, the new-song flag is cleared as well.
        if (len <= 0) {
            AppConfig.getInstance().setIsNewSongDownload(false);
        }
    }

    private void setCountRight() {
        // This needs mOfflineList to be non-null, so it runs only after getDownloadingList.
        tv_count_right.setText(getString(R.string.song_downloading, mOfflineList.size()));
    }

    /**
     * true leaves edit mode: it hides the checkboxes, the select-all box and the footer, and
     * resets the padding. false enters edit mode and pads the list bottom by 60dp so the footer
     * doesn't cover the last rows.
     */
    void setShowAndHide(boolean isHide) {
        if (isHide) {
            cb_setting.setVisibility(View.VISIBLE);
            iv_play.setVisibility(View.VISIBLE);
            tv_count.setVisibility(View.VISIBLE);
            cb_all.setVisibility(View.GONE);
            cb_all.setChecked(false);
            tv_finish.setVisibility(View.GONE);
            musicAdapter.showHideCheckbox(true);
            ll_footer.setVisibility(View.GONE);
            rv_downloaded.setPadding(0,0,0,0);

        } else {
            cb_setting.setVisibility(View.GONE);
            iv_play.setVisibility(View.GONE);
            tv_count.setVisibility(View.GONE);
            cb_all.setVisibility(View.VISIBLE);
            tv_finish.setVisibility(View.VISIBLE);
            musicAdapter.showHideCheckbox(false);
            ll_footer.setVisibility(View.VISIBLE);
            rv_downloaded.setPadding(0,0,0,ScreenUtils.dp2px(60));

        }
    }

    private void getDownloadedList() {
        mMusicList = dbHelper.getDownloadTask();
        musicAdapter.refreshDataNotify(mMusicList);
        // When the service is playing this list's type, the spectrum mark is restored at the
        // service's position with its current play state.
        if (app.getiMusicService().getCurrentType().equals("FAVOURITE")) {
            //重新点进来的时候调整一下动画
            startSpectrumAnim(app.getiMusicService().getCurrentPosition(), app.getiMusicService().getCurrentPlayState());
        }
        setCount(mMusicList.size());
    }

    private void getDownloadingList() {
        // The reference is replaced, not filled in, so any adapter holding the old list must be
        // given the new one.
        mOfflineList = dbHelper.getTaskList(0);
        setCountRight();
    }

    private void downloadAllTask() {
          // 全部下载，只启动第一个等待中的任务
        for (OfflineInfo info : mOfflineList) {
            // Only a task with state 1 and isdownload 0 qualifies, and the loop stops at the first
            // match, so at most one ALL_DOWNLOAD Intent is sent.
            if (info.getState() == 1 && info.getIsdownload() == 0) {
                Intent intent = new Intent(this, DownloadService.class);
                intent.setAction("ALL_DOWNLOAD");
                intent.putExtra("MusicInfo", info);
                startService(intent);
                break;
            }
        }
    }

    private void cancelAllTask() {
        Intent intent = new Intent(OfflineManagementActivity.this, DownloadService.class);
        intent.setAction("ALL_CANCEL");
        startService(intent);
    }

    /**
     * 刷新listview子项
     *
     * @param musicId  歌曲id
     * @param position
     * @param b        true为暂停，false为开始下载
     */
    private void updateView(int musicId, int position, boolean b) {
        // b true writes state 0, shows the start icon and "pause", then sends STOP. b false writes
        // state 1, shows the pause icon and "waiting", then sends START with the task. The
        // database write sits inside the visibility check, while the Intent is sent in every case.
        if (null != mOfflineList) {
            //第一个可见项
            int mFirst = lv_downloading.getFirstVisiblePosition();
            //最后一个可见项
            int mLast = lv_downloading.getLastVisiblePosition();
            //只刷新可见的item
            if (position >= mFirst && position <= mLast) {
                // Child indexes count from the first visible row: for position 7 with first
                // visible 5, the row is child 2.
                View view = lv_downloading.getChildAt(position - mFirst);
                if (view.getTag() instanceof DownloadAdapter.ViewHolder) {
                    DownloadAdapter.ViewHolder vh = (DownloadAdapter.ViewHolder) view.getTag();
                    if (b) {
                        dbHelper.updateState(musicId, 0);
                        vh.iv_play_pause.setBackgroundResource(R.mipmap.offlie_start);
                        vh.tv_speed.setText(getResources().getString(R.string.pause));
                    } else {
                        dbHelper.updateState(musicId, 1);
                        vh.iv_play_pause.setBackgroundResource(R.mipmap.offline_pause);
                        vh.tv_speed.setText(getResources().getString(R.string.waiting));
                    }
                }
            }

            //传一条Intent
            Intent intent = new Intent(this, DownloadService.class);
            if (b) {
                intent.setAction("STOP");
            } else {
                intent.setAction("START");
                // START carries the task at position, so position must be a valid index in
                // mOfflineList.
                intent.putExtra("MusicInfo", mOfflineList.get(position));
            }
            startService(intent);

        }
    }



    //根据收到的Entity来刷新视图
    //进度，速度，大小等
    private void updateView(DownloadEntity de) {

        // The visible rows are scanned for the event's music id, and only the first match is
        // updated.
        if (null == mOfflineList) {
            return;
        }
        //第一个可见项
        int mFirst = lv_downloading.getFirstVisiblePosition();
        //最后一个可见项
        int mLast = lv_downloading.getLastVisiblePosition();
        for (int i = mFirst; i <= mLast; i++) {
            //改变下载界面的UI
            if (de.getId() == ((OfflineInfo) lv_downloading.getItemAtPosition(i)).getMusicId()) {
                View view = lv_downloading.getChildAt(i - mFirst);
                DownloadAdapter.ViewHolder vh = (DownloadAdapter.ViewHolder) view.getTag();
                vh.pb_progress.setProgress(de.getProgress());
                vh.tv_start_size.setText(formatString(de.getFinished()));
                vh.tv_end_size.setText(formatString(de.getLen()));
                // STOP shows "pause"; otherwise a positive speed is shown, and a zero or negative
                // speed shows "waiting".
                if (de.getType().equals("STOP")) {
                    vh.tv_speed.setText(getResources().getString(R.string.pause));
                } else if (de.getSpeed() > 0) {
                    vh.tv_speed.setText(formatSpeed(de.getSpeed()));
                } else {
                    vh.tv_speed.setText(getResources().getString(R.string.waiting));
                }
                break;
            }
        }

    }





    /**
     * 格式化速度单位
     */
    private String formatSpeed(float value) {
        // The input is treated as bytes per second. Example: 2621440 becomes 2560 KB, which is at
        // least 1024, so the result is "2.5M/S"; 512000 gives "500.0KB/S". String.format uses the
        // default locale, so the decimal mark can vary.
        value = value / 1024;
        if (value >= 1024) {
            value = value / 1024;
            return String.format("%.1f", value) + "M/S";
        } else {
            return String.format("%.1f", value) + "KB/S";
        }
    }

    private String formatString(float value) {
        // Example: 5242880 gives "5.0M"; zero or negative input gives "0M".
        if (value > 0.00f) {
            value = value / 1024 / 1024;
            return String.format("%.1f", value) + "M";
        } else {
            return "0M";
        }
    }

    //前台服务发来的进度显示
    public void onEvent(DownloadEntity event) {

        // 下载进度
        switch (event.getType()) {
            case "STOP":
            case "UPDATE":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateView(event);
                    }
                });
                break;
            // A completed task leaves the downloading list and joins the downloaded one, so both
            // lists are reloaded.
            case "COMPLETE":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The downloading list reloads before the downloaded one. The playing
                        // row's mark is set again after the refresh, but only while this list plays.
                        getDownloadingList();
                        downloadAdapter.refreshData(mOfflineList);
                        getDownloadedList();
                        if (app.getiMusicService().getCurrentType().equals("FAVOURITE") && app.getiMusicService().getCurrentPlayState()){
                            startSpectrumAnim(app.getiMusicService().getCurrentPosition());
                        }
                    }
                });
                break;
            default:
                break;
        }
    }


    //实现在下一首播放时下载列表的已下载列表歌曲点击旋转的功能
    public void onEventMainThread(EventBusType event) {
        // Runs on the main thread. When the next song starts in this list's type, the mark at the
        // service's current position is set to stopped.
        if (event.getType().equals("NEXT_MUSIC") && app.getiMusicService().getCurrentType().equals("FAVOURITE")) {
            app.getiMusicService().setCurrentType("FAVOURITE");
            startSpectrum(false);
        }
    }

    /**
     * 播放状态EventBus
     */
    public void onEvent(MusicPlayEventBusEntity entity) {
        // Type 0 means playing, 1 paused and 4 buffering; the loading dialog shown on 4 is
        // dismissed again on 0.
        switch (entity.getType()) {
            case 0:
                //开始播放
                loadingDialog.dismiss();
                setRotateState(entity);
                startSpectrum(true);
                break;
            case 1:
                //暂停
                setRotateState(entity);
                startSpectrum(false);
                break;
            case 4:
                //缓冲中
                loadingDialog.show();
                break;
            default:
                break;
        }
    }


    private void startSpectrum(boolean isStart) {
        // The row comes from the service's current position, so the mark follows the service's
        // playlist index in mMusicList.
        musicAdapter.showSpectrum(app.getiMusicService().getCurrentPosition(),isStart);
    }

}
