/*
 * Gives every screen a fixed startup order: attachBaseContext applies the chosen locale, then
 * onCreate inflates the layout, sets the status bar color, binds views, registers for events and
 * finally calls initView. Subclasses supply the layout and initView, and may override onEvent and
 * getStatusBarColor. onDestroy undoes the registration and the binding in reverse order before the
 * framework tears the screen down.
 */
package video.downloader.nowater.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.tiktokvideo.bypass.R;

import common.EventSender;

import java.util.Locale;

import language.LanguageItem;
import language.LanguageRepository;
import language.LanguageSettings;

import model.BusEvent;

/**
 * Base of every screen: inflates getLayoutId(), binds its X$$ViewBinder, then calls initView.
 * While the screen exists it receives the events that EventSender posts.
 */
public abstract class TBaseActivity extends FragmentActivity implements EventSender.Receiver {

    public abstract int getLayoutId();

    public abstract void initView(View parentView);

    @Override
    public void onEvent(BusEvent event) {
    }

    /**
     * Subclasses may return another color; it is read in onCreate before initView runs.
     */
    public int getStatusBarColor() {
        return getResources().getColor(R.color.t_status_bar_color);
    }

    /**
     * Runs every screen in the language picked in the settings; the device language when none is
     * stored. The application's resources follow, for the texts read through its context
     * (ResourceUtils, toasts).
     */
    @Override
    protected void attachBaseContext(Context base) {
        Configuration config = new Configuration(base.getResources().getConfiguration());
        // The system locale is set first, so a stored name that matches no LanguageItem, the
        // device-language label included, leaves the device's language in force. E.g. a stored
        // "Deutsch" finds code "de", and the screen runs in German.
        config.setLocale(Resources.getSystem().getConfiguration().locale);
        String language = LanguageSettings.getLanguage();
        for (LanguageItem item : LanguageRepository.getLanguages()) {
            // Matching uses the exact, case-sensitive name, since the name is what
            // LanguageSettings stores.
            if (item.name.equals(language)) {
                config.setLocale(Locale.forLanguageTag(item.code));
                break;
            }
        }
        Resources appResources = base.getApplicationContext().getResources();
        // The application's resources get the same locale, so text read through DownloadManager's
        // context matches the screen.
        appResources.updateConfiguration(config, appResources.getDisplayMetrics());
        // The activity's own resources come from this configuration context, so its layouts and
        // strings use the chosen locale.
        super.attachBaseContext(base.createConfigurationContext(config));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(this, getLayoutId(), null);
        setContentView(contentView);
        getWindow().setStatusBarColor(getStatusBarColor());
        // Views are bound before registering and before initView, so both event handling and
        // initView can use the bound fields.
        ButterKnife.bind(this);
        // Registering before initView means an event posted during initView already reaches this
        // screen.
        EventSender.register(this);
        initView(contentView);
    }

    /**
     * Transition of a closing screen, called after finish(): it slides out to the right, or fades
     * when fade is true.
     */
    public void applyExitAnimation(boolean fade) {
        if (fade) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops events from reaching a screen whose views are about to be
        // unbound.
        EventSender.unregister(this);
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
