/*
 * SAX handler that turns nested province, city and district elements into a LocationInfo tree.
 * startElement creates an entry for each tag, and endElement attaches it to the most recently
 * opened parent. The XML must therefore nest district inside city inside province. getDataList
 * returns the provinces once parsing ends.
 */
package com.telrivio.library.utils;

import com.telrivio.library.bean.LocationInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LocationXmlParserHandler extends DefaultHandler {

	private List<LocationInfo> locationInfos = new ArrayList<LocationInfo>();

	public LocationXmlParserHandler() {
	}

	public List<LocationInfo> getDataList() {
		return locationInfos;
	}

	@Override
	public void startDocument() throws SAXException {
	}

	/**
	 * Entries currently open at each level; endElement needs the matching start tag to have set
	 * them.
	 */
	LocationInfo province;
	LocationInfo city;
	LocationInfo district;

	/**
	 * <p>
	 * 当遇到开始标记的时候，调用这个方法
	 * </p>
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (qName.equals("province")) {
			province = new LocationInfo();
			// Attributes are read by position, so the first must be the name and the second the
			// zip code; a missing second attribute gives null.
			province.name = attributes.getValue(0);
			province.zipcode = attributes.getValue(1);
			province.branchs = new ArrayList<LocationInfo>();
		} else if (qName.equals("city")) {
			city = new LocationInfo();
			city.name = attributes.getValue(0);
			city.zipcode = attributes.getValue(1);
			city.branchs = new ArrayList<LocationInfo>();
		} else if (qName.equals("district")) {
			district = new LocationInfo();
			district.name = attributes.getValue(0);
			// This handler gives districts no branchs list.
			district.zipcode = attributes.getValue(1);
		}

	}

	/**
	 * <p>
	 * 重写结束标签的元素方法
	 * </p>
	 */
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (qName.equals("district")) {
			city.branchs.add(district);
		} else if (qName.equals("city")) {
			province.branchs.add(city);
		} else if (qName.equals("province")) {
			locationInfos.add(province);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {

	}
}
