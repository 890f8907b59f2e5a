/*
 * Static helpers that turn server JSON into beans and a tag map into JSON. Each method returns
 * null, not an empty result, when its input is null. They use opt getters, so missing keys become
 * defaults instead of exceptions. Recommend items are built per show_type, and type-2 items need a
 * second parse of their extra field.
 */
package com.talteren.onepunch.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeanJsonParser {

    /**
     * Returns null for a null object; missing keys give 0 for numbers and an empty string for
     * text.
     */
    public static ActionBean parseActionBean(JSONObject object) {
        ActionBean bean = null;
        if (object != null) {
            bean = new ActionBean();
            bean.setAction(object.optInt("action"));
            bean.setThumbnail(object.optString("thumbnail"));
            bean.setId(object.optLong("id"));
            bean.setTitle(object.optString("title"));
            bean.setValue(object.optString("value"));
        }
        return bean;
    }
    
    public static JSONArray toJsonArray(HashMap<String, ArrayList<String>> tagMap) {
        // A null or empty map yields null rather than an empty array.
        JSONArray array = null;
        if(tagMap != null && !tagMap.isEmpty()){
            array = new JSONArray();
            try {
                // Each entry becomes a one-key object, e.g. key color with values red and blue
                // becomes {"color":["red","blue"]}; entry order follows the HashMap and is not
                // fixed.
                for (Map.Entry<String, ArrayList<String>> entry : tagMap.entrySet()) {
                    JSONArray itemArray = new JSONArray();
                    JSONObject itemObject = new JSONObject();
                    for(String content : entry.getValue()){
                        itemArray.put(content);
                    }
                    itemObject.put(entry.getKey(), itemArray);
                    array.put(itemObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    public static ArrayList<String> parseStringList(JSONArray array) {
        ArrayList<String> list = null;
        if (array != null) {
            list = new ArrayList<String>();
            for (int i=0; i<array.length(); i++) {
                String item = array.optString(i);
                // Empty and missing elements are skipped, so the list can be shorter than the
                // array.
                if (!TextUtils.isEmpty(item)) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    public static ArrayList<RecommendItem> parseRecommendItems(JSONArray array){
        ArrayList<RecommendItem> list = null;
        if (array != null) {
            list = new ArrayList<RecommendItem>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                // Entries that are not JSON objects are skipped.
                if (obj != null) {
                    // show_type: 1 single image, 2 list of recommended apps
                    int type = obj.optInt("show_type", 1);
                    RecommendItem item = new RecommendItem();
                    item.setShowType(type);
                    switch (type) {
                    case 1:
                        item.setImageUrl(obj.optString("imgurl"));
                        item.setLaunchUrl(obj.optString("action"));
                        list.add(item);
                        break;
                    case 2:
                        String extra = obj.optString("extra");
                        JSONArray extraArray;
                        try {
                            // extra is read as text and parsed again, so it may hold an inline
                            // array or a string containing array JSON. A missing extra gives text
                            // that cannot be parsed; the exception is caught and the item is
                            // dropped.
                            extraArray = new JSONArray(extra);
                            if (extraArray != null) {
                                List<RecommendItem.RecommendApp> apps = new ArrayList<RecommendItem.RecommendApp>();
                                for (int j = 0; j < extraArray.length(); j++) {
                                    JSONObject extraObj = extraArray.optJSONObject(j);
                                    // Nested app entries that are not objects are skipped the same
                                    // way; each kept app adds package name and end time to image
                                    // and launch url.
                                    if (extraObj != null) {
                                        RecommendItem.RecommendApp app = new RecommendItem.RecommendApp();
                                        app.setImageUrl(extraObj.optString("imgurl"));
                                        app.setLaunchUrl(extraObj.optString("action"));
                                        app.setPkgName(extraObj.optString("pkgname"));
                                        app.setEndTime(extraObj.optLong("end_time"));
                                        apps.add(app);
                                    }
                                }
                                item.setRecommendApps(apps);
                                list.add(item);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Items with any other show_type are not added.
                    default:
                        break;
                    }
                }
            }
        }
        return list;
    }
}
