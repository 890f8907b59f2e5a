/*
 * Holds one product or merchant entry read from a JSON object. It implements ActionItem for its
 * action and value, and also carries filter, tag and location fields. parseJson fills every field
 * from the feed. A few setters let callers replace the distance, price description, action text
 * and deploy time afterwards. Equality is by product id only. ProductDistanceComparator orders
 * products by the number in their distance text.
 */
package com.talteren.onepunch.bean;

import android.text.TextUtils;
import android.util.Pair;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.talteren.util.MoneyFormatter;

public class Product implements ActionItem {
    public static final String SEPARATOR = "-";
    
    private long productId;
    private String title;
    private String detail;
    private String thumbnail;
    private String price;
    private String oldPrice;

    // 九宫格属性
    private int action;
    private String value;

    private String distance;
    private float star;
    private double lat;
    private double lng;
    private List<Integer> plugins;

    // 商户列表过滤属性
    private int serviceType;
    private String prodType;

    int commentNum;
    private int canOrder;
    private int sourceType;
    private String topText;
    private String actionText;
    private String priceDesc;
    private String deployTime;

    private int selectedIndex = -1;

    private boolean selected = false;
    private boolean oprAvailable;

    private long merchantId;
    private String brandIcon;
    private String buyNums;

    private List<String> prodTypeList;
    private List<Pair<String, String>> brandTags;
    private List<Pair<String, String>> tags;

    /**
     * Reads every field with org.json opt getters, so missing keys never throw: strings become
     * empty, ints and longs become 0, and star, lat and lng become NaN. Calling it twice
     * overwrites the scalar fields, but the four lists are replaced only when their array is
     * present.
     */
    public void parseJson(JSONObject json) {
        productId = json.optLong("id");
        title = json.optString("title");
        detail = json.optString("detail");
        thumbnail = json.optString("thumbnail");
        price = json.optString("price");
        oldPrice = json.optString("oldprice");

        action = json.optInt("action");
        value = json.optString("value");
        distance = json.optString("distance");
        star = (float) json.optDouble("star");
        
        lng = json.optDouble("lng");
        lat = json.optDouble("lat");

        // Without a "plugin" array, plugins stays null or keeps a previous value, so callers must
        // null-check it. The same holds for the other three lists below.
        JSONArray pluginArray = json.optJSONArray("plugin");
        if (pluginArray != null) {
            int size = pluginArray.length();
            plugins = new ArrayList<Integer>(size);
            for (int i = 0; i < size; i++) {
                plugins.add(pluginArray.optInt(i));
            }
        }

        serviceType = json.optInt("servicetype");
        commentNum = json.optInt("commentnum");
        prodType = json.optString("prodtype");

        merchantId = json.optLong("merchantid");
        // Empty or missing entries are dropped, so the list can be shorter than the source array.
        JSONArray categoryArray = json.optJSONArray("prodtypelist");
        if (categoryArray != null) {
            prodTypeList = new ArrayList<String>();
            int num = categoryArray.length();
            for (int i = 0; i < num; i++) {
                String c = categoryArray.optString(i);
                if (!TextUtils.isEmpty(c)) {
                    prodTypeList.add(c);
                }
            }
        }
        brandIcon = json.optString("brandicon");
        buyNums = json.optString("buynums");

        // Each brand tag is a title and color pair. Entries that are not objects or have an empty
        // title are skipped, while an empty color is kept.
        JSONArray brandArray = json.optJSONArray("brandobjlist");
        if (brandArray != null) {
            brandTags = new ArrayList<Pair<String, String>>();
            for (int i = 0; i < brandArray.length(); i++) {
                JSONObject jsonObj = brandArray.optJSONObject(i);
                if (jsonObj != null) {
                    String titleStr = jsonObj.optString("title");
                    String color = jsonObj.optString("color");
                    if (!titleStr.isEmpty()) {
                        brandTags.add(new Pair<String, String>(titleStr, color));
                    }
                }
            }
        }

        // Built the same way as brandTags: entries that are not objects and entries with empty
        // titles are left out.
        JSONArray tagArray = json.optJSONArray("taglist");
        if (tagArray != null) {
            tags = new ArrayList<Pair<String, String>>();
            for (int i = 0; i < tagArray.length(); i++) {
                JSONObject jsonObject = tagArray.optJSONObject(i);
                if (jsonObject != null) {
                    String titleStr = jsonObject.optString("title");
                    String color = jsonObject.optString("color");
                    if (!titleStr.isEmpty()) {
                        tags.add(new Pair<String, String>(titleStr, color));
                    }
                }
            }
        }

        // A missing "opr_type" reads as 0, so the product counts as available unless the feed
        // sends 2.
        oprAvailable = json.optInt("opr_type") != 2;
        canOrder = json.optInt("canorder");
        sourceType = json.optInt("source_type");
        topText = json.optString("toptext");
        actionText = json.optString("actiontext");
        priceDesc = json.optString("pricedesc");
        deployTime = json.optString("deploytime");
    }

