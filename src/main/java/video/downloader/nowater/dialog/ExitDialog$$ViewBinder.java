/*
 * Binds ExitDialog's views. It fills the ad container field and sends taps on the exit button to
 * onClick through a listener that ignores quick repeated taps. findRequiredView fails when the
 * layout lacks the id, and unbind clears the field again.
 */
package video.downloader.nowater.dialog;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tiktokvideo.bypass.R;

public class ExitDialog$$ViewBinder<T extends ExitDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fl_ad_container, "field 'fl_ad_container'");
    target.fl_ad_container = finder.castView(view, R.id.fl_ad_container, "field 'fl_ad_container'");
    view = finder.findRequiredView(source, R.id.tv_exit, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.fl_ad_container = null;
  }
}
