/*
 * Fills one grid cell's holder with its three image views, found by id within the cell view and
 * cast to the field type. findRequiredView throws when an id is absent from the cell layout, so a
 * layout change must keep all three ids. unbind nulls the three fields so the holder stops
 * referring to the cell's views.
 */
package video.downloader.nowater.act.tiktok.myfile;

import android.view.View;

import butterknife.ButterKnife;

import com.tiktokvideo.bypass.R;

public class MyFileFragment$DownloadHolder$$ViewBinder<T extends MyFileFragment.DownloadHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.iv_download_item = finder.castView((View) finder.findRequiredView(source, R.id.iv_download_item, "field 'iv_download_item'"), R.id.iv_download_item, "field 'iv_download_item'");
        target.iv_checkbox = finder.castView((View) finder.findRequiredView(source, R.id.iv_checkbox, "field 'iv_checkbox'"), R.id.iv_checkbox, "field 'iv_checkbox'");
        target.iv_status = finder.castView((View) finder.findRequiredView(source, R.id.iv_status, "field 'iv_status'"), R.id.iv_status, "field 'iv_status'");
    }

    @Override
    public void unbind(T target) {
        target.iv_download_item = null;
        target.iv_checkbox = null;
        target.iv_status = null;
    }
}
