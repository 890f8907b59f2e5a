/*
 * Bean with one field, filled through the JSONInject annotation from the key value.
 */
package com.talteren.onepunch.bean;

import com.talteren.onepunch.base.json.JSONInject;

/**
 * A text sent by the server with the account info, e.g. the login promotion.
 */
public class KeyValueBean {

    @JSONInject(key = "value")
    public String value;
}
