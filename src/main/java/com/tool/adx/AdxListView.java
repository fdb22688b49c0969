/*
 * Lists every ad vertically, one inflated adx_banner row per ad, after dropping ads for the host
 * app's own package. Each row gets a title, a description, an icon loaded through Glide, and a
 * button that opens that ad's Play Store page and logs the click. Only the first row shows the
 * iv_ad_files image. populate() appends to any children already present, so each call adds another
 * full set of rows.
 */
package com.tool.adx;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

import java.util.Iterator;
import java.util.List;

import utils.ByteEncoder;
import utils.IconDecoder;
import utils.ResourceUtils;

import ads.AdConstants;
import ads.AdItem;
import analytics.Analytics;

public class AdxListView extends LinearLayout {

  /**
   * These fields are overwritten for each row in populate() and end pointing at the last row's
   * views. Click handling does not use them.
   */
  public ImageView iconView;
  public TextView titleView;
  public TextView descriptionView;
  public Button callToActionButton;
  public List<AdItem> ads = AdConstants.EMPTY_ADS;

  public AdxListView(Context context) {
    this(context, null);
  }

  public AdxListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(LinearLayout.VERTICAL);
  }

  /**
   * Removes every ad whose packageName equals the argument, in place, so ads must support
   * Iterator.remove. An ad with a null packageName makes equals throw.
   */
  public void removeAdsByPackage(String packageName) {
    for (Iterator<AdItem> iterator = ads.iterator(); iterator.hasNext(); ) {
      AdItem item = iterator.next();
      if (item.packageName.equals(packageName)) {
        iterator.remove();
      }
    }
  }

  public void populate() {
    removeAdsByPackage(getContext().getPackageName());
    for (int i = 0; i < ads.size(); i++) {
      AdItem item = ads.get(i);
      View view = ResourceUtils.inflate(R.layout.adx_banner);
      addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

      iconView = view.findViewById(R.id.image_view_icon_view);
      titleView = view.findViewById(R.id.native_ad_title);
      descriptionView = view.findViewById(R.id.native_ad_social_context);
      callToActionButton = view.findViewById(R.id.native_ad_call_to_action);
      ImageView ic_ad_files = view.findViewById(R.id.iv_ad_files);
      // Only the top row shows this image, so it appears once for the whole list.
      if (i == 0) {
        ic_ad_files.setVisibility(VISIBLE);
      } else {
        ic_ad_files.setVisibility(GONE);
      }
      titleView.setText(item.title);
      descriptionView.setText(item.dec);
      // Unlike AdxBanner, there is no icon64 check here: the icon always goes through IconDecoder.
      byte[] icon = IconDecoder.decode(item.icon);
      Glide.with(getContext()).load(icon)
          .dontAnimate().skipMemoryCache(false)
          .signature(new ObjectKey(icon == null ? "" : ByteEncoder.encode(icon)))
          .placeholder(R.color.t_text_grey_color)
          .centerCrop().into(iconView);
      // Each listener captures its own item, so every button opens its own ad even though the
      // shared view fields point at the last row. The URL, Play Store targeting and error logging
      // match AdxBanner.
      callToActionButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          try {
            StringBuilder sb = new StringBuilder();
            sb.append("https://play.google.com/store/apps/details?id=");
            sb.append(item.packageName);
            sb.append("&referrer=");
            sb.append("utm_source%3D").append(getContext().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
            intent.setPackage("com.android.vending");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            Analytics.logEvent("adx_banner_click", "packageName", item.packageName);
          } catch (Exception e) {
            e.printStackTrace();
            Analytics.logEvent("adx_banner_click_error");
          }
        }
      });
    }
  }
}
