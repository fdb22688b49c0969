/*
 * Runs the settings screen. On setup it shows the installed version in the about row and populates
 * the ad banner. It shows the privacy row only when TTApplication's consent information reports
 * privacy options as required. onItemClick sends each row tap to a feedback email, a store search,
 * the consent privacy form, the language picker, a share of the store link or the rate flow.
 * onResume refreshes the language row from LanguageSettings, so a newly stored language appears on
 * return.
 */
package video.downloader.nowater.act.settings;

import analytics.Analytics;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import language.LanguageSettings;

import butterknife.Bind;
import butterknife.OnClick;

import com.activity.ComponentActivity;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.nikita.utils.SPUtils;
import com.tiktokvideo.bypass.R;
import com.tool.adx.AdxListView;

import model.BusEvent;

import common.DeviceUtils;
import helper.RateUsHelper;

import video.downloader.nowater.TTApplication;
import video.downloader.nowater.base.TBaseActivity;
import video.downloader.nowater.dialog.CustomDialog;
import video.downloader.nowater.view.settings.SettingsItemView;

public class TSettingsActivity extends TBaseActivity {
    @Bind(R.id.tv_title)
    public TextView tv_title;

    @Bind(R.id.ll_settings)
    public LinearLayout ll_settings;

    @Bind(R.id.ll_settings_item_child)
    public LinearLayout ll_settings_item_child;

    @Bind(R.id.siv_set_language)
    public SettingsItemView siv_set_language;

    @Bind(R.id.siv_about)
    public SettingsItemView siv_about;

    @Bind(R.id.siv_privacy)
    public LinearLayout siv_privacy;

    @Bind(R.id.adx_banner)
    public AdxListView adx_banner;

    /**
     * chooserTitle heads the app chooser. The body uses a fixed version string, not
     * getAppVersion.
     */
    public static void sendFeedbackEmail(Activity activity, String chooserTitle, String subject) {
        // SENDTO with a bare mailto: URI limits the chooser to email apps; recipient, subject and
        // body travel as extras.
        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra("android.intent.extra.EMAIL", new String[]{"feedback@mail.example"});
        intent.putExtra("android.intent.extra.SUBJECT", subject);
        intent.putExtra("android.intent.extra.TEXT", activity.getResources().getString(R.string.app_name) + " v" + "1.6.5");
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    @Override
    public int getLayoutId() {
        return R.layout.t_act_settings;
    }

    /**
     * Joins versionName and versionCode with a dot, so name "2.3" and code 41 give "2.3.41"; if
     * the package lookup fails it returns "1.0".
     */
    public final String getAppVersion() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            int verCode = pInfo.versionCode;
            version = version + "." + verCode;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "1.0";
        }
    }

    @Override
    public void initView(View parentView) {
        siv_about.setDescTxt(getAppVersion());
        adx_banner.populate();
        ConsentInformation consentInformation = TTApplication.consentInformation;
        // A null consentInformation counts as not required. This code only ever makes the row
        // visible, so its hidden state must come from the layout.
        boolean required = consentInformation != null && consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
        if (required) {
            siv_privacy.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation is applied after the base class has handled back.
        applyExitAnimation(false);
    }

    @OnClick({
            R.id.iv_back
    })
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            // The back icon behaves exactly like system back, including the exit animation.
            onBackPressed();
        }
    }

    @Override
    public void onEvent(BusEvent event) {
    }

    @OnClick({
            R.id.siv_share,
            R.id.siv_feedback,
            R.id.ll_rate,
            R.id.siv_more_apps,
            R.id.siv_privacy,
            R.id.siv_set_language,
            R.id.siv_about
    })
    public void onItemClick(View view) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        int viewID = view.getId();
        // Rate is handled in the else branch and every other id goes through the switch; an about
        // tap just breaks out and does nothing.
        if (viewID != R.id.ll_rate) {
            switch (viewID) {
                case R.id.siv_about:
                    break;
                case R.id.siv_feedback:
                    // Passes an empty chooser title and an empty subject.
                    sendFeedbackEmail(TSettingsActivity.this, "", "");
                    Analytics.logEvent("settings_feedback");
                    return;
                case R.id.siv_more_apps:
                    // startActivity throws when no app handles market: URIs; the exception is
                    // printed and the tap has no further effect.
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        String query = "pub:Example Studio";
                        intent.setData(Uri.parse("market://search?q=" + query));
                        startActivity(intent);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case R.id.siv_privacy:
                    // The dismissal listener is empty, so a returned FormError is not acted on.
                    UserMessagingPlatform.showPrivacyOptionsForm(this, new ConsentForm.OnConsentFormDismissedListener() {
                        @Override
                        public void onConsentFormDismissed(@Nullable FormError formError) {

                        }
                    });
                    return;
                case R.id.siv_set_language:
                    startActivity(new Intent(this, TSelectListActivity.class));
                    Analytics.logEvent("settings_language");
                    return;
                case R.id.siv_share:
                    // Shares the store page link built from this app's own package name.
                    DeviceUtils.shareText(TSettingsActivity.this, "https://play.google.com/store/apps/details?id=" + TSettingsActivity.this.getPackageName());
                    return;
                default:
                    return;
            }
        } else {
            RateUsHelper.rateApp(this);
            // has_5_star is stored as true as soon as the rate flow starts, whatever the user does
            // afterwards.
            SPUtils.put("has_5_star", true);
            Analytics.logEvent("settings_rate_us");
        }
    }

    @Override
    public void onResume() {
        // The external resume hook runs before the base class's onResume.
        ComponentActivity.onActivityResume(this);
        super.onResume();
        // Shows the stored language as the row's description, so a language chosen in the picker
        // appears here after the restart.
        if (null != siv_set_language) {
            siv_set_language.setDescTxt(LanguageSettings.getLanguage());
        }
    }
}
