package com.veraxsystems.eNetworkManagementSystem.module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// Stand-in for the host system's counter registry: keeps each counter with its category and type.
public class CounterManager implements Serializable {

	private final List<Object[]> counters = new ArrayList<Object[]>();

	public void add(String categoryToken, Object counter, String typeToken) {
		counters.add(new Object[] { categoryToken, counter, typeToken });
	}

	public List<Object[]> getCounters() {
		return counters;
	}
}
