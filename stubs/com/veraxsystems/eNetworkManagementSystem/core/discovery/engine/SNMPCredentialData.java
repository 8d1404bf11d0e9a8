package com.veraxsystems.eNetworkManagementSystem.core.discovery.engine;

import com.veraxsystems.eNetworkManagementSystem.core.dto.CredentialDTO;

// Stand-in for the host system's SNMP settings, taken from a device credential.
public class SNMPCredentialData {

	public int snmpPort;
	public String community;
	public int version;

	public SNMPCredentialData(CredentialDTO credential) {
		snmpPort = credential.getPort();
		community = credential.getCommunity();
		version = credential.getVersion();
	}
}
