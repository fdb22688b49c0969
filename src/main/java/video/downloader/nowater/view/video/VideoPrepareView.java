/*
 * Cover shown over a video item until it plays. After inflation it wires the start_play child to
 * OnItemPlayListener.onPlay and a tap on the rest of the cover to onItemClick; both do nothing
 * while no listener is set. As an IControlComponent it hands itself to the player's controller and
 * follows only play-state changes: visible in STATE_IDLE, gone in every other state. The remaining
 * callbacks are empty, so the cover never drives the player itself.
 */
package video.downloader.nowater.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.tiktokvideo.bypass.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * The cover of a video page: the thumbnail and a play button, declared as its children in the
 * layout. The play button asks for playback and a tap anywhere else is an item click. As a control
 * component of the player's controller it is hidden while the video plays or is paused, and shown
 * again when the player is idle (released).
 */
public class VideoPrepareView extends FrameLayout implements IControlComponent {

    /**
     * Null until setOnItemPlayListener is called; each click checks it, so taps before then are
     * ignored.
     */
    public OnItemPlayListener listener;

    public VideoPrepareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs once the layout's children exist, so start_play can be found here;
        // a layout without that id makes this line throw a NullPointerException.
        findViewById(R.id.start_play).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPlay();
                }
            }
        });
        // A tap on the play button is consumed by that button, so only taps elsewhere on the cover
        // reach this listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick();
                }
            }
        });
    }

    public void setOnItemPlayListener(OnItemPlayListener listener) {
        this.listener = listener;
    }

    /**
     * The wrapper is not kept, so the cover never calls the player.
     */
    @Override
    public void attach(ControlWrapper controlWrapper) {
    }

    @Override
    public View getView() {
        // Returns itself, so the controller places this very view.
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Only the idle state shows the cover; any other state, playing or paused among them,
        // hides it.
        setVisibility(playState == VideoView.STATE_IDLE ? VISIBLE : GONE);
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }

    /**
     * The two outcomes of a tap: onPlay for the play button, onItemClick for the rest of the
     * cover.
     */
    public interface OnItemPlayListener {
        void onItemClick();

        void onPlay();
    }
}
