/*
 * Builds a fixed table that maps each entry's display label to its icon drawable id and the web
 * address it opens. The table is filled once in the constructor, and getEntryUrlMap returns that
 * same map object, so every caller shares it and can modify it.
 */
package com.jallefen.wzlife.wzjiaojin.service;

import androidx.core.util.Pair;

import com.jallefen.wzlife.wzjiaojin.R;

import java.util.HashMap;
import java.util.Map;

public class EntryInfo {
    /**
     * A HashMap keeps no insertion order, so iterating it does not list entries in the order they
     * are put below, and a repeated label would replace the earlier pair.
     */
    private final Map<String, Pair<Integer, String>> entryUrlMap = new HashMap<>();

    public EntryInfo() {
        // In each pair, first is the R.drawable id shown as the entry's icon and second is the
        // address loaded for that entry.
        entryUrlMap.put("学习减分", Pair.create(R.drawable.icon_study, "http://portal.trafficdept.example:6088/zzwfcl_ww/login.spr?us=3&fwlx=phone&clpt="));
        entryUrlMap.put("违法处理", Pair.create(R.drawable.icon_solve, "http://portal.trafficdept.example:6088/zzwfcl_ww/indexwf.do?fwlx=phone&clpt=weixin"));
        entryUrlMap.put("驾驶证查询", Pair.create(R.drawable.icon_car_card_query, "http://portal.trafficdept.example:6088/zscg/wz_wap/drvQuery.do?clpt=weixin"));
        entryUrlMap.put("机动车查询", Pair.create(R.drawable.icon_motor_vehicle_query, "http://portal.trafficdept.example:6088/zscg/wz_wap/vehQuery.do?clpt=weixin"));
        entryUrlMap.put("实时路况", Pair.create(R.drawable.icon_road_condition, "https://ditu.amap.com/?amapexchange=%2Findex%2Findex%2Frtts%3D1"));
        entryUrlMap.put("拥堵指数", Pair.create(R.drawable.icon_congestion_status, "http://wzjtyxzs.gov.cn/wechat/map.html"));
        entryUrlMap.put("去哪儿导航", Pair.create(R.drawable.icon_6, "https://ditu.amap.com/?amapexchange=%2Fnavigation%2Findex%2F"));
        entryUrlMap.put("事故伤残评估", Pair.create(R.drawable.icon_7, "http://m2.eqianxin.com/standard?spm=1002"));
        entryUrlMap.put("公交查询", Pair.create(R.drawable.icon_8, "http://ky.wzsjy.com/wzjy/wzjygate.html"));
        entryUrlMap.put("事故赔偿金计算", Pair.create(R.drawable.icon_9, "http://m2.eqianxin.com/calculator?spm=1002"));
        entryUrlMap.put("车检计算器", Pair.create(R.drawable.icon_10, "http://gab.122.gov.cn/views/inquiryjyqz.html?from=groupmessage&isappinstalled=0"));
        entryUrlMap.put("二手车估价", Pair.create(R.drawable.icon_11, "https://www.che300.com/wzjj"));
        entryUrlMap.put("天气预报", Pair.create(R.drawable.icon_12, "http://www.welife100.com/Wap/Wenzhou/tqsk?from=groupmessage&isappinstalled=0"));
        entryUrlMap.put("虚拟游温州", Pair.create(R.drawable.icon_13, "http://wei.taagoo.cn/Templates/weixin/wxproj/wz_xny/index.html?from=groupmessage&isappinstalled=0"));
        // This address carries a second, percent-encoded address inside its url query parameter.
        entryUrlMap.put("国内航班", Pair.create(R.drawable.icon_14, "http://qbview.url.cn/getResourceInfo?appid=APP_ID&url=http%3A%2F%2F203.0.113.10%3A3000%2Fweixin%2Fgetpage%3Ftype%3Dzjt%26id%3D10%26nsukey%3DNSU_KEY&openid=OPEN_ID&version=10000&doview=1&platformtype="));
    }

    public Map<String, Pair<Integer, String>> getEntryUrlMap() {
        return entryUrlMap;
    }
}
