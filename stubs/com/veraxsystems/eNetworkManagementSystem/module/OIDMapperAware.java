package com.veraxsystems.eNetworkManagementSystem.module;

// Stand-in for the host system's interface of modules that map OIDs.
public interface OIDMapperAware {

	String[][] getOidMapping();
}
