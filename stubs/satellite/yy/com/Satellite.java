// Stand-in for the Satellite monitoring SDK, which is not available here: init registers
// activity-lifecycle callbacks through the host and hands one record per activity event
// (app id, version, device id, activity, event, time) to the host's reporter.
package satellite.yy.com;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.TreeMap;

import satellite.yy.com.lifecycle.SatelliteHost;

public final class Satellite {
    private Satellite() {
    }

    public static void init(final SatelliteHost host, long l, int i) {
        host.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle b) {
                record(host, a, "created");
            }

            @Override
            public void onActivityStarted(Activity a) {
                record(host, a, "started");
            }

            @Override
            public void onActivityResumed(Activity a) {
                record(host, a, "resumed");
            }

            @Override
            public void onActivityPaused(Activity a) {
                record(host, a, "paused");
            }

            @Override
            public void onActivityStopped(Activity a) {
                record(host, a, "stopped");
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                record(host, a, "destroyed");
            }
        });
    }

    private static void record(SatelliteHost host, Activity activity, String event) {
        SatelliteReporter reporter = host.getReporter();
        if (reporter == null) {
            return;
        }
        TreeMap<String, String> m = new TreeMap<>();
        m.put("appId", host.getAppId());
        m.put("version", host.getVersion());
        String deviceId = host.getDeviceId();
        m.put("deviceId", deviceId == null ? "" : deviceId);
        m.put("activity", activity.getClass().getName());
        m.put("event", event);
        m.put("time", String.valueOf(System.currentTimeMillis()));
        reporter.report(new SatelliteRecord(m));
    }
}
