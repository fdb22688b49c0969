/*
 * Coordinates multi-threaded downloads inside a DownloadService. startTask reloads a task's row
 * from the database, builds its file slices and starts one worker thread per unfinished slice. It
 * then records the task, its slices and its workers in three maps keyed by task id. Workers report
 * back through ThreadCallback, whose post methods queue messages to one HandlerThread, where
 * status handling merges all worker statuses by priority, writes them to the database and, on
 * success, copies every slice file into the final file at its start offset. Progress, status
 * changes, cancellation and startTask all lock the static instance, and a task leaves the maps
 * when cancelled or no longer active, which lets startTask begin it again.
 */
package app.download.db;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.tool.downloader.DownloadBean;
import com.tool.downloader.DownloadManager;
import com.tool.downloader.DownloadQuery;
import com.tool.downloader.DownloadService;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import common.Logger;
import utils.MessageUtils;
import utils.ResourceUtils;

/**
 * 下载线程管理器
 */
public class DownloadThreadManager implements ThreadCallback {

    public final String TAG = "DownloadThreadManager";
    //service对象
    public final DownloadService service;

    /**
     * Its looper runs messageCallback, so every status and progress message is handled on this one
     * thread in the order it was posted.
     */
    public HandlerThread workerThread;
    public Handler handler;
    /**
     * Set by getInstance; cancel, onProgressChange, onStatusChange and startTask all synchronize
     * on it, so it has to be set before any of them runs.
     */
    public static DownloadThreadManager instance;

    /**
     * These three maps share one key, the value of bean.getId(). startTask fills them together
     * and removeTask clears them together. They are read and written under the monitor of
     * instance.
     */
    public Map<Integer, List<ThreadWorker>> threadsByTaskId = new HashMap<>();
    public Map<Integer, DownloadBean> downloadBeans = new HashMap<>();
    public Map<Integer, List<FileSlice>> slicesByTaskId = new HashMap<>();

    /**
     * Time of the last no-space toast shown by cancel; it starts at 0, so the first such cancel
     * always shows the toast.
     */
    public long lastNoSpaceNotifyTime;


    /**
     * 公开的构造方法
     *
     * @param service DownloadService对象
     */
    public DownloadThreadManager(DownloadService service) {
        this.service = service;
        //新建worker线程
        workerThread = new HandlerThread("work");
        // The thread is started before getLooper is called, because getLooper waits for the
        // started thread to prepare its looper.
        workerThread.start();
        handler = new Handler(workerThread.getLooper(), messageCallback);//注意，这里使用这个子线程的Looper
    }


    /**
     * 获取DownloadThreadManager对象
     *
     * @param service DownloadService对象
     * @return DownloadThreadManager对象
     */
    public static DownloadThreadManager getInstance(DownloadService service) {
        // Lazy creation without a lock; the service argument only matters on the first call, and
        // later calls return the existing manager whatever service they pass.
        if (instance == null) {
            instance = new DownloadThreadManager(service);
        }
        return instance;
    }


    /**
     * 返回网络是否可用
     *
     * @return true 网络可用， false 网络不可用
     */
    @Override
    public boolean isAvailable() {
        // startTask uses this to choose between FAILED (400) and WAITING_FOR_NETWORK (195) when
        // the size probe fails.
        return DownloadActions.isWifiConnected() || DownloadActions.isMobileConnected();
    }


    /**
     * 发布状态改变
     *
     * @param task DownloadTask对象
     */
    @Override
    public void postStatusChange(DownloadTask task) {
        // Message code 1 reaches onStatusChange on the worker thread; the post returns at once, so
        // the reporting thread does not wait for the lock or the database writes.
        handler.sendMessage(handler.obtainMessage(1, task));
    }


    /**
     * 发布进度改变
     *
     * @param task DownloadTask对象
     */
    @Override
    public void postProgressChange(DownloadTask task) {
        // Message code 2 reaches onProgressChange on the worker thread.
        handler.sendMessage(handler.obtainMessage(2, task));
    }


