package com.veraxsystems.eNetworkManagementSystem.core.dto;

import com.veraxsystems.eNetworkManagementSystem.enums.CredentialType;

// Stand-in for the host system's device credential; the SNMP version is snmp4j's constant.
public class CredentialDTO {

	private final CredentialType type;
	private final String community;
	private final int port;
	private final int version;

	public CredentialDTO(CredentialType type, String community, int port, int version) {
		this.type = type;
		this.community = community;
		this.port = port;
		this.version = version;
	}

	public CredentialType getType() {
		return type;
	}

	public String getCommunity() {
		return community;
	}

	public int getPort() {
		return port;
	}

	public int getVersion() {
		return version;
	}
}
