package com.veraxsystems.eNetworkManagementSystem.enums;

// Stand-in for the host system's credential types.
public enum CredentialType {
	SNMP
}
