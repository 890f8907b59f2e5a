/*
 * Singleton cart coordinator that keeps the cart in a ShoppingCartStorage and reconciles it with
 * the server through ListService. Local changes go to storage first and are broadcast as 100503 on
 * key 1005 with the item list. When a session is logged in, changes are then sent to the server,
 * and its reply replaces the local items through mergeServerCart. The syncing flag stops syncCart
 * from sending a new request while one is running. AccountController messages trigger reload and
 * clear through ShoppingCartHandler.
 */
package com.talteren.onepunch.cart;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import org.json.JSONObject;

import com.talteren.onepunch.StarbabaApplication;
import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.base.json.JsonInjectUtils;
import com.talteren.onepunch.bean.GambleBean;
import com.talteren.onepunch.controller.BaseController;

public class ShoppingCartManager extends BaseController {

    private static ShoppingCartManager instance;

    private Handler handler;

    private ShoppingCartStorage cartCache;

    private AccountController session;

    /**
     * Set before a sync or product request is sent and cleared by that request's listeners, or
     * when sending throws; while it is set, syncCart sends nothing.
     */
    boolean syncing;

    private ShoppingCartManager(Context ctx){
        // The cart fragment asks for the instance before it is attached, with a null Context.
        this.cartCache = new ShoppingCartStorage(ctx != null ? ctx.getApplicationContext() : StarbabaApplication.getAppContext());
        this.session = AccountController.getInstance();
        this.syncing = false;
        this.registerHandler();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; ctx matters only on
     * the first call.
     */
    public synchronized static ShoppingCartManager getInstance(Context ctx){
        if (instance==null){
            instance = new ShoppingCartManager(ctx);
        }
        return instance;
    }

    private void registerHandler(){
        this.handler = new ShoppingCartHandler(this);
        // The handler gets messages for keys 1 and 3 but acts only on what codes 11001 and 11010.
        AccountController.getInstance().registerHandler(1, this.handler);
        AccountController.getInstance().registerHandler(3, this.handler);
    }

    /**
     * If items are already in memory, they are pushed to the server with notify false and the
     * reply replaces them; otherwise syncCart reloads from preferences and fetches.
     */
    final void loadCart(){
        final ArrayList<GambleBean> items = cartCache.getItems();
        if (items!=null && items.size()>0){
            this.pushItems(cartCache.getItems(), false);
        } else {
            this.syncCart();
        }
    }

    /**
     * Empties memory and preferences, then broadcasts the now-empty list; the server cart is not
     * touched here.
     */
    final void clearCart(){
        cartCache.clearItems();
        this.notifyCartChanged();
    }

    /**
     * Returns the storage's live list, not a copy.
     */
    public ArrayList<GambleBean> getItems(){
        return cartCache.getItems();
    }

    public void syncCart(){
        // Reloads from preferences before branching; with no saved cache the in-memory list is
        // kept.
        cartCache.loadCache();
        // Logged in: fetch the whole server cart, merged by SyncSuccessListener.
        if (session.isLoggedIn()) {
            if (!this.syncing) {
                this.syncing = true;
                final ListService service = ListService.getInstance();
                try {
                    service.requestCart(new SyncSuccessListener(this), new SyncErrorListener(this));
                } catch (Exception e) {
                    // Clearing the flag here keeps a failed send from blocking every later sync.
                    this.syncing = false;
                    this.sendMessage(1005, 100504, e);
                }
            }
        } else {
            // Logged out: an empty cart is just broadcast; otherwise the cached product ids are
            // sent for fresh product data, and the merge keeps the local willing counts.
            final ArrayList<GambleBean> items = cartCache.getItems();
            if (items==null || items.size()==0){
                this.notifyCartChanged();
            } else {
                if (!this.syncing) {
                    this.syncing = true;
                    final ListService service = ListService.getInstance();
                    try {
                        final ArrayList<Long> pids = new ArrayList<Long>();
                        for (GambleBean it : items) {
                            pids.add(it.productId);
                        }
                        service.requestProducts(new CartLoadSuccessListener(this), new CartLoadErrorListener(this), pids);
                    } catch (Exception e) {
                        this.syncing = false;
                        this.sendMessage(1005, 100504, e);
                    }
                }
            }
        }
    }



    public void selectAll(){
        this.cartCache.selectAll();
    }

    public void deselectAll(){
        this.cartCache.deselectAll();
    }



    /**
     * Removes offline items locally and broadcasts, then asks the server to delete them only when
     * logged in; a server failure is reported but the items stay removed locally.
     */
    public void removeExpired(){
        final ArrayList<GambleBean> expiredItems = this.cartCache.getExpiredItems();
        if (expiredItems==null || expiredItems.isEmpty()){
            return;
        }

        this.cartCache.removeItems(expiredItems);
        this.notifyCartChanged();

        if (this.session.isLoggedIn()){
            this.deleteItems(expiredItems);
        }
    }

    /**
     * 删除购物车中当前选中的商品
     */
    public void removeChecked(){
        final ArrayList<GambleBean> checkedItems = this.cartCache.getCheckedItems();
        if (checkedItems==null || checkedItems.size()==0){
            return;
        }

        this.cartCache.removeItems(checkedItems);
        this.notifyCartChanged();

        if (this.session.isLoggedIn()){
            this.deleteItems(checkedItems);
        }

    }

    /**
     * Sends the removal to the server only; the local list changes when the success reply is
     * merged.
     */
    public void deleteItems(ArrayList<GambleBean> items ){
        final ListService service = ListService.getInstance();
        try{
            service.requestRemoveFromCart(items, new RemoveSuccessListener(this), new RemoveErrorListener(this));
        } catch (Exception e){
            this.sendMessage(1005, 100506, e);
        }
    }

    /**
     * Persists in-memory changes such as checked flags set by selectAll or deselectAll, which
     * storage does not save by itself.
     */
    public void saveCart(){
        this.cartCache.saveCache();
    }


    /**
     * 添加商品到购物车
     */

    public void addItem(GambleBean gamble){
        final ArrayList<GambleBean> items = new ArrayList<GambleBean>();
        items.add(gamble);
        this.addItems(items);
    }

    /**
     * Null or empty input does nothing. Beans are reset, then merged by productId (products
     * already present are left as they are, new ones go to the front), broadcast, and pushed when
     * logged in, in which case 100501 waits for the server reply; logged out it is sent at once.
     */
    public void addItems(ArrayList<GambleBean> items){
        if (items==null || items.size()==0){
            return ;
        }

        this.resetItems(items);

        cartCache.mergeItems(items);

        this.notifyCartChanged();

        if (this.session.isLoggedIn()){
            this.pushItems(items,true);
        } else {
            this.sendMessage(1005, 100501);
        }
    }

    private void resetItems(ArrayList<GambleBean> items){
        for (GambleBean g : items){
            g.resetWilling();
        }
    }

    /**
     * notify is passed on to AddSuccessListener; a failure to send reports 100502 with the
     * exception.
     */
    private void pushItems(ArrayList<GambleBean> items, boolean notify){
        final ListService service = ListService.getInstance();
        try{
            service.requestAddToCart(items, new AddSuccessListener(this, notify), new AddErrorListener(this));
        } catch (Exception e){
            e.printStackTrace();
            this.sendMessage(1005, 100502, e);
        }
    }

    /**
     * Throws when the reply lacks the "cartlist" array; every caller catches this and reports a
     * failure code. Each server item takes the local willing count of the same productId, or
     * purchaseInit if none matches, and a local 0 also becomes purchaseInit. Example: purchaseInit
     * 1, local willing 5 → 5; local 0 → 1; product new to the device → 1. The server list then
     * replaces storage and is broadcast.
     */
    void mergeServerCart(JSONObject json) throws Exception {
        final ArrayList<GambleBean> serverItems = JsonInjectUtils.parseList(GambleBean.class, json.getJSONArray(CARTLIST));
        final ArrayList<GambleBean> localItems = this.cartCache.getItems();
        if (localItems!=null && serverItems != null){
            for (GambleBean serverItem : serverItems){
                serverItem.willingCount = serverItem.purchaseInit;
                for (GambleBean localItem : localItems){
                    if (serverItem.productId == localItem.productId){
                        serverItem.willingCount = localItem.willingCount;
                        if (serverItem.willingCount==0){
                            serverItem.willingCount = serverItem.purchaseInit;
                        }
                    }
                }
            }
        }
        this.cartCache.replaceItems(serverItems);
        this.notifyCartChanged();
    }

    /**
     * obj is the storage's live list, so receivers see later in-place changes until storage swaps
     * in another list.
     */
    private void notifyCartChanged(){
        final Message msg = new Message();
        msg.what = 100503;
        msg.obj = this.cartCache.getItems();
        this.dispatchMessage(1005, msg);
    }

    private static final String CARTLIST = "cartlist";
}