    @Override
    public long getId() {
        return productId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getPrice() {
        return price;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    @Override
    public int getAction() {
        return action;
    }

    @Override
    public String getValue() {
        return value;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * Replaces the feed's distance text with kilometres to two decimals, so 1534 metres becomes
     * "1.53公里".
     */
    public void setDistanceMeters(double distanceMeters) {
        DecimalFormat f = new DecimalFormat("0.00公里");
        distance = f.format(distanceMeters / 1000);
    }

    public float getStar() {
        return star;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public List<Integer> getPlugins() {
        return plugins;
    }

    public int getServiceType() {
        return serviceType;
    }

    public String getProdType() {
        return prodType;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public long getMerchantId() {
        return merchantId;
    }

    public String getBrandIcon() {
        return brandIcon;
    }

    public List<String> getProdTypeList() {
        return prodTypeList;
    }

    /**
     * Accepts only an ArrayList and stores the reference, replacing any parsed list.
     */
    public void setProdTypeList(ArrayList<String> prodTypeList) {
        this.prodTypeList = prodTypeList;
    }

    public String getBuyNums() {
        return buyNums;
    }

    public List<Pair<String, String>> getBrandTags() {
        return brandTags;
    }

    public List<Pair<String, String>> getTags() {
        return tags;
    }

    public int getCanOrder() {
        return canOrder;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Products are equal when their ids match, whatever their other fields hold. Any other kind of
     * object falls back to identity comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Product) {
            Product p = (Product) obj;
            return p.productId == this.productId;
        }

        return super.equals(obj);
    }

    public boolean isOprAvailable() {
        return oprAvailable;
    }

    /**
     * Shows only the coordinates, for example "latlng = 31.2,121.5".
     */
    @Override
    public String toString() {
        return new StringBuffer().append("latlng = ").append(lat).append(
                ",").append(lng).toString();
    }

    /**
     * Sorts by ascending distance. compare casts both arguments to Product, so elements of any
     * other type throw ClassCastException.
     */
    public static class ProductDistanceComparator implements Comparator<Object> {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareDistance((Product) lhs, (Product) rhs);
        }

        /**
         * The numbers come from MoneyFormatter.extractNumber applied to the distance text.
         * Float.valueOf throws NumberFormatException when that result is not a number. Equal
         * values give 0, and otherwise the nearer product sorts first.
         */
        public int compareDistance(Product lhs, Product rhs) {
            float lhsDistance = Float.valueOf(MoneyFormatter.extractNumber(lhs.getDistance(), "."));
            float rhsDistance = Float.valueOf(MoneyFormatter.extractNumber(rhs.getDistance(), "."));
            if (lhsDistance == rhsDistance) {
                return 0;
            }
            // Comparing 1.53 with 0.80 gives 1, so the farther product sorts after the nearer one.
            return lhsDistance > rhsDistance ? 1 : -1;
        }
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getTopText() {
        return topText;
    }

    public String getActionText() {
        return actionText;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    public void setPriceDesc(String priceDesc) {
        this.priceDesc = priceDesc;
    }

    public String getDeployTime() {
        return deployTime;
    }

    public void setDeployTime(String deployTime) {
        this.deployTime = deployTime;
    }
}
