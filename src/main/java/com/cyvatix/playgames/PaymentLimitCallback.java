package com.cyvatix.playgames;

/**
 * Receives the result of a payment limit query as an int status.
 */
public interface PaymentLimitCallback {
    /**
     * 限额查询结果回调
     * @param status 查询结果
     */
    void onResult(int status);
}
