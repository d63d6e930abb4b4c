/*
 * Supplies the three tabs of a ViewPager: two NewsFragment channels and one WebViewFragment,
 * titled from tabTitles. The state-saving base class calls getItem when a page needs a fragment.
 * instantiateItem and destroyItem keep registeredFragments in step, so getRegisteredFragment
 * returns the live fragment for a position, or null before it is created or after it is destroyed.
 */
package com.jallefen.wzlife.wzjiaojin.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jallefen.wzlife.wzjiaojin.NewsFragment;
import com.jallefen.wzlife.wzjiaojin.WebViewFragment;

public class SampleFragmentPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Its length sets getCount, so each entry needs a matching case in getItem, or that position
     * throws.
     */
    public static String tabTitles[] = new String[]{"交管新闻", "交通出行", "微热点"};
    private SparseArray<Fragment> registeredFragments = new SparseArray<>();

    private Context context;

    public SampleFragmentPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return NewsFragment.newInstance("13001000000000000");
            case 1:
                return NewsFragment.newInstance("13002000000000000");
            case 2:
                return WebViewFragment.newInstance("http://mobile.trafficdept.example/weibo.html");
            default:
                // Not reached while getCount stays at three and only positions 0 to 2 are
                // requested.
                throw new IllegalStateException();
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The base class may return a fragment it already holds rather than a new one from
        // getItem, so caching here covers both cases.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    public Fragment getRegisteredFragment (int position) {
        return registeredFragments.get(position);
    }

}
