package example;

import com.veraxsystems.eNetworkManagementSystem.core.dto.CredentialDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.DeviceDTO;
import com.veraxsystems.eNetworkManagementSystem.enums.CredentialType;
import com.veraxsystems.eNetworkManagementSystem.module.CounterTemplateProvider;
import com.veraxsystems.eNetworkManagementSystem.module.ICoreModule;
import com.veraxsystems.eNetworkManagementSystem.module.IPluginDevice;
import com.veraxsystems.eNetworkManagementSystem.module.MoSpecificDataAware;
import com.veraxsystems.eNetworkManagementSystem.module.OIDMapperAware;
import com.veraxsystems.eNetworkManagementSystem.module.Plugin;

import fenberen.bss.enetworkmanagementsystem.modules.InfortrendStorage;

import java.util.Arrays;

import org.apache.log4j.BasicConfigurator;
import org.snmp4j.mp.SnmpConstants;

// Stand-in for the host system: loads the module as the host does and runs each of its jobs once.
// Usage: HostExample <address> <port> <community>
public class HostExample {

	public static void main(String[] args) {
		BasicConfigurator.configure();
		InfortrendStorage.pluginInitialize();
		Plugin plugin = new InfortrendStorage(new ICoreModule() {
		}, null, null);
		System.out.println("Module: " + plugin.getPluginName() + " - " + plugin.getPluginDescription());
		System.out.println("Assets: " + plugin.getPluginSwf() + ", " + plugin.getLocaleSwf() + ", "
				+ plugin.getIcon() + ", " + plugin.getSmallIcon());
		IPluginDevice device = (IPluginDevice) plugin;
		System.out.println("Device: " + device.getDeviceClass() + ", " + device.getDeviceType() + ", "
				+ device.getJarFile());
		System.out.println("Sensors: " + plugin.getSensorManager().getCategories());
		for (Object[] counter : plugin.getCounterManager().getCounters()) {
			System.out.println("Counter: " + counter[0] + " " + counter[1].getClass().getSimpleName() + " " + counter[2]);
		}

		DeviceDTO deviceDTO = new DeviceDTO(args[0], new CredentialDTO(CredentialType.SNMP, args[2],
				Integer.parseInt(args[1]), SnmpConstants.version2c));
		for (Object record : device.discoverDevice(args[0]).loadDevicePropertiesData(deviceDTO)) {
			System.out.println(Arrays.deepToString((Object[]) record));
		}

		CounterTemplateProvider templates = (CounterTemplateProvider) plugin;
		System.out.println("Device counter templates: " + templates.getDeviceCounterTemplatesV2());
		System.out.println("Common counter templates: " + templates.getCommonCounterTemplatesV2());
		System.out.println("OID mapping: " + Arrays.deepToString(((OIDMapperAware) plugin).getOidMapping()));
		System.out.println("MO data: " + ((MoSpecificDataAware) plugin).getMoSpecificData());
		InfortrendStorage.pluginFinalize();
	}
}
