/*
 * Holds the parsed "data" object of the details reply, from which procressData fills the header
 * and the designer list.
 */
package com.evnenor.phone.boss.woxingall;

import java.util.List;

public class DynamicDetailsBean {
		public String addTime;
		public int authenticationLevel;
		public int authenticationStatus;
		public int gender;
		public int status;
		public String name;
		public String photo;
		public String userPhoto;
		public String message;
		public List<DynamicDesigners> designList;
	}
