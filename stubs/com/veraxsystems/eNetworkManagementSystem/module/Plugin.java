package com.veraxsystems.eNetworkManagementSystem.module;

import java.io.Serializable;

// Stand-in for the host system's base class of device modules: keeps what the module is given.
public abstract class Plugin implements Serializable {

	protected SensorManager sensorManager = new SensorManager();
	protected CounterManager counterManager = new CounterManager();

	private String pluginName;
	private String pluginDescription;
	private String pluginSwf;
	private String localeSwf;
	private String icon;
	private String smallIcon;
	private ICoreModule coreReference;

	public Plugin() {
	}

	public Plugin(String pluginName, String pluginDescription, String pluginSwf,
			String localeSwf, String icon, String smallIcon, ICoreModule coreReference) {
		this.pluginName = pluginName;
		this.pluginDescription = pluginDescription;
		this.pluginSwf = pluginSwf;
		this.localeSwf = localeSwf;
		this.icon = icon;
		this.smallIcon = smallIcon;
		this.coreReference = coreReference;
	}

	public String getPluginName() {
		return pluginName;
	}

	public String getPluginDescription() {
		return pluginDescription;
	}

	public String getPluginSwf() {
		return pluginSwf;
	}

	public String getLocaleSwf() {
		return localeSwf;
	}

	public String getIcon() {
		return icon;
	}

	public String getSmallIcon() {
		return smallIcon;
	}

	public ICoreModule getCoreReference() {
		return coreReference;
	}

	public SensorManager getSensorManager() {
		return sensorManager;
	}

	public CounterManager getCounterManager() {
		return counterManager;
	}
}
