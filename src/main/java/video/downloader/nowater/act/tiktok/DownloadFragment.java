/*
 * Runs the download screen: a URL is typed or pasted, one of four servers is picked, and
 * startDownload rejects empty or already-downloaded URLs and then hands a valid one to a
 * WebParser. While parsing, the download button stays hidden and a 20-second timeout is queued on
 * the shared main handler. The parse result comes back as bus event 9004 and is posted as a
 * ParseResultTask, which opens the check dialog and shows the button again. serverIndex,
 * webParser, checkDialog and adView are shared with those tasks, and onDestroy releases them and
 * clears the main handler queue. The home banner ad loads only after the guide is switched off,
 * and at most twice per four-minute window.
 */
package video.downloader.nowater.act.tiktok;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nikita.utils.SPUtils;
import com.tiktokvideo.bypass.R;

import model.BusEvent;

import model.ParseResult;

import common.EventSender;
import common.PermissionHelper;

import toast.ToastUtils;

import parser.WebParser;

import utils.ClipboardUtils;
import utils.MessageUtils;
import utils.ViewUtils;

import video.downloader.nowater.TTApplication;
import video.downloader.nowater.act.THowToUseActivity;
import video.downloader.nowater.act.TMainActivity;
import video.downloader.nowater.act.tiktok.view.DownloadTaskView;
import video.downloader.nowater.base.TBaseFragment;
import video.downloader.nowater.dialog.ADLoadingDialog;
import video.downloader.nowater.dialog.TCheckVideoDialog;

import analytics.Analytics;

import helper.CacheUtils;
import helper.UrlUtils;

import adrequest.AdRequestFactory;

import ads.AdUtils;

import config.RemoteConfig;

/**
 * Presents the main interface for downloading tasks.
 */
public class DownloadFragment extends TBaseFragment {

    @Bind(R.id.ll_download_button)
    public LinearLayout ll_download_button;
    @Bind(R.id.btn_download)
    public LinearLayout btn_download;
    @Bind(R.id.ll_download)
    public LinearLayout ll_download;
    @Bind(R.id.spin_kit)
    public SpinKitView spin_kit;
    @Bind(R.id.et_url)
    public EditText et_facebook_url;
    @Bind(R.id.iv_clear)
    public ImageView iv_clear;
    @Bind(R.id.view_line)
    public View view_line;
    @Bind(R.id.ll_download_guide)
    public LinearLayout ll_download_guide;
    @Bind(R.id.download_task_view)
    public DownloadTaskView download_task_view;
    @Bind(R.id.fl_ad_container)
    public FrameLayout fl_ad_container;
    @Bind(R.id.fl_web_container)
    public LinearLayout fl_web_container;
    @Bind(R.id.tv_server_1)
    public TextView tv_server_1;
    @Bind(R.id.tv_server_2)
    public TextView tv_server_2;
    @Bind(R.id.tv_server_3)
    public TextView tv_server_3;
    @Bind(R.id.tv_server_4)
    public TextView tv_server_4;
    @Bind(R.id.tvHowToUse)
    public TextView tvHowToUse;


    public WebParser webParser = null;
    /**
     * One-based server number from 1 to 4, set by the server buttons and read by startDownload,
     * which passes it to the parser as a zero-based index.
     */
    public int serverIndex = 1;
    /**
     * Assigned by ParseResultTask when a result arrives, and read by the delayed refresh in
     * onEvent and by FillDialogUrlTask.
     */
    public TCheckVideoDialog checkDialog = null;
    public AdView adView = null;
    public long lastRequestTime = 0;
    /**
     * Converted to milliseconds for the timeout post: 20 * 1000L = 20000 ms.
     */
    public final int requestTimeoutSeconds = 20;

    /**
     * Static entry points that let helper tasks call into a given fragment instance;
     * ParseResultTask uses reloadViews after the first successful parse.
     */
    public static void downloadUrl(DownloadFragment fragment, String url) {
        fragment.startDownload(url);
    }

    public static void reloadViews(DownloadFragment fragment) {
        fragment.initHomeViews();
    }

