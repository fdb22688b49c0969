/*
 * Binds the back icon, title and list view of TSelectListActivity by resource id, failing if any
 * is missing from the layout. unbind nulls the same three fields so the activity stops holding the
 * views after teardown.
 */
package video.downloader.nowater.act.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tiktokvideo.bypass.R;

public class TSelectListActivity$$ViewBinder<T extends TSelectListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The quoted string is only used in the error raised when the id is absent.
        target.iv_back = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_back,
                "field 'iv_back'"), R.id.iv_back, "field 'iv_back'");
        target.tv_title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title,
                "field 'tv_title'"), R.id.tv_title, "field 'tv_title'");
        target.lv_select = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.lv_select,
                "field 'lv_select'"), R.id.lv_select, "field 'lv_select'");
    }

    @Override
    public void unbind(T target) {
        target.iv_back = null;
        target.tv_title = null;
        target.lv_select = null;
    }
}
