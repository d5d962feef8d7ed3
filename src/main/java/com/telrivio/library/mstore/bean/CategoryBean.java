/*
 * Holds a top-level category with its list of second-level entries. The three-argument constructor
 * stores the list reference as given, and the empty constructor leaves all three fields null.
 */
package com.telrivio.library.mstore.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 分类
 */
public class CategoryBean implements Serializable {
    public String sortId ;
    public String sortName;
    public List<TextBean> secondSortList;//二级分类列表

    public CategoryBean(String sortId, String sortName, List<TextBean> secondSortList) {
        this.sortId = sortId;
        this.sortName = sortName;
        this.secondSortList = secondSortList;
    }

    public CategoryBean(){

    }

}
