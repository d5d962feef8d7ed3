package com.telrivio.library.mclass.bean;

/**
 * 消费列表实体类
 */
public class XiaoFeiBean {

	//所属用户ID
	public String userId;
	//商品订单号
	public String orderNum;
	//本次余额变动
	public String balanceChange;
	//卖家实体id
	public String branchId;
	//卖家实体名称
	public String branchName;
	//消费产生日期
	public String addTime;
	//族群名称
	public String groupName;
	//操作者
	public String operatorIdAdd;
	//类型	//0：支出1：收入	//2：充值	//3：购物获得
	public int type;
	//操作种类
	public int operationType;
	//上次余额
	public String lastBalance;
	//当前余额
	public String currentBalance;
	//族群code
	public String groupBCode;

	
}
