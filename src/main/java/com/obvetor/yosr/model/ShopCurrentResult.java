/*
 * Carries an int status code, the server's error text and a nested Result with the account's
 * fields. The getters are the only way to read them, and nothing here writes them.
 */
package com.obvetor.yosr.model;

/**
 * Reply of the account requests (login, sign-up, third-party login, avatar upload, binding and
 * code checks). code 0 means success and result then holds the account; any other code comes
 * with the server's error_description.
 */
public class ShopCurrentResult {
	/**
	 * A primitive int, so a reply that leaves code out reads as 0.
	 */
	private int code;
	private String error_description;
	private Result result;

	public int getCode() {
		return code;
	}

	public String getError_description() {
		return error_description;
	}

	public Result getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "ShopCurrentResult [code=" + code + ", error_description="
				+ error_description + ", result=" + result + "]";
	}

	/**
	 * The account the request acted on. name is the account name a code check found (used to
	 * reset its password), username the one shown after login.
	 */
	public static class Result {
		private String user_id;
		private String name;
		private String username;
		private String avatar;
		private String email;
		private String phone;
		/**
		 * Text, not a boolean, so callers must compare its value themselves and allow for null.
		 */
		private String need_bind;

		public String getUser_id() {
			return user_id;
		}

		public String getName() {
			return name;
		}

		public String getUsername() {
			return username;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getEmail() {
			return email;
		}

		public String getPhone() {
			return phone;
		}

		public String getNeed_bind() {
			return need_bind;
		}

		@Override
		public String toString() {
			// Prints every account field, phone and email included, so its output holds the user's
			// contact details.
			return "Result [user_id=" + user_id + ", name=" + name
					+ ", username=" + username + ", avatar=" + avatar
					+ ", email=" + email + ", phone=" + phone + ", need_bind="
					+ need_bind + "]";
		}
	}
}
