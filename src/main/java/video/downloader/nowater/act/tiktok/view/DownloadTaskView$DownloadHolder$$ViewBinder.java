/*
 * Fills the eight view fields of DownloadTaskView.DownloadHolder from a row view and clears them
 * again. bind looks up each view by its resource id and casts it to the field's declared type, and
 * unbind sets the same eight fields back to null. The holder's fields can only be read after bind
 * has run, and they are all null again after unbind.
 */
package video.downloader.nowater.act.tiktok.view;

import android.view.View;

import butterknife.ButterKnife;

import com.tiktokvideo.bypass.R;

public class DownloadTaskView$DownloadHolder$$ViewBinder<T extends DownloadTaskView.DownloadHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the row view handed to ButterKnife.bind by the holder's constructor. Each pair of
   * lines finds one view, failing with the quoted field description if the id is missing, and then
   * casts it. A layout that lacks one of these ids, or holds a different view type, therefore
   * fails here rather than later when the field is used.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_download_list, "field 'll_download_list'");
    target.ll_download_list = finder.castView(view, R.id.ll_download_list, "field 'll_download_list'");
    view = finder.findRequiredView(source, R.id.pb_download, "field 'pb_download'");
    target.pb_download = finder.castView(view, R.id.pb_download, "field 'pb_download'");
    view = finder.findRequiredView(source, R.id.tv_download_bytes, "field 'tv_download_bytes'");
    target.tv_download_bytes = finder.castView(view, R.id.tv_download_bytes, "field 'tv_download_bytes'");
    view = finder.findRequiredView(source, R.id.tv_download_progress, "field 'tv_download_progress'");
    target.tv_download_progress = finder.castView(view, R.id.tv_download_progress, "field 'tv_download_progress'");
    view = finder.findRequiredView(source, R.id.tv_download_file, "field 'tv_download_file'");
    target.tv_download_file = finder.castView(view, R.id.tv_download_file, "field 'tv_download_file'");
    view = finder.findRequiredView(source, R.id.iv_download_type, "field 'iv_download_type'");
    target.iv_download_type = finder.castView(view, R.id.iv_download_type, "field 'iv_download_type'");
    view = finder.findRequiredView(source, R.id.iv_download_btn, "field 'iv_download_btn'");
    target.iv_download_btn = finder.castView(view, R.id.iv_download_btn, "field 'iv_download_btn'");
    view = finder.findRequiredView(source, R.id.iv_download_more, "field 'iv_download_more'");
    target.iv_download_more = finder.castView(view, R.id.iv_download_more, "field 'iv_download_more'");
  }

  /**
   * Drops every view reference that bind set, so the holder must be bound again before it is
   * drawn.
   */
  @Override public void unbind(T target) {
    target.ll_download_list = null;
    target.pb_download = null;
    target.tv_download_bytes = null;
    target.tv_download_progress = null;
    target.tv_download_file = null;
    target.iv_download_type = null;
    target.iv_download_btn = null;
    target.iv_download_more = null;
  }
}
