/*
 * Serializable record of one card, with its holder, card number and the list of sales staff linked
 * to it.
 */
package com.evnenor.phone.boss.entity;

import java.io.Serializable;
import java.util.List;

public class CardNumberBean implements Serializable {
    public List<SalesUserIdBean> salesUserIdList;
    public String userName;
    public String cardNumber;
    public String userId;

    public class SalesUserIdBean implements Serializable {
        public String name;
        public String userId;
        public int type;
    }
}
