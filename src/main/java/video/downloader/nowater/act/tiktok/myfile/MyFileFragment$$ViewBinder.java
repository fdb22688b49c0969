/*
 * Looks up the fragment's grid and its empty-state view by id in the given source and assigns them
 * to the target's fields; findRequiredView throws when either id is absent. unbind sets both
 * fields back to null.
 */
package video.downloader.nowater.act.tiktok.myfile;

import android.view.View;

import butterknife.ButterKnife;

import com.tiktokvideo.bypass.R;

public class MyFileFragment$$ViewBinder<T extends MyFileFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.lv_download_list = finder.castView((View) finder.findRequiredView(source, R.id.lv_download_list, "field 'lv_download_list'"), R.id.lv_download_list, "field 'lv_download_list'");
        target.v_download_empty = (View) finder.findRequiredView(source, R.id.v_download_empty, "field 'v_download_empty'");
    }

    @Override
    public void unbind(T target) {
        target.lv_download_list = null;
        target.v_download_empty = null;
    }
}
