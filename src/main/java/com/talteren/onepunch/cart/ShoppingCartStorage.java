/*
 * Keeps the cart in memory as a list of GambleBean and mirrors it to private SharedPreferences
 * under "cache", as a JSON object whose "list" holds the serialized beans. Items are matched by
 * productId throughout. Mutating methods save straight away, except selectAll and deselectAll,
 * which change only memory until saveCache runs.
 */
package com.talteren.onepunch.cart;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.talteren.onepunch.base.json.JsonInjectUtils;
import com.talteren.onepunch.bean.GambleBean;

public class ShoppingCartStorage {

    private SharedPreferences prefs;

    /**
     * Never null: replaceItems swaps null for an empty list.
     */
    private ArrayList<GambleBean> items = new ArrayList<GambleBean>();

    public ShoppingCartStorage(Context ctx){
        this.prefs = ctx.getSharedPreferences("shopping_list_cache",Context.MODE_PRIVATE);
    }

    public void loadCache(){
        // With no stored value, or when parsing throws (the error is printed), the in-memory list
        // stays as it was.
        String cache = this.prefs.getString(CACHE, null);
        if (cache!=null){
            try{
                replaceItems(JsonInjectUtils.parseList(GambleBean.class, new JSONObject(cache).optJSONArray(LIST)));
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void addDefaultItems(){
        this.items.add(new GambleBean("富士 X-T10 微单电套机","http://img.example/product/2016_03/20160304114637_991_145706289720857.tmp",2888,1,4351L,1200,1,1,1));
        this.items.add(new GambleBean("Apple iPhone6s Plus 64G土豪金","http://img.example/product/2016_03/20160303154429_380_145699079643157.tmp",6888,1,4406L,4000,10,10,1));
        this.items.add(new GambleBean("大疆 DJI 无人机 Phantom 3 Standard","http://img.example/product/2016_03/20160304114017_663_145706277919157.tmp",12000,0,4350L,2500,5,1,1));
        this.items.add(new GambleBean("京东E卡经典卡 500元面值","http://img.example/product/2016_03/20160304114137_201_145706289720257.tmp",600,1,4349L,500,10,1,1));
    }

    /**
     * Adds only products not already present, each inserted at index 0, so a batch of new products
     * [A, B] ends up as B, A at the front; a product repeated within the batch is added once.
     * Saves even when nothing was added.
     */
    public void mergeItems(ArrayList<GambleBean> items){
        if (items==null) return ;
        boolean notExist;
        for (GambleBean i : items){
            notExist = true;
            for (GambleBean item:this.items){
                if (item.productId == i.productId){
                    notExist = false;
                }
            }
            if (notExist){
                this.items.add(0, i);
            }
        }
        this.saveCache();
    }

    public void saveCache(){
        try{
            JSONArray array = JsonInjectUtils.toJsonArray(items);
            JSONObject json = new JSONObject();
            json.put(LIST, array);
            // apply() writes asynchronously; if serialization fails the error is printed and the
            // previously stored value remains.
            this.prefs.edit().putString(CACHE, json.toString()).apply();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores the given list reference itself and saves it; null becomes an empty list.
     */
    public void replaceItems(ArrayList<GambleBean> data){
        this.items = data;
        if (this.items ==null){
            this.items = new ArrayList<GambleBean>();
        }
        this.saveCache();
    }

    public ArrayList<GambleBean> getItems(){
        return this.items;
    }

    public void selectAll(){
        for (GambleBean item : this.items){
            item.setChecked(true);
        }
    }

    public void deselectAll(){
        for (GambleBean item : this.items){
            item.setChecked(false);
        }
    }

    public void clearItems(){
        // Swaps in a new list, so references taken earlier from getItems still hold the old items.
        this.items = new ArrayList<GambleBean>();
        this.prefs.edit().remove(CACHE).apply();
    }

    /**
     * 筛选出过期商品
     */
    public ArrayList<GambleBean> getExpiredItems(){
        // A new list holding the same bean objects; empty, never null, when no item is offline.
        final ArrayList<GambleBean> olist = new ArrayList<GambleBean>();
        for (GambleBean item : this.items){
            if (item.isOffline()){
                olist.add(item);
            }
        }
        return olist;
    }

    public void removeItems(ArrayList<GambleBean> list){
        if (list==null) return ;
        GambleBean item;
        boolean removed = false;
        // For each entry, removes the first stored item with the same productId; the break is
        // needed because going on with the for-each over this.items after a remove would risk a
        // ConcurrentModificationException.
        for (int i=list.size()-1;i>=0;i--){
            item = list.get(i);
            for (GambleBean target : this.items){
                if (target.productId == item.productId){
                    this.items.remove(target);
                    removed = true;
                    break;
                }
            }

        }
        // Saves only when at least one item was removed.
        if (removed){
            this.saveCache();
        }
    }

    /**
     * 获取当前选中的商品列表
     */
    public ArrayList<GambleBean> getCheckedItems(){
        // A new list holding the same bean objects; empty when nothing is checked.
        final ArrayList<GambleBean> olist = new ArrayList<GambleBean>();
        for (GambleBean item : this.items){
            if (item.checked){
                olist.add(item);
            }
        }
        return olist;
    }

    private static final String CACHE = "cache";
    private static final String LIST = "list";

}
