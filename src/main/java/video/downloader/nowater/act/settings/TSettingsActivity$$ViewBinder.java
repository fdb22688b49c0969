/*
 * Wires TSettingsActivity's views by resource id. It stores seven fields (the title, two layouts,
 * the language and about items, the privacy row and the ad banner) and attaches eight debouncing
 * click listeners. The back icon's listener forwards to onClick; the share, feedback, rate,
 * more-apps, privacy, language and about rows forward to onItemClick. Every lookup uses
 * findRequiredView, so each id must exist in the layout. unbind clears only the stored fields and
 * leaves the listeners on their views.
 */
package video.downloader.nowater.act.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tiktokvideo.bypass.R;
import com.tool.adx.AdxListView;

import video.downloader.nowater.view.settings.SettingsItemView;

public class TSettingsActivity$$ViewBinder<T extends TSettingsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.tv_title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title,
                "field 'tv_title'"), R.id.tv_title, "field 'tv_title'");
        target.ll_settings = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_settings,
                "field 'll_settings'"), R.id.ll_settings, "field 'll_settings'");
        target.ll_settings_item_child = (LinearLayout) finder.castView((View) finder.findRequiredView(source,
                R.id.ll_settings_item_child, "field 'll_settings_item_child'"), R.id.ll_settings_item_child,
                "field 'll_settings_item_child'");
        // The view is looked up once and used both for the field and for the listener.
        View view = (View) finder.findRequiredView(source, R.id.siv_set_language,
                "field 'siv_set_language' and method 'onItemClick'");
        target.siv_set_language = (SettingsItemView) finder.castView(view, R.id.siv_set_language, "field 'siv_set_language'");
        // ButterKnife's debouncing listener ignores a click that arrives right after another, so a
        // fast double tap reaches onItemClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
        View aboutView = (View) finder.findRequiredView(source, R.id.siv_about, "field 'siv_about' and method 'onItemClick'");
        target.siv_about = (SettingsItemView) finder.castView(aboutView, R.id.siv_about, "field 'siv_about'");
        aboutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
        View privacyView = (View) finder.findRequiredView(source, R.id.siv_privacy, "field 'siv_privacy' and method 'onItemClick'");
        // The privacy row is a plain LinearLayout, matching the field type in the activity.
        target.siv_privacy = (LinearLayout) finder.castView(privacyView, R.id.siv_privacy, "field 'siv_privacy'");
        privacyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
        // After the banner, the remaining views only get listeners and are not kept in fields.
        target.adx_banner = (AdxListView) finder.castView((View) finder.findRequiredView(source, R.id.adx_banner,
                "field 'adx_banner'"), R.id.adx_banner, "field 'adx_banner'");
        ((View) finder.findRequiredView(source, R.id.iv_back, "method 'onClick'"))
                .setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.siv_share, "method 'onItemClick'"))
                .setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.siv_feedback, "method 'onItemClick'"))
                .setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.ll_rate, "method 'onItemClick'"))
                .setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.siv_more_apps, "method 'onItemClick'"))
                .setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Listeners are not removed here; only the field references are dropped.
        target.tv_title = null;
        target.ll_settings = null;
        target.ll_settings_item_child = null;
        target.siv_set_language = null;
        target.siv_about = null;
        target.siv_privacy = null;
        target.adx_banner = null;
    }
}
