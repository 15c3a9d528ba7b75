package com.welnelix.careu;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.ServerDate;
import com.welnelix.careu.control.network.core.volley.toolbox.ImageLoader;
import com.welnelix.careu.control.network.core.volley.toolbox.Volley;
import com.welnelix.careu.control.network.exception.ExceptionMessage;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.utils.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用：全局的状态（当前设备、播放列表、固件版本等）和单例入口
 */
public class CareU extends Application {

    private static CareU instance;

    /** 是否全部下载（离线管理） */
    public static boolean isAllDownload;

    /** 当前用户的昵称（聊天） */
    public static String currentUserNick = "";

    /** 当前连接的头环 */
    public BluetoothDevice currentBluetoothDevice;

    /** 疲劳度 */
    public int fatigue;

    public List<Activity> listActivitys = new ArrayList<Activity>();

    private ImageLoader imageLoader;

    private ArrayList<Music> musics;

    private int currentMusicIndex;

    private int audioSessionId;

    private String localFirmVersion = "";

    private String serverFirmVersion = "";

    /** 从服务器下载的固件（十六进制文本） */
    private String bufferString = "";

    private byte[] bluetoothData;

    public static CareU getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ServerDate.getInstance().initialize();
        ExceptionMessage.getInstance().initialize(this);
        LanguageUtil.switchLanguage(this, AppConfig.getInstance().getLanguage());
        LanguageUtil.registerLanguageBroadcast();
    }

    /**
     * 网络图片加载器，第一次使用时创建它的请求队列
     */
    public synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(Volley.newRequestQueue(this));
        }
        return imageLoader;
    }

    /**
     * 列表底部“加载更多”的视图，每个列表一个
     */
    public View getLoadMoreView() {
        return new ProgressBar(this);
    }

    public ArrayList<Music> getMusics() {
        return musics;
    }

    public void setMusics(ArrayList<Music> musics) {
        this.musics = musics;
    }

    public int getCurrentMusicIndex() {
        return currentMusicIndex;
    }

    public void setCurrentMusicIndex(int currentMusicIndex) {
        this.currentMusicIndex = currentMusicIndex;
    }

    public void setAudioSessionId(int audioSessionId) {
        this.audioSessionId = audioSessionId;
    }

    public String getLocalFirmVersion() {
        return localFirmVersion;
    }

    public void setlocalFirmVersion(String localFirmVersion) {
        this.localFirmVersion = localFirmVersion;
    }

    public String getServerFirmVersion() {
        return serverFirmVersion;
    }

    public void setServerFirmVersion(String serverFirmVersion) {
        this.serverFirmVersion = serverFirmVersion;
    }

    public String getBufferString() {
        return bufferString;
    }

    public void setBufferString(String bufferString) {
        this.bufferString = bufferString;
    }

    public void setBluetoothData(byte[] bluetoothData) {
        this.bluetoothData = bluetoothData;
    }
}
