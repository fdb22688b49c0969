/*
 * Hosts the two home pages in a CustomViewPager and keeps the tab texts, the select button and the
 * pager in step. initView reuses any pages the fragment manager restored, builds the adapter and
 * the tabs, applies the first page's state, and may show the promotion dialog. Tab and button
 * clicks go through onClick, page changes through onPageSelected, and back presses go to the
 * current page.
 */
package video.downloader.nowater.act;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tiktokvideo.bypass.R;

import config.RemoteConfig;

import java.util.Arrays;

import video.downloader.nowater.act.settings.TSettingsActivity;
import video.downloader.nowater.act.tiktok.DownloadFragment;
import video.downloader.nowater.act.tiktok.HomePageAdapter;
import video.downloader.nowater.act.tiktok.myfile.MyFileFragment;
import video.downloader.nowater.adx.AdxDialog;
import video.downloader.nowater.base.TBaseActivity;
import video.downloader.nowater.base.TBaseFragment;
import video.downloader.nowater.view.CustomViewPager;

/**
 * Main screen: the Download and My Files pages with their tabs, the settings button, and the My
 * Files edit bars that MyFileFragment shows in multi-select mode.
 */
public class TMainActivity extends TBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public CustomViewPager viewPager;
    public HomePageAdapter adapter;
    /**
     * Always the same object as page 1 of the adapter, whether created or restored, so calls on it
     * reach the page on screen.
     */
    public MyFileFragment myFileFragment;
    /**
     * Index i matches pager position i: 0 is Download, 1 is My Files.
     */
    public TextView[] tabs;
    public View selectButton;

    @Override
    public int getLayoutId() {
        return R.layout.t_act_main;
    }

    @Override
    public void initView(View parentView) {
        TBaseFragment[] pages = {new DownloadFragment(), new MyFileFragment()};
        for (int i = 0; i < pages.length; i++) {
            // A recreated screen (e.g. turned) gets back the pages the pager had, with their state.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
            if (restored != null) {
                pages[i] = (TBaseFragment) restored;
            }
        }
        // Taken after the restore step, so it refers to the instance the pager will show.
        myFileFragment = (MyFileFragment) pages[1];
        adapter = new HomePageAdapter(getSupportFragmentManager(), Arrays.asList(pages));
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        tabs = new TextView[]{findViewById(R.id.tv_tab_download), findViewById(R.id.tv_tab_files)};
        for (int i = 0; i < tabs.length; i++) {
            // Tab labels come from the adapter, so the tabs and the pages share their titles.
            tabs[i].setText(adapter.getPageTitle(i));
            tabs[i].setOnClickListener(this);
        }
        selectButton = findViewById(R.id.tv_main_select);
        selectButton.setOnClickListener(this);
        findViewById(R.id.iv_main_settings).setOnClickListener(this);
        // Setting the adapter does not report the first page to the listener, so this call marks
        // tab 0 and hides the select button.
        onPageSelected(0);
        showPromotion();
    }

    public MyFileFragment getMyFilesFragment() {
        return myFileFragment;
    }

    /**
     * Shows the promotion dialog when remote config "adx_dialog_content" lists apps.
     */
    public void showPromotion() {
        // fastjson's parseObject returns null for a null or empty string, which skips the dialog;
        // malformed JSON throws from here.
        JSONObject content = JSON.parseObject(RemoteConfig.getInstance().getString("adx_dialog_content"));
        // E.g. {"array":[{}]} shows the dialog, while {"array":[]} or a missing array does not.
        if (content != null && content.getJSONArray("array") != null && !content.getJSONArray("array").isEmpty()) {
            new AdxDialog().showDialog(this, AdxDialog.class.getSimpleName());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_tab_download) {
            viewPager.setCurrentItem(0);
        } else if (id == R.id.tv_tab_files) {
            viewPager.setCurrentItem(1);
        } else if (id == R.id.tv_main_select) {
            // The button is only visible on My Files, so this starts multi-select there.
            myFileFragment.startMultiSelect();
        } else if (id == R.id.iv_main_settings) {
            startActivity(new Intent(this, TSettingsActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the screen closes only if the current page's onBackPressed
        // closes it.
        adapter.getFragment(viewPager.getCurrentItem()).onBackPressed();
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
        }
        // Multi-select is offered on the My Files page only.
        selectButton.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
