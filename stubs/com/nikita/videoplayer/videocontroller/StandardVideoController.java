// Stand-in for the video player library's StandardVideoController, which is not served here: it
// keeps the views added with i and hides them while the video plays or is paused, showing them
// again when it is released.
package com.nikita.videoplayer.videocontroller;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StandardVideoController {
    public final List<View> components = new ArrayList<>();

    public StandardVideoController(Context context) {
    }

    /**
     * Adds a control view, such as a page's prepare view with the thumbnail and play button. A
     * private view belongs to one page, so it replaces the views added before it.
     */
    public void i(View component, boolean isPrivate) {
        if (isPrivate) {
            components.clear();
        }
        components.add(component);
    }

    public void onPlayStateChanged(int playState) {
        for (View component : components) {
            component.setVisibility(playState == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
