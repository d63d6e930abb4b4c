/*
 * Hosts a ViewPager of pages supplied by SampleFragmentPagerAdapter and links it to a TabLayout,
 * so tabs and swipes stay in step. When page 2 is selected, its registered fragment is stored in
 * the static MainActivity.webViewFragment. getCurrentWebViewFragment returns the fragment for the
 * current page, except page 0. Both lookups depend on onViewCreated having set up viewPager and
 * adapter.
 */
package com.jallefen.wzlife.wzjiaojin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jallefen.wzlife.wzjiaojin.adapter.SampleFragmentPagerAdapter;

public class  HomeFragment extends Fragment
{
    private ViewPager viewPager;
    private SampleFragmentPagerAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.home_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.viewpager);
        // The child fragment manager ties the page fragments to this fragment's lifecycle, not to
        // the activity's.
        adapter = new SampleFragmentPagerAdapter(getChildFragmentManager(), getActivity());
        viewPager.setAdapter(adapter);

        // Give the TabLayout the ViewPager
        TabLayout tabLayout = view.findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Only selecting index 2 updates MainActivity.webViewFragment; moving to another
                // page leaves the earlier value in place.
                if (position == 2)
                {
                    MainActivity.webViewFragment = (WebViewFragment)(adapter.getRegisteredFragment(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

    }

    /**
     * Returns null before the view exists or while page 0 is shown; any other current page is cast
     * to WebViewFragment, which throws ClassCastException if that page holds another fragment
     * type.
     */
    public WebViewFragment getCurrentWebViewFragment()
    {
        WebViewFragment fragment = null;
        if (viewPager != null && viewPager.getCurrentItem() != 0)
        {
            fragment = (WebViewFragment) adapter.getRegisteredFragment(viewPager.getCurrentItem());
        }
        return fragment;
    }
}