    /**
     * 请求取消下载
     *
     * @param bean 一个DownloadBean对象
     */
    public void requestCancel(DownloadBean bean) {
        // Runs cancel on the calling thread instead of posting code 3, so the workers are told to
        // stop before this returns.
        cancel(bean);
    }


    //消息回调
    public Handler.Callback messageCallback = new Handler.Callback() {
        /*
        处理状态改变、进度改变和取消下载的消息
         */
        @Override
        public boolean handleMessage(Message msg) {
            // Codes 1, 2 and 3 match postStatusChange, postProgressChange and a cancel request;
            // any other code is ignored.
            switch (msg.what) {
                case 1://状态改变
                    DownloadTask statusChangeTask = (DownloadTask) msg.obj;
                    onStatusChange(statusChangeTask);
                    break;
                case 2://进度改变
                    DownloadTask progressChangeTask = (DownloadTask) msg.obj;
                    onProgressChange(progressChangeTask);
                    break;
                case 3://取消下载
                    DownloadBean downloadBean = (DownloadBean) msg.obj;
                    cancel(downloadBean);
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    };


    /**
     * 移除任务
     *
     * @param id 任务id
     */
    public final void removeTask(int id) {
        // Takes no lock itself; both callers shown, cancel and onStatusChange, hold the instance
        // monitor. Removing the bean is what lets startTask accept the same id again.
        if (downloadBeans.containsKey(id)) {
            downloadBeans.remove(id);
        }
        if (slicesByTaskId.containsKey(id)) {
            slicesByTaskId.remove(id);
        }
        if (threadsByTaskId.containsKey(id)) {
            threadsByTaskId.remove(id);
        }
    }


    /**
     * 请求取消下载
     *
     * @param bean 一个DownloadBean对象
     */
    public void cancel(DownloadBean bean) {
        // cancel can run on the caller's thread or on the handler thread; the shared monitor keeps
        // it from interleaving with status and progress handling.
        synchronized (instance) {
            Log.d(TAG, "cancel download id " + bean.getId() + " slice status " + bean.getSliceStatus());
            //如果需要取消的id存在
            if (threadsByTaskId.containsKey(bean.getId())) {
                List<ThreadWorker> workers = threadsByTaskId.get(bean.getId());
                if (workers == null) {//如果没有任务，直接返回
                    return;
                }
                //关闭所有的任务
                for (ThreadWorker worker : workers) {
                    // Workers are stopped before the task leaves the maps, so any later callback
                    // for this id finds no bean and returns early.
                    worker.cancel();
                }
                //移除相关任务
                removeTask(bean.getId());
                //如果状态是失败等错误状态
                if (bean.getStatus() == 400 && bean.getErrorCode() == 7) {
                    try {
                        //如果当前时间和之前的时间大于10秒
                        if (System.currentTimeMillis() - lastNoSpaceNotifyTime >= 10 * 1000) {
                            // 提示空间不足
                            MessageUtils.showToast(ResourceUtils.getString(ResourceUtils.getResources().getIdentifier("msg_no_enough_space", "string", DownloadManager.getContext().getPackageName())));
                            lastNoSpaceNotifyTime = System.currentTimeMillis();//获取当前时间
                        }
                    } catch (Exception e) {
                        // Any exception while building or showing the toast is only logged; the
                        // cancel itself has already finished.
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * 当进度改变时（子线程的回调）
     *
     * @param task 当前的任务的DownloadTask对象
     */
    public void onProgressChange(DownloadTask task) {
        Log.d(TAG, "thread " + task.getThreadId() + " notify progress change");
        synchronized (instance) {//同步
            // The lock keeps the maps and the bean stable while the slice sums are read and
            // written.
            updateProgress(task);
        }
    }


    /**
     * 更新进度
     *
     * @param task DownloadTask对象
     */
    public void updateProgress(DownloadTask task) {
        // Returns at once for a task that was cancelled or finished and has left the maps.
        DownloadBean bean = getBean(task.getDownloadId());//获取DownloadBean对象
        if (bean == null) {
            return;
        }
        List<FileSlice> slices = slicesByTaskId.get(task.getDownloadId());//获取FileSlice对象集合
        long currentBytes = bean.getDownloadedBytes();//当前下载长度
        long newBytes = sumSliceBytes(slices);//新下载长度
        // Progress is written only when the slice sum grows: with 500 bytes recorded, a late
        // report whose slices sum to 480 or 500 changes nothing, so the stored count never goes
        // backwards.
        if (currentBytes < newBytes) {
            bean.setDownloadedBytes(newBytes);//更新此数据
            bean.setSliceStatus(FileSlice.serialize(slices));//更新文件数据
            bean.setMimeType(task.getMimeType());//更新此数据
            bean.setEtag(task.getETag());//更新此数据
            Log.i(TAG, "currentBytes, status=" + bean.getStatus());

            //更新数据
            service.getDatabase().updateProgress(bean);

            Log.d(TAG, "update progress " + bean.getSliceStatus());
            //如果服务端可用
            if (service.getForwardingListener() != null) {
                // A RemoteException from the listener is only logged; the database row is already
                // updated by then.
                try {
                    service.getForwardingListener().onProgressChanged(bean);//通知此类，数据更新了
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 当状态改变时（子线程的回调）
     *
     * @param task 当前的任务的DownloadTask对象
     */
    public void onStatusChange(DownloadTask task) {
        Log.d(TAG, "thread " + task.getThreadId() + " notify status change " + statusName(task.getStatus()));
        synchronized (instance) {//同步
            DownloadBean bean = getBean(task.getDownloadId());//获取当前bean
            if (bean == null) {//已经下载完了
                Log.d(TAG, "bean does not exist already finished?");
                return;
            }
            // A bean with no worker list is not being run by this manager, so the report is
            // dropped.
            if (!threadsByTaskId.containsKey(bean.getId())) {
                return;
            }
            // A report that matches the bean's current status, such as a second worker reporting
            // RUNNING after the first did, is dropped without merging or writing.
            if (bean.getStatus() == task.getStatus()) {//如果一样，表示已经处理
                return;
            }
            //合并状态
            mergeStatus(bean, threadsByTaskId.get(bean.getId()));
            // The bean's status now comes from all workers: with one slice still RUNNING, another
            // slice's SUCCESSFUL leaves the task RUNNING. type is read before any merge failure
            // below, so a failed merge still counts as inactive for the removal at the end.
            int type = bean.getStatus();
            if (!isActive(type)) {
                bean.setLastModified(System.currentTimeMillis());//更新时间
            }
            //如果没有失败
            if (!isFailed(type)) {
                //更新状态
                service.getDatabase().updateStatusByIds(new int[]{bean.getId()}, bean.getStatus());
            } else {
                //更新状态
                service.getDatabase().markRestartedWithError(new int[]{bean.getId()}, bean.getErrorCode());
            }
            //如果下载成功
            if (isSuccessful(type)) {
                //获取集合
                List<FileSlice> slices = slicesByTaskId.get(bean.getId());
                // Slices are merged when there are several, or when the single slice has a known
                // positive length; a single slice with total 0 or -1 takes the branch without
                // merging.
                if (slices.size() != 1 || slices.get(0) == null || slices.get(0).getTotalBytes() > 0) {//多片或者单片总大小大于零时需要合并
                    // Index -1 yields the final path with no suffix, and getSliceFile creates that
                    // file if it is missing.
                    File file = getSliceFile(bean.getLocalUri(), -1);
                    List<File> files = new ArrayList<>(slices.size());
                    boolean success = true;
                    //遍历所有文件
                    for (FileSlice slice : slices) {
                        File sliceFile = getSliceFile(bean.getLocalUri(), slice.getIndex());//遍历所有序号

                        files.add(sliceFile);//添加对象

                        //合并文件，如果合并文件失败，则跳过处理
                        if (!mergeSlice(file, sliceFile, slice)) {
                            success = false;
                            break;
                        }
                    }

                    if (success) {//如果合并文件成功

                        Log.d(TAG, "all the files are merged");
                        //删除所有文件
                        for (File file1 : files) {
                            // Slice files are deleted only after every copy succeeded, so a failed
                            // merge leaves all of them on disk.
                            file1.delete();
                        }
                    } else {//失败数据
                        // A failed merge turns the success into FAILED; the row is rewritten next,
                        // and the listener later receives FAILED.
                        bean.setStatus(400);
                    }
                    //更新状态
                    service.getDatabase().updateStatusByIds(new int[]{bean.getId()}, bean.getStatus());
                } else {//单片
                    Log.d(TAG, "only have one slice, do not need to merge");
                    //如果下载的文件总大小为-1
                    if (bean.getTotalBytes() == -1) {
                        // With total -1, a URI of unknown size takes the bytes actually received
                        // as its total, while any other URI takes the slice's own total.
                        if (DownloadActions.hasUnknownSize(bean.getUri())) {
                            bean.setTotalBytes(sumSliceBytes(slices));
                        } else {
                            bean.setTotalBytes(slices.get(0).getTotalBytes());//更新文件大小
                        }

                        //更新文件名称，大小等相关信息
                        service.getDatabase().updateTotalBytesAndEtag(bean);
                    }
                }

                //现在保存数据
                bean.setDownloadedBytes(sumSliceBytes(slices));
                bean.setSliceStatus(FileSlice.serialize(slices));
                bean.setEtag(task.getETag());
                bean.setMimeType(task.getMimeType());
                service.getDatabase().updateProgress(bean);
            }

            Logger.e("manager currentBytes=" + bean.getDownloadedBytes() + ", total=" + bean.getTotalBytes());

            // The listener gets the merged bean, so it sees the task-wide status, not the
            // reporting worker's.
            if (service.getForwardingListener() != null) {//服务端不为空
                try {
                    service.getForwardingListener().onStatusChanged(bean);//通知变更接口更新所有数据
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            // Tasks that are no longer running or waiting for retry leave the maps, so startTask can
            // start them again.
            if (!isActive(type)) {//如果任务不是活跃状态
                removeTask(bean.getId());//移除相关任务
            }
        }
    }


    /**
     * 计算所有文件片段的总大小
     *
     * @param slices 集合对象
     * @return 大小
     */
    public final long sumSliceBytes(List<FileSlice> slices) {
        // An empty list gives 0; slices holding 300 and 200 bytes give 500.
        long currentBytes = 0;
        for (FileSlice slice : slices) {
            currentBytes += slice.getCurrentBytes();
        }
        return currentBytes;
    }


    public final DownloadBean getBean(int taskId) {
        // Null means the id was never started here or has already been removed.
        if (downloadBeans.containsKey(taskId)) {
            return downloadBeans.get(taskId);
        }
        return null;
    }


    /**
     * 获取到下载的文件对象
     *
     * @param uriSpec 文件地址字符串
     * @param slice   序号
     * @return 文件对象
     */
    public final File getSliceFile(String uriSpec, int slice) {
        try {
            File file;
            String suffix = "";
            if (slice >= 0) {
                suffix = "." + Integer.toString(slice);
            }
            Uri uri = Uri.parse(uriSpec);//解析文件地址
            if ("file".equals(uri.getScheme())) {//如果存在本地
                file = new File(uri.getPath() + suffix);//存储地址
            } else {//否则使用配置的下载目录
                // Any other scheme places the URI's path under the configured save directory.
                file = new File(DownloadManager.requireInstance().config.getSavePath(), uri.getPath() + suffix);//自己设置的地址
            }
            // A missing file is created, so callers get either an existing file or null.
            if (file.exists() || file.createNewFile()) {//如果存在或者创建成功
                return file;
            }
            Log.e(TAG, "cant create download file");
            return null;
        } catch (IOException e) {//创建文件出错
            Log.e(TAG, "get download file error", e);
        }
        return null;
    }


    /**
     * 判断这个状态是否为失败的
     *
     * @param status 状态
     * @return true 表示为失败的，false反之
     */
    public final boolean isFailed(int status) {
        return status == 400;
    }


    /**
     * 判断这个状态是否为成功的
     *
     * @param status 状态
     * @return true 表示为成功的，false反之
     */
    public final boolean isSuccessful(int status) {
        return status == 200;
    }


    /**
     * 判断是否为活跃状态
     *
     * @param status 状态
     * @return true 表示为活跃的，false反之
     */
    public final boolean isActive(int status) {
        // Only RUNNING and WAITING_FOR_RETRY count as active, and only tasks in these states keep
        // their map entries after a status change.
        return status == 192 || status == 194;
    }


    /**
     * 判断是否没有网络或者屏幕关闭
     *
     * @param status 状态
     * @return true 表示WAITING_FOR_NETWORK或者WAITING_FOR_SCREEN_ON，false反之
     */
    public final boolean isWaitingForSystem(int status) {
        return status == 195 || status == 196;
    }


    /**
     * 合并状态
     *
     * @param bean    DownloadBean对象
     * @param workers 多线程集合
     */
    public final void mergeStatus(DownloadBean bean, List<ThreadWorker> workers) {
        // Both values are compared against the bean's values from before the loop, so when several
        // workers differ, the last one that differs decides.
        String cookieString = bean.getCookies();
        String finalUri = bean.getFinalUri();
        // Each worker's status is ranked against the highest ranked status so far, starting from
        // -1. Workers [192, 200] leave 192, because 200 ranks lower. Workers [400, 200, 193] end
        // at 400.
        int finalStatus = -1;
        //遍历所有子对象
        for (ThreadWorker worker : workers) {
            DownloadTask task = worker.getTask();
            if (cookieString == null || !cookieString.equals(task.getCookies())) {
                bean.setCookies(task.getCookies());
            }
            if (finalUri == null || !finalUri.equals(task.getFinalUri())) {
                bean.setFinalUri(task.getFinalUri());
            }
            //获取状态
            int status = task.getStatus();

            Log.d(TAG, "thread " + task.getThreadId() + " status " + statusName(status));
            //如果为异常状态，则需要更新接口数据
            if (status == 195
                    || status == 196
                    || status == 400) {
                // The error reason is copied from each waiting or failed worker, so the last such
                // worker's reason is kept even when its status does not win.
                bean.setErrorCode(worker.getTask().getErrorReason());
            }
            //判断状态优先级
            if (statusPriority(status) > statusPriority(finalStatus)) {
                bean.setStatus(status);
                finalStatus = status;
            }
        }

        Log.d(TAG, "final status " + statusName(bean.getStatus()));
    }


    /**
     * 开始下载
     *
     * @param bean DownloadBean对象
     */
    public void startTask(DownloadBean bean) {
        synchronized (instance) {//同步
            //如果已经在下载此id
            if (downloadBeans.containsKey(bean.getId())) {
                // A task already in the maps is running or waiting for its final status, so a
                // second start is ignored.
                return;
            }
            //查询当前id
            List<DownloadBean> beans = service.getDatabase().queryDownloads(new DownloadQuery().withIds(bean.getId()), false);
            if (beans.size() == 0) {
                Log.i(TAG, "id=" + bean.getId() + ", deleted");
                return;
            }
            bean = beans.get(0);
            // A task paused or failed after the caller read its row stays so.
            if (bean.getStatus() == 193 || isFailed(bean.getStatus())) {
                return;
            }
            //如果是断网或者锁屏或者成功状态
            if (isWaitingForSystem(bean.getStatus()) || isSuccessful(bean.getStatus())) {
                // Waiting or finished rows are not started; the call pauses one second, with the
                // monitor held, before it returns.
                try {
                    Thread.sleep(1000);//休眠
                    Log.i(TAG, "too fast, sleep 1000 seconds");
                } catch (InterruptedException e) {
                }
                return;
            }
            //获取集合
            List<FileSlice> slices = FileSlice.parse(bean.getSliceStatus());

            Log.d(TAG, "start download id " + bean.getId() + " slice status " + bean.getSliceStatus());

            //判断数据是否为null或者为空数据
            if (slices == null || slices.isEmpty()) {
                // For a URI not of unknown size, FileSizeProbe has to succeed before any slice is
                // built.
                if (!DownloadActions.hasUnknownSize(bean.getUri())) { //需要获取文件大小
                    if (!new FileSizeProbe(bean, service).execute()) {
                        // Without the server's answer nothing is stored: the task fails as a
                        // thread would, waiting for the network when there is none, and its next
                        // run probes again.
                        bean.setStatus(isAvailable() ? 400 : 195);
                        service.getDatabase().updateStatusByIds(new int[]{bean.getId()}, bean.getStatus());
                        try {
                            service.getForwardingListener().onStatusChanged(bean);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                } else {
                    // An unknown-size download is stored as resumable with a total of -1.
                    bean.setCanResume(true);
                    bean.setTotalBytes(-1);

                    //更新文件信息
                    service.getDatabase().updateTotalBytesAndEtag(bean);
                }
                Log.d(TAG, "slice is empty, a new download");
                if (slices == null) {
                    slices = new ArrayList<>();
                }
                //获取总共长度
                long currentBytes = bean.getTotalBytes();
                //如果大于1M
                if (currentBytes > 1048576 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !DownloadActions.isWifiConnected()) {
                    bean.isCanResume();
                }

                // A new download gets exactly one slice, built from the bean's total length.
                FileSlice slice = new FileSlice(0, 0, 0, currentBytes);
                slices.add(slice);
                Log.d(TAG, "only one slice " + slice);
            }
            // Only a row with no stored slice state has the new list written, so a resumed task
            // keeps its saved slices.
            if (TextUtils.isEmpty(bean.getSliceStatus())) {
                bean.setSliceStatus(FileSlice.serialize(slices));
                service.getDatabase().updateProgress(bean);
            }

            ThreadWorker worker;
            List<ThreadWorker> workers = new ArrayList<>();
            //遍历所有分片
            for (FileSlice slice : slices) {
                //如果分片总长度已知且已经下载完成，则不需要新启动下载线程
                if (slice.getTotalBytes() != -1 && slice.getCurrentBytes() == slice.getTotalBytes()) {
                    // A slice whose total is -1 always gets a thread, since its completion cannot
                    // be judged.
                    continue;
                }
                DownloadTask task = new DownloadTask(bean, slice);
                //创建下载线程
                if (DownloadActions.hasUnknownSize(bean.getUri())) {
                    // Unknown-size URIs use RangeDownloadThread and all others use
                    // SimpleDownloadThread; both get this manager as their callback.
                    worker = new RangeDownloadThread(task, this);
                } else {
                    worker = new SimpleDownloadThread(task, this);
                }
                workers.add(worker);//添加到集合
                // Threads start before the maps are filled, but their reports pass through the
                // handler and the instance lock, so they are handled only after this block ends.
                worker.start();//开启新的下载线程
            }
            // When every slice is already complete no thread starts, and the task finishes as a
            // thread that downloaded its last bytes would.
            if (workers.isEmpty()) {
                // This placeholder worker is never started; it exists so mergeStatus finds a task
                // reporting SUCCESSFUL.
                DownloadTask task = new DownloadTask(bean, slices.get(0));
                task.status = 200;
                workers.add(new SimpleDownloadThread(task, this));
                // The message is handled only after the maps below are filled, because
                // onStatusChange waits for this monitor.
                postStatusChange(task);
            }
            //保存到map里
            downloadBeans.put(bean.getId(), bean);
            slicesByTaskId.put(bean.getId(), slices);
            threadsByTaskId.put(bean.getId(), workers);
        }
    }


    /**
     * 判断当状态
     *
     * @param status 状态
     * @return 当前状态的优先级
     */
    public final int statusPriority(int status) {
        // RUNNING or WAITING_FOR_RETRY (4) beat FAILED (3), which beats waiting for network or
        // screen (2), which beats pending, queued or paused (1), which beats SUCCESSFUL (0). A
        // task is therefore SUCCESSFUL only when no worker reports another ranked status.
        switch (status) {
            case 400:
                return 3;
            case 192:
            case 194:
                return 4;
            case 195:
            case 196:
                return 2;
            case 200:
                return 0;
            case 190:
            case 193:
            case 191:
                return 1;
            default:
                return -1;
        }
    }


    /**
     * 判断当前状态对应的状态名称
     *
     * @param status 状态
     * @return 状态名称
     */
    public final String statusName(int status) {
        // Every use shown is in log text; unlisted codes print as UNKNOWN.
        switch (status) {
            case 400:
                return "FAILED";
            case 192:
                return "RUNNING";
            case 193:
                return "PAUSED";
            case 190:
                return "PENDING";
            case 200:
                return "SUCCESSFUL";
            case 195:
                return "WAITING_FOR_NETWORK";
            case 196:
                return "WAITING_FOR_SCREEN_ON";
            case 191:
                return "WAITING_FOR_QUEUE";
            case 194:
                return "WAITING_FOR_RETRY";
            default:
                return "UNKNOWN";
        }
    }


    /**
     * 合并文件
     *
     * @param toFile 合并后的文件
     * @param file   已经存在的文件
     * @param slice  FileSlice对象
     * @return true表示合并成功，false反之
     */
    public final boolean mergeSlice(File toFile, File file, FileSlice slice) {
        // A null file, for example from a failed getSliceFile, reports failure without opening
        // anything.
        if (toFile == null || file == null) {
            return false;
        }
        RandomAccessFile um = null;
        RandomAccessFile ui = null;
        try {
            Log.d(TAG, "merge file " + file.getPath());

            Log.d(TAG, "available count " + file.length() + " slice total count " + slice.getTotalBytes());

            // The slice file is read from its start to its end, so its length on disk, not the
            // slice's total, decides how much is copied.
            um = new RandomAccessFile(file, "r");
            ui = new RandomAccessFile(toFile, "rw");

            FileChannel channelu = um.getChannel();
            FileChannel channeli = ui.getChannel();
            // Seeking the RandomAccessFile also moves its channel's position, so the channel
            // writes begin at the slice's start offset; with an offset of 1048576, writing starts
            // 1 MiB into the final file.
            ui.seek(slice.getStartOffset());
            ByteBuffer byteBuffer = ByteBuffer.allocate(1024);
            int readCount = 0;
            while (true) {
                ((Buffer) byteBuffer).clear();
                int count = channelu.read(byteBuffer);
                if (count == -1) {
                    break;
                }
                readCount += count;

                ((Buffer) byteBuffer).limit(byteBuffer.position());
                ((Buffer) byteBuffer).position(0);
                channeli.write(byteBuffer);
            }

            // readCount is only logged; it does not affect the result.
            Log.d(TAG, "read count " + readCount);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "write slice " + slice.getIndex() + " error", e);
        } finally {
            // Both files are closed whatever the outcome, and a failed close is only logged
            // without changing the returned value.
            if (um != null) {
                try {
                    um.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ui != null) {
                try {
                    ui.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

}
