package com.veraxsystems.eNetworkManagementSystem.module;

import java.util.Collection;

// Stand-in for the host system's view of a device module.
public interface IPluginDevice {

	String getDeviceClass();

	String getDeviceType();

	String getJarFile();

	IPluginDevice discoverDevice(String ipAddress);

	Collection<Object> loadDevicePropertiesData(Object device);
}
