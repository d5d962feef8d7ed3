package com.telrivio.library.mstore.bean;

import java.util.List;

public class ConfirmBuyBean {
    public int payMethod;// 支付方式 1余额 2微信
    public String userId;// id
    public String couponId;// 优惠券id

    public String pickupBranchId; 	//掌柜id，合单传“”
    public String userTel;//电话号码
    public String invoice;//是否开发票

    public List<ConfirmBean> conList;

    /**
     * Watch the polarity: 0 means a coupon is used and 1 means it is not. This is the reverse of
     * isIntegral in BillDetailsBean.
     */
    public String isCoupon; //是否使用优惠券 是0，否1
    public String invoiceTitle;
    public String invoiceContent;
    public String message;// 留言

    public boolean isShow;
    public int type;

}
