// Stand-in for the AMap navigation SDK: guidance progress (the stand-in reports none).
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
