/*
 * Shows a dialog that lists promoted apps, read from a remote-config JSON string. initView parses
 * the entries into AdItem objects and hands them to an inner BaseAdapter. Each row shows a title,
 * a description and a Base64-encoded icon, and its button opens the Play Store page for that row's
 * package. Every dismissal, whether from the close icon or a row tap, also calls AdCleaner.clear.
 * onStart makes the window full width, centred and transparent, with its dim taken from the base
 * dialog's background alpha.
 */
package video.downloader.nowater.adx;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tiktokvideo.bypass.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import ads.AdItem;

import video.downloader.nowater.base.TBaseDialog;

import config.RemoteConfig;

import analytics.Analytics;

import adcleanup.AdCleaner;

public class AdxDialog extends TBaseDialog {

    @Bind(R.id.lv_adx)
    public ListView lv_adx;

    public AdxAdapter adapter;
    public List<AdItem> items = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.dialog_adx_view;
    }

    @Override
    public void initView(View view) {
        // The back key and outside taps cannot close the dialog; only the close icon or a
        // call-to-action tap does.
        setCancelable(false);

        // Cleared first so that running initView again does not duplicate rows.
        items.clear();
        String jsonStr = RemoteConfig.getInstance().getString("adx_dialog_content");
        // Expects an object whose "array" holds objects with title, dec, icon and packageName
        // keys; fastjson's getString returns null for a missing key.
        JSONArray jsonArray = JSON.parseObject(jsonStr).getJSONArray("array");
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            AdItem item = new AdItem();
            item.title = jsonObject.getString("title");
            item.dec = jsonObject.getString("dec");
            item.icon = jsonObject.getString("icon");
            item.packageName = jsonObject.getString("packageName");
            items.add(item);
        }

        adapter = new AdxAdapter();
        lv_adx.setAdapter(adapter);
    }

    @Override
    public void dismiss() {
        // Both the close icon and openPlayStore go through this override, so AdCleaner.clear runs
        // on every dismissal path.
        super.dismiss();
        AdCleaner.clear();
    }

    @OnClick({R.id.iv_adx_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_adx_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onStart() {
        // A failure while adjusting the window only prints the stack trace, and the dialog stays
        // as it is.
        try {
            super.onStart();
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // For example, if getBackgroundAlpha returns 0.4, the dim amount behind the dialog is
            // 0.6.
            params.dimAmount = 1.0f - getBackgroundAlpha();
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class AdxAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // An empty list gives a count of 0, which shows no rows.
            if (items != null && items.size() > 0) {
                return items.size();
            }
            return 0;
        }

        @Override
        public AdItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A freshly inflated row stores its child views in a ViewHolder tag, and a recycled
            // row reuses them instead of looking them up again.
            ViewHolder viewHolder = null;
            final AdItem item = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.adx_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.icon = convertView.findViewById(R.id.image_view_icon_view);
                viewHolder.title = convertView.findViewById(R.id.native_ad_title);
                viewHolder.description = convertView.findViewById(R.id.native_ad_social_context);
                viewHolder.callToAction = convertView.findViewById(R.id.native_ad_call_to_action);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.title.setText(item.title);
            viewHolder.description.setText(item.dec);

            // The listener is replaced on every bind, so a recycled row opens the package of its
            // current item.
            viewHolder.callToAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPlayStore(item);
                }
            });

            try {
                // The icon field holds Base64 image bytes that are decoded and passed to Glide; a
                // bad string only prints the exception.
                byte[] bytes = Base64.decode(item.icon, Base64.DEFAULT);
                Glide.with(getContext()).load(bytes).centerCrop().into(viewHolder.icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    public class ViewHolder{
        public ImageView icon;
        public TextView title;
        public TextView description;
        public Button callToAction;
    }

    /**
     * Dismisses first, then opens the listing in the Play Store app, with this app's package name
     * as utm_source in the referrer ("%3D" is an encoded "="). The click event is logged only
     * after startActivity returns; any exception, such as a missing store app, logs the error
     * event instead.
     */
    private void openPlayStore(AdItem item) {
        try {
            dismiss();
            String url = "https://play.google.com/store/apps/details?id=" + item.packageName + "&referrer=utm_source%3D" + getContext().getPackageName();
            String packageName = "com.android.vending";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage(packageName);
            // FLAG_ACTIVITY_NEW_TASK starts the store in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            Analytics.logEventWithParam("adx_banner_click", "packageName", item.packageName);
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.logEvent("adx_banner_click_error");
        }
    }
}
