/*
 * Declares permission name strings as constants in a nested class, so other code can refer to each
 * permission by name.
 */
package com.brileza.user;

public final class Manifest {

    public static final class permission {
        /**
         *允许应用程序连接到定位服务
         */
        public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
        /**
         * 允许应用程序发送广播和接收自定义消息
         */
        public static final String JPUSH_MESSAGE = "com.brileza.user.permission.JPUSH_MESSAGE";
    }
}
