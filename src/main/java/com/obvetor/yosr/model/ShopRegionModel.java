/*
 * Carries the region tree parsed from one JSON reply, three levels deep: Data holds a province and
 * its City list, and each City holds its District list. Provinces and cities share Region for id
 * and name, while districts use their own class of the same shape.
 */
package com.obvetor.yosr.model;

import java.util.List;

/**
 * Reply of address/getregion: the tree of provinces, their cities and the cities' districts, each
 * with id and name. result tells success; msg says why not.
 */
public class ShopRegionModel {
	/**
	 * A primitive, so a reply without result reads as false.
	 */
	private boolean result;
	private String msg;
	/**
	 * Null, not empty, when the reply has no data.
	 */
	private List<Data> data;

	public boolean getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public List<Data> getData() {
		return data;
	}

	/**
	 * One province and its cities.
	 */
	public static class Data {
		private Region province;
		private List<City> city;

		public Region getProvince() {
			return province;
		}

		public List<City> getCity() {
			return city;
		}

		/**
		 * One city (info) and its districts.
		 */
		public static class City {
			private Region info;
			private List<District> district;

			public Region getInfo() {
				return info;
			}

			public List<District> getDistrict() {
				return district;
			}

			public static class District {
				private String id;
				private String name;

				public String getId() {
					return id;
				}

				public String getName() {
					return name;
				}
			}
		}
	}

	/**
	 * id and name of a province or a city.
	 */
	public static class Region {
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
