/*
 * A FrameLayout that lists download tasks from DownloadManager and keeps them in step with the
 * manager's callbacks. On construction it inflates its layout, attaches TaskAdapter to a ListView,
 * registers downloadListener and queries every download. onQueryResult rebuilds items, while
 * onProgress and onStatusChanged patch the bean with the matching id, and a bean whose status
 * becomes 200 is removed after the media save step. Rows are drawn through DownloadHolder and
 * updateHolder. A row click pauses, resumes or opens the task, and the row menu restarts, deletes
 * or plays it. The listener, the adapter and the click handlers all share items, and the listener
 * stays registered until unregisterDownloadListener is called.
 */
package video.downloader.nowater.act.tiktok.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.tiktokvideo.bypass.R;
import com.tool.downloader.DownloadBean;
import com.tool.downloader.DownloadManager;
import com.tool.downloader.DownloadQuery;
import com.tool.downloader.DownloadSpeedTextView;

import app.download.db.DownloadActions;
import app.download.db.DownloadListener2;

import helper.ImageUtils;
import helper.MediaSaver;
import helper.TaskListenerFactory;

import toast.ToastUtils;

import appcontext.AppContextHolder;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import common.EventSender;
import common.FileUtils;
import common.Logger;
import common.EmptyUtils;

import utils.ResourceUtils;
import utils.ViewUtils;

import video.downloader.nowater.TTApplication;
import video.downloader.nowater.dialog.CustomDialog;
import video.downloader.nowater.dialog.TMenuDialog;

public class DownloadTaskView extends FrameLayout {

    private final String TAG = "DownloadTaskView";

    /**
     * Backing list for TaskAdapter, whose indexes are the ListView positions the click handlers
     * use. Every change must be followed by notifyDataSetChanged. The list is rebuilt in place by
     * onQueryResult but replaced by a new list in showDeleteDialog.
     */
    private ArrayList<DownloadBean> items = new ArrayList<>();
    private TaskAdapter adapter;
    private ListView listView;

