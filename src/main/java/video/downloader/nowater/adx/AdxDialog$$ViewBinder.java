/*
 * Binds AdxDialog's views. It looks up the list by id into lv_adx and puts a debounced click
 * listener on the close icon that forwards to onClick. findRequiredView fails with the given
 * description if an id is absent from the layout. unbind clears only lv_adx.
 */
package video.downloader.nowater.adx;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tiktokvideo.bypass.R;

public class AdxDialog$$ViewBinder<T extends AdxDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_adx, "field 'lv_adx'");
    target.lv_adx = finder.castView(view, R.id.lv_adx, "field 'lv_adx'");
    view = finder.findRequiredView(source, R.id.iv_adx_close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.lv_adx = null;
  }
}
