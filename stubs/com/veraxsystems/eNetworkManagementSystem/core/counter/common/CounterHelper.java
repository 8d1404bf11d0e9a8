package com.veraxsystems.eNetworkManagementSystem.core.counter.common;

import com.veraxsystems.eNetworkManagementSystem.core.dto.CounterTemplateDTO;

// Stand-in for the host system's counter helper. It keeps the name, unit, poll interval and OID;
// the host's other settings, which the module passes as given, are not modelled.
public class CounterHelper {

	public static CounterTemplateDTO makeSNMPCounterTemplate(String name,
			int i1, int i2, int i3, int i4, Float f1, Float f2, Float f3, Float f4,
			int i5, int i6, String s1, String unit, long pollInterval, String oid,
			String s2, boolean b1, boolean b2) {
		return new CounterTemplateDTO(name, unit, pollInterval, oid);
	}
}
