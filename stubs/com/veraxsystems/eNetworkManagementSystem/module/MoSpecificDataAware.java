package com.veraxsystems.eNetworkManagementSystem.module;

import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectSpecificDataDTO;
import java.util.Collection;

// Stand-in for the host system's interface of modules with managed object data.
public interface MoSpecificDataAware {

	Collection<ManagedObjectSpecificDataDTO> getMoSpecificData();
}
