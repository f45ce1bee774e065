/*
 * Stand-in for the jaldara SDK's signed-in user, which is not in this source.
 */
package com.jaldara.lib.datainterface.domain;

public class User {
	private final long userid;
	private final String username;

	public User(long userid, String username) {
		this.userid = userid;
		this.username = username;
	}

	public long getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}
}
