// Stand-in for the AMap navigation SDK: a position during guidance (the stand-in reports none).
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
