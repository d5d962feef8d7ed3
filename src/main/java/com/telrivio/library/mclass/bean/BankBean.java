package com.telrivio.library.mclass.bean;

/**
 * A bank entry: its name, plus flag, which selects the bank's picture.
 */
public class BankBean {
	//银行名
	public String name;
	//图片
	public int flag;
	
	
	
	/**
	 * Sets both fields. The no-arg constructor below leaves name null and flag 0.
	 */
	public BankBean(String name, int flag) {
		this.name = name;
		this.flag = flag;
	}
	public BankBean() {
		
	}
}
