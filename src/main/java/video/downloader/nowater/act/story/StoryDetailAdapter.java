/*
 * Supplies ViewPager pages from a list of download records and reuses the page views that
 * destroyItem hands back. One VideoView is created lazily in playVideoAt and moved into whichever
 * page asked to play, so only one page holds the player at a time. destroyItem, setItems and page
 * changes release that player. Taps on the photo, the player container or the prepare view all go
 * to a single ClickListener, which must be set before the first tap. Because getItemPosition
 * returns POSITION_NONE, notifyDataSetChanged rebuilds every page.
 */
package video.downloader.nowater.act.story;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.tiktokvideo.bypass.R;
import com.tool.downloader.DownloadBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import utils.ViewUtils;

import video.downloader.nowater.view.gallery.view.photoview.PhotoView;
import video.downloader.nowater.view.video.VideoPrepareView;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Pages a list of downloaded items in a ViewPager. An item whose local URI contains "mp4" is
 * shown with one shared VideoView; anything else is shown as a zoomable photo.
 */
public class StoryDetailAdapter extends PagerAdapter {
    public final Context context;
    /**
     * Holds page views that destroyItem handed back. instantiateItem takes the first one before it
     * inflates a new page.
     */
    public final LinkedList<View> recycledViews;
    public final List<DownloadBean> items = new ArrayList<>();
    /**
     * Created by playVideoAt on the first play and shared by all pages. It stays null until then.
     */
    public VideoView videoView;
    public StandardVideoController videoController;
    public ClickListener listener;

    public StoryDetailAdapter(Context context) {
        this.context = context;
        this.recycledViews = new LinkedList<>();
    }

    public VideoView getVideoView() {
        return videoView;
    }

    /**
     * Returns null for a position past the end instead of throwing. A negative position still
     * throws.
     */
    public DownloadBean getItem(int position) {
        return items.size() > position ?items.get(position):null;
    }

    /**
     * Builds the shared player and its controller. playVideoAt calls this only while videoView is
     * null. The state listener ignores every change.
     */
    public void initVideoView() {
        //初始化视频播放器
        videoView = new VideoView(context);
        videoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {

            @Override
            public void onPlayStateChanged(int playState) {
            }
        });
        //创建视频播放控制器
        videoController = new StandardVideoController(context);
        videoView.setVideoController(videoController);

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // The shared player leaves with its page, so a reused page never shows the old video.
        if (videoView != null && videoView.getParent() == view.findViewById(R.id.player_container)) {
            stopVideo();
            ViewUtils.removeFromParent(videoView);
        }
        recycledViews.add(view);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes ViewPager destroy and re-create every page on notifyDataSetChanged,
        // so a shortened list is rebound into fresh pages.
        return PagerAdapter.POSITION_NONE;
    }

    @NonNull
    @Override
    public View instantiateItem(@NonNull final ViewGroup container, final int position) {
        ViewGroup itemView;
        if (recycledViews.size() != 0) {
            itemView = (ViewGroup) recycledViews.removeFirst();
        } else {
            itemView = (ViewGroup) LayoutInflater.from(context)
                    .inflate(R.layout.item_story_gallery_view, container, false);

            // This listener is attached only when the page is inflated. A recycled page keeps it,
            // so it is not set again on reuse.
            itemView.findViewById(R.id.iv_photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick();
                }
            });
        }


        PhotoView photoView = itemView.findViewById(R.id.iv_photo);
        FrameLayout playerContainer = itemView.findViewById(R.id.player_container);
        final VideoPrepareView prepareView = itemView.findViewById(R.id.prepare_view);
        final ImageView thumb = itemView.findViewById(R.id.thumb);
        // This read is not checked, so position must be below items.size().
        String imageUrl = items.get(position).getLocalUri();

        // The page type depends on the text "mp4" appearing anywhere in the local URI, not on a
        // file extension.
        if (items.get(position).getLocalUri().contains("mp4")){
            photoView.setVisibility(View.GONE);
            prepareView.setVisibility(View.VISIBLE);
            // The thumbnail is loaded from the video file's own URI, with a grey placeholder until
            // it loads.
            Glide.with(thumb.getContext()).load(Uri.parse(items.get(position).getLocalUri())).placeholder(android.R.color.darker_gray).into(thumb);

            // This listener and the prepare-view listener are set on every bind. They replace
            // whatever the recycled page had for its previous item.
            playerContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick();
                }
            });

            // Captured so that onPlay moves the player into this page, for the position the page
            // was bound to.
            final ViewGroup playItemView = itemView;
            prepareView.setOnItemPlayListener(new VideoPrepareView.OnItemPlayListener() {
                @Override
                public void onItemClick() {
                    listener.onItemClick();
                }

                @Override
                public void onPlay() {
                    playVideoAt(playItemView, position);
                }
            });
        }else {
            photoView.setVisibility(View.VISIBLE);
            prepareView.setVisibility(View.GONE);

            if (imageUrl.contains(".gif")){
                Glide.with(context).load(imageUrl).placeholder(android.R.color.transparent).into(photoView);

            }else {
                Glide.with(context).load(imageUrl).placeholder(android.R.color.transparent).into(photoView);

            }
        }

        // Recycled pages are added back as well, because destroyItem removed them from the
        // container.
        container.addView(itemView);
        return itemView;
    }

    /**
     * Uses release rather than pause, so the next play starts again from setUrl.
     */
    public void stopVideo() {
        if (videoView != null) {
            videoView.release();
        }
    }

    /** The player is released first: the item it plays may be gone, and its page is reused. */
    public void setItems(List<DownloadBean> items) {
        stopVideo();
        this.items.clear();
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ?items.size() : 0;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    /**
     * First it creates the player or releases the current playback. Then it sets the new URL,
     * moves the player out of any earlier page into this page's container, and starts it. For
     * example, tapping play on page 2 while page 1 plays releases page 1's playback and reparents
     * the same VideoView.
     */
    public void playVideoAt(ViewGroup itemView, int position) {
        if (videoView == null) {
            initVideoView();
        } else {
            stopVideo();
        }

        final VideoPrepareView prepareView = itemView.findViewById(R.id.prepare_view);
        String url = items.get(position).getLocalUri();
        videoView.setUrl(url);
        ViewGroup playerContainer = itemView.findViewById(R.id.player_container);

        // If there is no container, the URL stays set but the player is neither attached nor
        // started.
        if (playerContainer == null) {
            return;
        }

        // Registers this page's prepare view as a control component of the shared controller.
        videoController.addControlComponent(prepareView, true);
        // The player must be detached first, because a View that still has a parent cannot be
        // added to another container.
        ViewUtils.removeFromParent(videoView);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The player fills the width, keeps its own height and is centred in the container.
        layoutParams.gravity = Gravity.CENTER;
        playerContainer.addView(videoView, layoutParams);
        videoView.start();
    }

    public interface ClickListener {
        void onItemClick();
    }
}
