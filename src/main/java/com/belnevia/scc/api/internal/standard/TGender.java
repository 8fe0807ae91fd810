/*
 * Genders with fixed int codes, MALE 1 and FEMALE 2.
 */
package com.belnevia.scc.api.internal.standard;

public enum TGender {
	MALE(1), FEMALE(2);

	private final int value;

	private TGender(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * The constant with this value, or null.
	 */
	public static TGender findByValue(int value) {
		// Linear scan over both constants; any other code, such as 0 or 3, falls through to null.
		for (TGender g : values()) {
			if (g.value == value) {
				return g;
			}
		}
		return null;
	}
}
