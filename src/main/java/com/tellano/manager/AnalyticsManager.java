/*
 * Contract for reporting player data to analytics. Callers fill a GameUserInfo and pass it to
 * analyticsUser or analyticsBI along with one of the ANALYTICS_TYPE constants as the status.
 */
package com.tellano.manager;

import com.tellano.utils.NotProguard;

public interface AnalyticsManager extends NotProguard {
    /**
     * Values for the status argument: 0 sets game info, and the BI codes run from 10 through 12.
     */
    public final static int ANALYTICS_TYPE_SET_GAME_INFO = 0;
    public final static int ANALYTICS_TYPE_BI_LOGIN = 10;           // 登陆
    public final static int ANALYTICS_TYPE_BI_TUTORIAL = 11;        // 新手引导
    public final static int ANALYTICS_TYPE_BI_HEARTBEAT = 12;       // 心跳

    /**
     * @param status  统计状态，(请参考常量定义）
     * @param dataObj 指定的数构
     */
    public void analyticsUser(int status, GameUserInfo dataObj);

    /**
     * @param status  统计状态，(请参考常量定义）
     * @param data    指定的数构
     */
    public void analyticsBI(int status, GameUserInfo data);

    /**
     * Plain holder with public String fields and no checks. Every value, including level, age, VIP
     * level and registration time, travels as text, and a field left unset stays null.
     */
    public class GameUserInfo implements NotProguard {
        /**
         * 玩家等级
         */
        public String level;
        /**
         * 角色名称
         */
        public String gameUserName;
        /**
         * 游戏区服id
         */
        public String serverId;
        /**
         * 游戏区服名称
         */
        public String serverName;
        /**
         * 用户年龄
         */
        public String age;
        /**
         * 用户性别
         */
        public String gender;
        /**
         * 游戏来源
         */
        public String channelId;
        /**
         * VIP级别
         */
        public String vipLevel;
        /**
         * 账号用户
         */
        public String userName;
        /**
         * 账号用户
         */
        public String userId;
        /**
         * 角色 id
         */
        public String gameUserId;
        public String userDays;
        /**
         * 新手引导步骤
         */
        public String firstexperienceStep;
        /**
         * 注册时间
         */
        public String registTime;

    }

}
