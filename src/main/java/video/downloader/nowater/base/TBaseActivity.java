package video.downloader.nowater.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import b8.LanguageSettings;

import butterknife.ButterKnife;

import com.tiktokvideo.bypass.R;

import common.EventSender;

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

    public int getStatusBarColor() {
        return getResources().getColor(R.color.t_status_bar_color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every screen runs in the language picked in the settings.
        LanguageSettings.apply(this);
        View contentView = View.inflate(this, getLayoutId(), null);
        setContentView(contentView);
        getWindow().setStatusBarColor(getStatusBarColor());
        ButterKnife.bind(this);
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
        EventSender.unregister(this);
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
