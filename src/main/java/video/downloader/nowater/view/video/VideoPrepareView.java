package video.downloader.nowater.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tiktokvideo.bypass.R;

/**
 * The cover of a video page: the thumbnail and a play button, declared as its children in the
 * layout. The play button asks for playback and a tap anywhere else is an item click. The player's
 * controller hides it while the video plays.
 */
public class VideoPrepareView extends FrameLayout {

    public OnItemPlayListener listener;

    public VideoPrepareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.start_play).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPlay();
                }
            }
        });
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

    public interface OnItemPlayListener {
        void onItemClick();

        void onPlay();
    }
}
