/*
 * Coordinates downloads through a process-wide singleton built by initialize: it binds to
 * DownloadService, forwards task commands to the service proxy and passes the service's callbacks
 * on to registered listeners. While no proxy is held, a command travels as extras of a bind or
 * start intent; otherwise it runs on a single-thread executor against the proxy, and a failed call
 * drops the proxy so the next command rebinds. Callbacks that reach listeners are first reposted
 * to a main-looper handler. Listeners sit in three registries: global, per request keyed by
 * createdAt, and per task id.
 */
package com.tool.downloader;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.download.db.DownloadActions;
import app.download.db.DownloadListener2;

public class DownloadManager {
    /**
     * Application context stored by initialize; binding, starting the service, the screen receiver
     * and media scans all use it, so initialize has to run before any command.
     */
    public static Context appContext;
    public final String tag = "DownloadManager";
    /**
     * Global listeners. The copy-on-write list lets the main-thread loops below iterate while
     * other threads add or remove entries.
     */
    public final CopyOnWriteArrayList<DownloadListener2> listeners = new CopyOnWriteArrayList<>();
    /**
     * Keyed by the request's createdAt. onTaskAdded moves an entry to listenersByTaskId once the
     * service reports a positive task id for it.
     */
    public final ConcurrentHashMap<Long, DownloadListener2> listenersByRequestId = new ConcurrentHashMap<>();
    /**
     * Keyed by the service's task id, which the callbacks compare with bean.getId(); filled by
     * setTaskListener and by onTaskAdded.
     */
    public final ConcurrentHashMap<Integer, DownloadListener2> listenersByTaskId = new ConcurrentHashMap<>();
    /**
     * Set only by initialize; getInstance returns null until then, while requireInstance throws.
     */
    public static DownloadManager instance;
    /**
     * Written by the screen receiver registered in initialize; true until the first SCREEN_OFF
     * broadcast.
     */
    public boolean screenOn = true;
    /**
     * Service proxy, null while unbound and after any failed forwarded call; each command method
     * picks its path by testing it.
     */
    public IDownloadHandler service;
    /**
     * Turns true as soon as bindService is requested, before onServiceConnected runs, so a command
     * issued during a pending bind is sent through startService rather than a second bind.
     */
    public boolean bound = false;
    /**
     * One sampler per task, keyed by bean id, fed by onProgressChanged and read by getSpeed;
     * onStatusChanged removes the entries of finished tasks.
     */
    public Hashtable<Integer, SpeedCalculator> speedTrackers = new Hashtable<>();
    public Handler handler = new Handler(Looper.getMainLooper());
    public DownloadConfig config;

