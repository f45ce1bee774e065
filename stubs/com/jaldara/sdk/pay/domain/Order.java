/*
 * Stand-in for the jaldara SDK's payment order, which is not in this source. The game fills in
 * what it buys; the SDK fills in the money paid and the order id.
 */
package com.jaldara.sdk.pay.domain;

public class Order {
	private String accountname = "";
	private String productid = "";
	private String productname = "";
	private String extern = "";
	private String orderid = "";
	private int rate;
	private int money;

	public String getAccountname() { return accountname; }
	public void setAccountname(String accountname) { this.accountname = accountname; }
	public String getProductid() { return productid; }
	public void setProductid(String productid) { this.productid = productid; }
	public String getProductname() { return productname; }
	public void setProductname(String productname) { this.productname = productname; }
	public String getExtern() { return extern; }
	public void setExtern(String extern) { this.extern = extern; }
	public String getOrderid() { return orderid; }
	public void setOrderid(String orderid) { this.orderid = orderid; }
	public int getRate() { return rate; }
	public void setRate(int rate) { this.rate = rate; }
	public int getMoney() { return money; }
	public void setMoney(int money) { this.money = money; }
}
