/*
 * Holds one stock row for a product as public serializable fields. It keeps attribute and colour
 * lists, plus single ColorBean and NewMstoreAttare fields that sit apart from those lists.
 */
package com.telrivio.library.mstore.bean;

import java.io.Serializable;
import java.util.List;

public class BossKunCunBean implements Serializable {
    public String productId;
    public String productName;
    public String listPicture;//                商品图片
    public String branchIntegralAvailable;//                商品积分
    public int bingingStatus;//                0：未绑定；1：绑定
    public int replenishStatus;
    public String productPrice;//                售价
    public List<NewMstoreAttare> attributeList;//                属性列表
    public List<ColorBean> colour;//                库存管理 提示补货时 选择颜色
    public int oneSortType;//    0.表示原产品1.表示自营产品。


    //    进销存
    public int buyDiscount;
    public ColorBean bean;
    public NewMstoreAttare nmBean;
}
