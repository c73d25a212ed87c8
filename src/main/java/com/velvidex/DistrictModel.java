/*
 * Holds one district name, fixed at construction.
 */
package com.velvidex;

/**
 * One district (area) of a city.
 */
public class DistrictModel {
	private String name;

	public DistrictModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
