/*
 * Contract for entities that load themselves from a JSONObject and export themselves back to one.
 */
package com.talteren.onepunch.bean;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParsable {

    /**
     * 从JsonObject加载数据实体
     */
    void parseJson(JSONObject json);

    /**
     * 把数据实体转换为JsonObject
     */
    JSONObject toJson() throws JSONException;

}
