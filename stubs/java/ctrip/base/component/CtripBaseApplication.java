// Replaces the platform's base Application (ctrip.base.component.CtripBaseApplication): the app's
// Application extends it, and getInstance() hands that Application to code with no Context.
package ctrip.base.component;

import android.app.Application;

public class CtripBaseApplication extends Application {

    private static CtripBaseApplication instance;

    public static CtripBaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
