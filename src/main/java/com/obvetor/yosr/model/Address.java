/*
 * Gson fills the fields from the address reply by matching field names. Only getters are offered
 * for them, and isSelector is the one value the screens can set.
 */
package com.obvetor.yosr.model;

import java.io.Serializable;

/**
 * One delivery address of the user, as the address list and the order screens get it. It is
 * Serializable because the list hands it to the edit screen in a Bundle.
 */
public class Address implements Serializable {
	private String id;
	private String consignee;
	private String mobile;
	private String address;
	/**
	 * Ids of the address's province, city and district, and their names as one text.
	 */
	private String province;
	private String city;
	private String district;
	private String area;
	/**
	 * Whether the row is checked in the manage list. It is screen state, not part of the reply,
	 * so Gson leaves it out.
	 */
	private transient boolean isSelector;

	public String getId() {
		return id;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getArea() {
		return area;
	}

	/**
	 * The accessor pair is getIsSelector and setIsSelector; both act on the transient flag only.
	 */
	public boolean getIsSelector() {
		return isSelector;
	}

	public void setIsSelector(boolean isSelector) {
		this.isSelector = isSelector;
	}

	@Override
	public String toString() {
		// Leaves out the region fields, area and isSelector.
		return "Address [id=" + id + ", consignee=" + consignee + ", mobile="
				+ mobile + ", address=" + address + "]";
	}

}
