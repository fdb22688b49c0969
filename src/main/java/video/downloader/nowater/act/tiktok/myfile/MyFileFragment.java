/*
 * Shows the download manager's status-200 entries as a square-thumbnail grid and lets the user
 * select, share or delete them. The listener registered in initView fills the list in
 * onListLoaded, which filters, sorts and redraws; progress and status callbacks then patch
 * matching beans in place. Edit mode starts in startMultiSelect, which disables paging and wires
 * the host activity's top and bottom bars. Back, cancel and a finished deletion all leave edit
 * mode through onBackPressed. Taps outside edit mode pause, resume or open a task according to its
 * status.
 */
package video.downloader.nowater.act.tiktok.myfile;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.tiktokvideo.bypass.R;
import com.tool.downloader.DownloadBean;
import com.tool.downloader.DownloadManager;
import com.tool.downloader.DownloadQuery;

import common.AdSettings;
import common.EmptyUtils;
import common.FileUtils;
import common.Logger;
import common.ScreenUtils;

import config.RemoteConfig;

import com.bumptech.glide.Glide;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import app.download.db.DownloadListener2;

import model.BusEvent;
import model.ParseResult;

import utils.ResourceUtils;
import utils.ViewUtils;

import helper.TaskListenerFactory;
import files.FileUriUtils;

import video.downloader.nowater.TTApplication;
import video.downloader.nowater.act.TExitActivity;
import video.downloader.nowater.act.story.TStoryDetailActivity;
import video.downloader.nowater.base.TBaseFragment;
import video.downloader.nowater.dialog.CustomDialog;
import video.downloader.nowater.view.CustomViewPager;

/**
 * Grid of downloaded items for the host pager. The selection state in edit mode is kept in each
 * bean's deleted flag, and `downloads` is the one list that the adapter, sorting, sharing and
 * deletion all read.
 */
public class MyFileFragment extends TBaseFragment {

    public final String logTag = "DownloadListActivity";

    @Bind(R.id.lv_download_list)
    public GridView lv_download_list;
    @Bind(R.id.v_download_empty)
    public View v_download_empty;

    public DownloadAdapter adapter;
    public RelativeLayout emptyLayout;

    /**
     * Minimum gap in milliseconds between progress-driven redraws.
     */
    public final int refreshIntervalMs = 1000;
    /**
     * Reassigned as a whole after deletion, so code must read this field each time instead of
     * keeping an older reference.
     */
    public ArrayList<DownloadBean> downloads = new ArrayList<>();
    public int itemSize;
    /**
     * Set by toggleEditMode and cleared in onBackPressed; while true, a tap flips a bean's
     * selection instead of acting on its download.
     */
    public boolean editMode = false;
    public RelativeLayout deleteTopBar;
    public LinearLayout bottomBar;

    /**
     * Shared by every task, so the throttle limits redraws overall, not per download.
     */
    public long lastRefreshTime = 0;
    /**
     * Timestamp of the last accepted toggleEditMode call, used to debounce it.
     */
    public long lastToggleTime = 0;

    public CustomViewPager viewPager;


