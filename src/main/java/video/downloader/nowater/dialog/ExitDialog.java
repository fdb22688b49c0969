/*
 * Exit dialog that shows a banner ad in its container. The exit button calls the application's
 * onReady and finishes the hosting activity, and cancelling the dialog finishes the activity too.
 */
package video.downloader.nowater.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.tiktokvideo.bypass.R;
import com.tool.adx.AdxBanner;

import video.downloader.nowater.TTApplication;
import video.downloader.nowater.base.TBaseDialog;

public class ExitDialog extends TBaseDialog {
    @Bind(R.id.fl_ad_container)
    FrameLayout fl_ad_container;

    @Override
    public int getLayoutId() {
        return R.layout.d_dialog_exit_popup;
    }

    @Override
    public void initView(View view) {
        // Any failure while building the banner is only printed, and the dialog still shows
        // without an ad.
        try {
            AdxBanner adxBanner = new AdxBanner(getContext());
            adxBanner.show();
            fl_ad_container.addView(adxBanner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Closing the dialog without exiting also closes the screen that holds it.
        getActivity().finish();
    }

    @OnClick(R.id.tv_exit)
    public void onClick(View view){
        // The id check keeps this handler to the exit button even if other views are routed to it.
        if(view.getId() == R.id.tv_exit){
            ((TTApplication)getActivity().getApplication()).onReady();

            getActivity().finish();
        }
    }


}
