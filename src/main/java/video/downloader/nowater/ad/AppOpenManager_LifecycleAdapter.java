/*
 * Forwards process lifecycle events to AppOpenManager. Only ON_START reaches it, calling onStart
 * directly when no MethodCallsLogger is given, or only when the logger approves the call. onAny
 * dispatches and all other events do nothing.
 */
package video.downloader.nowater.ad;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {

    public final AppOpenManager appManager;

    public AppOpenManager_LifecycleAdapter(AppOpenManager appManager) {
        this.appManager = appManager;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
                            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                appManager.onStart();
            }
            return;
        }
    }
}
