/*
 * Carries a code, a message and an error_description as public strings, and toString prints all
 * three for logging.
 */
package com.obvetor.yosr.model;

public class ThirdResultModel {
		public String code;
	    public String error_description;
	    public String message;
		@Override
		public String toString() {
			return "ThirdResultModel [code=" + code + ", message=" + message + ", error_description=" + error_description + "]";
		}
	    

}
