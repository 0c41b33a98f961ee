/*
 * Plain data holder for one payment option: a display name, an icon path, two integer type codes
 * and the Commodities sold through it, with accessors and a toString that prints every field.
 */
package com.obnotro.lane.model;

import com.obnotro.lane.entity.Commodities;

import java.util.List;

public class PayMentModel {
	private String paymentName;
	private String payIconPath;
	private int payType;
	/**
	 * Kept separate from payType; its setter assigns the field directly because the parameter name
	 * differs only in case.
	 */
	private int CodapayType;
	private List<Commodities> commodities;
	
	
	
	public int getCodapayType() {
		return CodapayType;
	}
	public List<Commodities> getCommodities() {
		return commodities;
	}
	public String getPayIconPath() {
		return payIconPath;
	}
	public int getPayType() {
		return payType;
	}
	public String getPaymentName() {
		return paymentName;
	}
	public void setCodapayType(int codapayType) {
		CodapayType = codapayType;
	}
	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show through
	 * getCommodities().
	 */
	public void setCommodities(List<Commodities> commodities) {
		this.commodities = commodities;
	}
	public void setPayIconPath(String payIconPath) {
		this.payIconPath = payIconPath;
	}
	public void setPayType(int payType) {
		this.payType = payType;
	}
	public void setPaymentName(String paymentName) {
		this.paymentName = paymentName;
	}
	@Override
	public String toString() {
		return "PayMentModel{" +
				"paymentName='" + paymentName + '\'' +
				", payIconPath='" + payIconPath + '\'' +
				", payType=" + payType +
				", CodapayType=" + CodapayType +
				", commodities=" + commodities +
				'}';
	}
}
