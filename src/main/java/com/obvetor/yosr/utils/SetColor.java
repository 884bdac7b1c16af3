/*
 * Splits a comma-separated value into its parts, without trimming or parsing them.
 */
package com.obvetor.yosr.utils;

//将request中的 243,91,71,1 转化为数组 {243,91,71,1 }
public class SetColor {
	public static String[] set(String color) {
		return color.split(",");
	}
}
