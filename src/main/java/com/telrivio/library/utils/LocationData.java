/*
 * Loads the province, city and district tree from the asset area_info.xml by running
 * LocationXmlParserHandler over it with a SAX parser.
 */
package com.telrivio.library.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.telrivio.library.bean.LocationInfo;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class LocationData {

	public static List<LocationInfo> getData(Context mContext) {

		AssetManager assets = mContext.getAssets();
		List<LocationInfo> locationInfos = null;
		try {

			// 获取asset下的xml文件
			InputStream input = assets.open("area_info.xml");
			// 创建一个解析xml的工厂对象
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// 解析xml
			SAXParser parser = spf.newSAXParser();
			LocationXmlParserHandler handler = new LocationXmlParserHandler();
			parser.parse(input, handler);
			input.close();

			// 获取解析出来的数据
			locationInfos = handler.getDataList();
		} catch (Throwable e) {
			// Any throwable, such as a missing asset or malformed XML, is only printed, so callers
			// get null instead of a list.
			e.printStackTrace();
		}

		return locationInfos;

	}

}
