/*
 * Holds one page of a friends query result: a status code, paging fields and that page's MUser2
 * entries.
 */
package com.evnenor.phone.boss.notification.bean;

import com.telrivio.library.db.MUser2;

import java.util.List;

public class FriendsBean {
	public int status;
	public FriendsData data;
	public class FriendsData {
		public int pageNo;// 当前页数
		public int pageSize;// 每页大小
		public int totalPage;// 总页数
		public int totalResult;// 总记录数
		public String order;// 排序方向
		public String orderBy;
		public List<MUser2> pageItems;

	}
}
