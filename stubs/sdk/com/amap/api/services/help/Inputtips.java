// Stand-in for AMap services' Inputtips: the places of the stand-in's place list whose names hold the
// typed text (within the given city code, when one is given), answered on the main thread.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceList;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    private final InputtipsListener listener;

    public Inputtips(Context context, InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtips(String keyword, String city) throws AMapException {
        if (keyword == null || keyword.trim().isEmpty()) {
            throw new AMapException("keyword must not be empty");
        }
        final List<Tip> tips = new ArrayList<Tip>();
        for (PlaceList.Place place : PlaceList.PLACES) {
            boolean inCity = city == null || city.isEmpty() || city.equals(place.cityCode);
            if (inCity && place.name.contains(keyword.trim())) {
                tips.add(new Tip(place.name, place.district));
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetInputtips(tips, 0);
            }
        });
    }
}
