package com.veraxsystems.eNetworkManagementSystem.module;

import com.veraxsystems.eNetworkManagementSystem.core.dto.CounterTemplateDTO;
import java.util.Collection;

// Stand-in for the host system's interface of modules that offer counter templates.
public interface CounterTemplateProvider {

	Collection<CounterTemplateDTO> getCommonCounterTemplatesV2();

	Collection<CounterTemplateDTO> getDeviceCounterTemplatesV2();
}
