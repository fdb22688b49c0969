// Stand-in for the video player library's VideoView, which is not served here: a FrameLayout
// around android.widget.VideoView that keeps the url and the play state and tells the listener and
// the controller of each change. Only the members the app calls: setUrl, start, pause, x (resume),
// w (release).
package com.nikita.videoplayer.player;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.nikita.videoplayer.videocontroller.StandardVideoController;

public class VideoView<P> extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;

    public final android.widget.VideoView player;
    public String url;
    public int playState = STATE_IDLE;
    public b_2 stateListener;
    public StandardVideoController controller;

    public VideoView(Context context) {
        super(context);
        player = new android.widget.VideoView(context);
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnStateChangeListener(b_2 listener) {
        stateListener = listener;
    }

    public void setVideoController(StandardVideoController controller) {
        this.controller = controller;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void start() {
        player.setVideoURI(Uri.parse(url));
        player.start();
        setPlayState(STATE_PLAYING);
    }

    public void pause() {
        if (playState == STATE_PLAYING) {
            player.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    /** Resumes a paused video. */
    public void x() {
        if (playState == STATE_PAUSED) {
            player.start();
            setPlayState(STATE_PLAYING);
        }
    }

    /** Releases the video and goes back to idle; an idle player has nothing to release. */
    public void w() {
        if (playState == STATE_IDLE) {
            return;
        }
        player.stopPlayback();
        setPlayState(STATE_IDLE);
    }

    public void setPlayState(int state) {
        playState = state;
        if (controller != null) {
            controller.onPlayStateChanged(state);
        }
        if (stateListener != null) {
            stateListener.a(state);
        }
    }

    /** Play state listener. */
    public interface b_2 {
        void a(int playState);
    }
}
