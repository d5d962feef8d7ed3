/*
 * Serializable public-field record linking one remark's author, text, time and read state to the
 * photo, info entry and file it belongs to.
 */
package com.telrivio.library.mjj.bean;

import java.io.Serializable;

public class MJJRemarkInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public String remarkUserId;
    
    public String remarkName;
    
    public String content;
    
    public String remarkTime;
    
    public String remarkPhoto;
    
    public String browseStatus;
    
    public String photoId;
    
    public String infoId;
    
    public String picFile;
    
}
