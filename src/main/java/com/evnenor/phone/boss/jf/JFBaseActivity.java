package com.evnenor.phone.boss.jf;

import com.evnenor.phone.boss.ui.BaseActivity;
import com.telrivio.library.bean.LocationInfo;
import com.telrivio.library.utils.LocationData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base of the address screens: the province, city and district lists their area wheels show
 * (read from the app's area asset through LocationData), and the area picked so far.
 */
public class JFBaseActivity extends BaseActivity {

	/** All provinces. */
	protected String[] mProvinceDatas;
	/** Province to its cities. */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/** City to its districts. */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	/** District to its zip code. */
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

	protected String mCurrentProviceName;
	protected String mCurrentCityName;
	protected String mCurrentDistrictName = "";
	protected String mCurrentZipCode = "";

	/** Reads the lists, and takes the first province, its first city and district as the current area. */
	protected void initProvinceDatas() {
		List<LocationInfo> provinces = LocationData.getData(this);
		mProvinceDatas = new String[provinces.size()];
		for (int i = 0; i < provinces.size(); i++) {
			LocationInfo province = provinces.get(i);
			mProvinceDatas[i] = province.name;
			String[] cities = new String[province.branchs.size()];
			for (int j = 0; j < cities.length; j++) {
				LocationInfo city = province.branchs.get(j);
				cities[j] = city.name;
				String[] districts = new String[city.branchs.size()];
				for (int k = 0; k < districts.length; k++) {
					districts[k] = city.branchs.get(k).name;
					mZipcodeDatasMap.put(districts[k], city.branchs.get(k).zipcode);
				}
				mDistrictDatasMap.put(city.name, districts);
			}
			mCitisDatasMap.put(province.name, cities);
		}
		mCurrentProviceName = mProvinceDatas[0];
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[0];
		mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[0];
		mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
	}
}
