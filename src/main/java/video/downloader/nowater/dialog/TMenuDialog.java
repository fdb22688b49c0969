/*
 * Builds a new ListPopupWindow on each showMenu call, filled with the given strings, anchored to
 * the view and as wide as tab_menu_width. A tap first dismisses the popup, then forwards the click
 * unchanged to the caller's listener, so the position is the index into items.
 */
package video.downloader.nowater.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import com.tiktokvideo.bypass.R;

import java.util.List;

/**
 * A drop-down menu of text items under an anchor view. A tap closes it and reaches the listener
 * with the item's position.
 */
public class TMenuDialog {
    private final Context context;
    /**
     * Replaced on every showMenu; the click handler reads it to dismiss the popup it belongs to.
     */
    private ListPopupWindow popup;

    public TMenuDialog(Context context) {
        this.context = context;
    }

    public void showMenu(View anchor, List<String> items, final AdapterView.OnItemClickListener listener) {
        popup = new ListPopupWindow(context);
        popup.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        popup.setAnchorView(anchor);
        popup.setWidth(context.getResources().getDimensionPixelSize(R.dimen.tab_menu_width));
        // Modal: the popup takes touches outside it, which close it, instead of letting them reach
        // the screen below.
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed before the listener runs, so a listener that opens another menu or
                // screen does not find this one still shown.
                popup.dismiss();
                listener.onItemClick(parent, view, position, id);
            }
        });
        popup.show();
    }
}
