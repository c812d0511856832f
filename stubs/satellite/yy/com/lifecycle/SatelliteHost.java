// Stand-in for the Satellite monitoring SDK's host interface, which is not available here:
// what Satellite.init asks of the app (SatelliteTask implements it).
package satellite.yy.com.lifecycle;

import android.app.Application;
import android.content.Context;

import satellite.yy.com.SatelliteReporter;

public interface SatelliteHost {
    Context getApplicationContext();

    String getVersion();

    String getDeviceId();

    void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks);

    SatelliteReporter getReporter();

    long Ly();

    String getAppId();
}
