/*
 * Builds endpoint URLs by prefixing Constants' fund base URL and hands each one to
 * DataObservables. getManifest, getPopup and clickPopup pass the caller's data source straight
 * through. saveAgreementTrace instead sends a parameter map, with both caches off.
 */
package com.lanrovan.android.aappcoin.data.network;

import com.lanrovan.android.aappcoin.Constants;
import com.lanrovan.android.aappcoin.data.entity.BaseEntity;
import com.lanrovan.android.aappcoin.data.entity.MarketBean;
import com.lanrovan.android.aappcoin.data.entity.StartPage.Manifest;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * Api for aapp-coin
 */

public class Api {
    private static String buildUrl(String uri) {
        return Constants.getFundBaseUrl() + uri;
    }

    /**
     * 获取启动页关键数据
     */
    public static Observable<Manifest> getManifest(@DataObservables.DataSource int dataSource) {
        return DataObservables.fetch(buildUrl("/server/jimi/v1/manifest"), Manifest.class, dataSource);
    }

    public static Observable<MarketBean> getPopup(@DataObservables.DataSource int dataSource) {
        return DataObservables.fetch(buildUrl("/server/popup/app-popup"), MarketBean.class, dataSource);
    }

    public static Observable<MarketBean> saveAgreementTrace(int version, String templateCode) {
        // The version is turned into a string by concatenation, so 3 becomes "3", because the
        // parameter map holds only strings.
        Map<String, String> params = new HashMap<>();
        params.put("version", version + "");
        params.put("templateCode", templateCode);
        return DataObservables.fetchWithParams(buildUrl("/server/save-agreement-trace"), null, params);
    }

    public static Observable<BaseEntity> clickPopup(@DataObservables.DataSource int dataSource, String creativeId) {
        // popupId carries the creative id exactly as given, and location is a fixed value.
        return DataObservables.fetch(buildUrl("/server/popup/clickPopup?popupId=" + creativeId + "&location=5401"),
                BaseEntity.class, dataSource);
    }

}
