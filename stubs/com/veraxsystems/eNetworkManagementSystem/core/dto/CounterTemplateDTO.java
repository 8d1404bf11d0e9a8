package com.veraxsystems.eNetworkManagementSystem.core.dto;

// Stand-in for the host system's counter template: what is polled, how often, in which unit.
public class CounterTemplateDTO {

	private final String name;
	private final String unit;
	private final long pollInterval;
	private final String oid;

	public CounterTemplateDTO(String name, String unit, long pollInterval, String oid) {
		this.name = name;
		this.unit = unit;
		this.pollInterval = pollInterval;
		this.oid = oid;
	}

	public long getPollInterval() {
		return pollInterval;
	}

	public String getOid() {
		return oid;
	}

	public String toString() {
		return name + " (" + unit + ", every " + pollInterval + " ms, " + oid + ")";
	}
}
