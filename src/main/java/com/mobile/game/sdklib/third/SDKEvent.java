package com.mobile.game.sdklib.third;

/**
 * The subType numbers run from 10 to 22 in declaration order; new constants need a distinct value.
 */
public enum SDKEvent {
    INIT(10),//初始化
    CREATE_ROLE(11),//角色创建
    REGISTER(12),//注册 账号注册
    LOGIN(13),//登录
    PAY(14),// 充值
    PAY_FINISH(15),//充值完成
    PAY_FINISH_BY_SERVER(16),// 充值完成 服务端回调
    LOGOUT(17),//登出
    TOUCH_EVENT(18),//页面点击事件
    @Deprecated
    BUGLY_SET_CHANNEL(19),//Bugly 设置渠道
    BUGLY_SET_DATA(20),//Bugly 设置数据
    BUGLY_TEST_CRASH(21),//Bugly 模拟CRASH
    ENTER_GAME_ACTIVITY(22)// 进入游戏
    ;

    private final int subType;

    SDKEvent(int subType) {
        this.subType = subType;
    }

    public int getSubType() {
        return subType;
    }
}