    /**
     * A single thread, so forwarded commands reach the service in the order they were issued and
     * run off the caller's thread.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Runs when the service's process dies: it removes its own link and clears the proxy and
     * bound, so the next command binds again.
     */
    public IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Log.i(tag, "binder died");
            if (service == null) {
                return;
            }
            service.asBinder().unlinkToDeath(deathRecipient, 0);
            bound = false;
            service = null;
        }
    };

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            Log.i(tag, "onServiceConnected");
            service = IDownloadHandler.Stub.asInterface(iBinder);
            try {
                // If linking to death or registering serviceListener throws, the proxy is
                // discarded and bound cleared, leaving the next command to rebind.
                iBinder.linkToDeath(deathRecipient, 0);
                service.registerListener(serviceListener);
            } catch (RemoteException ex) {
                Log.e(tag, "set download listener failed", ex);
                // if failed, reset to null
                bound = false;
                service = null;
            }

        }

        // Called when the connection is lost; clearing both fields sends the next command back
        // through bindToService.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(tag, "onServiceDisconnected");
            service = null;
            bound = false;
        }
    };

    public DownloadManager(DownloadConfig config) {
        this.config = config;
    }

    public static DownloadManager getInstance() {
        return instance;
    }

    public static Context getContext() {
        return appContext;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Like getInstance, but throws an exception instead of returning null before initialize.
     */
    public static DownloadManager requireInstance() {
        if (instance == null) {
            throw new IllegalArgumentException("downloader has not been initialized");
        }
        return instance;
    }

    /**
     * Replaces the singleton and registers a screen on/off receiver on the application context.
     * The receiver looks up getInstance on each broadcast, so it updates whichever instance is
     * current.
     */
    public static void initialize(Context context, DownloadConfig config) {
        appContext = context.getApplicationContext();
        instance = new DownloadManager(config);

        // monitor screen on or off
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    DownloadManager.getInstance().screenOn = true;
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    DownloadManager.getInstance().screenOn = false;
                }
            }
        }, filter);
    }

    /**
     * Shared pattern for the task calls below. While unbound, the ids travel in the bind intent
     * under "action" and "download_ids" for the service to act on. While bound, the call is queued
     * on executor, and a failure there discards the proxy and clears bound, so the next call goes
     * through bindToService.
     */
    public void restart(int ... ids) {
        if (service == null) {
            Bundle argument = new Bundle();
            // Each command stores its own action value beside its payload (add 1, pause 2, resume
            // 3, restart 4, delete 5, query 6), and bindToService adds the config to the same
            // bundle.
            argument.putInt("action", 4);
            argument.putIntArray("download_ids", ids);
            bindToService(argument);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        service.restartTasks(ids);
                    } catch (Exception ex) {
                        Log.e(tag, "restart download error", ex);
                        bound = false;
                        service = null;
                    }
                }
            });
        }
    }

    /**
     * Same pattern as restart, with action 3 and resumeTasks.
     */
    public void resume(int ... ids) {
        if (service == null) {
            Bundle argument = new Bundle();
            argument.putInt("action", 3);
            argument.putIntArray("download_ids", ids);
            bindToService(argument);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        service.resumeTasks(ids);
                    } catch (Exception ex) {
                        Log.e(tag, "resume download error", ex);
                        bound = false;
                        service = null;
                    }
                }
            });
        }
    }

    /**
     * Changes the shared config in place, so later bind extras carry the new path as well; a held
     * proxy is also sent the whole config from the executor. Nothing happens when config is null.
     */
    public void setSaveDir(String dir) {
        if (config != null) {
            config.savePath = dir;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (service != null) {
                        try {
                            service.updateConfig(config);
                        } catch (RemoteException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * A null listener is ignored and leaves any existing entry in place; otherwise the entry for
     * taskId is replaced under the class lock.
     */
    public void setTaskListener(int taskId, DownloadListener2 listener) {
        synchronized(DownloadManager.class) {
            if (listener != null) {
                listenersByTaskId.remove(taskId);
                listenersByTaskId.put(taskId, listener);
            }
        }
    }

    /**
     * Trackers are keyed by bean.getId(), the same key the callbacks below use to find task
     * listeners. The first report for a key only seeds a tracker.
     */
    public void recordSpeed(DownloadBean bean) {
        if (speedTrackers.containsKey(bean.getId())) {
            speedTrackers.get(bean.getId()).update(bean.getDownloadedBytes());
        } else {
            SpeedCalculator tracker = new SpeedCalculator();
            // The first update only seeds the sampler, so getSpeed reads 0 until a later update
            // arrives more than 200 ms afterwards.
            tracker.update(bean.getDownloadedBytes());
            speedTrackers.put(bean.getId(), tracker);
        }
    }

    /**
     * A listener already present is not added again; the check and the add run together under the
     * class lock.
     */
    public void addListener(DownloadListener2 listener) {
        synchronized(DownloadManager.class) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * A request with a listener whose createdAt is already registered is not forwarded at all; a
     * request with a null listener skips that check and is always sent.
     */
    public void addRequest(final DownloadRequest request) {
        synchronized (DownloadManager.class) {
            if (request.listener != null) {
                if (listenersByRequestId.containsKey(request.createdAt)) {
                    Log.i(tag, "same request, ignore add");
                    return;
                }
                listenersByRequestId.put(request.createdAt, request.listener);
            }
        }

        if (service == null) {
            Bundle argument = new Bundle();
            argument.putInt("action", 1);
            argument.putParcelable("download_request", request);
            bindToService(argument);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        service.startDownload(request);
                    } catch (Exception ex) {
                        Log.e(tag, "add request error", ex);
                        bound = false;
                        service = null;
                    }
                }
            });
        }
    }

    /**
     * Binds only while bound is false. An argument bundle passed during a pending bind reaches the
     * service as a start, which onStartCommand handles as it handles a bind.
     */
    public final void bindToService(Bundle argument) {
        if (!bound) {
            Log.i(tag, "bindDownloadService");

            // start service
            Intent serviceIntent = new Intent(appContext, DownloadService.class);
            if (argument != null) {
                // The current config is put into every argument bundle, whether the bundle goes
                // out through bindService or startService.
                argument.putParcelable("download_config", config);
                serviceIntent.putExtras(argument);
            }

            // With BIND_AUTO_CREATE the service is created if needed; the connection arrives later
            // through serviceConnection.
            appContext.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            bound = true;
        } else if (argument != null) {
            argument.putParcelable("download_config", config);
            appContext.startService(new Intent(appContext, DownloadService.class).putExtras(argument));
        }
    }

    /**
     * Removes every listener whose getTag() equals tag from all three registries; a null tag
     * removes nothing. Keys are collected first and removed afterwards.
     */
    public void removeListenersForTag(final String tag) {
        if (tag == null) {
            return ;
        }

        List<Integer> idsToRemove = new ArrayList<>();
        for (int taskId: listenersByTaskId.keySet()) {
            DownloadListener2 listener = listenersByTaskId.get(taskId);
            if (listener != null && tag.equals(listener.getTag())) {
                idsToRemove.add(taskId);
            }
        }

        for (int taskId: idsToRemove) {
            listenersByTaskId.remove(taskId);
        }

        List<Long> requestIdsToRemove = new ArrayList<>();
        for (long createdAt: listenersByRequestId.keySet()) {
            DownloadListener2 listener = listenersByRequestId.get(createdAt);
            if (listener != null && tag.equals(listener.getTag())) {
                requestIdsToRemove.add(createdAt);
            }
        }

        for (long createdAt: requestIdsToRemove) {
            listenersByRequestId.remove(createdAt);
        }
        List<DownloadListener2> globalListens = new ArrayList<>();
        for (DownloadListener2 listener: listeners) {
            if (listener != null && tag.equals(listener.getTag())) {
                globalListens.add(listener);
            }
        }

        listeners.removeAll(globalListens);
    }

    /**
     * Same pattern as restart, with action 5 and deleteTasks.
     */
    public void delete(final int ... ids) {
        if (service == null) {
            Bundle argument = new Bundle();
            argument.putInt("action", 5);
            argument.putIntArray("download_ids", ids);
            bindToService(argument);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        service.deleteTasks(ids);
                    } catch (Exception ex) {
                        Log.e(tag, "delete download error", ex);
                        bound = false;
                        service = null;
                    }
                }
            });
        }
    }

    /**
     * Bytes per second for a task; 0 for an id without a sampler, and SpeedCalculator.getSpeed
     * also gives 0 once its last sample is more than 5000 ms old.
     */
    public long getSpeed(int taskId) {
        if (speedTrackers.containsKey(taskId)) {
            return speedTrackers.get(taskId).getSpeed();
        } else {
            return 0;
        }
    }


    /**
     * Same pattern as restart, with action 2 and pauseTasks.
     */
    public void pause(final int ... ids) {
        if (service == null) {
            Bundle argument = new Bundle();
            argument.putInt("action", 2);
            argument.putIntArray("download_ids", ids);
            bindToService(argument);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        service.pauseTasks(ids);
                    } catch (Exception ex) {
                        Log.e(tag, "pause download error", ex);
                        bound = false;
                        service = null;
                    }
                }
            });
        }
    }

    /**
     * The result comes back later through onQueryResult, which hands it to global listeners only.
     */
    public void queryDownloads(final DownloadQuery query) {
        if (service == null) {
            Bundle argument = new Bundle();
            argument.putInt("action", 6);
            argument.putParcelable("download_query", query);
            bindToService(argument);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                     try {
                         service.queryDownloads(query);
                    } catch (Exception ex) {
                        Log.e(tag, "query download error", ex);
                        bound = false;
                        service = null;
                    }
                }
            });
        }
    }

    /**
     * Removes the listener under the class lock; a listener not in the list is ignored.
     */
    public void removeListener(DownloadListener2 listener) {
        synchronized(DownloadManager.class) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Callbacks registered with the service in onServiceConnected. Those that notify listeners
     * repost the work to handler, so listeners run on the main thread; onTaskAdded and onIdle act
     * directly on the calling thread.
     */
    public IDownloadListener serviceListener = new IDownloadListener.Stub() {

        @Override
        public void onBeanChanged(final DownloadBean bean, final DownloadConfirmResult result) {
            // Nothing is posted while all three registries are empty.
            if (listeners.size() > 0 || listenersByTaskId.size() > 0 || listenersByRequestId.size() > 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Dispatch order: first the request listener found by requestId, then the task
                        // listener whose key equals getId(). Only when neither matches is
                        // every global listener called.
                        if (listenersByRequestId.containsKey(bean.requestId)) {
                            listenersByRequestId.get(bean.requestId).onBeanChanged(bean, result);
                            return;
                        }

                        // Reached only when no request listener matched. For example, a bean with
                        // id 12 and a task listener under 12 reaches that one listener and no
                        // global listener.
                        for (int id: listenersByTaskId.keySet()) {
                            if (bean.getId() == id) {
                                listenersByTaskId.get(id).onBeanChanged(bean, result);
                                return ;
                            }
                        }

                        for (DownloadListener2 listener : listeners) {
                            listener.onBeanChanged(bean, result);
                        }
                    }
                });
            }
        }

        @Override public void onRequestAccepted(final DownloadRequest request, final DownloadAddConfirmResult result) throws RemoteException {
            // With no global listener and no listener for this request, the request is confirmed
            // at once. Otherwise confirming is left to the listener that receives result. Task
            // listeners are not considered here.
            if (listeners.size() > 0 || listenersByRequestId.containsKey(request.createdAt)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The request entry is looked up again when the runnable runs; if it is
                        // gone by then, every global listener receives the request instead.
                        if (listenersByRequestId.containsKey(request.createdAt)) {
                            listenersByRequestId.get(request.createdAt).onRequestAccepted(request, result);
                            return;
                        }
                        for (DownloadListener2 listener : listeners) {
                            listener.onRequestAccepted(request, result);
                        }
                    }
                });
            } else {
                // Confirming here happens on the callback's own thread and sends back the request
                // it received.
                result.confirm(request);
            }
        }

        @Override public void onStatusChanged(final DownloadBean bean) {
            Log.i(tag, "onDownloadStatusChanged");
            Log.i(tag, "status changed, now=" + DownloadActions.statusName(bean.getStatus()) + ", deleted=" + bean.isDeleted());
            if (bean.getStatus() == 200 && bean.getLocalUri() != null &&
                !bean.isDeleted() && bean.getLocalUri().endsWith(".apk")) {
                // a finished apk download gets extra handling
                DownloadActions.handleDownloadedApk(appContext, bean);
            }

            // The local URI is read as a Uri, and its path is passed to the media scanner.
            if ((bean.getStatus() == 200 || bean.isDeleted()) && bean.getLocalUri() != null) {
                // update media scanner
                Uri saveUri = Uri.parse(bean.getLocalUri());
                String savePath = saveUri.getPath();
                // No MIME types or completion callback are passed, so the scan result is not
                // observed here.
                MediaScannerConnection.scanFile(appContext, new String[]{savePath}, null, null);
            }

            // Request listeners are not part of this check and never receive status changes.
            if (listeners.size() > 0 || listenersByTaskId.size() > 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Every global listener sees the status change, then at most one task
                        // listener does.
                        for (DownloadListener2 listener : listeners) {
                            listener.onStatusChanged(bean);
                        }

                        for (int taskId: listenersByTaskId.keySet()) {
                            if (bean.getId() != taskId) {
                                continue ;
                            }

                            listenersByTaskId.get(taskId).onStatusChanged(bean);
                            // When the bean is deleted or its status is 400 or 200,
                            // the task entry and its speed tracker are dropped. Later beans for
                            // that key then reach no task listener.
                            if (bean.isDeleted() || bean.getStatus() == 400 || bean.getStatus() == 200) {
                                listenersByTaskId.remove(taskId);
                                speedTrackers.remove(taskId);
                            }
                            // Only one task listener has this key.
                            break ;
                        }

                    }
                });
            }
        }

        @Override
        public void onProgressChanged(final DownloadBean bean) {
            // Speed is sampled on every progress report, even when no listener is registered, so
            // getSpeed stays current.
            recordSpeed(bean);
            if (listeners.size() > 0 || listenersByTaskId.size() > 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (DownloadListener2 listener : listeners) {
                            listener.onProgress(bean);
                        }

                        // After all global listeners, at most one task listener receives the
                        // progress: the one keyed by the bean's id.
                        for (int taskId: listenersByTaskId.keySet()) {
                            if (bean.getId() == taskId) {
                                listenersByTaskId.get(taskId).onProgress(bean);
                                break ;
                            }
                        }
                    }
                });
            }
        }

        // Runs directly on the calling thread. For example, requestId 42 with taskId 7 moves the
        // listener from request key 42 to task key 7; with taskId 0 or less the request entry is
        // just dropped.
        @Override public void onTaskAdded(final long requestId, final int taskId) {
            if (listenersByRequestId.size() > 0) {
                if (taskId > 0) {
                    DownloadListener2 listener = listenersByRequestId.get(requestId);
                    if (listener != null) {
                        listenersByTaskId.put(taskId, listener);
                        listenersByRequestId.remove(requestId);
                    }
                } else {
                    listenersByRequestId.remove(requestId);
                }
            }
        }

        // Query results go only to global listeners.
        @Override public void onQueryResult(final DownloadQuery query, final List<DownloadBean> beans) {
            Log.i(tag, "onDownloadListLoaded");
            if (listeners.size() > 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (DownloadListener2 listener : listeners) {
                            listener.onQueryResult(query, beans);
                        }
                    }
                });
            }
        }

        // Unbinds only while a proxy is held, then clears both fields so the next command binds
        // again; an exception from unbindService is printed and swallowed.
        @Override
        public void onIdle() {
            Log.i(tag, "unbind");
            try {
                if (service != null) {
                    bound = false;
                    appContext.unbindService(serviceConnection);
                    service = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    // download speed in bytes per second, sampled between updates
    public static class SpeedCalculator {
        /**
         * Sampling gap in ms: 200 right after a seed and 2000 after each computed sample, so later
         * readings span more than two seconds.
         */
        public long interval = 0;
        public long lastTimeMillis = 0;
        public long lastBytes = 0;
        public long speed = 0;

        /**
         * Re-seeds when nothing has been recorded yet, when the byte count goes backwards or when
         * the stored time is ahead of the clock; a seed leaves speed as it was.
         */
        public void update(long current) {
            if (lastBytes == 0 || lastBytes > current || lastTimeMillis > System.currentTimeMillis()) {
                lastBytes = current;
                lastTimeMillis = System.currentTimeMillis();
                interval = 200;
            }

            if (System.currentTimeMillis() - lastTimeMillis > interval) {
                // For example, 1,000,000 more bytes over 2,500 ms gives 1,000,000 * 1000 / 2500 =
                // 400,000 bytes per second; long arithmetic drops any fraction.
                speed = (current - lastBytes) * 1000 / (System.currentTimeMillis() - lastTimeMillis);
                lastTimeMillis = System.currentTimeMillis();
                lastBytes = current;
                interval = 2000;
            }
        }

        public long getSpeed() {
            if (System.currentTimeMillis() - lastTimeMillis > 5000) { // 5 秒都没有更新就不算了
                return 0;
            }

            return speed;
        }
    }
}