    @Override
    public void initView(View rootView) {
        initHomeViews();

        // Shows the clear icon and its divider only while the field holds non-blank text, so input
        // made only of spaces still hides them.
        et_facebook_url.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(et_facebook_url.getText().toString().trim())) {
                    iv_clear.setVisibility(View.GONE);
                    view_line.setVisibility(View.GONE);
                } else {
                    iv_clear.setVisibility(View.VISIBLE);
                    view_line.setVisibility(View.VISIBLE);
                }
            }
        });
        // Every view setup resets the selection to server 1, so an earlier choice is lost when the
        // view is recreated.
        serverIndex = 1;
        selectServer(1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_download;
    }

    /**
     * Fills the provided URL into the input field and starts the download.
     *
     * @param url The URL to fill in
     */
    public void fillUrl(String url) {
        if (et_facebook_url != null) {
            et_facebook_url.setText(url);
            checkPermissionAndDownload(url);
        }
    }

    /**
     * Cancels all pending tasks.
     */
    public void cancelPendingTasks() {
        TTApplication.getMainHandler().removeCallbacksAndMessages(null);
    }

    /**
     * Starts the download process for the given URL.
     *
     * @param url The URL to download
     */
    public final void startDownload(String url) {
        // Checks run in order: an empty URL gives a toast, a URL already in My Files gives a toast
        // and clears the field, and an invalid URL falls through with no message at all.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show(R.string.input_cannot_null);
            return;
        }
        if (isAlreadyDownloaded(url)) {
            ToastUtils.show(R.string.has_downloaded);
            et_facebook_url.setText("");
            return;
        }
        if (UrlUtils.isValidUrl(url)) {
            // The button is hidden before parsing starts, and the timeout below and
            // ParseResultTask both treat a hidden button as meaning a parse is still in progress.
            btn_download.setVisibility(View.GONE);
            ll_download.setEnabled(false);
            Analytics.logEvent("download_checking");
            // The parser is created on first use with the web container as its host, and later
            // calls reuse it.
            if (webParser == null) {
                webParser = new WebParser(getActivity(), fl_web_container);
            }
            webParser.parse(url, serverIndex - 1);
            // Start a timeout task
            TTApplication.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After 20 s, a button that is still hidden means no result has shown it
                    // again. The button is restored, an error is shown and the clipboard is
                    // cleared. If a result arrives first, FillDialogUrlTask clears the main
                    // handler queue, which removes this runnable.
                    if (ViewUtils.isViewAlive(btn_download)) {
                        if (btn_download.getVisibility() == View.GONE) {
                            btn_download.setVisibility(View.VISIBLE);
                            MessageUtils.show(R.string.msg_error);
                            cancelPendingTasks();
                            ClipboardUtils.clear();
                        }
                    }
                }
            }, requestTimeoutSeconds * 1000L);
        }
    }

    /**
     * Checks storage permissions and starts the download.
     *
     * @param url The URL to download
     */
    public final void checkPermissionAndDownload(String url) {
        // S_V2 is API level 32, so devices on API 33 or later skip the storage permission request
        // and start right away.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            startDownload(url);
        } else {
            PermissionHelper.request(getActivity(), PermissionHelper.PERMISSIONS, new PermissionHelper.PermissionCallback() {
                @Override
                public void onDenied() {
                    MessageUtils.show(R.string.permission_request_ask_tip);
                }

                @Override
                public void onGranted() {
                    startDownload(url);
                }
            });
        }
    }

    /**
     * Checks whether the URL is downloadable (not a duplicate).
     */
    public boolean isDownloadable(String url) {
        // Returns false for an empty URL, an invalid URL, or one that My Files already holds.
        if (TextUtils.isEmpty(url)) return false;
        // Check if URL is valid
        boolean urlValid = UrlUtils.isValidUrl(url);
        if (!urlValid) {
            return urlValid;
        }
        // Check if already downloaded
        return !isAlreadyDownloaded(url);
    }

    /**
     * Checks whether the URL is already downloaded.
     */
    public boolean isAlreadyDownloaded(String url) {
        // When the host activity is not a TMainActivity, or the lookup throws, the exception is
        // printed and the URL counts as not downloaded, so the duplicate check is skipped.
        try {
            TMainActivity mainActivity = (TMainActivity) getActivity();
            return mainActivity.getMyFilesFragment().containsUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Loads an advertisement if needed.
     */
    public final void loadAdIfNeeded() {
        Analytics.logEventParam("download_ad", "ad_request");
        // Resets the counter once more than 240000 ms (4 × 60 × 1000) have passed since the time
        // stored under the key. For example, the first two calls in a window load ads and a third
        // call logs ad_request_none.
        if (System.currentTimeMillis() - CacheUtils.getTime("ad_home_show_time") > 4 * 60 * 1000) {
            CacheUtils.clear("ad_home_show_time");
        }
        // Show up to 2 times within 4 minutes
        if (!CacheUtils.isOverLimit("ad_home_show_time", 2)) {
            CacheUtils.increment("ad_home_show_time");
            loadAdView();
        } else {
            // Count ads that were requested but not shown
            Analytics.logEventParam("download_ad", "ad_request_none");
        }
    }

    /**
     * Adds a medium rectangle ad view (300x250) to the ad container.
     */
    public final void loadAdView() {
        // The field holds only the most recently added view, which is the one onDestroy destroys.
        // An earlier one is destroyed here, as the new one replaces it.
        if (adView != null) {
            // The old view is removed from the container before it is destroyed, so the container
            // holds only one banner.
            fl_ad_container.removeView(adView);
            adView.destroy();
        }
        adView = new AdView(getContext());
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        fl_ad_container.addView(adView);
        adView.loadAd(AdRequestFactory.create());
        adView.setAdListener(new AdListener() {
        });
    }

    /**
     * Handles server selection.
     *
     * @param index The server index to select
     */
    public final void selectServer(int index) {
        // All four are cleared first, so at most one is selected. An index outside 1 to 4 leaves
        // none selected.
        tv_server_1.setSelected(false);
        tv_server_2.setSelected(false);
        tv_server_3.setSelected(false);
        tv_server_4.setSelected(false);
        if (index == 1) {
            tv_server_1.setSelected(true);
        } else if (index == 2) {
            tv_server_2.setSelected(true);
        } else if (index == 3) {
            tv_server_3.setSelected(true);
        } else if (index == 4) {
            tv_server_4.setSelected(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick({R.id.btn_download, R.id.btn_parse, R.id.tvHowToUse, R.id.iv_clear,
            R.id.tv_server_1, R.id.tv_server_2, R.id.tv_server_3, R.id.tv_server_4})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_parse:
                // Pastes the clipboard only when it holds a valid URL, then moves the cursor to
                // the end. Pasting does not start a download.
                if (UrlUtils.isValidUrl(ClipboardUtils.getText())) {
                    et_facebook_url.setText(ClipboardUtils.getText());
                    if (et_facebook_url.getText().toString().length() > 0) {
                        et_facebook_url.setSelection(et_facebook_url.getText().toString().length());
                    }
                }
                break;
            case R.id.btn_download:
                // Goes through the permission check rather than startDownload, so that older
                // devices ask for storage access first.
                checkPermissionAndDownload(et_facebook_url.getText().toString());
                break;
            case R.id.tvHowToUse:
                startActivity(new Intent(getActivity(), THowToUseActivity.class));
                break;
            case R.id.iv_clear:
                et_facebook_url.setText("");
                break;
            case R.id.tv_server_1:
                // Each server button only records the choice and highlights it; the new index
                // takes effect at the next startDownload.
                serverIndex = 1;
                selectServer(serverIndex);
                tv_server_1.setSelected(true);
                break;
            case R.id.tv_server_2:
                serverIndex = 2;
                selectServer(serverIndex);
                tv_server_2.setSelected(true);
                break;
            case R.id.tv_server_3:
                serverIndex = 3;
                selectServer(serverIndex);
                tv_server_3.setSelected(true);
                break;
            case R.id.tv_server_4:
                serverIndex = 4;
                selectServer(serverIndex);
                tv_server_4.setSelected(true);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the download listener, parser and ad. Clearing the main handler queue also
        // stops a queued timeout or result task from touching views after destruction.
        if (download_task_view != null) {
            download_task_view.unregisterDownloadListener();
        }
        if (webParser != null) {
            webParser.destroy();
        }
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        cancelPendingTasks();

    }

    /**
     * Handles events posted to this fragment.
     *
     * @param event The event to handle
     */
    @Override
    public void onEvent(BusEvent event) {
        switch (event.getId()) {
            case 350:
            case 351:
            case 400:
            case 401:
                // Refresh the check dialog shortly after these events
                getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (checkDialog != null) {
                            checkDialog.refresh();
                        }
                    }
                }, 1500L);
                break;
            case 6003:
                showLoadingDialog();
                break;
            case 9001:
                // After a successful download the field is cleared, event 9002 is sent, and the
                // loading dialog may show an ad.
                ToastUtils.show(R.string.download_success);
                et_facebook_url.setText("");
                EventSender.send(9002);
                showLoadingDialog();
                break;
            case 9004:
                this.onParseResult((ParseResult) event.getObj());
                break;
            default:
                break;
        }
    }

    public final void onParseResult(ParseResult result) {
        // The result is handled in a ParseResultTask posted to the main handler, so it runs on the
        // main thread, and it is skipped if the check dialog is already showing.
        TTApplication.getMainHandler().post(new ParseResultTask(this, result));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Logs a page view each time the page becomes visible to the user.
            Analytics.logEvent("download_pv");
        }
    }

    /**
     * Sets up the how-to link and the download guide of the home page.
     */
    public final void initHomeViews() {
        tvHowToUse.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvHowToUse.getPaint().setAntiAlias(true);

        // The preference defaults to true, so the guide shows until ParseResultTask turns it off
        // after the first parse. That task then calls reloadViews, which reaches the ad branch.
        boolean showDownloadGuide = SPUtils.getBoolean("download_guide", true);
        if (showDownloadGuide) {
            ll_download_guide.setVisibility(View.VISIBLE);
        } else {
            ll_download_guide.setVisibility(View.GONE);
            // The home ad is controlled by a remote switch
            if (RemoteConfig.getInstance().getBoolean("home_ad_switch")) {
                loadAdIfNeeded();
            }
        }
    }

    /**
     * Shows the loading dialog.
     */
    public final void showLoadingDialog() {
        // No dialog is shown unless an ad is already loaded. Closing the dialog then shows that ad
        // on the activity.
        if (AdUtils.isLoaded()) {
            new ADLoadingDialog().setDismissListener(new ADLoadingDialog.OnLoadingDismissListener() {
                @Override
                public void onDismiss() {
                    AdUtils.show(getActivity());
                }
            }).showDialog(getContext(), ADLoadingDialog.class.getSimpleName());
        }
    }
}
