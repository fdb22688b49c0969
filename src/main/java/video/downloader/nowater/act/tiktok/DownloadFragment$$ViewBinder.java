/*
 * Connects the download fragment's public view fields to the views in its layout and routes clicks
 * to the fragment's single onClick handler. bind runs once the layout exists, and fills each field
 * from its resource id: ButterKnife's findRequiredView throws rather than returning null when an
 * id is absent, and castView converts the view to the field's declared type. unbind later clears
 * the same fields so that the fragment stops holding the views. Seven ids get a debounced click
 * listener, and six of them also fill a field.
 */
package video.downloader.nowater.act.tiktok;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.ybq.android.spinkit.SpinKitView;
import com.tiktokvideo.bypass.R;

import video.downloader.nowater.act.tiktok.view.DownloadTaskView;

public class DownloadFragment$$ViewBinder<T extends DownloadFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The string passed with each lookup only names the field or method that needed the view, so a
   * failure message shows which binding broke.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_download_button, "field 'll_download_button'");
    target.ll_download_button = finder.castView(view, R.id.ll_download_button, "field 'll_download_button'");
    // The label names both the field and the onClick method, because this view is stored and also
    // gets a listener.
    view = finder.findRequiredView(source, R.id.btn_download, "field 'btn_download' and method 'onClick'");
    target.btn_download = finder.castView(view, R.id.btn_download, "field 'btn_download'");
    // DebouncingOnClickListener drops a click that arrives while an earlier click is still being
    // handled, so a fast double tap starts at most one download. Every listener here forwards the
    // clicked view, and onClick tells the buttons apart by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_download, "field 'll_download'");
    target.ll_download = finder.castView(view, R.id.ll_download, "field 'll_download'");
    view = finder.findRequiredView(source, R.id.spin_kit, "field 'spin_kit'");
    target.spin_kit = finder.castView(view, R.id.spin_kit, "field 'spin_kit'");
    // The layout id et_url is stored in the field et_facebook_url, so searching for one name will
    // not find the other.
    view = finder.findRequiredView(source, R.id.et_url, "field 'et_facebook_url'");
    target.et_facebook_url = finder.castView(view, R.id.et_url, "field 'et_facebook_url'");
    view = finder.findRequiredView(source, R.id.iv_clear, "field 'iv_clear' and method 'onClick'");
    target.iv_clear = finder.castView(view, R.id.iv_clear, "field 'iv_clear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.view_line, "field 'view_line'");
    // No castView is needed here because the field is declared as a plain View.
    target.view_line = view;
    view = finder.findRequiredView(source, R.id.ll_download_guide, "field 'll_download_guide'");
    target.ll_download_guide = finder.castView(view, R.id.ll_download_guide, "field 'll_download_guide'");
    view = finder.findRequiredView(source, R.id.download_task_view, "field 'download_task_view'");
    target.download_task_view = finder.castView(view, R.id.download_task_view, "field 'download_task_view'");
    view = finder.findRequiredView(source, R.id.fl_ad_container, "field 'fl_ad_container'");
    target.fl_ad_container = finder.castView(view, R.id.fl_ad_container, "field 'fl_ad_container'");
    view = finder.findRequiredView(source, R.id.fl_web_container, "field 'fl_web_container'");
    target.fl_web_container = finder.castView(view, R.id.fl_web_container, "field 'fl_web_container'");
    view = finder.findRequiredView(source, R.id.tv_server_1, "field 'tv_server_1' and method 'onClick'");
    target.tv_server_1 = finder.castView(view, R.id.tv_server_1, "field 'tv_server_1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_server_2, "field 'tv_server_2' and method 'onClick'");
    target.tv_server_2 = finder.castView(view, R.id.tv_server_2, "field 'tv_server_2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_server_3, "field 'tv_server_3' and method 'onClick'");
    target.tv_server_3 = finder.castView(view, R.id.tv_server_3, "field 'tv_server_3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_server_4, "field 'tv_server_4' and method 'onClick'");
    target.tv_server_4 = finder.castView(view, R.id.tv_server_4, "field 'tv_server_4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tvHowToUse, "field 'tvHowToUse' and method 'onClick'");
    target.tvHowToUse = finder.castView(view, R.id.tvHowToUse, "field 'tvHowToUse'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // btn_parse gets only a listener and has no field, which is why unbind has nothing of it to
    // clear.
    view = finder.findRequiredView(source, R.id.btn_parse, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Nulls each field that bind filled, leaving btn_parse alone because it has no field. The click
   * listeners stay on the views and still point at the target.
   */
  @Override
  public void unbind(T target) {
    target.ll_download_button = null;
    target.btn_download = null;
    target.ll_download = null;
    target.spin_kit = null;
    target.et_facebook_url = null;
    target.iv_clear = null;
    target.view_line = null;
    target.ll_download_guide = null;
    target.download_task_view = null;
    target.fl_ad_container = null;
    target.fl_web_container = null;
    target.tv_server_1 = null;
    target.tv_server_2 = null;
    target.tv_server_3 = null;
    target.tv_server_4 = null;
    target.tvHowToUse = null;
  }
}