    @Override
    public void initView(final View view) {
        // The pager lives in the host activity; entering edit mode stops its swipe paging and
        // leaving edit mode lets it swipe again.
        viewPager = getActivity().findViewById(R.id.viewpager);

        // The listener is keyed by the context's hash code and removed again in onDestroyView, so
        // these two calls must stay paired; the list itself is filled in onListLoaded, not here.
        downloadListener.setKey(String.valueOf(getContext().hashCode()));
        DownloadManager.requireInstance().addListener(downloadListener);
        DownloadManager.requireInstance().queryDownloads(new DownloadQuery());

        adapter = new DownloadAdapter();
        emptyLayout = new RelativeLayout(getContext());

        lv_download_list.setAdapter(adapter);
        lv_download_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The holder comes from the cell's tag set in getView; the bean is read by
                // position from the same list the adapter draws.
                final DownloadHolder holder = (DownloadHolder) view.getTag();
                final DownloadBean item = downloads.get(position);

                if (item == null || holder == null) {
                    return;
                }

                // In edit mode a tap only flips the deleted flag and the checkbox; iv_status keeps
                // its old state until the next full redraw.
                if (editMode) {
                    ImageView iv_checkbox = holder.iv_checkbox;
                    item.setDeleted(!item.isDeleted());
                    if(iv_checkbox == null){
                        return;
                    }
                    iv_checkbox.setSelected(item.isDeleted());
                    checkSelection();
                    return;
                }

                // A listener is attached for this task before any pause, resume or open, whatever
                // the status turns out to be.
                DownloadManager.requireInstance().setTaskListener(item.getId(), TaskListenerFactory.create(getActivity()));

                // Codes are grouped the way the log lines name them; a status not listed here
                // makes the tap do nothing.
                switch (item.getStatus()) {
                    case 190:
                    case 191:
                    case 192:
                    case 194:
                    case 196:
                        // A task that cannot resume asks for confirmation first. One that can is
                        // paused at once.
                        if (!item.isCanResume()) {
                            new CustomDialog.Builder(getContext())
                                    .setMessageRes(R.string.download_pause_confirm)
                                    .setConfirmButtonRes(R.string.t_base_ok, new CustomDialog.OnButtonClickListener() {
                                        @Override
                                        public void onClick(CustomDialog customDialog) {
                                            Log.i(logTag, "status running, pause download");
                                            DownloadManager.requireInstance().pause(item.getId());
                                            customDialog.dismiss();
                                        }
                                    })
                                    .setCancelButtonRes(R.string.t_base_cancel, new CustomDialog.OnButtonClickListener() {
                                        @Override
                                        public void onClick(CustomDialog customDialog) {
                                            customDialog.dismiss();
                                        }
                                    })
                                    .create()
                                    .showWithContextTag();
                            break;
                        }
                        Log.i(logTag, "status running, pause download");
                        DownloadManager.requireInstance().pause(item.getId());
                        break;
                    case 193:
                    case 195:
                    case 400:
                        Log.i(logTag, "status paused or failed, resume download");
                        DownloadManager.requireInstance().resume(item.getId());
                        break;
                    case 200:
                        // The detail screen receives the whole list and the tapped bean's index,
                        // so it can page through every entry.
                        Intent intent = new Intent(getContext(), TStoryDetailActivity.class);
                        intent.putParcelableArrayListExtra("list", downloads);
                        intent.putExtra("position", downloads.indexOf(item));
                        startActivity(intent);
                        break;
                }

            }
        });

        // Cells are made square at a third of the screen width: a 1080 px wide screen gives 360 by
        // 360 px thumbnails, applied in getView.
        itemSize = ScreenUtils.getScreenWidth() / 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_file;
    }

    @Override
    public void onBackPressed() {
        // A null list ends the host activity outright; otherwise back either leaves edit mode or
        // opens the exit screen.
        if (downloads == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        // Leaving edit mode clears every selection flag so that getSelectedItems and the next edit
        // session start empty; it needs deleteTopBar and bottomBar, which setupTopBar looks up
        // right after startMultiSelect enters edit mode.
        if (editMode) {
            for (DownloadBean downloadBean : downloads) {
                downloadBean.setDeleted(false);
            }
            editMode = false;
            adapter.notifyDataSetChanged();
            deleteTopBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            viewPager.setScanScroll(true);
        } else {
            TExitActivity.start(getActivity());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the position saved in onSaveInstanceState; posting runs setSelection after the
        // current pass on the UI thread, and any failure there is swallowed.
        if (savedInstanceState != null && lv_download_list != null) {
            final int position = savedInstanceState.getInt("current_position", 0);
            lv_download_list.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        lv_download_list.setSelection(position);
                    } catch (Exception e) {
                        // just ignore, do nothing
                    }
                }
            });
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addListener in initView.
        DownloadManager.requireInstance().removeListener(downloadListener);
    }

    @Override
    public void onEvent(BusEvent busEvent) {
        // Both event ids trigger a fresh query whose result replaces the grid contents in
        // onListLoaded.
        switch (busEvent.getId()) {
            case 6002:
            case 9001:
                DownloadManager.requireInstance().queryDownloads(new DownloadQuery());
                break;

        }
    }

    /**
     * Any message triggers a full redraw. The message code is the task's id (getId()), so
     * onStatusChanged can drop pending redraws for that task.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Receives list, progress and status callbacks; each patches downloads in place rather than
     * issuing a new query.
     */
    public final DownloadListener2 downloadListener = new DownloadListener2() {

        @Override
        public void onListLoaded(DownloadQuery query, List<DownloadBean> elements) {
            super.onListLoaded(query, elements);
            Log.i(logTag, "list loaded, size=" + elements.size());

            if(elements.size() > 0){
                v_download_empty.setVisibility(View.GONE);
            }else{
                v_download_empty.setVisibility(View.VISIBLE);
            }

            // Only entries with status 200 are kept in the grid.
            downloads.clear();
            for (final DownloadBean entity : elements) {
                if (entity.getStatus() == 200) {
                    downloads.add(entity);
                }
            }
            // Sorting runs before the redraw so the grid never draws the unsorted order.
            sortList();
            adapter.notifyDataSetChanged();

            if (downloads != null) {
                System.currentTimeMillis();
                AdSettings.getAdIndex();
                if (RemoteConfig.getInstance().getBoolean("myfile_ad_switch")) {
                    downloads.size();
                }
                for (DownloadBean downloadBean : downloads) {
                    if (downloadBean.getStatus() != 193 &&
                        downloadBean.getStatus() != 400 &&
                        downloadBean.getStatus() != 200){
                        DownloadManager.requireInstance().setTaskListener(downloadBean.getId(), TaskListenerFactory.create(getActivity()));
                    }
                }
            }
        }

        @Override
        public void onProgress(DownloadBean item) {
            super.onProgress(item);
            if (downloads != null) {
                for (DownloadBean entity : downloads) {
                    if (item.getId() == entity.getId()) {
                        entity.setDownloadedBytes(item.getDownloadedBytes());
                        entity.setTotalBytes(item.getTotalBytes());
                        entity.setCanResume(item.isCanResume());

                        // Byte counts are copied on every callback, but a redraw is queued only
                        // when more than refreshIntervalMs has passed: callbacks at 0, 400 and
                        // 1100 ms after a redraw queue just one, at 1100.
                        if (System.currentTimeMillis() - lastRefreshTime > refreshIntervalMs) {
                            handler.sendEmptyMessage(entity.getId());
                            lastRefreshTime = System.currentTimeMillis();
                        }
                    }
                }
            }
        }

        @Override
        public void onStatusChanged(DownloadBean item) {
            super.onStatusChanged(item);
            if (downloads != null) {
                boolean itemExist = false;
                // This first pass only decides whether the task is listed; the second pass updates
                // it.
                for (DownloadBean entity : downloads) {
                    if (item.getId() == entity.getId()) {
                        itemExist = true;
                        break;
                    }
                }
                // An unlisted task is inserted at the front only when its status is 200; unlisted
                // tasks with any other status are ignored.
                if (!itemExist && item.getStatus() == 200) {
                    Log.i(logTag, "not exist in list, add bean");
                    downloads.add(0, item);
                } else {
                    for (DownloadBean entity : downloads) {
                        if (item.getId() == entity.getId()) {
                            entity.setCookies(item.getCookies());
                            entity.setStatus(item.getStatus());
                            entity.setCanResume(item.isCanResume());

                            // For status 200, a stored total of zero or less is filled from the
                            // callback, and the reset below is skipped.
                            if (item.getStatus() == 200
                                    && entity.getTotalBytes() <= 0) {
                                entity.setTotalBytes(item.getTotalBytes());
                                continue;
                            }

                            // Status 191 with both byte counts at zero zeroes the stored counts
                            // and stamps lastModified with the current time, which moves the task
                            // within sortList's time order.
                            if (item.getStatus() == 191
                                    && item.getTotalBytes() == 0
                                    && item.getDownloadedBytes() == 0) {
                                entity.setTotalBytes(0);
                                entity.setDownloadedBytes(0);
                                entity.setLastModified(System.currentTimeMillis());
                            }
                        }
                    }
                }
                // The empty view is only hidden here, never shown.
                if(downloads.size() > 0){
                    v_download_empty.setVisibility(View.GONE);
                }
                sortList();
                adapter.notifyDataSetChanged();
                // The full redraw above already covers this task, so any throttled redraw still
                // queued under its id is dropped.
                handler.removeMessages(item.getId());
            }
        }
    };

    public void startMultiSelect() {
        // With nothing to select, edit mode is not entered at all.
        if (getDownloadListItems() == null || getDownloadListItems().size() <= 0) {
            return;
        }
        // Paging is turned off first so a swipe cannot leave the page while items are being
        // selected.
        viewPager.setScanScroll(false);
        toggleEditMode();
        setupTopBar();
    }

    public class DownloadAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero for a null or empty list, otherwise its size; the field is read on each call,
            // so a reassigned list shows at the next redraw.
            return downloads == null || downloads.size() == 0 ? 0 : downloads.size();
        }

        @Override
        public Object getItem(int position) {
            return downloads == null ? null : downloads.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            DownloadHolder holder;
            // Cells are inflated once and then recycled; the holder kept as the tag is read back
            // here and by the item click handler.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download_list_item, parent, false);
                holder = new DownloadHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (DownloadHolder) convertView.getTag();
            }
            final DownloadBean bean = downloads.get(position);

            // The thumbnail loads from the bean's local URI, with a gray placeholder shown until
            // it arrives.
            Glide
                    .with(holder.iv_download_item.getContext())
                    .load(Uri.parse(bean.getLocalUri()))
                    .placeholder(android.R.color.darker_gray)
                    .centerCrop()
                    .into(holder.iv_download_item);
            // The params object is changed in place to the square size from initView; the cast
            // needs the image's parent in the cell layout to be a FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.iv_download_item.getLayoutParams();
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            // iv_status and the checkbox both mirror the selection flag; the checkbox is visible
            // only in edit mode.
            holder.iv_status.setSelected(bean.isDeleted());

            if (editMode) {
                holder.iv_checkbox.setVisibility(View.VISIBLE);
                holder.iv_checkbox.setSelected(bean.isDeleted());
            } else {
                holder.iv_checkbox.setVisibility(View.GONE);
            }

            return convertView;
        }
    }


    /**
     * Holds one cell's views, filled by the matching view binder, which throws if an id is missing
     * from the cell layout.
     */
    public static class DownloadHolder {

        @Bind(R.id.iv_download_item)
        public ImageView iv_download_item;
        @Bind(R.id.iv_checkbox)
        public ImageView iv_checkbox;
        @Bind(R.id.iv_status)
        public ImageView iv_status;

        public DownloadHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Parses every entry's extra JSON on each call, so the cost grows with the list. URLs must
     * match exactly, by equals.
     */
    public boolean containsUrl(String url) {
        // Returns at the first matching entry; an empty list gives false.
        for (DownloadBean item : downloads) {
            ParseResult result = JSON.parseObject(item.getExtra(), ParseResult.class);
            if (result.url.equals(url)) {
                return true;
            }
        }
        return false;
    }

    public final void showDeleteDialog() {
        final View deleteDialogView = android.view.View.inflate(getContext(), R.layout.d_dialog_download_delete, null);

        CustomDialog customDialog = new CustomDialog.Builder(getContext())
                .setTitleRes(R.string.download_list_delete_selected_tasks)
                .setCustomView(deleteDialogView)
                .setConfirmTextColor(ResourceUtils.getColor(R.color.base_button_color))
                .setConfirmButtonRes(R.string.t_base_ok, new CustomDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CustomDialog customDialog) {
                        if (downloads == null) {
                            return;
                        }
                        // Unselected beans go into a new list that later replaces downloads;
                        // selected ones are deleted from the manager and from disk.
                        final ArrayList<DownloadBean> remaining = new ArrayList<>();
                        for (DownloadBean downloadBean : downloads) {
                            if (downloadBean.isDeleted()) {
                                DownloadManager.requireInstance().delete(downloadBean.getId());
                                // The local URI's path names the file to delete, and a media scan
                                // of that path then updates the system media index; any failure is
                                // logged and the loop moves on to the next bean.
                                if (!EmptyUtils.isEmpty(downloadBean.getLocalUri())) {
                                    try {
                                        Uri uri = Uri.parse(downloadBean.getLocalUri());
                                        if (uri != null) {
                                            FileUtils.delete(new File(uri.getPath()));
                                            MediaScannerConnection.scanFile(TTApplication.getAppContext(),
                                                    new String[]{uri.getPath()}, null, null);
                                        }
                                    } catch (Exception e) {
                                        Logger.d(e);
                                    }
                                }
                            } else {
                                remaining.add(downloadBean);
                            }
                        }
                        customDialog.dismiss();

                        // The list swap waits 500 ms and is skipped if the activity is gone by
                        // then; until it runs, the grid still shows the deleted items.
                        getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (ViewUtils.isActivityAlive(getActivity())) {
                                    // Swapping before onBackPressed means the flag clearing there
                                    // runs over the remaining beans only.
                                    downloads = remaining;
                                    if (EmptyUtils.isEmptyList(downloads)) {
                                        v_download_empty.setVisibility(View.VISIBLE);
                                    }
                                    if (editMode) {
                                        MyFileFragment.this.onBackPressed();
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }, 500);
                    }
                })
                .setCancelButtonRes(R.string.t_base_cancel, null)
                .create();
        customDialog.showWithContextTag();
    }

    public void setupTopBar() {
        // The bars live in the host activity and are looked up on each call; onBackPressed depends
        // on deleteTopBar and bottomBar having been set here.
        deleteTopBar = getActivity().findViewById(R.id.rl_delete_top_bar);
        TextView cancelView = getActivity().findViewById(R.id.tv_cancel_top_bar);
        final TextView selectView = getActivity().findViewById(R.id.tv_select_top_bar);
        bottomBar = getActivity().findViewById(R.id.ll_download_bottom_bar);
        LinearLayout deleteButton = getActivity().findViewById(R.id.rl_download_bottom_delete);
        LinearLayout shareBtn = getActivity().findViewById(R.id.rl_download_bottom_share);


        deleteTopBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareFiles(getContext(), getSelectedItems());
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteTopBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                MyFileFragment.this.onBackPressed();
            }
        });

        // The tag holds the select-all state and is reset to false on every setup: the first tap
        // marks every bean, the next clears them all, and so on.
        selectView.setTag(false);
        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isSelectAll = (Boolean) selectView.getTag();
                for (DownloadBean item : downloads) {
                    item.setDeleted(!isSelectAll);
                }
                selectView.setTag(!isSelectAll);

                adapter.notifyDataSetChanged();
            }
        });
    }

    // Moves unfinished tasks in front of the finished ones, then orders them by modification time
    public final void sortList() {
        int index = 0;
        // At each position holding a status-200, unselected bean, the first later bean with
        // another status is moved there; the pass stops when none is left. For [A 200, B 190, C
        // 200, D 193] this gives [B, A, C, D], then [B, D, A, C], with B and D keeping their
        // relative order.
        for (int i = 0; i < downloads.size(); ++i) {
            DownloadBean b1 = downloads.get(i);
            if (b1.getStatus() == 200 && b1.isDeleted() == false) {
                boolean swap = false;
                for (int j = i + 1; j < downloads.size(); ++j) {
                    DownloadBean b2 = downloads.get(j);
                    if (b2.getStatus() == 200) {
                        continue;
                    }
                    downloads.remove(b2);
                    downloads.add(i, b2);
                    swap = true;
                    break;
                }
                if (!swap) {
                    break;
                }
            }
        }
        // index becomes the position of the first status-200, unselected bean, which marks the end
        // of the group moved to the front.
        for (int i = 0; i < downloads.size(); ++i) {
            DownloadBean b1 = downloads.get(i);
            if (b1.getStatus() == 200 && b1.isDeleted() == false) {
                index = i;
                break;
            }
        }
        // index stays 0 both when the first bean qualifies and when none does; either way no front
        // group is ordered.
        if (index == 0) return;

        // Orders the front group by lastModified, oldest first: each round moves the smallest
        // remaining time to position i. Times [30, 10, 20] become [10, 30, 20], then [10, 20, 30].
        for(int i = 0; i < index;){
            int cur = i;
            DownloadBean b1 = downloads.get(i);
            for (int j = i + 1; j <(index == 0 ? downloads.size() : index) ; ++j) {
                DownloadBean b2 = downloads.get(j);
                if (b1.getLastModified() > b2.getLastModified()) {
                    downloads.remove(b2);
                    downloads.add(cur, b2);
                    b1 = b2;
                }
            }
            i = cur + 1;
        }
    }

    public final void checkSelection() {
        if (downloads == null) {
            return;
        }
        if (editMode) {
            boolean all = true;
            for (DownloadBean entity : downloads) {
                if (!entity.isDeleted()) {
                    all = false;
                    break;
                }
            }
            all = false;
            for (DownloadBean entity : downloads) {
                if (entity.isDeleted()) {
                    all = true;
                    break;
                }
            }

        }
    }

    public final void toggleEditMode() {
        // A call within one second of the last accepted one is ignored: a second call at 600 ms
        // does nothing, while one at 1200 ms goes through.
        if (System.currentTimeMillis() - lastToggleTime < 1000L) {
            return;
        }
        lastToggleTime = System.currentTimeMillis();
        if (editMode) {
            onBackPressed();
        } else {
            // Edit mode always starts with nothing selected.
            for (DownloadBean bean : downloads) {
                bean.setDeleted(false);
            }
            editMode = true;
            adapter.notifyDataSetChanged();
        }
    }

    public List<DownloadBean> getDownloadListItems() {
        return downloads;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && RemoteConfig.getInstance().getBoolean("myfile_ad_switch") && downloads != null && downloads.size() > 0) {
            TTApplication.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 500);
        }
    }

    /**
     * Null or empty input does nothing. Each local URI must be an absolute file URI, or
     * File(URI) throws and nothing is shared. One item uses ACTION_SEND with a single stream. Two
     * or more use ACTION_SEND_MULTIPLE with a list.
     */
    static public void shareFiles(Context context, List<DownloadBean> beans) {
        // An exception while building or starting the share is printed rather than passed to the
        // caller.
        try {
            if (beans != null && beans.size() != 0) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                ArrayList<Uri> imageUris = new ArrayList<>();
                for (DownloadBean bean : beans) {
                    File file = new File(new URI(bean.getLocalUri()));
                    Uri uri = FileUriUtils.getUri(file.getAbsolutePath());
                    imageUris.add(uri);
                }
                if (imageUris.size() > 1) {
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                } else {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
                }
                shareIntent.setType("video/*");
                context.startActivity(Intent.createChooser(shareIntent, ""));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The selection is read from the deleted flags, in list order.
     */
    public List<DownloadBean> getSelectedItems() {
        List<DownloadBean> beans = new ArrayList<>();
        for (DownloadBean bean : downloads) {
            if (bean.isDeleted()) {
                beans.add(bean);
            }
        }
        return beans;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // onActivityCreated scrolls back to this first visible position; the grid must still be
        // bound when this runs.
        outState.putInt("current_position", lv_download_list.getFirstVisiblePosition());
        super.onSaveInstanceState(outState);
    }
}
