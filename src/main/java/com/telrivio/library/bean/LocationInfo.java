/*
 * A tree of places: each node has a name, a zipcode and its child places.
 */
package com.telrivio.library.bean;

import java.util.List;

/**
 * 包含省市区的邮编
 */
public class LocationInfo {
    public String name;
    public String zipcode;
    public List<LocationInfo> branchs;
}
