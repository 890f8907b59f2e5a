/*
 * Reward result filled from the "state", "isnewuser" and "num" keys; isNewUser() is true only when
 * the flag is 1.
 */
package com.talteren.onepunch.bean;

import com.talteren.onepunch.base.json.JSONInject;

/**
 * 中奖信息
 */
public class RewardInfo {
    @JSONInject(key = "state")
    public int state = 0;

    @JSONInject(key = "isnewuser")
    public int isNewUser = 0;

    public int codeType;

    @JSONInject(key = "num")
    public String num;

    public boolean isNewUser() {
        return isNewUser == 1;
    }
}
