/*
 * Serializable holder of a secondSortId, secondSortName and int flag. The no-arg constructor
 * leaves the strings null and flag at 0.
 */
package com.telrivio.library.mstore.bean;

import java.io.Serializable;

public class TextBean implements Serializable {

    public String secondSortId;
    public String secondSortName;
    public int flag;

    public TextBean() {
    }

    public TextBean(String secondSortId, String secondSortName, int flag) {
        this.secondSortId = secondSortId;
        this.secondSortName = secondSortName;
        this.flag = flag;
    }
}
