/*
 * Binds TCheckVideoDialog: four fields, plus taps on the no-watermark row, the cancel button and
 * the close icon, which all go to the same onClick. The debouncing listener ignores quick repeated
 * taps. unbind sets the fields back to null, which is why the dialog null-checks them in refresh,
 * showContent and its delayed task.
 */
package video.downloader.nowater.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tiktokvideo.bypass.R;

public class TCheckVideoDialog$$ViewBinder<T extends TCheckVideoDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_no_mark, "field 'tv_no_mark'");
    target.tv_no_mark = finder.castView(view, R.id.tv_no_mark, "field 'tv_no_mark'");
    view = finder.findRequiredView(source, R.id.ll_dialog_content, "field 'll_dialog_content'");
    target.ll_dialog_content = finder.castView(view, R.id.ll_dialog_content, "field 'll_dialog_content'");
    view = finder.findRequiredView(source, R.id.tv_watch_ad_tip, "field 'tv_watch_ad_tip'");
    target.tv_watch_ad_tip = finder.castView(view, R.id.tv_watch_ad_tip, "field 'tv_watch_ad_tip'");
    view = finder.findRequiredView(source, R.id.tv_watch_ad, "field 'tv_watch_ad'");
    target.tv_watch_ad = finder.castView(view, R.id.tv_watch_ad, "field 'tv_watch_ad'");
    // Each of the three listeners passes the tapped view on, so onClick can switch on its id.
    view = finder.findRequiredView(source, R.id.ll_no_mark, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_adx_close, "method 'onClick'");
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
    // After this runs, the dialog's null checks skip any work on these views.
    target.tv_no_mark = null;
    target.ll_dialog_content = null;
    target.tv_watch_ad_tip = null;
    target.tv_watch_ad = null;
  }
}
