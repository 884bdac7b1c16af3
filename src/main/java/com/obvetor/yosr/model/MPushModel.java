/*
 * Holds two public strings, skipPage and id, and prints both in toString; nothing here validates
 * them.
 */
package com.obvetor.yosr.model;

public class MPushModel {

    // 跳转页面
    public String skipPage;
    // 商品ID
    public String id;
	@Override
	public String toString() {
		return "MPushModel [skipPage=" + skipPage + ", id=" + id + "]";
	}	  
    
    
}
