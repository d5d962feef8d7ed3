package com.telrivio.library.mclass.bean;

import java.util.List;

/**
 * Detail entries grouped under one addDate.
 */
public class MdBean {

	public String addDate;
	public List<ListItem> addDateList;
	
	
	/**
	 * A non-static inner class, so each ListItem needs an enclosing MdBean instance.
	 */
	public class ListItem {
		//明细类型0支出1收入2充值3购物获得
		public int type;
		//获得的积分金额（购物返利）
		public String integral;
		//明细产生日期
		public String addTime;
	}

	
}
