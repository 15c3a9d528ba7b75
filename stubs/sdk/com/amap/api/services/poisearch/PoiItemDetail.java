// Stand-in for AMap services' PoiItemDetail: the details of one place. The stand-in makes no detail
// searches.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
