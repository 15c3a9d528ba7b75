package com.welnelix.careu.utils;

import com.alibaba.fastjson.JSON;
import com.welnelix.careu.CareU;
import com.welnelix.careu.control.ControlCenter;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.entity.Music;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that loads one channel's music list and reports it to a single listener. Each request
 * replaces the listener, and the response of an earlier request that is still pending is
 * ignored.
 */
public class SwitchChannelUtil {

    public static SwitchChannelUtil instance = null;

    private List<Music> mList;

    private OnResultListener onResultListener;

    private int mRequestId;

    private SwitchChannelUtil() {

    }

    public static SwitchChannelUtil getInstance() {
        if (instance == null) {
            synchronized (SwitchChannelUtil.class) {
                if (instance == null) {
                    instance = new SwitchChannelUtil();
                }
            }
        }
        return instance;
    }

    public void getMusicListByChannel(int channel, OnResultListener listener) {
        // Cleared first so an empty or failed lookup reports null rather than the previous
        // channel's list.
        mRequestId++;
        mList = null;
        this.onResultListener = listener;
        // 0 is the guess-you list, 1 favourites, 2 downloaded, 3 recent. Any other value returns
        // without calling the listener at all.
        switch (channel) {
            case 0:
                getGuessYouList();
                break;
            case 1:
                getFavourite();
                break;
            case 2:
                getDownloadedList();
                break;
            case 3:
                getRecentList();
                break;
            default:

                break;
        }
    }

    /**
     * onFinish gets null when the source returned null or an empty list.
     */
    private void setResult() {
        if (onResultListener != null) {
            onResultListener.onFinish(mList);
        }
    }

    private void setError() {
        if (onResultListener != null) {
            onResultListener.onError();
        }
    }

    private HandlerCallBack wrap(final int requestId, final HandlerCallBack callBack) {
        return new HandlerCallBack() {

            @Override
            public void onHandlerResult(Object[] requestParm, HandleStatus status, Object responseParam) {
                if (requestId == mRequestId) {
                    callBack.onHandlerResult(requestParm, status, responseParam);
                }
            }

            @Override
            public void onHandlerFinish(Object[] requestParm, HandleStatus status) {
                if (requestId == mRequestId) {
                    callBack.onHandlerFinish(requestParm, status);
                }
            }

            @Override
            public void onHandlerError(Object[] requestParm, HandleStatus status, ErrorException errorException) {
                if (requestId == mRequestId) {
                    callBack.onHandlerError(requestParm, status, errorException);
                }
            }
        };
    }

    /**
     * Logged-in users get the recommended list and everyone else gets the default list. Both
     * report through guessCallBack.
     */
    private void getGuessYouList() {
        if (AppConfig.getInstance().isLogin()) {
            ControlCenter.getInstance(CareU.getInstance()).getRequestCenter().requestKWMusitList("RANDOM",
                    "RECOMMENDED_LIST", wrap(mRequestId, guessCallBack));
        } else {
            ControlCenter.getInstance(CareU.getInstance()).getRequestCenter().requestDefaultKWMusicList("RANDOM",
                    wrap(mRequestId, guessCallBack));
        }
    }

    HandlerCallBack guessCallBack = new HandlerCallBack() {

        @SuppressWarnings("unchecked")
        @Override
        public void onHandlerResult(Object[] requestParm, HandleStatus status, Object responseParam) {
            // The cast is unchecked, so the response is taken to be a list of Music.
            List<Music> list = (ArrayList<Music>) responseParam;
            if (list != null && list.size() > 0) {
                mList = list;
            }
            setResult();
        }

        @Override
        public void onHandlerFinish(Object[] requestParm, HandleStatus status) {

        }

        @Override
        public void onHandlerError(Object[] requestParm, HandleStatus status, ErrorException errorException) {
            setError();
        }
    };

    private void getFavourite() {
        // Fetches the first page with up to 1000 entries in one request, so a longer favourites
        // list is cut off.
        ControlCenter.getInstance(CareU.getInstance()).getRequestCenter().requestFavouriteDetail("", 1, 1000,
                wrap(mRequestId, new HandlerCallBack() {

                    @Override
                    public void onHandlerResult(Object[] requestParm, HandleStatus status, Object responseParam) {
                        // A missing http_status, data or datas key throws JSONException, which is
                        // reported as an error.
                        try {
                            JSONObject jsonObject = new JSONObject(responseParam.toString());
                            // Only "1" or "true" counts as success. Any other status is reported
                            // as an error.
                            if (jsonObject.getString("http_status").equals("1")
                                    || jsonObject.getString("http_status").equals("true")) {
                                String datas = jsonObject.getJSONObject("data").getString("datas");

                                List<Music> list = JSON.parseArray(datas, Music.class);

                                if (list != null && list.size() > 0) {
                                    mList = list;
                                }
                                setResult();
                            } else {
                                setError();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            setError();
                        }
                    }

                    @Override
                    public void onHandlerError(Object[] requestParm, HandleStatus status,
                            ErrorException errorException) {
                        setError();
                    }

                    @Override
                    public void onHandlerFinish(Object[] requestParm, HandleStatus status) {

                    }
                }));

    }

    /**
     * Runs on the caller's thread, so the listener fires before getMusicListByChannel returns. The
     * database is closed before the listener runs.
     */
    private void getDownloadedList() {
        OfflineDBHelper dbHelper = new OfflineDBHelper(CareU.getInstance());
        List<Music> list = dbHelper.getDownloadTask();
        if (list != null && list.size() > 0) {
            mList = list;
        }
        dbHelper.closeDB();

        setResult();
    }

    private void getRecentList() {
        OfflineDBHelper dbHelper = new OfflineDBHelper(CareU.getInstance());
        List<Music> list = dbHelper.getRecentMusicList();
        if (list != null && list.size() > 0) {
            mList = list;
        }
        dbHelper.closeDB();
        setResult();
    }

    public interface OnResultListener {
        public void onFinish(List<Music> list);

        public void onError();
    }

}
