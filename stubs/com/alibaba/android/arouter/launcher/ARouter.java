// Stand-in for ARouter (com.alibaba:arouter-api), whose real init finds routes by scanning the APK's
// dex files, which do not exist under Robolectric: init maps each manifest activity carrying @Route
// to its path, and build(path).navigation() starts that activity; all logging goes to the set logger.
package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.ILogger;
import com.alibaba.android.arouter.utils.DefaultLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ARouter {
    private static final String TAG = "ARouter";
    private static final ARouter INSTANCE = new ARouter();
    private static final Map<String, Class<?>> routes = new ConcurrentHashMap<>();
    private static volatile ILogger logger = new DefaultLogger(TAG);
    private static volatile Application app;

    public static void setLogger(ILogger l) {
        logger = l;
    }

    public static void init(Application application) {
        app = application;
        try {
            ActivityInfo[] activities = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo a : activities == null ? new ActivityInfo[0] : activities) {
                try {
                    Class<?> c = Class.forName(a.name, false, application.getClassLoader());
                    Route r = c.getAnnotation(Route.class);
                    if (r != null) {
                        routes.put(r.path(), c);
                        logger.debug(TAG, "route " + r.path() + " -> " + a.name);
                    }
                } catch (ClassNotFoundException e) {
                    logger.warning(TAG, "activity class not found: " + a.name);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            logger.error(TAG, "no package info: " + e.getMessage());
        }
        logger.info(TAG, "init done, " + routes.size() + " routes");
    }

    /**
     * Returns the instance even before init, whereas ARouter's own getInstance throws
     * InitException until init has run.
     */
    public static ARouter getInstance() {
        return INSTANCE;
    }

    /** The app has no @Autowired fields, so there is nothing to inject. */
    public void inject(Object target) {
        logger.debug(TAG, "inject " + target.getClass().getName() + ": no fields to inject");
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /**
     * Handles only activity targets and always returns null, whereas ARouter returns the instance
     * for fragment and provider routes.
     */
    public Object navigation(Postcard postcard) {
        Class<?> target = routes.get(postcard.getPath());
        if (target == null) {
            logger.warning(TAG, "no route for " + postcard.getPath());
            return null;
        }
        logger.info(TAG, "navigate " + postcard.getPath() + " -> " + target.getName());
        app.startActivity(new Intent(app, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return null;
    }
}