    /**
     * Progress redraw throttle in milliseconds, checked against lastRefreshTime. That field is
     * shared by all tasks, so progress from one task can delay the redraw for another. For
     * example, with posts at t=0, t=600 and t=1100, only the first and last redraw, because 1100-0
     * > 1000.
     */
    private final int refreshInterval = 1000;
    private long lastRefreshTime = 0;
    /**
     * Every message just redraws the whole list. The message code is a task's id (getId()),
     * so onStatusChanged can drop pending redraws for that task.
     */
    private final Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
        }
    };

    private final DownloadListener2 downloadListener = new DownloadListener2() {
        @Override
        public void onQueryResult(DownloadQuery downloadQuery, List<DownloadBean> downloadBeans) {
            // Replaces the whole list with the manager's answer to the query sent in
            // registerDownloadListener.
            super.onQueryResult(downloadQuery, downloadBeans);
            Log.i(TAG, "list loaded, size=" + downloadBeans.size());

            // update all data
            items.clear();
            for (DownloadBean bean : downloadBeans) {
                // Beans with status 200 are left out of the list entirely.
                if (bean.getStatus() == 200) {
                    continue;
                }
                items.add(bean);
            }
            // The list is redrawn first, and only then are the remaining rows hooked to task
            // listeners.
            adapter.notifyDataSetChanged();
            // set task listeners
            if (items != null) {
                for (DownloadBean bean : items) {
                    // Task listeners are attached only to beans whose status is not 193, 400
                    // or 200.
                    if(bean.getStatus() != 193 &&
                            bean.getStatus() != 400 &&
                            bean.getStatus() != 200) {
                        // Each qualifying task gets its own listener, built from this view's
                        // context.
                        DownloadManager.requireInstance().setTaskListener(bean.getId(), TaskListenerFactory.create(getContext()));
                    }
                }
            }
        }

        @Override
        public void onProgress(DownloadBean downloadBean) {
            super.onProgress(downloadBean);
            if (items != null) {
                for (DownloadBean bean : items) {
                    // Only the byte counts and the resume flag are copied here. Status changes
                    // come through onStatusChanged.
                    if (downloadBean.getId() == bean.getId()) {
                        bean.setDownloadedBytes(downloadBean.getDownloadedBytes());
                        bean.setTotalBytes(downloadBean.getTotalBytes());
                        bean.setCanResume(downloadBean.isCanResume());
                        // A redraw is posted only when more than refreshInterval has passed since
                        // the last one. Progress in between updates the bean silently and shows up
                        // at the next redraw.
                        if (System.currentTimeMillis() - lastRefreshTime > refreshInterval) {
                            // The message code is the task id, so removeMessages in
                            // onStatusChanged can cancel it.
                            refreshHandler.sendEmptyMessage(bean.getId());
                            lastRefreshTime = System.currentTimeMillis();
                        }
                    }
                }
            }
        }

        @Override
        public void onStatusChanged(DownloadBean downloadBean) {
            super.onStatusChanged(downloadBean);
            // update single data
            if (items != null) {
                // Scans for the task first, because a new task is only appended when it is absent
                // and arrives with status 191.
                boolean isExist = false;
                for (DownloadBean bean : items) {
                    // Tasks are matched on getId(), which acts as the per-task key throughout
                    // this class.
                    if (downloadBean.getId() == bean.getId()) {
                        isExist = true;
                        break;
                    }
                }

                // If added when beginning
                if (!isExist && downloadBean.getStatus() == 191) {
                    Log.i(TAG, "not exist in list, add bean");
                    items.add(downloadBean);
                } else {
                    // For a listed task, the cookies, status and resume flag are always copied,
                    // while the byte counts are copied only in the two cases below.
                    for (DownloadBean bean : items) {
                        if (downloadBean.getId() == bean.getId()) {
                            bean.setCookies(downloadBean.getCookies());
                            bean.setStatus(downloadBean.getStatus());
                            bean.setCanResume(downloadBean.isCanResume());
                            // A finished task keeps the total already known and only fills it in
                            // when the total is zero or negative.
                            if (downloadBean.getStatus() == 200 && bean.getTotalBytes() <= 0) {
                                bean.setTotalBytes(downloadBean.getTotalBytes());
                            } else if (downloadBean.getStatus() == 191
                                    && downloadBean.getTotalBytes() == 0 && downloadBean.getDownloadedBytes() == 0) {
                                bean.setTotalBytes(0);
                                bean.setDownloadedBytes(0);
                                bean.setLastModified(System.currentTimeMillis());
                            }
                        }
                    }
                }

                // If succeed
                for (DownloadBean bean : items) {
                    // Only the bean matching a 200 update is processed. Its local URI is read as
                    // a file URI.
                    if (downloadBean.getStatus() != 200 || bean.getId() != downloadBean.getId()) {
                        continue;
                    }
                    File pic_fileTmp;
                    try {
                        // MediaSaver runs only above API 29. On lower versions, or if the URI
                        // fails to parse, the exception is printed and the bean is still removed.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            pic_fileTmp = new File(new URI(downloadBean.getLocalUri()));
                            MediaSaver.save(AppContextHolder.getInstance().getContext(), pic_fileTmp.getAbsolutePath(), pic_fileTmp.getName(), bean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    items.remove(bean);
                    Logger.info("download success");
                    EventSender.send(9001);
                    break;
                }
                adapter.notifyDataSetChanged();
                // Any throttled redraw still queued for this task is dropped, since the list was
                // just redrawn.
                refreshHandler.removeMessages(downloadBean.getId());
            }
        }
    };

    public DownloadTaskView(Context context) {
        // Delegates so both constructors inflate the layout and register the listener.
        this(context, null);
    }

    public DownloadTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initViews relies on lv_task from this inflated layout, so inflation must come first.
        inflate(context, R.layout.download_ins_task_item, this);
        initViews();
    }

    public void registerDownloadListener() {
        // The listener's key is derived from the hash of the hosting context.
        downloadListener.setKey(String.valueOf(getContext().hashCode()));
        DownloadManager.requireInstance().addListener(downloadListener);
        // The result arrives through onQueryResult, which fills items.
        DownloadManager.requireInstance().queryDownloads(new DownloadQuery());
    }

    private void initViews() {
        listView = findViewById(R.id.lv_task);
        adapter = new TaskAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The holder is the tag set in getView.
                DownloadHolder holder = (DownloadHolder) view.getTag();
                DownloadBean bean = items.get(position);
                if (bean == null || holder == null) {
                    return;
                }
                // Attaches a fresh task listener before any action, whatever the status.
                DownloadManager.requireInstance().setTaskListener(bean.getId(), TaskListenerFactory.create(getContext()));
                // Status 200 opens the file, the branch logged as paused or failed resumes it, and
                // the branch logged as running pauses it. Any other status does nothing beyond the
                // redraw below.
                switch (bean.getStatus()) {
                    case 200:
                        // Image files open a gallery intent that carries the whole list and this
                        // bean's index in it.
                        if (bean.getMimeType() != null && bean.getMimeType().contains("image")) {
                            Intent intent = new Intent("video.downloader.nowatermark.gallery");
                            intent.putParcelableArrayListExtra("info", items);
                            intent.putExtra("position", items.indexOf(bean));
                            getContext().startActivity(intent);
                        } else {
                            try {
                                // The local URI is read as a file URI. A missing file shows a
                                // toast, and a malformed URI is only printed.
                                File file = new File(new URI(bean.getLocalUri()));
                                if (file.exists()) {
                                    DownloadActions.open(view.getContext(), bean);
                                } else {
                                    ToastUtils.show(R.string.file_no_exist);
                                }
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 400:
                    case 193:
                    case 195:
                        Log.i(TAG, "status paused or failed, resume download");
                        DownloadManager.requireInstance().resume(bean.getId());
                        break;
                    case 190:
                    case 191:
                    case 192:
                    case 194:
                    case 196:
                        Log.i(TAG, "status running, pause download");
                        DownloadManager.requireInstance().pause(bean.getId());
                        break;
                }
                // Redraws the row at once from the bean's current state. The new status from the
                // pause or resume reaches it later through onStatusChanged.
                updateHolder(holder, bean);
            }
        });
        registerDownloadListener();
    }

    public void unregisterDownloadListener() {
        DownloadManager.requireInstance().removeListener(downloadListener);
    }

    /**
     * Deletes every bean flagged deleted and keeps the rest. The flag is set from the row
     * menu just before this dialog is shown.
     */
    private void showDeleteDialog() {
        // Flagged beans are deleted from the manager and from disk, and the others are copied into
        // remaining.
        new CustomDialog.Builder(getContext()).
                setTitleRes(R.string.sure_to_delete).
                setConfirmButtonRes(R.string.t_base_ok, new CustomDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(final CustomDialog dialog) {
                        if (items != null) {
                            final ArrayList<DownloadBean> remaining = new ArrayList<>();
                            for (DownloadBean bean : items) {
                                if (bean.isDeleted()) {
                                    DownloadManager.requireInstance().delete(bean.getId());
                                    if (!EmptyUtils.isEmpty(bean.getLocalUri())) {
                                        try {
                                            Uri uri = Uri.parse(bean.getLocalUri());
                                            if (uri != null) {
                                                FileUtils.delete(new File(uri.getPath()));
                                                // Rescans the deleted path so the media store
                                                // catches up with the removal.
                                                MediaScannerConnection.scanFile(TTApplication.getAppContext(), new String[]{uri.getPath()}, null, null);
                                            }
                                        } catch (Exception e) {
                                            Logger.exception(e);
                                        }
                                    }
                                } else {
                                    remaining.add(bean);
                                }
                            }
                            dialog.dismiss();
                            // The list is swapped 500 ms after the dialog closes, and only if the
                            // activity is still alive. getContext must therefore be an Activity,
                            // or the cast fails. Until the swap, the deleted rows stay visible.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (ViewUtils.isAlive((Activity) getContext())) {
                                        items = remaining;
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }, 500L);
                        }
                    }
                }).
                setCancelButtonRes(R.string.t_base_cancel, null).
                create().showWithContextTag();
    }


    /**
     * Sets the progress bars, the byte text and the action icon of one row from its bean. It is
     * called from getView and after each row click.
     */
    private void updateHolder(DownloadHolder holder, DownloadBean bean) {
        if (bean.getTotalBytes() <= 0L) {
            holder.pb_download.setProgress(0);
            holder.pb_download.setSecondaryProgress(0);
        } else {
            // The primary bar shows 75% of the downloaded bytes, and the secondary bar shows the
            // downloaded bytes minus 10. For example, with 4000 of 8000 bytes, primary is
            // 3000*100/8000 = 37 and secondary is 3990*100/8000 = 49. With 0 bytes downloaded,
            // secondary is -1000/8000, which integer division truncates to 0.
            int border = Math.round(10 * 1.0f);
            float primaryShare = 0.75f;
            long primaryBytes = (long) (primaryShare * (bean.getDownloadedBytes()));
            long secondaryBytes = (bean.getDownloadedBytes() - border);
            holder.pb_download.setProgress((int) ((primaryBytes * 100) / bean.getTotalBytes()));
            holder.pb_download.setSecondaryProgress((int) ((secondaryBytes * 100) / bean.getTotalBytes()));
        }

        // With an unknown total, the row shows the missing-title string when nothing is downloaded
        // and the downloaded size otherwise. Status 200 shows the total. Any other status shows
        // the downloaded size and the total joined by " | ".
        String downloaded = bean.getTotalBytes() <= 0L ? (bean.getDownloadedBytes() == 0L ?
                ResourceUtils.getString(R.string.download_missing_title) :
                DownloadActions.formatSize(bean.getDownloadedBytes())) :
                bean.getStatus() == 200 ? DownloadActions.formatSize(bean.getTotalBytes()) :
                        DownloadActions.formatSize(bean.getDownloadedBytes())
                                + " | " +
                                DownloadActions.formatSize(bean.getTotalBytes());
        holder.tv_download_bytes.setText(downloaded);
        holder.tv_download_progress.updateStatus(bean);
        // Statuses 190, 191, 192, 194 and 196 show the pause icon, 400 shows the reload icon, and
        // 193 and 195 show the start icon. Status 200 hides both the button and the progress bar.
        // Any other status keeps the current icon and only forces the button visible.
        switch (bean.getStatus()) {
            case 190:
            case 192:
            case 194:
                holder.iv_download_btn.setVisibility(View.VISIBLE);
                holder.iv_download_btn.setImageResource(R.drawable.ic_download_pause_icon);
                break;
            case 191:
            case 196:
                holder.iv_download_btn.setVisibility(View.VISIBLE);
                holder.iv_download_btn.setImageResource(R.drawable.ic_download_pause_icon);
                break;
            case 400:
                holder.iv_download_btn.setVisibility(View.VISIBLE);
                holder.iv_download_btn.setImageResource(R.drawable.ic_download_reload_icon);
                break;
            case 193:
            case 195:
                holder.iv_download_btn.setVisibility(View.VISIBLE);
                holder.iv_download_btn.setImageResource(R.drawable.ic_download_start_icon);
                break;
            case 200:
                holder.iv_download_btn.setVisibility(View.INVISIBLE);
                holder.pb_download.setVisibility(View.GONE);
                break;
            default:
                Logger.warn("unknown type");
                holder.iv_download_btn.setVisibility(View.VISIBLE);
                break;
        }
    }

    private class TaskAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null or empty list both count as zero rows.
            return items == null || items.size() == 0 ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions, so they do not follow a task when the list changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DownloadHolder holder;
            // Rows are recycled through convertView, with the holder kept in the view tag for
            // reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.download_tiktok_task_item, parent, false);
                holder = new DownloadHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (DownloadHolder) convertView.getTag();
            }
            final DownloadBean bean = items.get(position);
            holder.tv_download_file.setText(EmptyUtils.isEmpty(bean.getTitle()) ?
                    ResourceUtils.getString(R.string.download_missing_title) :
                    bean.getTitle());
            loadThumbnail(holder.iv_download_type, bean);
            // The visibility is reset on every bind, because a recycled row may still carry the
            // GONE or INVISIBLE state set for status 200.
            holder.iv_download_btn.setVisibility(View.VISIBLE);
            holder.pb_download.setVisibility(View.VISIBLE);
            holder.tv_download_progress.setVisibility(View.VISIBLE);
            // Waiting text is the default shown before updateHolder hands the bean to
            // updateStatus.
            holder.tv_download_progress.setText(R.string.download_status_waiting);
            updateHolder(holder, bean);
            holder.iv_download_more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The bean is read by the position bound when the row was drawn, at the time
                    // of the click.
                    final DownloadBean bean = items.get(position);
                    if (bean == null) {
                        return;
                    }
                    TMenuDialog menuDialog = new TMenuDialog(getContext());
                    final List<String> list = new ArrayList<>();
                    // The menu shows redownload only for statuses 193, 400 and 200, and share
                    // and play only for 200. Delete is always present.
                    if (bean.getStatus() == 193 ||
                            bean.getStatus() == 400 ||
                            bean.getStatus() == 200) {
                        list.add(ResourceUtils.getString(R.string.download_redownload));
                    }
                    list.add(ResourceUtils.getString(R.string.t_base_delete));
                    if (bean.getStatus() == 200) {
                        list.add(ResourceUtils.getString(R.string.t_base_share));
                        list.add(ResourceUtils.getString(R.string.my_file_item_play));
                    }
                    // The cast requires the hosting context to be an Activity.
                    final Activity activity = (Activity) getContext();
                    menuDialog.showMenu(v, list, new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                            // Menu entries are told apart by comparing their localized text with
                            // the string resources.
                            if (list.get(position).equals(ResourceUtils.getString(R.string.download_redownload))) {
                                DownloadManager.requireInstance().setTaskListener(bean.getId(), TaskListenerFactory.create(activity));
                                // The task listener is set before the restart, so callbacks from
                                // the restarted task have somewhere to go.
                                DownloadManager.requireInstance().restart(bean.getId());
                            } else if (list.get(position).equals(ResourceUtils.getString(R.string.web_menu_copy_link))) {
                                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setPrimaryClip(ClipData.newPlainText("copy_link", bean.getUri()));
                                ToastUtils.show(R.string.download_copy_success);
                            } else if (list.get(position).equals(ResourceUtils.getString(R.string.t_base_delete))) {
                                // Only this row is flagged, whatever a dialog closed without
                                // deleting left flagged.
                                for (DownloadBean item : items) {
                                    item.setDeleted(false);
                                }
                                bean.setDeleted(true);
                                showDeleteDialog();
                            } else if (list.get(position).equals(ResourceUtils.getString(R.string.t_base_rename))) {

                            } else if (list.get(position).equals(ResourceUtils.getString(R.string.b_base_details))) {

                            } else if (list.get(position).equals(ResourceUtils.getString(R.string.t_base_share))) {

                            } else if (list.get(position).equals(ResourceUtils.getString(R.string.my_file_item_play))) {
                                // The play entry hands the bean to DownloadActions.open, as a row
                                // click does for a non-image file.
                                DownloadActions.open(view.getContext(), bean);
                            }
                        }
                    });
                }
            });
            return convertView;
        }

        //缩略图显示
        private void loadThumbnail(ImageView iv, DownloadBean bean) {
            // Only MIME types starting with "video/" get a thumbnail loaded from the local
            // URI. Any other or an empty MIME type gets the unknown icon.
            if (!TextUtils.isEmpty(bean.getMimeType())) {
                // Video thumbnails are loaded by Glide from the local URI, with tiktok_bg shown
                // while loading and on error.
                if (bean.getMimeType().startsWith("video/")) {
                    Glide.with(iv.getContext()).load(Uri.parse(bean.getLocalUri())).placeholder(R.drawable.tiktok_bg)
                            .error(R.drawable.tiktok_bg)
                            .into(iv);
                } else {
                    ImageUtils.setImage(iv, R.drawable.ic_download_unknow_icon);
                }
            } else {
                ImageUtils.setImage(iv, R.drawable.ic_download_unknow_icon);
            }
        }
    }

    /**
     * Holds the views of one row. It is bound once per inflated row and kept in that row's tag.
     */
    public static class DownloadHolder {
        @Bind(R.id.ll_download_list)
        LinearLayout ll_download_list;
        @Bind(R.id.pb_download)
        ProgressBar pb_download;
        @Bind(R.id.tv_download_bytes)
        TextView tv_download_bytes;
        @Bind(R.id.tv_download_progress)
        DownloadSpeedTextView tv_download_progress;
        @Bind(R.id.tv_download_file)
        TextView tv_download_file;
        @Bind(R.id.iv_download_type)
        ImageView iv_download_type;
        @Bind(R.id.iv_download_btn)
        ImageView iv_download_btn;
        @Bind(R.id.iv_download_more)
        ImageView iv_download_more;

        DownloadHolder(View view) {
            // Fills the fields marked with @Bind from this row view through the generated binder.
            ButterKnife.bind(this, view);
        }
    }
}
