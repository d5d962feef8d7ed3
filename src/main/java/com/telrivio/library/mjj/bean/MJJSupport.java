/*
 * Serializable public-field record of one support entry: who gave it, their follow and read state,
 * and the photo, message and info entry it refers to, all held as strings.
 */
package com.telrivio.library.mjj.bean;

import java.io.Serializable;

public class MJJSupport implements Serializable {

    private static final long serialVersionUID = 1L;
    public String supportUserId;
    
    public String supportName;
    
    public String supportPhoto;
    
    public String followStatus;
    
    public String browseStatus;
    
    public String photoId;
    
    public String messageId;
    
    public String infoId;
    
    public String remarkTime;
    
    public String picFile;
    
    public String photoMessage;
    
    public String photo;
    
    public String createDateTime;
	
    public String createOperateName;
    
}
