package com.veraxsystems.eNetworkManagementSystem.module;

// Stand-in for the host system's core, which it hands to each module.
public interface ICoreModule {
}
