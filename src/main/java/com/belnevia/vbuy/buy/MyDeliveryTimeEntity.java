/*
 * Plain data holder for one delivery day; it has no logic.
 */
package com.belnevia.vbuy.buy;

import java.util.List;

/** One delivery day of a shop: its key, its name, and its time slots. */
public class MyDeliveryTimeEntity {
	/**
	 * Has a setter but no getter in this class.
	 */
	private Integer currentDay;
	private String currentDayStr;
	/**
	 * The time slot texts of that day, stored as given; null until set.
	 */
	private List<String> currentDayTime;

	public void setCurrentDay(Integer currentDay) {
		this.currentDay = currentDay;
	}

	public String getCurrentDayStr() {
		return currentDayStr;
	}

	public void setCurrentDayStr(String currentDayStr) {
		this.currentDayStr = currentDayStr;
	}

	public List<String> getCurrentDayTime() {
		return currentDayTime;
	}

	public void setCurrentDayTime(List<String> currentDayTime) {
		this.currentDayTime = currentDayTime;
	}
}
