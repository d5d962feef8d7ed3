package com.telrivio.library.mclass.bean;

/**
 * One withdrawal record. type is 1 for requested, 2 for succeeded and 3 for refused. All money
 * fields stay strings.
 */
public class HbBean {

	public String id;
	// 提现时间
	public String extractionTime;
	// 款项
	 public String withdrawCash;
	// 银行
	public String bank;
	// 银行卡号
	public String cardNum;
	//操作人
	public String processingOperator;
	//处理时间
	public String processingTime;
	//新增时间
	public String addTime;
	//类型			//1提现申请			//2提现成功			//3提现拒绝
	public int type;
	//设计师名称
	public String designerName;
	//用户id
	public String userId;
	//设计师id
	public String designerUserId;
	//商品订单号
	public String orderNum;
	//实到金额
	public String amount;

	
	
}
