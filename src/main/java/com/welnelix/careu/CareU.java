/*
 * The Application subclass. onCreate stores the object as the static instance, initializes
 * ServerDate, ExceptionMessage and the language, creates the storage folders, registers the WeChat
 * and QQ clients, and sets up the APNG loader, the music API, the chat helper and the push
 * handler. Other code reaches it through getInstance or getContext, both of which return null
 * until onCreate runs. The rest is state that screens and services share through plain getters and
 * setters: the play list and index, firmware versions and data, the bound music service and the
 * open screens. Of the accessors, only getImageLoader is synchronized.
 */
package com.welnelix.careu;

import cn.zenrevik.open.api.KWApi;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.github.sahasbhop.apngview.ApngImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.message.PushAgent;
import com.umeng.message.UMessage;
import com.umeng.message.UmengMessageHandler;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.ServerDate;
import com.welnelix.careu.control.network.core.volley.toolbox.ImageLoader;
import com.welnelix.careu.control.network.core.volley.toolbox.Volley;
import com.welnelix.careu.control.network.exception.ExceptionMessage;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.service.music.MusicPlayerService;
import com.welnelix.careu.upgrade.UpdateInfo;
import com.welnelix.careu.utils.LanguageUtil;
import com.welnelix.careu.utils.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用：全局的状态（当前设备、播放列表、固件版本等）和单例入口
 */
public class CareU extends Application {

    private static CareU instance;

    /** 微信、QQ开放平台的应用ID */
    public static final String WX_APP_ID = "WECHAT_APP_ID";
    public static final String QQ_APP_ID = "QQ_APP_ID";
    /** 音乐服务的合作方名称和秘钥（KWApi.init） */
    public static final String KW_PARTNER_NAME = "careu";
    public static final String KW_KEY = "KW_KEY";

    /** 是否全部下载（离线管理） */
    public static boolean isAllDownload;

    /** 当前用户的昵称（聊天） */
    public static String currentUserNick = "";

    /** 当前连接的头环 */
    public BluetoothDevice currentBluetoothDevice;

    /** 疲劳度 */
    public int fatigue;

    /**
     * MEApplication.addActivity appends here, and exit finishes a copy of the list, so screens can
     * remove themselves during exit.
     */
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

    /** 绑定后的音乐服务（MainActivity、HomeActivity 绑定时设置） */
    private MusicPlayerService.IMusicService iMusicService;

    private MusicPlayerService musicPlayerService;

    private IWXAPI api;

    private Tencent tencent;

    /** 服务器上的固件（version.xml） */
    private UpdateInfo info;

    public static CareU getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the initializers below, so any of them that reaches getInstance or getContext
        // gets this object.
        instance = this;
        ServerDate.getInstance().initialize();
        ExceptionMessage.getInstance().initialize(this);
        LanguageUtil.switchLanguage(this, AppConfig.getInstance().getLanguage());
        LanguageUtil.registerLanguageBroadcast();
        // mkdirs also creates missing parents, and it just returns false when the folder already
        // exists.
        new File(Contants.ROOT_PATH).mkdirs();
        new File(Contants.DOWNLOADS_PATH).mkdirs();
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        api.registerApp(WX_APP_ID);
        tencent = Tencent.createInstance(QQ_APP_ID, this);
        ApngImageLoader.getInstance().init(this);
        KWApi.getInstance().init(this, KW_PARTNER_NAME, KW_KEY);
        // Starts the chat client; MEHelper's user name stays unset until setCurrentUserName is
        // called.
        MEHelper.getInstance().init(this);
        PushAgent.getInstance(this).setMessageHandler(pushHandler);
    }

    /**
     * 推送：pushCode "1" 账号在别处登录，"3" 服务器关闭（content 为提示），写入后由 AppStatusService 处理
     */
    private final UmengMessageHandler pushHandler = new UmengMessageHandler() {
        @Override
        public void handleMessage(Context context, UMessage message) {
            // Messages without a pushCode extra are ignored; a missing content is stored as an
            // empty string.
            String pushCode = message.extra.get("pushCode");
            if (pushCode != null) {
                String content = message.extra.get("content");
                SharedPreferencesUtil.getInstance().write("pushCode", pushCode);
                SharedPreferencesUtil.getInstance().write("content", content == null ? "" : content);
                // haspush is written last, after the code and content it announces.
                SharedPreferencesUtil.getInstance().write("haspush", "true");
            }
        }
    };

    public IWXAPI getApi() {
        return api;
    }

    public Tencent getTencent() {
        return tencent;
    }

    public UpdateInfo getInfo() {
        return info;
    }

    public void setInfo(UpdateInfo info) {
        this.info = info;
    }

    /**
     * 网络图片加载器，第一次使用时创建它的请求队列
     */
    public synchronized ImageLoader getImageLoader() {
        // Created once; the lock keeps two first calls from building two request queues.
        if (imageLoader == null) {
            imageLoader = new ImageLoader(Volley.newRequestQueue(this));
        }
        return imageLoader;
    }

    /**
     * 列表底部“加载更多”的视图，每个列表一个
     */
    public View getLoadMoreView() {
        // A new view on each call, because a view can be attached to only one parent.
        return new ProgressBar(this);
    }

    public ArrayList<Music> getMusics() {
        return musics;
    }

    public void setMusics(ArrayList<Music> musics) {
        // Stored as given, not copied: getMusics hands this same list to every caller.
        this.musics = musics;
    }

    public int getCurrentMusicIndex() {
        return currentMusicIndex;
    }

    public void setCurrentMusicIndex(int currentMusicIndex) {
        // Not checked against the play list's size.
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

    public MusicPlayerService.IMusicService getiMusicService() {
        return iMusicService;
    }

    public void setiMusicService(MusicPlayerService.IMusicService iMusicService) {
        this.iMusicService = iMusicService;
    }

    public MusicPlayerService getMusicPlayerService() {
        return musicPlayerService;
    }

    public void setMusicPlayerService(MusicPlayerService musicPlayerService) {
        this.musicPlayerService = musicPlayerService;
    }
}
