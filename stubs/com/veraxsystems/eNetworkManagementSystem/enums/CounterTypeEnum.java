package com.veraxsystems.eNetworkManagementSystem.enums;

// Stand-in for the host system's counter types.
public enum CounterTypeEnum {
	SNMP;

	public String getToken() {
		return name();
	}
}
