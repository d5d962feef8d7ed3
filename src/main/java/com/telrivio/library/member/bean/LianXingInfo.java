/*
 * Selectable list entry holding a flag, a resource id, a label and whether it is currently
 * selected.
 */
package com.telrivio.library.member.bean;

public class LianXingInfo {
	
	public int flag ; // 根据flag 选中主题数据
	public int resId ;
	public String name ;
	public boolean isSelected ;
	public LianXingInfo(){}
	
	public LianXingInfo(int flag , int resId , String name , boolean isSelected){
		
		this.flag = flag ;
		this.resId = resId ;
		this.name = name ;
		this.isSelected = isSelected ;
		
	}
	
}
