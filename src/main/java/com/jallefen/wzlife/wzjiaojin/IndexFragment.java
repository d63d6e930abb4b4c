/*
 * Builds the index screen: a banner loaded from the web service, an embedded NewsFragment, entry
 * links and several click targets. The banner request runs on an IO thread and calls setBanner on
 * the main thread; its Disposable is kept so onStop can cancel it. The follow-us icons open their
 * URLs in WebViewActivity, one icon opens an external browser, another launches a WeChat mini
 * program, and the search button starts SearchActivity.
 */
package com.jallefen.wzlife.wzjiaojin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jallefen.wzlife.wzjiaojin.model.Content;
import com.jallefen.wzlife.wzjiaojin.service.Singleton;
import com.jallefen.wzlife.wzjiaojin.util.GlideImageLoader;
import com.jallefen.wzlife.wzjiaojin.util.ViewHelper;
import com.youth.banner.Banner;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class IndexFragment extends Fragment
{
    private Disposable disposable;
    /**
     * These view ids are paired by index with FOLLOW_US_INTERNAL_URL, so both arrays must stay the
     * same length (3 each now), or the setup loop throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] FOLLOW_US_VIEW_ID = {R.id.icon7, R.id.icon8, R.id.icon9};
    private static final String[] FOLLOW_US_EXTERNAL_URL = new String[]{"https://follow.example/wechat-1",
            "https://follow.example/wechat-2"};
    private static final String[] FOLLOW_US_INTERNAL_URL = new String[]{"https://follow.example/weibo",
            "https://follow.example/alipay", "http://follow.example/douyin"};

    private static final String MINIPROGRAM_ID = "YOUR_MINIPROGRAM_ID";
    private static final String APPID = "YOUR_WECHAT_APP_ID";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.index_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        final Banner banner = view.findViewById(R.id.banner);
        banner.setImageLoader(new GlideImageLoader());
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(6);
        // retry(2) gives the banner request at most three attempts in total. Results are delivered
        // on the main thread because setBanner touches views. After a last failure the banner
        // stays empty.
        disposable = Singleton.INSTANCE.getWebService().getBanner()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .retry(2)
                .subscribe((b) -> setBanner(b, banner), (e) -> { });


        FragmentManager fragmentManager = getChildFragmentManager();
        // Looking the fragment up by tag first stops a second NewsFragment being added when the
        // fragment manager restores the first one, for example after a configuration change.
        Fragment newsFragment = fragmentManager.findFragmentByTag("news_fragment");
        if (newsFragment == null)
        {
            newsFragment = NewsFragment.newInstance("13007000000000000");
            fragmentManager.beginTransaction()
                    .add(R.id.coordinator_layout, newsFragment, "news_fragment")
                    .commit();
        }

        ViewHelper.addEntryLink(view.findViewById(R.id.entry_parent_view), (entry) -> ((TextView) entry.getChildAt(1)).getText().toString());
        view.findViewById(R.id.icon5).setOnClickListener((v) -> launchMiniProgram(""));
        // Index 1 of the external URL array is opened in whatever app handles ACTION_VIEW for it.
        view.findViewById(R.id.icon6).setOnClickListener((v) -> openExternalBrowser(FOLLOW_US_EXTERNAL_URL[1]));
        view.findViewById(R.id.search_button).setOnClickListener((v) -> {
            Intent intent = new Intent(v.getContext(), SearchActivity.class);
            v.getContext().startActivity(intent);
        });

        for (int i = 0; i < FOLLOW_US_VIEW_ID.length; i++)
        {
            setFollowUsClickEvent(view, FOLLOW_US_VIEW_ID[i], FOLLOW_US_INTERNAL_URL[i]);
        }
    }

    /**
     * Builds a mini-program launch request for the release build type, with params as the page
     * path, and sends it through a WeChat API created for APPID.
     */
    private void launchMiniProgram(String params) {
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), APPID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = MINIPROGRAM_ID;
        req.path = params;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * The page title given to WebViewActivity is the text of the clicked view's child at index 1,
     * so each follow-us view must be a ViewGroup with a TextView at that position.
     */
    private void setFollowUsClickEvent(View parentView, int viewId, String url) {
        parentView.findViewById(viewId).setOnClickListener((v) -> {
            WebViewActivity.startActivity(v.getContext(), ((TextView) ((ViewGroup)v).getChildAt(1)).getText().toString(), url);
        });
    }

    private void openExternalBrowser(String url) {
        Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        // If no installed app handles the intent, startActivity throws ActivityNotFoundException.
        startActivity(webIntent);
    }

    /**
     * Disposing here keeps a late banner response from reaching setBanner after the fragment
     * stops; the request is not sent again until onViewCreated runs again.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        if (disposable != null)
        {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Copies each content's guide image into the banner in list order and sets up autoplay from
     * the slide time. A time of 0 turns autoplay off; any other value, such as 3000, turns it on
     * and becomes the delay between slides.
     */
    private void setBanner(com.jallefen.wzlife.wzjiaojin.model.Banner banner, Banner bannerView)
    {
        List<Content> contents = banner.getResult();
        int time = banner.getSlideTime();
        List<String> titles = new ArrayList<>(contents.size());
        List<String> images = new ArrayList<>(contents.size());
        for (Content content : contents)
        {
            titles.add(content.getTitle());
            images.add(content.getGuideImage());
        }
        bannerView.setImages(images);
        if (time == 0)
        {
            bannerView.isAutoPlay(false);
        }
        else
        {
            bannerView.isAutoPlay(true);
            bannerView.setDelayTime(time);
        }
        // The click index points into contents, which matches the order in which the images were
        // added.
        bannerView.setOnBannerListener((index) ->
                NewsDetailActivity.startActivity(bannerView.getContext(), contents.get(index))
        );
        bannerView.start();
    }
}
