package com.garlarix.caimaosport;

import com.garlarix.caimaosport.support.bean.UserBean;
import com.garlarix.caimaosport.support.db.AppDB;
import com.garlarix.caimaosport.support.db.UserDB;

import org.aisen.android.common.context.GlobalContext;

public class AppApplication extends GlobalContext {

    /**
     * Key appended to the request values before SDK signs them; the server checks the sign with
     * the same key.
     */
    public static String secretKey = "sportsapp-local-key";

    /**
     * The logged-in user as last read from UserDB, null when nobody is logged in.
     */
    private UserBean user;

    @Override
    public void onCreate() {
        super.onCreate();

        AppDB.initDB();
        loadUser();
    }

    public static AppApplication instance() {
        return (AppApplication) GlobalContext.getInstance();
    }

    public static AppApplication getInstance() {
        return instance();
    }

    public static boolean hasLogged() {
        return instance().user != null;
    }

    /**
     * Re-reads the stored user; call it after every change to UserDB.
     */
    public void loadUser() {
        user = UserDB.getUser();
    }

    public UserBean getUser_2() {
        return user;
    }

    public String getClientUserSession() {
        return user.getClientUserSession();
    }

    public String getUserToken() {
        return user.getUserToken();
    }
}
