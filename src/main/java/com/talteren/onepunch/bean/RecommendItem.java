/*
 * Recommend item that, besides the banner data it inherits, can carry a list of recommended apps,
 * each adding a package name and an end time. getFirstAvailableApp picks the app to show. Both
 * classes extend the inherited equality with their own fields.
 */
package com.talteren.onepunch.bean;

import android.content.Context;

import com.talteren.util.IntentUtils;
import com.talteren.util.MoneyFormatter;

import java.util.List;

/**
 *  推荐项 (Banner信息)
 */
public class RecommendItem extends BannerInfo {

    public static class RecommendApp extends BannerInfo {

        private String mPkgName;

        /**
         * Compared with System.currentTimeMillis, so it is an epoch time in milliseconds; 0 means
         * no end.
         */
        private long mEndTime;

        public String getPkgName() {
            return mPkgName;
        }

        public void setPkgName(String pkgName) {
            mPkgName = pkgName;
        }

        public long getEndTime() {
            return mEndTime;
        }

        public void setEndTime(long endTime) {
            mEndTime = endTime;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof RecommendApp) {
                return MoneyFormatter.isEqual(mPkgName, ((RecommendApp)o).mPkgName) && mEndTime == ((RecommendApp)o).mEndTime && super.equals(o);
            } else {
                return super.equals(o);
            }
        }

        public String toString() {
            return super.toString() + " mPkgName = " + mPkgName + " mEndTime = " + mEndTime;
        }
    }

    private List<RecommendApp> mRecommendApps;

    public RecommendItem() {
    }

    public List<RecommendApp> getRecommendApps() {
        return mRecommendApps;
    }

    public void setRecommendApps(List<RecommendApp> apps) {
        mRecommendApps = apps;
    }

    /**
     * mRecommendApps must be set first, which the parser does only for show_type 2. Returns the
     * first app in list order that is not installed and not expired, e.g. end time 0 always
     * qualifies; null if none.
     */
    public RecommendApp getFirstAvailableApp(Context context) {
        RecommendApp result = null;
        for (RecommendApp app : mRecommendApps) {
            if (!IntentUtils.isPackageInstalled(context, app.getPkgName())) {
                if ((System.currentTimeMillis() < app.getEndTime()) || app.getEndTime() == 0 /*无期限*/) {
                    result = app;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RecommendItem) {
            return MoneyFormatter.isEqual(mRecommendApps, ((RecommendItem)o).mRecommendApps) && super.equals(o);
        } else {
            return super.equals(o);
        }
    }

    public String toString() {
        return super.toString() + " mRecomendApps = " + mRecommendApps;
    }
}
