/*
 * Serializable record for one gallery picture: its address URL, its name and its collectStatus,
 * which the list adapter treats as collected only when it is "1".
 */
package com.telrivio.library.gallery.bean;

import java.io.Serializable;

public class EleGalleryCollectItem implements Serializable{
	private static final long serialVersionUID = 1L;
	public String address;
	public String name;
	public String collectStatus;
	
	
	public EleGalleryCollectItem(String address, String name,
			String collectStatus) {
		super();
		this.address = address;
		this.name = name;
		this.collectStatus = collectStatus;
	}
	
	public EleGalleryCollectItem(){
		
	}
	
}
