/*
 * Groups a oneSortId, oneSortName and picAddress with their product list and an isShowAddress
 * flag.
 */
package com.telrivio.library.mstore.bean;

import java.io.Serializable;
import java.util.List;

public class NewMstoreProductBean implements Serializable {
    public String oneSortId;
    public String oneSortName;
    public String picAddress;
    public List<GoodsBean> productList;
    public boolean isShowAddress;

    public NewMstoreProductBean() {
    }

    /**
     * Stores the given list reference without copying, so the caller and this bean share one list.
     */
    public NewMstoreProductBean(String oneSortId, String oneSortName, String picAddress, List<GoodsBean> productList, boolean isShowAddress) {
        this.oneSortId = oneSortId;
        this.oneSortName = oneSortName;
        this.picAddress = picAddress;
        this.productList = productList;
        this.isShowAddress = isShowAddress;
    }
}
