/*
 * Bottom dialog for downloading a parsed video. showVideo stores the result, hides the
 * no-watermark option when that URL is empty, and reveals the content after a remotely set delay.
 * Tapping the no-watermark option downloads at once or, when rewarded ads are enabled and one is
 * ready, only after the user earns the reward, then closes the dialog. download counts downloads
 * in preferences, serializes the result to JSON and starts the download, asking for permissions
 * first below API 33. Cancel and close taps simply dismiss.
 */
package video.downloader.nowater.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import config.RemoteConfig;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.nikita.utils.SPUtils;
import com.tiktokvideo.bypass.R;

import model.ParseResult;

import helper.DownloadHelper;
import common.EventSender;
import common.PermissionHelper;

import video.downloader.nowater.act.tiktok.view.DownloadTaskView;
import video.downloader.nowater.base.TBaseDialog;

import ads.InterstitialAdUtils;

public class TCheckVideoDialog extends TBaseDialog {
    public enum DownloadType{
        NO_MARK,
        MARK,
        MP3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.d_dialog_check_video;
    }
    @Bind(R.id.tv_no_mark)
    TextView tv_no_mark;
    @Bind(R.id.ll_dialog_content)
    LinearLayout ll_dialog_content;
    @Bind(R.id.tv_watch_ad_tip)
    TextView tv_watch_ad_tip;
    @Bind(R.id.tv_watch_ad)
    TextView tv_watch_ad;

    @Override
    public void initView(View view) {

        // Neither the back key nor an outside touch closes it, so closing is left to the taps
        // handled in onClick.
        if (getDialog() != null) {
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
        }
        // This only shows the reward hint and never hides it, so refresh cannot remove it once it
        // is shown.
        if (InterstitialAdUtils.isRewardEnabled()) {
            tv_watch_ad_tip.setVisibility(View.VISIBLE);
            tv_watch_ad.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Called on the ad events: applies again what initView derives from the ad state.
     */
    public void refresh() {
        if (tv_watch_ad != null) {
            // A non-null field means the views are bound; initView then runs again with the
            // current reward state.
            initView(rootView);
        }
    }

    private int getProgressDelay() {
        int time = (int) RemoteConfig.getInstance().getNumber("progress_time");
        // progress_time is read as seconds and accepted from 1 to 20. For example, 5 gives 5000
        // ms, while 0, a negative value or 25 falls back to 6000 ms.
        if (time > 0 && time <= 20) {
            time *= 1000;
        } else {
            time = 6000;
        }
        return time;
    }

    public DownloadTaskView taskView;

    public void setTaskView(DownloadTaskView taskView) {
        this.taskView = taskView;
    }

    public void showContent(){
        if (ll_dialog_content != null) {
            ll_dialog_content.setVisibility(View.VISIBLE);
        }
    }

    ParseResult videoInfo;

    public void showVideo(ParseResult videoInfo) {
        // A null result does nothing: no content is revealed and videoInfo keeps its earlier
        // value.
        if (videoInfo != null) {
            this.videoInfo = videoInfo;
            if (TextUtils.isEmpty(videoInfo.video_no_mark_url)){
                tv_no_mark.setVisibility(View.GONE);
            }
            int delay = getProgressDelay();
            // Each call posts another task; every one of them only makes the content visible.
            ll_dialog_content.postDelayed(showContentTask, delay);
        }
    }

    Runnable showContentTask = new Runnable() {
        @Override
        public void run() {
            // The field is null once the views are unbound, so a task that fires after closing
            // does nothing.
            if (ll_dialog_content != null) {
                ll_dialog_content.setVisibility(View.VISIBLE);
            }
        }
    };

    @OnClick({R.id.ll_no_mark,R.id.tv_cancel,R.id.iv_adx_close})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.ll_no_mark:
                // With rewards on and an ad ready, the download and dismiss wait for the
                // earned-reward callback, so an ad closed before the reward downloads nothing.
                // With no ad ready, the download happens at once.
                if (InterstitialAdUtils.isRewardEnabled()) {
                    if (InterstitialAdUtils.isAdReady()) {
                        InterstitialAdUtils.showRewardedAd(getActivity(), new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                Log.d("AdRewardedAd", "The user earned the reward.");
                                int rewardAmount = rewardItem.getAmount();
                                String rewardType = rewardItem.getType();
                                // Reads the field when the reward arrives, not the value it held
                                // at tap time.
                                download(TCheckVideoDialog.this.videoInfo, DownloadType.NO_MARK);
                                TCheckVideoDialog.this.dismiss();
                            }
                        });
                    } else {
                        download(videoInfo,DownloadType.NO_MARK);
                        dismiss();
                    }
                } else {
                    download(videoInfo,DownloadType.NO_MARK);
                    dismiss();
                }
                break;
            case R.id.tv_cancel:
            case R.id.iv_adx_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // For example, a background alpha of 0.4 gives a dim amount of 0.6.
        params.dimAmount = 1-getBackgroundAlpha();
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    private void download(ParseResult result, DownloadType downloadType) {
        if (result == null)
            return;
        // Only the watermarked type has no URL to download
        String url = downloadType == DownloadType.MARK ? "" : result.video_no_mark_url;
        // S_V2 is API 32, so API 33 and up start the download at once without a permission
        // request.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            // The counter goes up when each download is requested, before startDownload runs.
            SPUtils.put("download_num", SPUtils.getInt("download_num") + 1);
            String json = JSON.toJSONString(result);
            // The whole result travels as JSON along with the URL and the referer.
            DownloadHelper.startDownload(mContext, url, "","video/mp4", json, result.referer);
            EventSender.send(6003);
        } else {
            // Requires the dialog's context to be an Activity; on denial nothing is counted or
            // downloaded.
            PermissionHelper.request((Activity) getContext(), PermissionHelper.PERMISSIONS, new PermissionHelper.PermissionCallback() {
                @Override
                public void onDenied() {

                }

                @Override
                public void onGranted() {
                    SPUtils.put("download_num", SPUtils.getInt("download_num") + 1);
                    String json = JSON.toJSONString(result);
                    DownloadHelper.startDownload(mContext, url, "","video/mp4", json, result.referer);
                    EventSender.send(6003);
                }
            });

        }

    }



}
