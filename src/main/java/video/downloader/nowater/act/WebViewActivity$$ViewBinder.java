/*
 * Binds WebViewActivity's root linear layout by resource id into ll_root_view, and unbind clears
 * that field again.
 */
package video.downloader.nowater.act;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.tiktokvideo.bypass.R;

public class WebViewActivity$$ViewBinder<T extends WebViewActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with the quoted field description if the layout has no view with
        // this id.
        target.ll_root_view = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_root_view,
                "field 'll_root_view'"), R.id.ll_root_view, "field 'll_root_view'");
    }

    @Override
    public void unbind(T target) {
        target.ll_root_view = null;
    }
}
