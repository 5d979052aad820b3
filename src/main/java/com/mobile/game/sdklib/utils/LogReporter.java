/*
 * Builds one debug log line from the game report key and the group, server and agent ids held by
 * the SDKManager singleton, plus the event's sub-type, a tag and free data, and prints it through
 * SDKLogPrinter.
 */
package com.mobile.game.sdklib.utils;

import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.third.SDKManager;

/**
 * 上报代理事件的日志，带上游戏上报key与服务器数据
 */
public class LogReporter {

    public static void report(String tag, SDKEvent event, String data) {
        SDKManager manager = SDKManager.getInstance();
        // The event must not be null because getSubType is called on it, while a null tag or null
        // data just prints as null.
        SDKLogPrinter.print("report key=" + manager.getGameReportKey()
                + " group=" + manager.getGameGroupId()
                + " server=" + manager.getGameServerId()
                + " agent=" + manager.getGameAgentId()
                + " type=" + event.getSubType()
                + " tag=" + tag
                + " data=" + data);
    }
}
