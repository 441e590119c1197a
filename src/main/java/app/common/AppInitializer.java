/*
 * Keeps one shared instance that holds a Context and uses it to set up preferences and logging.
 * getInstance or with must run first, because getContext, and SpUtil through it, reads that stored
 * context; later calls return the first instance and ignore their argument. initSpName and
 * initLogger return this so they can be chained, while init sets only the preferences name.
 */
package app.common;

import android.content.Context;

import config.AppConfig;

/**
 * 初始化app的地方
 */
public class AppInitializer {

    private Context context;

    private static AppInitializer instance;

    public AppInitializer(Context context) {
        this.context = context;
    }

    public static Context getContext() {
        // isEmpty counts a non-null Context as not empty, so this check passes only when both the
        // instance and its context exist.
        if (ObjectUtils.isNotEmpty(instance) && ObjectUtils.isNotEmpty(instance.context)) {
            return instance.context;
        }
        throw new NullPointerException("u should init first - > LvUtils.init(Context) in your Application");
    }

    public static AppInitializer getInstance(Context context) {
        synchronized (AppInitializer.class) {
            if (instance == null) {
                synchronized (AppInitializer.class) {
                    instance = new AppInitializer(context);
                }
            }
            return instance;
         }
    }
    public static AppInitializer with(Context context) {
        return getInstance(context);
    }

    public AppInitializer setParam(String tag, String channel) {
        return initLogger(tag, AppConfig.DEBUG);
    }

    public void init(String spName) {
        initSpName(spName);
    }

    //初始化SP
    public AppInitializer initSpName(String spName) {
        SpUtil.initSp(spName);
        return this;
    }
    // 初始化log
    public AppInitializer initLogger(String tag, boolean debug) {
        LogUtils.init(tag, debug);
        return this;
    }

}
