package video.downloader.nowater.act.tiktok;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tiktokvideo.bypass.R;

import java.util.List;

import utils.ResourceUtils;

import video.downloader.nowater.base.TBaseFragment;

public class HomePageAdapter extends FragmentPagerAdapter {
    public List<TBaseFragment> fragments;
    /**
     * Titles match fragments by position, so the list should hold at most two fragments. A longer
     * list makes getPageTitle throw ArrayIndexOutOfBoundsException.
     */
    public final int[] pageTitles = new int[] {
            R.string.download,
            R.string.base_my_files
    };

    public HomePageAdapter(FragmentManager manager, List<TBaseFragment> fragments) {
        super(manager);
        // The list is stored as given, not copied.
        this.fragments = fragments;
    }

    /**
     * Returns the Fragment at the specified position in the ViewPager.
     *
     * @param position The position of the Fragment in the ViewPager
     * @return The Fragment at the specified position
     */
    public TBaseFragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ResourceUtils.getString(pageTitles[position]);
    }
}
