/*
 * Payment instruction for one channel, as parsed from the server's payinfo object. type selects
 * the PayStrategy, and content goes unchanged to the channel (AlipayStrategy passes it to
 * PayTask.pay); name and icon are only stored.
 */
package com.talteren.onepunch.pay.data;

import java.io.Serializable;

public class PayInfo
        implements Serializable {

    private String name;
    private String icon;
    private int type;
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
