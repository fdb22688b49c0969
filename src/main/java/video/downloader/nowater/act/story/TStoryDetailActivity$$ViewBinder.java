/*
 * Fills TStoryDetailActivity's bound view fields from the inflated layout and routes three click
 * targets to its onClick. bind has to run after the layout exists. findRequiredView throws if one
 * of the ids is missing, and the text passed in names the field or method for that error. unbind
 * clears the view fields.
 */
package video.downloader.nowater.act.story;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tiktokvideo.bypass.R;

public class TStoryDetailActivity$$ViewBinder<T extends TStoryDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each view is looked up by id, then castView casts it to the type of the target field.
        target.mToolBar = finder.castView((View) finder.findRequiredView(source, R.id.fl_gallery_title_bar, "field 'mToolBar'"), R.id.fl_gallery_title_bar, "field 'mToolBar'");
        target.mBottomBar = finder.castView((View) finder.findRequiredView(source, R.id.ll_bottom_bar, "field 'mBottomBar'"), R.id.ll_bottom_bar, "field 'mBottomBar'");
        target.vp_gallery = finder.castView((View) finder.findRequiredView(source, R.id.vp_gallery, "field 'vp_gallery'"), R.id.vp_gallery, "field 'vp_gallery'");
        target.tv_gallery_title = finder.castView((View) finder.findRequiredView(source, R.id.tv_gallery_title, "field 'tv_gallery_title'"), R.id.tv_gallery_title, "field 'tv_gallery_title'");
        target.ic_file_delete = finder.castView((View) finder.findRequiredView(source, R.id.ic_file_delete, "field 'ic_file_delete'"), R.id.ic_file_delete, "field 'ic_file_delete'");
        ((View) finder.findRequiredView(source, R.id.iv_gallery_back, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        ((View) finder.findRequiredView(source, R.id.ll_share, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        ((View) finder.findRequiredView(source, R.id.ll_delete, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared. The click listeners stay on the views.
        target.mToolBar = null;
        target.mBottomBar = null;
        target.vp_gallery = null;
        target.tv_gallery_title = null;
        target.ic_file_delete = null;
    }
}
