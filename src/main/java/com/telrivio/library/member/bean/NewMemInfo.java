/*
 * Serves both as a selectable filter option (flag, name, selection) and, through userId, nickName
 * and photo, as a member record in request data.
 */
package com.telrivio.library.member.bean;

public class NewMemInfo {

	public int flag ;			// 0全部 1 本年 2 本月
	public String name ;		// 名字 
	public boolean isSelect ; 	// 连选框
	public NewMemInfo(int flag , String name , boolean isSelected){
		this.flag = flag ; 
		this.name = name ;
		this.isSelect = isSelected ;
	}
	public NewMemInfo(){}
	
	
	// 用于请求数据
	public String userId ;
	public String nickName ;
	public String photo ;
	
}
