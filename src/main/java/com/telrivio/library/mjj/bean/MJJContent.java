/*
 * Serializable public-field record of one content entry, holding its type, id, coordinate strings,
 * branch and designer name.
 */
package com.telrivio.library.mjj.bean;

import java.io.Serializable;

public class MJJContent implements Serializable{
	public String content;
	public String type;
	public String id;
	public String abscissa;
	public String ordinate;
    public String branchId;
    public String designerName;
 }
