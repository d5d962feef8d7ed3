package com.evnenor.phone.boss.jf;

import android.os.Bundle;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The base of the address screens: the province, city and district lists their area wheels show,
 * and the area picked so far. The lists come from the array jf_province_data, one province an
 * item: "province|city:district=zip,district=zip;city:...".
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/** Reads the lists, and takes the first province, its first city and district as the current area. */
	protected void initProvinceDatas() {
		String[] items = getResources().getStringArray(R.array.jf_province_data);
		mProvinceDatas = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			String[] pc = items[i].split("\\|");
			mProvinceDatas[i] = pc[0];
			String[] cities = pc[1].split(";");
			String[] cityNames = new String[cities.length];
			for (int j = 0; j < cities.length; j++) {
				String[] cd = cities[j].split(":");
				cityNames[j] = cd[0];
				String[] districts = cd[1].split(",");
				String[] districtNames = new String[districts.length];
				for (int k = 0; k < districts.length; k++) {
					String[] dz = districts[k].split("=");
					districtNames[k] = dz[0];
					mZipcodeDatasMap.put(dz[0], dz[1]);
				}
				mDistrictDatasMap.put(cd[0], districtNames);
			}
			mCitisDatasMap.put(pc[0], cityNames);
		}
		mCurrentProviceName = mProvinceDatas[0];
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[0];
		mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[0];
		mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
	}
}
