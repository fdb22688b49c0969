/*
 * Shows one ad from the ads list as a single-row banner. Each show() drops ads for the host app's
 * own package, then picks the next ad in rotation from a counter kept through SPUtils. It fills
 * the title, description and icon, and hides the view when no ad is left. The call-to-action
 * button opens the shown ad's Play Store page with a referrer naming the host package, and logs
 * the click. The list must be set before show(), and onClick relies on the currentAd chosen by the
 * latest show().
 */
package com.tool.adx;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nikita.utils.SPUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

import java.util.Iterator;
import java.util.List;

import utils.ByteEncoder;
import utils.IconDecoder;

import ads.AdConstants;
import ads.AdItem;
import analytics.Analytics;

public class AdxBanner extends FrameLayout implements View.OnClickListener {

  /**
   * show() removes entries from this list in place through its iterator, so any list assigned here
   * must support Iterator.remove whenever it holds an ad for the host package.
   */
  public List<AdItem> ads = AdConstants.EMPTY_ADS;
  public AdxBannerListener listener;
  public ImageView iconView;
  public TextView titleView;
  public TextView descriptionView;
  public Button callToActionButton;

  /**
   * Set only by show() when at least one ad remains, and read by onClick. The button gets its
   * click listener in that same branch, so a click never comes before an ad has been chosen.
   */
  public AdItem currentAd;

  public interface AdxBannerListener {
  }

  public AdxBanner(Context context) {
    this(context, null);
  }

  public AdxBanner(Context context, AttributeSet attrs) {
    super(context, attrs);
    View.inflate(context, R.layout.adx_banner, this);
    iconView = findViewById(R.id.image_view_icon_view);
    titleView = findViewById(R.id.native_ad_title);
    descriptionView = findViewById(R.id.native_ad_social_context);
    callToActionButton = findViewById(R.id.native_ad_call_to_action);
  }

  public void show() {
    // Filtering happens on every call so the banner never advertises the app it runs in.
    for (Iterator<AdItem> iterator = ads.iterator(); iterator.hasNext(); ) {
      AdItem item = iterator.next();
      if (item.packageName.equals(getContext().getPackageName())) {
        iterator.remove();
      }
    }
    if (ads.size() > 0) {
      // The counter is read, then stored as one higher before use, so the next show() picks the
      // following ad. With a stored 7 and 3 ads this shows index 7 % 3 = 1 and stores 8.
      int showCount = SPUtils.getInt("show_count", 0);
      SPUtils.put("show_count", showCount + 1);
      currentAd = ads.get(showCount % ads.size());
      titleView.setText(currentAd.title);
      descriptionView.setText(currentAd.dec);
      byte[] icon;
      // An inline Base64 icon takes priority; only when it is empty does the icon field go through
      // IconDecoder.
      if(!TextUtils.isEmpty(currentAd.icon64)){
        icon = Base64.decode(currentAd.icon64, Base64.DEFAULT);
      }else{
        icon = IconDecoder.decode(currentAd.icon);
      }
      Glide.with(getContext()).load(icon)
          .dontAnimate().skipMemoryCache(false)
          .signature(new ObjectKey(icon == null ? "" : ByteEncoder.encode(icon)))
          .placeholder(R.color.t_text_grey_color)
          .centerCrop().into(iconView);
      callToActionButton.setOnClickListener(this);
      setVisibility(View.VISIBLE);
    } else {
      // Reached when the list is empty after filtering, so the banner takes no layout space.
      setVisibility(View.GONE);
    }
  }

  /**
   * Builds the Play Store details URL for the current ad, with a referrer of utm_source%3D plus
   * the host package, already percent-encoded. setPackage limits the intent to the Play Store app;
   * if that app is absent, startActivity throws and the catch logs an error event instead.
   * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
   */
  @Override public void onClick(View v) {
    try {
      StringBuilder sb = new StringBuilder();
      sb.append("https://play.google.com/store/apps/details?id=");
      sb.append(currentAd.packageName);
      sb.append("&referrer=");
      sb.append("utm_source%3D").append(getContext().getPackageName());
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
      intent.setPackage("com.android.vending");
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      getContext().startActivity(intent);
      Analytics.logEvent("adx_banner_click", "packageName", currentAd.packageName);
    } catch (Exception e) {
      e.printStackTrace();
      Analytics.logEvent("adx_banner_click_error");
    }
  }

  public void setOnAdxBannerListener(AdxBannerListener listener) {
    this.listener = listener;
  }
}
