/*
 * Appends a TextView for the description the first time setDescTxt is called, after the children
 * the layout declared, and reuses it on later calls.
 */
package video.downloader.nowater.view.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tiktokvideo.bypass.R;

/**
 * A settings row: the views the layout puts in it, then a grey description at its end.
 */
public class SettingsItemView extends LinearLayout {

    private TextView descView;

    public SettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDescTxt(String text) {
        // Created lazily, so a row never given a description has no extra view; added last, it
        // follows the declared children.
        if (descView == null) {
            descView = new TextView(getContext());
            descView.setTextColor(getResources().getColor(R.color.t_text_grey_color));
            addView(descView);
        }
        descView.setText(text);
    }
}
