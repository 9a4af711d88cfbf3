/*
 * Mutable holder for login and payment result fields such as error code, tokens, identifiers and
 * status text; every field is public and starts unset, and only tips has a getter.
 */
package com.fenmezo.hph.hykb;

public class BPResult {
    public int errCode;
    public boolean isOk;
    public String errStr;
    public String openId;
    public String transaction;
    public String authCode;
    public String accessToken;
    public String scope;
    public String refreshToken;
    public String unionid;
    public String resultStatus;
    public String alipayOpenId;
    public String memo;
    public String result;
    public String resultCode;
    public String tips;

    public String getTips(){
        return this.tips;
    }
}
