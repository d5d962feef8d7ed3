package com.telrivio.library.mjj.bean;

import java.util.List;

/**
 * A user's page as PhotoInfo/getPhotoInfoByUserId answers it: avatar, counts, and the photo sets.
 */
public class MJJUserMessage {
	public String photo;
	public String followCount;
	public String followedCount;
	public String pictureCount;
	public List<MJJUserPhoto> infoIdList;
}
