/*
 * Keeps the user in the app database with no owner scope. getUser treats the first stored row as
 * the current user and returns null when the table is empty; deletion works either by userId or
 * for all rows.
 */
package com.garlarix.caimaosport.support.db;

import com.garlarix.caimaosport.support.bean.UserBean;

import java.util.List;

public class UserDB {

    public static void insertOrReplaceUser(UserBean user) {
        AppDB.getDB().insertOrReplace(null, user);
    }

    public static UserBean getUser() {
        List<UserBean> users = AppDB.getDB().select(null, UserBean.class);
        if (users.isEmpty()) {
            return null;
        }
        return users.get(0);
    }

    public static void deleteUser(UserBean user) {
        AppDB.getDB().deleteById(null, UserBean.class, user.getUserId());
    }

    public static void deleteAllUser() {
        AppDB.getDB().deleteAll(null, UserBean.class);
    }

}
