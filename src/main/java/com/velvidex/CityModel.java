/*
 * Holds a city name and a mutable district list that callers fill through getDistrictList; the
 * list is created empty with the object and returned as it is.
 */
package com.velvidex;

import java.util.ArrayList;
import java.util.List;

/**
 * One city of a province, with its districts.
 */
public class CityModel {
	private String name;
	private List<DistrictModel> districtList = new ArrayList<DistrictModel>();

	public CityModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<DistrictModel> getDistrictList() {
		return districtList;
	}
}
