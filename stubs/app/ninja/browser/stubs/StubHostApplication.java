// Stand-in for what the device does before the first activity: the host program here is
// Robolectric. It installs the device keystore stand-in and points nativeLibraryDir at the
// sing-box stand-in, as an install would.
package app.ninja.browser.stubs;

import android.app.Application;
import java.io.File;

public class StubHostApplication extends Application {
    @Override public void onCreate() {
        DeviceKeystoreStub.install();
        getApplicationInfo().nativeLibraryDir = new File("stubs/sing-box").getAbsolutePath();
        super.onCreate();
    }
}
