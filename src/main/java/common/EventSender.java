/*
 * Keeps one process-wide static list of receivers. Each send wraps id and payload in one BusEvent
 * and posts its delivery to a Handler on the main looper, so onEvent always runs on the main
 * thread.
 */
package common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

import model.BusEvent;

/**
 * The in-app event bus.
 * <ul>
 * <li>{@link #register(Receiver)} / {@link #unregister(Receiver)}: the base screens register in
 * their start-up and unregister when they go; registering twice has no effect.</li>
 * <li>{@link #send(int)} / {@link #send(int, Object)}: posts new BusEvent(id, obj) to the main
 * looper, from any thread. There it reaches every receiver that is registered at that moment, in
 * the order they registered; a receiver unregistered before delivery gets nothing.</li>
 * </ul>
 */
public class EventSender {

    public interface Receiver {
        void onEvent(BusEvent event);
    }

    /**
     * Copy-on-write lets threads register and unregister while a delivery loop is running, without
     * ConcurrentModificationException.
     */
    private static final CopyOnWriteArrayList<Receiver> receivers = new CopyOnWriteArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void register(Receiver receiver) {
        receivers.addIfAbsent(receiver);
    }

    public static void unregister(Receiver receiver) {
        receivers.remove(receiver);
    }

    public static void send(int id) {
        send(id, null);
    }

    public static void send(int id, Object obj) {
        // The same BusEvent instance goes to every receiver.
        final BusEvent event = new BusEvent(id, obj);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Receiver receiver : receivers) {
                    // The loop walks a snapshot, so this skips a receiver that was unregistered
                    // during the loop, for example by an earlier receiver's onEvent.
                    if (receivers.contains(receiver)) {
                        receiver.onEvent(event);
                    }
                }
            }
        });
    }
}
