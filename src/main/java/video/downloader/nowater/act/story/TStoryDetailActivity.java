/*
 * Shows downloaded files full screen. It reads a start position and an item list from the Intent,
 * gives the list to StoryDetailAdapter, and keeps the title, the bars and video playback in step
 * with the pager. Delete asks for confirmation, removes the record through DownloadManager and the
 * file from storage, and after a delay drops the item and rebinds the pager, or closes the screen
 * once the list is empty. Share sends the current file through a chooser. Playback is released on
 * page change and destroy, and pauses and resumes with the activity.
 */
package video.downloader.nowater.act.story;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.OnClick;

import com.tiktokvideo.bypass.R;
import com.tool.downloader.DownloadBean;
import com.tool.downloader.DownloadManager;

import files.FileUriUtils;

import java.io.File;
import java.net.URI;
import java.util.List;

import common.EmptyUtils;
import common.EventSender;
import common.FileUtils;
import common.Logger;
import model.BusEvent;
import utils.ViewUtils;

import video.downloader.nowater.TTApplication;
import video.downloader.nowater.base.TBaseActivity;
import video.downloader.nowater.dialog.CustomDialog;

public class TStoryDetailActivity extends TBaseActivity implements ViewPager.OnPageChangeListener, StoryDetailAdapter.ClickListener {

    public StoryDetailAdapter adapter;
    public int initialPosition = 0;

