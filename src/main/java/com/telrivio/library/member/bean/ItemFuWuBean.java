package com.telrivio.library.member.bean;

import java.io.Serializable;
import java.util.List;

public class ItemFuWuBean implements Serializable {

	public String appointmentId;				// 预约单 id
	public List<ServiceListItem> serviceList ;	// 项目列表，同 ServiceList （收银）
	public List<PayListItem> payList ;			// 结算支付列表，同 PayList （收银）
	public String reservationNumber ;			// 结算单号
	public String branchId ;
	public String branchName ;					// 分店名称
	public String monetary ;					// 实收
	public String editTime ;					// 结算单时间
	public String arriveTime ;					// 到店时间
	public String designerName ;				// 发型设计师
	public String designerUserId ;				// 发型设计师userId
	public int remarkStatus ;				   // 是否现场客评（0=否1=是）

}
