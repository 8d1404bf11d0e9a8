package com.veraxsystems.eNetworkManagementSystem.enums;

// Stand-in for the host system's counter categories.
public enum CounterCategoryEnum {
	BASIC_COUNTERS;

	public String getToken() {
		return name();
	}
}
