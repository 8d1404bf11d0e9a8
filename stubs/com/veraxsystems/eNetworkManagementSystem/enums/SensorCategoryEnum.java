package com.veraxsystems.eNetworkManagementSystem.enums;

// Stand-in for the host system's sensor categories.
public enum SensorCategoryEnum {
	BASIC_SENSORS, SNMP_SENSORS, ADVANCED_SENSORS;

	public String getToken() {
		return name();
	}
}
