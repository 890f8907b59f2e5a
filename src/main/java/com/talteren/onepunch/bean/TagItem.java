/*
 * One tag entry whose four fields each bind by annotation to a same-named JSON key.
 */
package com.talteren.onepunch.bean;

import com.talteren.onepunch.base.json.JSONInject;

public class TagItem {

    @JSONInject(key = "id")
    public long id;

    @JSONInject(key = "name")
    public String name;

    @JSONInject(key = "icon")
    public String icon;

    @JSONInject(key = "action")
    public String action;
}
