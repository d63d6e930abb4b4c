/*
 * Supplies the ten tabs of a ViewPager. The first tab is a NewsFragment for one channel id, and
 * each other tab is a WebViewFragment opened on a fixed address. tabTitles sets the page count and
 * the titles, so its order must match the cases in getItem. instantiateItem and destroyItem keep a
 * position-to-fragment map that tracks the pages currently created, and getRegisteredFragment
 * reads that map.
 */
package com.jallefen.wzlife.wzjiaojin;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class SampleFragmentPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Ten titles, one for each case 0 to 9 in getItem; a title added without a matching case makes
     * getItem throw.
     */
    private final String[] tabTitles = {"交管新闻", "微热点", "违法处理","信息查询", "自助缴费", "都市红绿灯",
            "便民服务", "减分学习", "掌上车管所","交警直播"};
    private Context context;
    private SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public SampleFragmentPagerAdapter(FragmentManager fm, Context c) {
        super(fm);
        context = c;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        String url;
        switch (position) {
            case 0:
                // Returns directly, so the WebViewFragment creation at the end is skipped for this
                // tab.
                return NewsFragment.newInstance("13001000000000000");
            case 1:
                 url = "https://m.weibo.cn/u/1000000000?uid=1000000000";
                break;
            case 2:
                 url = "http://zz.city-traffic.example:6088/zzwfcl_ww/indexwf.do?fwlx=phone&clpt=sjjjw";
                break;
            case 3:
                 url = "http://sms.news-portal.example/zl/cjxx_web/index.html";
                break;
            case 4:
                 url = "http://mpay.zjzwfw.gov.cn/searchByNoticeEnterpriseBytype.html?RCODE=330300&ECODE=110048001&TYPE=2&CHANNELNO=330300001&PAYSOURCE=003"; //缴费网址
                break;
            case 5:
                 url = "http://4g.city-traffic.example/cshld/";//红绿灯信息
                break;
            case 6:
                 url = "http://4g.city-traffic.example/bmfw/index.html";//便民辅助
                break;
            case 7:
                 url = "http://zz.city-traffic.example:6088/zzwfcl_ww/login.spr?us=3&fwlx=phone&clpt=sjjjw";
                break;
            case 8:
                 url = "http://wscgs.city-traffic.example:5100/wscgs/wap/index.do";
                break;
            case 9:
                 url = "http://4g.city-traffic.example/jjzb/";
                break;
            default:
                // Positions outside 0 to 9 have no page.
                throw new IllegalStateException();
        }
        return WebViewFragment.newInstance(url);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The superclass can return a fragment restored from saved state without calling getItem,
        // so registering here also records those fragments.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropping the entry first keeps the map from holding a fragment the pager is destroying.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }


    public Fragment getRegisteredFragment(int position) {
        // Returns null for a position whose page is not currently created.
        return registeredFragments.get(position);
    }
}
