/*
 * Holds an out_trade_no string and a float total_fe through getters and setters; total_fe defaults
 * to 0.0 and, as a float, keeps only about seven significant digits.
 */
package com.obvetor.yosr.model;

public class ShopMerchandiseModel {
	private String out_trade_no;
	private float total_fe;

	public float getTotal_fe() {
		return total_fe;
	}

	public void setTotal_fe(float total_fe) {
		this.total_fe = total_fe;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	

	
}
