/*
 * Carries the chosen VIP level, its name and its price. It is Serializable, so it can go in an
 * Intent extra, and BigDecimal keeps a price such as 29.9 exact until the pay screen shows it as
 * 29.90.
 */
package com.taldafen.read.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The VIP level chosen on the membership page, handed to PayActivity.
 */
public class PayParam implements Serializable {

	public Integer vip;
	public String vipName;
	public BigDecimal price;

	public Integer getVip() {
		return vip;
	}

	public String getVipName() {
		return vipName;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setVip(Integer vip) {
		this.vip = vip;
	}

	public void setVipName(String vipName) {
		this.vipName = vipName;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

}
