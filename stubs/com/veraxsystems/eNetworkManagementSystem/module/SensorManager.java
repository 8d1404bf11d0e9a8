package com.veraxsystems.eNetworkManagementSystem.module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// Stand-in for the host system's sensor registry: keeps the default sensor categories a module adds.
public class SensorManager implements Serializable {

	private final List<String> categories = new ArrayList<String>();

	public void addDefaultSensors(String categoryToken) {
		categories.add(categoryToken);
	}

	public List<String> getCategories() {
		return categories;
	}
}
