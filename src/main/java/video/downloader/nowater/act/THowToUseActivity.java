/*
 * A static instructions screen whose only behavior is the back button in its layout.
 */
package video.downloader.nowater.act;

import android.view.View;

import com.tiktokvideo.bypass.R;

import video.downloader.nowater.base.TBaseActivity;

/**
 * Steps for downloading a video from a copied share link.
 */
public class THowToUseActivity extends TBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.t_act_how_to_use;
    }

    @Override
    public void initView(View parentView) {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon acts like the system back key and goes through this screen's
                // onBackPressed.
                onBackPressed();
            }
        });
    }
}
