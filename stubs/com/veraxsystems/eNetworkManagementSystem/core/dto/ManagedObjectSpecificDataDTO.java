package com.veraxsystems.eNetworkManagementSystem.core.dto;

// Stand-in for the host system's managed object data.
public class ManagedObjectSpecificDataDTO {
}
