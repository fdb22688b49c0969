/*
 * Gives Download tab tests a recording IDownloadHandler and two looper helpers. recordService
 * installs a dynamic proxy as DownloadManager's service. Each call appends its name and
 * deep-printed arguments to calls and its raw arguments to args, under the recorder's lock.
 * calls() waits for an empty executor task and a looper idle before copying, so the list reflects
 * what the manager has sent so far.
 */
package video.downloader.nowater.act.tiktok;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.tool.downloader.DownloadManager;
import com.tool.downloader.IDownloadHandler;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shared by the Download tab's tests: stands in for the download service's binder and records
 * each call as "method [args]", so that the manager's own calls can be checked.
 */
public class TabTestSupport {
    public final List<String> calls = new ArrayList<>();
    public final List<Object[]> args = new ArrayList<>();

    /** Connects the manager to this recorder instead of binding the download service. */
    public static TabTestSupport recordService() {
        TabTestSupport rec = new TabTestSupport();
        DownloadManager.requireInstance().service = (IDownloadHandler) Proxy.newProxyInstance(
                IDownloadHandler.class.getClassLoader(), new Class<?>[]{IDownloadHandler.class}, (proxy, method, a) -> {
                    synchronized (rec) {
                        rec.calls.add(method.getName() + " " + (a == null ? "" : Arrays.deepToString(a)));
                        rec.args.add(a);
                    }
                    Class<?> type = method.getReturnType();
                    // Primitive returns need a value the proxy can unbox: an int method gets 0, a
                    // long 0L, a boolean false, and void or object methods null.
                    Object none = type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : null;
                    return type == boolean.class ? (Object) false : none;
                });
        return rec;
    }

    /** The calls made so far, once the manager's executor has run them. */
    public List<String> calls() throws Exception {
        // Waiting on an empty task submitted after the others lets earlier queued calls finish
        // first, when the executor runs tasks in order.
        DownloadManager.requireInstance().executor.submit(() -> { }).get();
        idle();
        synchronized (this) {
            // A copy is returned under the lock, so later calls don't change the caller's list.
            return new ArrayList<>(calls);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A click through the debouncing listener, which takes the next click only after a loop turn. */
    public static void click(View view) {
        view.performClick();
        idle();
    }
}
