// Stand-in for the XG push SDK's notification-shown result (the stand-in shows no notifications of its own).
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
