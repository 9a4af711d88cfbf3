/*
 * Generic callback for login and payment success or failure outcomes.
 */
package com.fenmezo.hph.hykb;

public interface BPCallBack<T> {
    void onLoginSuccess(T t);

    void onLoginFail(T t);
    void onPaySuccess(T t);

    void onPayFail(T t);
}
