// The AMap stand-in's own place list (not an AMap class): the places its searches answer from, and
// the distance between two positions.
package com.amap.api.services.core;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class PlaceList {

    public static final class Place {
        public final String name;
        public final String address;
        public final String district;
        public final String type;
        public final String cityCode;
        public final double latitude;
        public final double longitude;

        Place(String name, String address, String district, String type, String cityCode,
              double latitude, double longitude) {
            this.name = name;
            this.address = address;
            this.district = district;
            this.type = type;
            this.cityCode = cityCode;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    public static final List<Place> PLACES = Collections.unmodifiableList(Arrays.asList(
            new Place("天安门", "东长安街", "北京市东城区", "风景名胜", "010", 39.9087, 116.3975),
            new Place("天安门广场", "东长安街", "北京市东城区", "风景名胜", "010", 39.9033, 116.3977),
            new Place("故宫博物院", "景山前街4号", "北京市东城区", "风景名胜", "010", 39.9163, 116.3972),
            new Place("中国国家博物馆", "东长安街16号", "北京市东城区", "科教文化服务", "010", 39.9050, 116.4013),
            new Place("人民大会堂", "西长安街", "北京市西城区", "政府机构及社会团体", "010", 39.9035, 116.3875),
            new Place("王府井步行街", "王府井大街", "北京市东城区", "购物服务", "010", 39.9137, 116.4103),
            new Place("天坛公园", "天坛路甲1号", "北京市东城区", "风景名胜", "010", 39.8822, 116.4066),
            new Place("外滩", "中山东一路", "上海市黄浦区", "风景名胜", "021", 31.2397, 121.4900),
            new Place("上海博物馆", "人民大道201号", "上海市黄浦区", "科教文化服务", "021", 31.2286, 121.4754)));

    private PlaceList() {
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        // Haversine formula on a sphere of radius 6371000 m; Math.min keeps asin's argument at or
        // below 1 when rounding lifts sqrt(a) just past it, as can happen for nearly opposite
        // points.
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
