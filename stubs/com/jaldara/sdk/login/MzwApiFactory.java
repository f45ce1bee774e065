/*
 * Stand-in for the jaldara login and payment SDK, which is not in this source: no sign-in and no
 * billing service is reached. Like the SDK, it answers through the callback on the main thread
 * after the call returns. Init answers ready, login signs nobody in and pay answers unpaid, unless
 * a test's own call sets the init answer, an account that signs in or the money a payment pays.
 */
package com.jaldara.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.sdk.pay.domain.Order;

public class MzwApiFactory {
	public static final int CODE_SUCCESS = 1;
	public static final int CODE_FAILED = 0;

	private static final MzwApiFactory instance = new MzwApiFactory();

	private int initAnswer = CODE_SUCCESS;
	private User account;
	private String accountToken;
	private int paidMoney;

	private boolean inited;
	private User signedIn;
	private Order lastOrder;
	private int orderCount;

	public static MzwApiFactory getInstance() {
		return instance;
	}

	/** For tests: the code that init answers. */
	public void setInitAnswer(int code) {
		initAnswer = code;
	}

	/** For tests: the account that login signs in, null for none. */
	public void setAccount(User user, String token) {
		account = user;
		accountToken = token;
	}

	/** For tests: the money that a payment pays, 0 for unpaid. */
	public void setPaidMoney(int money) {
		paidMoney = money;
	}

	public boolean isInited() {
		return inited;
	}

	public Order getLastOrder() {
		return lastOrder;
	}

	public void init(Context context, int orientation, int debugMode, final MzwApiCallback callback) {
		final int code = initAnswer;
		answer(new Runnable() {
			public void run() {
				inited = code == CODE_SUCCESS;
				callback.onResult(code, null);
			}
		});
	}

	public void destroy(Context context) {
		inited = false;
		signedIn = null;
	}

	public void doLogin(Activity activity, final MzwApiCallback callback) {
		answer(new Runnable() {
			public void run() {
				signedIn = inited ? account : null;
				callback.onResult(signedIn != null ? CODE_SUCCESS : CODE_FAILED, signedIn != null ? accountToken : null);
			}
		});
	}

	public void doLogout(Activity activity) {
		signedIn = null;
	}

	public User getUser(Context context) {
		return signedIn;
	}

	public void doPay(Activity activity, final Order order, final MzwApiCallback callback) {
		lastOrder = order;
		final int money = signedIn != null ? paidMoney : 0;
		answer(new Runnable() {
			public void run() {
				if (money > 0) {
					order.setMoney(money);
					order.setOrderid(String.valueOf(++orderCount));
					callback.onResult(CODE_SUCCESS, order);
				} else {
					callback.onResult(CODE_FAILED, order);
				}
			}
		});
	}

	private static void answer(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
