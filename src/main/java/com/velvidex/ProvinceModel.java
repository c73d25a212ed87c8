/*
 * Holds a province name and a mutable city list, created empty and filled through getCityList by
 * callers such as the XML handler.
 */
package com.velvidex;

import java.util.ArrayList;
import java.util.List;

/**
 * One province of the province/city/district list, with its cities.
 */
public class ProvinceModel {
	private String name;
	private List<CityModel> cityList = new ArrayList<CityModel>();

	public ProvinceModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<CityModel> getCityList() {
		return cityList;
	}
}
