/*
 * Holds the tag categories and custom tags, each list bound by annotation to a JSON key with
 * TagItem elements.
 */
package com.talteren.onepunch.bean;

import com.talteren.onepunch.base.json.JSONInject;

import java.util.ArrayList;

public class TagConfig {

    @JSONInject(key = "categorylist", arrayClass = TagItem.class)
    public ArrayList<TagItem> categories;

    @JSONInject(key = "custiontagList", arrayClass = TagItem.class)
    public ArrayList<TagItem> customTags;
}
