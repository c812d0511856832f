// Stand-in for the Satellite monitoring SDK's host interface, which is not available here:
// what Satellite.init asks of the app (SatelliteTask implements it).
package satellite.yy.com.lifecycle;

import android.app.Application;
import android.content.Context;

import satellite.yy.com.if_.byte_;

public interface do_ {
    Context getApplicationContext();

    String Lz();

    String getDeviceId();

    void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks);

    byte_ LA();

    long Ly();

    String getAppId();
}
