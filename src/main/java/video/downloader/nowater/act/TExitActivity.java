/*
 * A screen that exists to show ExitDialog. start opens it from another activity, and initView
 * shows the dialog at once, tagged with its class name.
 */
package video.downloader.nowater.act;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tiktokvideo.bypass.R;

import video.downloader.nowater.base.TBaseActivity;
import video.downloader.nowater.dialog.ExitDialog;

/**
 * Transparent screen that holds the exit dialog over the main screen.
 */
public class TExitActivity extends TBaseActivity {

    public static void start(Activity activity) {
        // A null activity opens nothing.
        if (activity != null) {
            activity.startActivity(new Intent(activity, TExitActivity.class));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.t_act_exit;
    }

    @Override
    public void initView(View parentView) {
        new ExitDialog().showDialog(this, ExitDialog.class.getSimpleName());
    }
}
