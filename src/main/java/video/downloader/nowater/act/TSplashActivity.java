/*
 * Waits splashMillis through the root view's postDelayed, then starts the main screen and closes
 * itself.
 */
package video.downloader.nowater.act;

import android.content.Intent;
import android.view.View;

import com.tiktokvideo.bypass.R;

import video.downloader.nowater.base.TBaseActivity;

/**
 * Launcher screen: shows the app name for a second, then opens the main screen.
 */
public class TSplashActivity extends TBaseActivity {

    /**
     * One second in milliseconds, read once in initView.
     */
    public final long splashMillis = 1000;

    @Override
    public int getLayoutId() {
        return R.layout.t_act_splash;
    }

    @Override
    public void initView(View parentView) {
        parentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(TSplashActivity.this, TMainActivity.class));
                // Finishing takes the splash off the back stack, so back from the main screen does
                // not return here.
                finish();
            }
        }, splashMillis);
    }
}
