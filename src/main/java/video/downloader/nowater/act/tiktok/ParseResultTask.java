package video.downloader.nowater.act.tiktok;

import android.view.View;

import config.RemoteConfig;

import com.nikita.utils.SPUtils;

import model.ParseResult;

import utils.ViewUtils;

import video.downloader.nowater.TTApplication;
import video.downloader.nowater.dialog.TCheckVideoDialog;

import ads.AdUtils;
import ads.InterstitialAdUtils;

import analytics.Analytics;

/**
 * Handles one parse result on the main thread. The owner's views must still be bound when it runs.
 */
public class ParseResultTask implements Runnable {
    public final DownloadFragment owner;
    public final ParseResult result;

    public ParseResultTask(DownloadFragment owner, ParseResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        // A result arriving while a check dialog is showing is dropped.
        if (owner.checkDialog != null && owner.checkDialog.getDialog() != null && owner.checkDialog.getDialog().isShowing()) {
            // Skip while the check dialog is already showing
            return;
        }

        if (ViewUtils.isActivityAlive(owner.getActivity())) {
            // Making the button visible turns the pending timeout into a no-op.
            owner.btn_download.setVisibility(View.VISIBLE);
            Analytics.logEvent("download_check_success");

            // Interstitial ads are controlled by a remote switch
            boolean openAdFlag = RemoteConfig.getInstance().getBoolean("ad_interstitial_switch");
            if (openAdFlag) {
                if (InterstitialAdUtils.isLoaded()) {
                    InterstitialAdUtils.show();
                } else {
                    AdUtils.load();

                }
                // webParser is used here only when the interstitial switch is on.
                owner.webParser.stop();
            }

            // Show the parsed video in the check dialog
            owner.checkDialog = new TCheckVideoDialog();
            // The URL is filled in by a separate post, so it runs in a later main-handler turn
            // after show().
            owner.checkDialog.show(owner.getChildFragmentManager(), "CheckVideoDialog");
            owner.checkDialog.setTaskView(owner.download_task_view);

            // Fill in the URL
            TTApplication.getMainHandler().post(new FillDialogUrlTask(this));

            // Hide the guide once a video has been parsed
            owner.ll_download_guide.setVisibility(View.GONE);
            // Only on the first parse: turn the guide off and refresh the home views
            boolean showDownloadGuide = SPUtils.getBoolean("download_guide", true);
            if (showDownloadGuide) {
                // Storing false before reloadViews makes initHomeViews hide the guide and consider
                // loading the home ad.
                SPUtils.put("download_guide", false);
                DownloadFragment.reloadViews(owner);
            }
        }
    }
}
