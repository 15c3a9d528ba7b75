/*
 * Turns a JSON response whose "data" field holds an array of barrage objects into BarrageEntity
 * items, and returns an empty list when the input is null.
 */
package com.welnelix.careu.utils;

import com.welnelix.careu.entity.BarrageEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataParseUtil {
    /**
     * Missing fields fall back to org.json defaults: an empty string for text fields, 0 for userId
     * and -1 for barrageShow. If "data" is absent, optJSONArray returns null and the loop throws
     * inside the try, so an empty list is returned. An error partway through keeps the items
     * already added.
     */
    public static List<BarrageEntity> parseBarrageList(Object obj) {
    	List<BarrageEntity> dataList = new ArrayList<BarrageEntity>();
        if (obj != null) {
            try {
                JSONObject data = new JSONObject(obj.toString());
                JSONArray dataArray = data.optJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject o = dataArray.getJSONObject(i);
                    BarrageEntity entity = new BarrageEntity();
                    entity.setBarrageId(o.optString("barrageId"));
                    entity.setBarrageShow(o.optInt("barrageShow", -1));
                    entity.setBarrageType(o.optString("barrageType"));
                    entity.setCreateTime(o.optString("createTime"));
                    entity.setMusicId(o.optString("musicId"));
                    entity.setUserId(o.optInt("userId"));
                    entity.setIconUrl(o.optString("iconUrl"));
                    dataList.add(entity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataList;
    }
}