    @Bind(R.id.fl_gallery_title_bar)
    public ViewGroup mToolBar;
    @Bind(R.id.ll_bottom_bar)
    public ViewGroup mBottomBar;
    @Bind(R.id.vp_gallery)
    public ViewPager vp_gallery;
    @Bind(R.id.tv_gallery_title)
    public TextView tv_gallery_title;
    @Bind(R.id.ic_file_delete)
    public ImageView ic_file_delete;
    /**
     * This is the list taken from the Intent. setItems copies it into the adapter, so removals
     * here only reach the pager through another setItems call.
     */
    public List<DownloadBean> items;

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.black);
    }

    @Override
    public int getLayoutId() {
        return R.layout.t_act_story_gallery_detail;
    }

    @Override
    public void initView(View contentView) {
        adapter = new StoryDetailAdapter(this);
        adapter.setListener(this);
        vp_gallery.addOnPageChangeListener(this);
        vp_gallery.setAdapter(adapter);

        // A missing "position" extra falls back to 0.
        initialPosition = getIntent().getIntExtra("position", 0);
        items = getIntent().getParcelableArrayListExtra("list");
        // With no list, the adapter stays empty and showTitle below does nothing.
        if(items != null && items.size() > 0){
            adapter.setItems(items);
        }

        showTitle(initialPosition);

        // This is a programmatic move, so onPageScrollStateChanged never sees a drag and will not
        // set the title. That is why showTitle is called above.
        vp_gallery.setCurrentItem(initialPosition);
    }

    /**
     * 删除文件
     */
    public final void deleteCurrent() {
        // The position is captured when delete is pressed, and the confirm handler uses that
        // value.
        final int position = vp_gallery.getCurrentItem();
        if (items == null || items.size()==0 || items.size() <= position) {
            return;
        }

        new CustomDialog.Builder(this)
                .setTitleRes(R.string.sure_to_delete)

                .setConfirmButtonRes(R.string.t_base_ok, new CustomDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {

                        dialog.dismiss();


                        final DownloadBean bean = items.get(position);
                        DownloadManager.requireInstance().delete(bean.getId());
                        // My Files reloads its list; the manager runs that query after this delete.
                        EventSender.send(6002);

                        // If the local URI is empty, only the record is deleted.
                        if(!EmptyUtils.isEmptyText(bean.getLocalUri())){
                            try {
                                Uri uri = Uri.parse(bean.getLocalUri());
                                if(uri!=null) {
                                    // Deletes the file at the URI's path, then asks the media
                                    // scanner to rescan that path. An exception is only logged,
                                    // and the delayed list update still runs.
                                    FileUtils.delete(new File(uri.getPath()));

                                    MediaScannerConnection.scanFile(TTApplication.getAppContext(),
                                            new String[]{uri.getPath()}, null, null);

                                }
                            } catch (Exception e) {
                                Logger.d(e);
                            }
                        }

                        // The list is updated 500 ms later. The alive check skips the update if
                        // the activity has finished by then.
                        getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(!ViewUtils.isActivityAlive(TStoryDetailActivity.this)) {
                                    return;
                                }
                                // Removes the captured bean by equality, not by index.
                                items.remove(bean);
                                adapter.notifyDataSetChanged();

                                // After the last item is deleted the screen closes. Otherwise
                                // setItems releases any video, copies the shortened list, and the
                                // title follows the current page.
                                if (EmptyUtils.isEmptyList(items)) {
                                    TStoryDetailActivity.this.onBackPressed();
                                } else if (adapter != null) {
                                    adapter.setItems(items);

                                    TStoryDetailActivity.this.showTitle(vp_gallery.getCurrentItem());

                                }
                            }
                        }, 500);
                    }
                })
                .setCancelButtonRes(R.string.t_base_cancel, null)
                .create()
                .showWithContextTag();

    }

    /**
     * A single handler serves the three ids wired up in the view binder.
     */
    @OnClick({R.id.iv_gallery_back, R.id.ll_share, R.id.ll_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_gallery_back:
                onBackPressed();
                break;
            case R.id.ll_delete:
                deleteCurrent();
                break;
            case R.id.ll_share:
                try {
                    int currentPosition = vp_gallery.getCurrentItem();
                    DownloadBean bean = adapter.getItem(currentPosition);
                    // The local URI must be an absolute file URI here. Anything else throws, and
                    // so does a null bean past the end; the catch swallows both.
                    String path = new File(new URI(bean.getLocalUri())).getAbsolutePath();
                    Uri uri = FileUriUtils.getUri(path);
                    String mimeType = "image/*";
                    // Only ".mp4" marks a video; any other local URI is shared as an image.
                    if(bean.getLocalUri().contains(".mp4")){
                        mimeType = "video/*";
                    }
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);

                    // The file URI is set both as data and as EXTRA_STREAM. The grant flags let
                    // the receiving app open it.
                    shareIntent.setDataAndType(uri, mimeType);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, ""));
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onItemClick() {
        // Both bars are null after unbind, and then the tap does nothing.
        if (mBottomBar == null || mToolBar == null) return;
        // A bottom bar that is still moved away means the bars are hidden, so the tap shows them;
        // otherwise it hides them.
        final boolean visible =  mBottomBar.getTranslationY() != 0;
        toggleBars(visible);
    }

    /**
     * When true, both bars slide from off screen back to offset 0 over 250 ms. When false, the
     * toolbar moves up by its height and the bottom bar down by its height. For example, a
     * 56-pixel toolbar animates from 0 to -56.
     */
    public final void toggleBars(boolean visible) {
        if (visible) {
            ObjectAnimator.ofFloat(mToolBar, "translationY", -mToolBar.getHeight(), 0)
                    .setDuration(250)
                    .start();
            ObjectAnimator.ofFloat(mBottomBar, "translationY", mBottomBar.getHeight(), 0)
                    .setDuration(250)
                    .start();
        } else {
            ObjectAnimator.ofFloat(mToolBar, "translationY", 0, -mToolBar.getHeight())
                    .setDuration(250)
                    .start();
            ObjectAnimator.ofFloat(mBottomBar, "translationY", 0, mBottomBar.getHeight())
                    .setDuration(250)
                    .start();
        }
    }

    /**
     * A null list or an out-of-range position leaves the title unchanged.
     */
    public final void showTitle(int position) {
        if (items != null && items.size() > position) {
            DownloadBean bean = items.get(position);
            tv_gallery_title.setText(bean.getTitle());
        }
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (adapter != null) {
            // Releasing the player on every selection keeps a video from playing on after its page
            // is left.
            adapter.stopVideo();
        }
    }


    /**
     * Records that a drag started, so the title changes only after a user swipe.
     */
    public int pageScrollState;
    @Override
    public void onPageScrollStateChanged(int state) {
        if (vp_gallery == null) {
            return;
        }
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            pageScrollState = ViewPager.SCROLL_STATE_DRAGGING;
        }

        // For example, DRAGGING then SETTLING updates the title at SETTLING and stores SETTLING,
        // so the IDLE that follows does not update it again.
        if (pageScrollState == ViewPager.SCROLL_STATE_DRAGGING) {
            if (state != ViewPager.SCROLL_STATE_DRAGGING) {
                showTitle(vp_gallery.getCurrentItem());
                pageScrollState = state;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        applyExitAnimation(false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null && adapter.getVideoView() != null) {
            adapter.stopVideo();
        }
    }

    @Override
    public void onEvent(BusEvent event) {

    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null && adapter.getVideoView() != null) {
            // pause and resume keep the player's position, whereas stopVideo releases the player.
            adapter.getVideoView().pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null && adapter.getVideoView() != null) {
            adapter.getVideoView().resume();
        }
    }
}
