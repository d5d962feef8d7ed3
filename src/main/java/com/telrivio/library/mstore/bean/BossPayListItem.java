/*
 * Holds one payment record as public serializable fields: the amount and date as text, and the
 * payment type as an int code.
 */
package com.telrivio.library.mstore.bean;

import java.io.Serializable;

/**
 * 支付
 */
public class BossPayListItem implements Serializable {
    public String payments;//    支付金额
    public int paymentsType;//    支付方式1卡2微信3支付宝
    public String payTimes;//        支付日期
    public String cardNumber;//    卡卡号
    public int paymentMethod;


}
