/*
 * Declares three string constants in a nested permission class, each holding a permission name for
 * the push message receivers described in the constants' own comments.
 */
package com.garlarix.caimaosport;

public final class Manifest {

    public final static class permission {
        /**
         * 推送监听Receiver的独立权限
         */
        public static final String MESSAGE = "com.garlarix.caimaosport.push.permission.MESSAGE";

        /**
         * 小米推送监听Receiver的独立权限
         */
        public static final String MIPUSH_RECEIVE = "com.garlarix.caimaosport.permission.MIPUSH_RECEIVE";

        /**
         * GCM推送监听Receiver的独立权限
         */
        public static final String C2D_MESSAGE = "com.garlarix.caimaosport.permission.C2D_MESSAGE";
    }

}
