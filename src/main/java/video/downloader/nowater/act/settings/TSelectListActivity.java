/*
 * Lists languages to choose from: the device-language entry first, then the stored language if it
 * differs, then every other known language. Tapping a row calls changeLanguage, which opens a
 * confirmation dialog. Confirming stores the choice, or an empty string for the device-language
 * entry, and restarts the app. The adapter constructor sets selectedIndex, and getView reads it to
 * tick one row.
 */
package video.downloader.nowater.act.settings;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.tiktokvideo.bypass.R;

import model.BusEvent;

import common.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import language.LanguageItem;
import language.LanguageRepository;
import language.LanguageSettings;

import utils.ResourceUtils;

import video.downloader.nowater.base.TBaseActivity;
import video.downloader.nowater.dialog.CustomDialog;

public class TSelectListActivity extends TBaseActivity implements AdapterView.OnItemClickListener {
    @Bind(R.id.iv_back)
    public ImageView iv_back;
    @Bind(R.id.tv_title)
    public TextView tv_title;

    @Bind(R.id.lv_select)
    public ListView lv_select;

    public LanguageAdapter adapter;
    /**
     * Index of the ticked row: 0 for the device-language entry, or 1 when the stored language is
     * listed second.
     */
    public int selectedIndex;

    @Override
    public int getLayoutId() {
        return R.layout.t_layout_select_list;
    }

    @Override
    public void initView(View parentView) {
        tv_title.setText(R.string.t_settings_language);
        adapter = new LanguageAdapter(this);
        lv_select.setAdapter(adapter);
        lv_select.setOnItemClickListener(this);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    public final void changeLanguage(final String selectedLanguage) {
        // Picking the language that is already stored shows no dialog and changes nothing.
        if (!TextUtils.equals(selectedLanguage, LanguageSettings.getLanguage())) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this)
                    .setTitleRes(R.string.t_settings_language_restart_effect)
                    .setConfirmTextColor(ResourceUtils.getColor(R.color.btn_confirm))
                    .setConfirmButtonRes(R.string.t_settings_language_restart, new CustomDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CustomDialog dialog) {
                            // Choosing the device language clears the stored override
                            if (TextUtils.equals(ResourceUtils.getString(R.string.t_settings_language_device_language), selectedLanguage)) {
                                LanguageSettings.setLanguage("");
                            } else {
                                LanguageSettings.setLanguage(selectedLanguage);
                            }
                            dialog.dismiss();
                            // The value is saved before the restart, so the relaunched app reads
                            // the new language.
                            DeviceUtils.restartApp(TSelectListActivity.this);
                        }
                    }).setCancelButtonRes(R.string.t_base_cancel, new CustomDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CustomDialog dialog) {
                            dialog.dismiss();
                        }
                    });
            builder.create().showWithContextTag();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onEvent(BusEvent event) {

    }

    public class LanguageAdapter extends BaseAdapter {
        public final LayoutInflater inflater;
        public String[] items;

        /**
         * Builds items and sets the outer selectedIndex as a side effect. Example: with the device
         * label "Device", stored "English" and repository names "English" and "French", the items
         * are ["Device", "English", "French"] and selectedIndex is 1. If the stored value equals
         * the device label, only the label is added and the index stays 0.
         */
        public LanguageAdapter(Context context) {
            String deviceLanguage = ResourceUtils.getString(R.string.t_settings_language_device_language);
            String currentLanguage = LanguageSettings.getLanguage();
            List<LanguageItem> all = LanguageRepository.getLanguages();
            List<String> strings = new ArrayList<>();
            strings.add(deviceLanguage);
            selectedIndex = 0;
            if (!TextUtils.equals(deviceLanguage, currentLanguage)) {
                strings.add(currentLanguage);
                selectedIndex = 1;
            }

            for (int index = 0; index < all.size(); index++) {
                // Skips the stored language so it is not listed twice.
                if (!currentLanguage.equals(all.get(index).name)) {
                    strings.add(all.get(index).name);
                }
            }
            items = strings.toArray(new String[strings.size()]);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public String getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call; convertView is not reused.
            View view = inflater.inflate(R.layout.item_select_list, parent, false);
            ImageView iv_select_item = view.findViewById(R.id.iv_select_item);
            TextView tv_select_item = view.findViewById(R.id.tv_select_item);
            ImageView iv_checkbox = view.findViewById(R.id.iv_checkbox);
            tv_select_item.setText(items[position]);
            iv_checkbox.setVisibility(View.VISIBLE);
            // Taps do not change selectedIndex, so the tick stays on the stored language until the
            // app restarts.
            iv_checkbox.setSelected((position == selectedIndex));
            return view;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row text itself is the language name passed on.
        changeLanguage(adapter.getItem(position));
        if (adapter != null) {
            // Redraws the rows; the click changes neither the items nor selectedIndex.
            adapter.notifyDataSetChanged();
        }
    }
}
