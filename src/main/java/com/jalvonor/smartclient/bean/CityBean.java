/*
 * Read-only tree of provinces, each with its cities, and each city with its county names. There
 * are no setters, so Gson fills the private fields, and any list absent from the JSON stays null.
 */
package com.jalvonor.smartclient.bean;

import java.util.List;

/**
 * 省市区三级数据 (Gson, assets/city.json): {"data":[{"name":省,"city":[{"name":市,"county":[区县]}]}]}
 */
public class CityBean {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	/** 省 */
	public static class Data {
		private String name;
		private List<City> city;

		public String getName() {
			return name;
		}

		public List<City> getCity() {
			return city;
		}
	}

	/** 市 */
	public static class City {
		private String name;
		private List<String> county;

		public String getName() {
			return name;
		}

		public List<String> getCounty() {
			return county;
		}
	}
}
