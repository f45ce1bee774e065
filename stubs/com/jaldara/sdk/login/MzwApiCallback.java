/*
 * Stand-in for the jaldara login and payment SDK's callback, which is not in this source.
 * code 1 means success; data is what the call answers with.
 */
package com.jaldara.sdk.login;

public interface MzwApiCallback {
	void onResult(int code, Object data);
}
