/*
 * Builds and queues three kinds of request: the home page, the next page of one tab, and a subject
 * page. Each posts JSON to buildUrl(2) under the "treasure_service" path, built from buildHead()
 * and wrapped by wrapRequest, on the cached Volley queue. Responses and errors go to small relay
 * classes that parse the JSON and post the results through handler, which is bound to the main
 * looper, so every callback runs on the main thread. Exceptions thrown while building the
 * parameters also go through handler to the same callback. When requestQueue is null, nothing is
 * sent and no callback fires.
 */
package com.talteren.onepunch.account;

import android.os.Handler;
import android.os.Looper;

import com.base.util.log.Logger;
import com.talteren.onepunch.base.net.BaseApi;
import com.talteren.onepunch.base.net.JsonResultRequest;
import com.talteren.onepunch.base.net.VolleyQueues;
import com.talteren.onepunch.bean.GambleBean;
import com.talteren.onepunch.bean.RecommendItem;
import com.talteren.onepunch.bean.WinnerBanner;
import com.talteren.onepunch.bean.WorthTagBean;

import java.util.ArrayList;

import org.json.JSONObject;

public class HomepageNetController extends BaseApi {

    private final static String TAG = "HomepageNetContoller";
    private final static boolean verbose = true;

    /**
     * Bound to the main looper. The relay classes read it as owner.handler and skip delivery when
     * it is null.
     */
    Handler handler;

    public HomepageNetController() {
        Logger.setEnabled(verbose, TAG);
        // context comes from BaseApi.
        this.requestQueue = VolleyQueues.getCachedQueue(context);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected String getPath() {
        return "treasure_service";
    }
    
    public interface HomePageCallback {
        public void onHomePageLoaded(ArrayList<RecommendItem> bannerList, ArrayList<WorthTagBean> tabList, ArrayList<WinnerBanner> winList, String htmlStr, int infoTime);
        
        public void onError(Exception e);
    }
    
    /**
     * Asks for the first page (pageid 0) with onlytab 0, whereas the tab and subject requests send
     * onlytab 1. position travels in HomepageResponseRelay to TabParser.parseTabList.
     */
    public void requestHomePage(final HomePageCallback listener, final WorthTagBean selected, final int position){
        final String fullUrl = buildUrl(2);
        
        try {
            JSONObject params = buildHead();
            params.put("ispage", 1);
            params.put("pageid", 0); 
            params.put("onlytab", 0);
            
            // The filter is sent only when a tab is selected. Example: tagId 5 with orderBy null
            // gives filter {"tagid":5}, while tagId -1 omits tagid. order is added only together
            // with orderby.
            if(selected != null){
                JSONObject filter = new JSONObject();
                if(selected.tagId != -1){
                    filter.put("tagid", selected.tagId);
                }
                if(selected.orderBy != null){
                    filter.put("orderby", selected.orderBy);
                    filter.put("order", selected.getOrder());
                }
                params.put("filter", filter);
            }
            
            // With no queue, the request is skipped silently and the listener is never called.
            if(requestQueue != null){
                
                if(selected != null){
                    Logger.debug(TAG, "requestHomePageData -- tab:" + selected.toString());
                }
                Logger.debug(TAG, "requestHomePageData -- url:" + fullUrl);
                Logger.debug(TAG, "requestHomePageData -- data:" + params.toString());
                
                requestQueue.add(new JsonResultRequest(fullUrl, wrapRequest(params), 
                        new HomepageResponseRelay(this, position, listener),
                        new HomepageErrorRelay(this, listener)));
            }
        } catch (final Exception e) {
            if (handler != null) {
                handler.post(new HomepageExceptionRunnable(this, listener, e));
            }
            e.printStackTrace();
        }

    }
    
    public interface NextPageCallback {
        public void onPageLoaded(WorthTagBean tab, WorthTagBean result);
        
        public void onPageError(WorthTagBean tab, Exception e);
    }
    
    /**
     * A null tab throws here, before the try block. checked is set before sending and is not reset
     * by this controller, so until something clears it, later calls for the same tab do nothing.
     */
    public void requestNextPage(final WorthTagBean tab, final NextPageCallback listener){
        // a tab is only requested once at a time
        if(!tab.checked){
            
            tab.checked = true;
            
            final String fullUrl = buildUrl(2);
            
            try {
                JSONObject params = buildHead();
                params.put("ispage", 1);
                params.put("pageid", tab.nextPage);
                params.put("onlytab", 1);
                
                JSONObject filter = new JSONObject();
                if(tab.tagId != -1){
                    filter.put("tagid", tab.tagId);
                }
                // orderby is put even when orderBy is null, and JSONObject.put with a null value
                // removes the name instead of storing it.
                filter.put("orderby", tab.orderBy);
                filter.put("order", tab.getOrder());
                // -1 marks "no data time", so datatime is left out of the filter.
                if(tab.dataTime != -1L){
                    filter.put("datatime", tab.dataTime);
                }
                params.put("filter", filter);
                
                if(requestQueue != null){
                    Logger.debug(TAG, "requestNextPage -- url:" + fullUrl);
                    Logger.debug(TAG, "requestNextPage -- data:" + params.toString());
                    requestQueue.add(new JsonResultRequest(fullUrl, wrapRequest(params), 
                            new TabResponseRelay(this, listener, tab),
                            new TabErrorRelay(this, listener, tab)));
                }
            } catch (final Exception e) {
                if (handler != null) {
                    handler.post(new TabExceptionRunnable(this, e, listener, tab));
                }
                e.printStackTrace();
            }
        }
    }
    
    public interface SubjectPageCallback {
        public void onSubjectLoaded(ArrayList<GambleBean> list, int nextPage, int length);
        
        public void onError(Exception e);
    }
    
    /**
     * The caller supplies the whole filter object, and isAll is sent as 1 or 0. Results go through
     * SubjectPageListener and SubjectPageErrorListener, and build failures go through
     * FailureRunnable.
     */
    public void requestSubjectPage(final SubjectPageCallback listener, JSONObject filter, final int pageId, boolean isAll){
        String fullUrl = buildUrl(2);
        
        try {
            JSONObject params = buildHead();
            params.put("ispage", 1);
            params.put("pageid", pageId);
            params.put("onlytab", 1);
            params.put("filter", filter);
            params.put("isall", isAll ? 1 : 0);
            
            if(requestQueue != null){
                Logger.debug(TAG, "requestSubjectPageData -- url:" + fullUrl);
                Logger.debug(TAG, "requestSubjectPageData -- data:" + params.toString());
                requestQueue.add(new JsonResultRequest(fullUrl, wrapRequest(params), 
                        new SubjectPageListener(this, listener),
                        new SubjectPageErrorListener(this, listener)));
            }
        } catch (final Exception e) {
            if (handler != null) {
                handler.post(new FailureRunnable(this, listener, e));
            }
            e.printStackTrace();
        }
    }

}
