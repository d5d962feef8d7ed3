package com.evnenor.phone.boss.net;

/**
 * Backend addresses and the constants that go with each request.
 */
public class Config {

	/** The backend root, without the trailing slash: callers append "/Kind/action". */
	public static final String HOST = "http://api.example/evnenor";
	/** The backend root with the trailing slash: callers append "Kind/action". */
	public static final String URL = HOST + "/";

	/** This app's user role: 1 is the boss. */
	public static final String ROLE = "1";
	/** The client type under which the backend keeps this app's versions. */
	public static final String UPDATE = "3";

	public static final String GET_BANNEL = URL + "Banner/findBannerList";
	public static final String MIRROR_LOGIN = URL + "User/mirrorLogin";

	public static final String GET_BOOK_LIST = URL + "Appointment/queryList";
	public static final String GET_BOOK_LIST_DETAIL = URL + "Appointment/queryDetail";
	public static final String EDIT_APPOINT = URL + "Appointment/editAppoint";
	public static final String PUSH_APPOINTMENT = URL + "Appointment/pushAppointment";

	public static final String GET_DESIGNER_GRADE = URL + "DesignerGrade/findList";
	public static final String EDIT_DESIGNER_DETAIL = URL + "StyleDesigner/editDesigner";
	public static final String ADD_DESIGNER_USER = URL + "User/addDesigner";
	public static final String ADD_QIANTAI_USER = URL + "User/addReception";
	public static final String ADD_ASSISTANT_USER = URL + "User/addAssistant";

	public static final String GET_MOVIE_CLASS = URL + "MovieSource/findMovieClass";
	public static final String GET_CLASS_MOVIE_INFO = URL + "MovieSource/findClassMovie";
	public static final String SET_BRANCH_MOVIE = URL + "MovieSource/setBranchMovie";
	public static final String CANCEL_BRANCH_MOVIE = URL + "MovieSource/cancelBranchMovie";
	public static final String SET_BRANCH_PROPERTIES = URL + "MovieSource/setBranchProperties";

	public static final String GET_HAIRPACKAGE_INFO = URL + "HairPackage/findHairPackage";
	public static final String GET_MORE_HAIRPACKAGE_INFO = URL + "HairPackage/findMoreHairPackage";
	public static final String FIND_HAIR_INFOS = URL + "HairPackage/findHairInfos";
}
