/*
 * Maps one-byte status codes 0xf6 through 0xff to constants, each carrying a message text for
 * display.
 */
package com.tornenex.tracker.datamanager;

public enum ErrorCode {
    ERROR_WAYPOINT_EMPTY("空轨迹", 0xf6),
    ERROR_SUBSCRIBED_ALREADY("已关注",0xf7),
    ERROR_PERIMITION_ADMIN("需要管理员权限", 0xf8),
    ERROR_PWD("密码错误", 0xf9),
    ERROR_UNSUBSCRIBED("取消关注失败", 0xfa),
    ERROR_PERIMITION("", 0xfb),
    ERROR_HANDLE("操作失败", 0xfc),
    ERROR_PARAMETER("参数错误", 0xfd),
    ERROR_TIMEOUT("操作超时", 0xfe),
    ERROR_DB("数据库错误", 0xff);
    
    private ErrorCode(String message, int code) {
        this.code = code;
        this.message = message;
    }

    public final String getMessage() {
        return message;
    }

    /**
     * Linear scan over all constants. Any code outside 0xf6 to 0xff returns null, so callers must
     * check the result before calling getMessage.
     */
    public static ErrorCode fromCode(int code) {
        ErrorCode codes[];
        int i;
        int j;
        codes = values();
        j = codes.length;
        for (i = 0; i < j; i++) {
            ErrorCode errorCode = codes[i];
            if (errorCode.code == code) {
                return errorCode;
            }
        }
        return null;
    }

    private String message;
    private int code;
}
