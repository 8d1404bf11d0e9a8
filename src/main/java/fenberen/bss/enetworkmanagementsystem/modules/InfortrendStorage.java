/*
 * Reads a storage controller's details and three tables over SNMP and returns them as a flat list
 * of attribute records for the plugin host. loadDevicePropertiesData builds the SNMP target from
 * the device's default SNMP credential and hands it to loadGeneral. loadGeneral fetches one batch
 * of scalar values, then three tables saved under the names logical, hdd and device. SimpleAttr
 * and TableAttr pair OIDs with optional label dictionaries so numeric codes can be shown as text.
 * The saveAttribute overloads append each result as a type, subtype, name, value record to the one
 * list passed through every call. Both constructors register the default sensor categories and an
 * SNMP counter, and getDeviceCounterTemplatesV2 supplies two counter templates.
 */
package fenberen.bss.enetworkmanagementsystem.modules;

import com.veraxsystems.eNetworkManagementSystem.core.counter.SnmpCounter;
import com.veraxsystems.eNetworkManagementSystem.core.counter.common.CounterHelper;
import com.veraxsystems.eNetworkManagementSystem.core.discovery.engine.SNMPClient;
import com.veraxsystems.eNetworkManagementSystem.core.discovery.engine.SNMPCredentialData;
import com.veraxsystems.eNetworkManagementSystem.core.dto.CounterTemplateDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.CredentialDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.DeviceDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectSpecificDataDTO;
import com.veraxsystems.eNetworkManagementSystem.enums.CounterCategoryEnum;
import com.veraxsystems.eNetworkManagementSystem.enums.CounterTypeEnum;
import com.veraxsystems.eNetworkManagementSystem.enums.CredentialType;
import com.veraxsystems.eNetworkManagementSystem.enums.SensorCategoryEnum;
import com.veraxsystems.eNetworkManagementSystem.module.CounterTemplateProvider;
import com.veraxsystems.eNetworkManagementSystem.module.ICoreModule;
import com.veraxsystems.eNetworkManagementSystem.module.IPluginDevice;
import com.veraxsystems.eNetworkManagementSystem.module.MoSpecificDataAware;
import com.veraxsystems.eNetworkManagementSystem.module.OIDMapperAware;
import com.veraxsystems.eNetworkManagementSystem.module.Plugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

/**
 * @module Infortrend Storage
 */
public class InfortrendStorage extends Plugin implements OIDMapperAware,
		MoSpecificDataAware, IPluginDevice,CounterTemplateProvider {

	private static final long serialVersionUID = 0L;

	private static final Logger logger = Logger
			.getLogger(InfortrendStorage.class);

	/**
	 * Class constants
	 */

	public static final String MODULE_CLASS = InfortrendStorage.class.getName();
	public static final String MODULE_CLASS_NAME = InfortrendStorage.class.getSimpleName();
	public static final String MODULE_FILE = "infortrendstorage-module.jar";

	public static final String MODULE_NAME = "Infortrend Storage";
	public static final String MODULE_DESCRIPTION = "Infortrend Storage";
	protected static String[][] defaultOidMapping = null;

	/**
	 * Each instance registers its sensors and counters during construction, so a new object needs
	 * no further setup call.
	 */
	public InfortrendStorage() {
		initializeSensors();
		initializeCounters();
	}

	public InfortrendStorage(ICoreModule coreReference,
			Class localActionResponseDTO, Class deviceDTO) {

		// Resource names are the simple class name plus fixed suffixes: Plugin.swf,
		// PluginLocale.swf, .png and -small.png.
		super(MODULE_NAME, MODULE_DESCRIPTION, MODULE_CLASS_NAME + "Plugin.swf",
				MODULE_CLASS_NAME + "PluginLocale.swf", MODULE_CLASS_NAME
						+ ".png", MODULE_CLASS_NAME + "-small.png", coreReference);

		initializeSensors();
		initializeCounters();
	}
	
	/**
	 * Method called on module pluginInitialize.
	 */
	public static boolean pluginInitialize() {
		return true;
	}

	/**
	 * Method called on module pluginFinalize.
	 */
	public static boolean pluginFinalize() {
		return true;
	}


	/**
	 * Returns a String representation of Device class
	 */
	public String getDeviceClass() {
		return MODULE_CLASS;
	}

	/**
	 * Returns a String representation of Device Type
	 */
	public String getDeviceType() {
		return MODULE_CLASS_NAME;
	}
	
	public String getJarFile(){
		return MODULE_FILE;
	}

	public String[][] getOidMapping() {
		return defaultOidMapping;
	}

	public InfortrendStorage discoverDevice(String ipAddress) {
		// Returns a new instance sharing this plugin's core reference; no SNMP request is made
		// here, and the device is only queried later in loadDevicePropertiesData.
		return new InfortrendStorage(getCoreReference(), null, null);
	}

	/**
	 * InfortrendStorage initializeSensors
	 */
	public void initializeSensors() {
		logger.info("Sensor initialization for: " + getPluginName());

		// All three default sensor categories are added in turn; sensorManager and counterManager
		// are used directly from the constructors, before any other call.
		sensorManager.addDefaultSensors(SensorCategoryEnum.BASIC_SENSORS
				.getToken());
		sensorManager.addDefaultSensors(SensorCategoryEnum.SNMP_SENSORS
				.getToken());
		sensorManager.addDefaultSensors(SensorCategoryEnum.ADVANCED_SENSORS
				.getToken());
		logger.info("Sensor initialization for: " + getPluginName() + " done.");
	}

	/**
	 * InfortrendStorage initializeCounters
	 */
	public void initializeCounters() {
		logger.info("Counter initialization for: " + getPluginName());

		// A single generic SnmpCounter is registered under the basic counter category with the
		// SNMP counter type token.
		counterManager.add(CounterCategoryEnum.BASIC_COUNTERS.getToken(),
				new SnmpCounter(), CounterTypeEnum.SNMP.getToken());

		logger.info("Counter initialization for: " + getPluginName() + " done.");
	}
	

	public Collection<Object> loadDevicePropertiesData(Object device){
		logger.info("Load InfortrendStorage module properties Data");
		ArrayList<Object> pluginProperties = new ArrayList<Object>();
		

		// Any Throwable, such as a failed cast, no response or a short value array in loadGeneral,
		// ends collection; records appended before the failure stay in the list and one error
		// record follows them.
		try {
			DeviceDTO deviceDTO = (DeviceDTO) device;
			
			CredentialDTO deviceCredential = deviceDTO
					.getDefaultCredentialByType(CredentialType.SNMP);

			SNMPCredentialData credential = new SNMPCredentialData(
					deviceCredential);
			
			String deviceAddress = deviceDTO.getAddress();

			// The target has the form udp:address/port, with the port taken from the credential,
			// e.g. port 161 gives udp:, the address, a slash and 161.
			String snmpTarget = "udp:" + deviceAddress + "/"
					+ credential.snmpPort;
			
			loadGeneral(pluginProperties,snmpTarget,credential);


		} catch (Throwable t) {
			logger.error("Load InfortrendStorage properties error: " + t.getMessage());
			// The error record has type error, an empty subtype, name connection and the exception
			// message as value, which can be null.
			saveAttribute("error", "connection", t.getMessage(),pluginProperties);
		}
		logger.info("Load InfortrendStorage module properties - DONE");
		return pluginProperties;
	}
	
	private static void loadGeneral(ArrayList<Object> pluginProperties,String snmpTarget,SNMPCredentialData credentialData) throws Exception{
		// Sixteen scalar OIDs are fetched in one request and the answer is read by position, so
		// the indexes below depend on this order.
		String generalOids[] = new String[] {".1.3.6.1.4.1.1714.1.1.1.1.0",".1.3.6.1.4.1.1714.1.1.1.2.0",".1.3.6.1.4.1.1714.1.1.1.3.0",
				".1.3.6.1.4.1.1714.1.1.1.4.0",".1.3.6.1.4.1.1714.1.1.1.5.0",".1.3.6.1.4.1.1714.1.1.1.6.0",".1.3.6.1.4.1.1714.1.1.1.7.0",
				".1.3.6.1.4.1.1714.1.1.1.8.0",".1.3.6.1.4.1.1714.1.1.1.9.0",".1.3.6.1.4.1.1714.1.1.1.10.0",".1.3.6.1.4.1.1714.1.1.1.11.0",
				".1.3.6.1.4.1.1714.1.1.1.12.0",".1.3.6.1.4.1.1714.1.1.1.13.0",".1.3.6.1.4.1.1714.1.1.1.14.0",".1.3.6.1.4.1.1714.1.1.1.15.0",
				".1.3.6.1.4.1.1714.1.1.1.16.0"};
		
		String[] values = SNMPClient.getValues(snmpTarget, credentialData,
				generalOids, null);
		
		// A null answer becomes an exception, so nothing from loadGeneral is saved and the caller
		// adds its error record.
		if(values == null){
			throw new Exception("Server does not respond");
		}
		
		String cpu = values[0];
		String cache = values[1];
		String memory = values[2];
		// Codes 0 to 3 map onto fixed labels and any other text, e.g. 7, becomes Unknown; a null
		// value throws NullPointerException, which reaches the caller's catch.
		if(memory.equals("0")){
			memory = "FPG";
		}else if(memory.equals("1")){
			memory = "EDO";
		}else if(memory.equals("2")){
			memory = "SDRAM";
		}else if(memory.equals("3")){
			memory = "ECC SDRAM";
		}else{
			memory = "Unknown";
		}
		// Each version string joins three consecutive values with dots, e.g. 1, 2 and 3 give
		// 1.2.3.
		String firmvareVersion = values[3]+"."+values[4]+"."+values[5];
		String bootrecordVersion = values[6]+"."+values[7]+"."+values[8];
		String serialNumer = values[9];
		String controlerName = values[10];
		String vendor = values[13];
		String model = values[14];
		String controlerID = values[15];
		

		// The ten fields are saved as one String[] record in this order, so readers of the record
		// rely on these positions.
		String[] config = {cpu,cache,memory,firmvareVersion,bootrecordVersion,serialNumer,controlerName,vendor,model,controlerID};
		
		saveAttribute("general","config",config, pluginProperties);
		
		// Position in the OID array fixes both the column order of each saved row and which
		// dictionary applies; a null dictionary keeps raw values.
		TableAttr logicalAttr = new TableAttr
			(new String[] {
				".1.3.6.1.4.1.1714.1.2.1.2", ".1.3.6.1.4.1.1714.1.2.1.3", 
				".1.3.6.1.4.1.1714.1.2.1.4", ".1.3.6.1.4.1.1714.1.2.1.5", 
				".1.3.6.1.4.1.1714.1.2.1.6", ".1.3.6.1.4.1.1714.1.2.1.8", 
				".1.3.6.1.4.1.1714.1.2.1.9", ".1.3.6.1.4.1.1714.1.2.1.10", 
				".1.3.6.1.4.1.1714.1.2.1.11"
			},
			new String[][]{
				null,
				null,
				null,
				{//raid level
				"Single Drive",
				"Non-RAID",
				"RAID 0",
				"RAID 1",
				"RAID 3",
				"RAID 4",
				"RAID 5",
				"Undefined"
			},
			{//status
				"Good",
				"Rebuilding",
				"Initializing",
				"Degraded",
				"Dead",
				"Invalid",
				"Incomplete",
				"Missing"
			},
			null,
			null,
			null,
			null,
			null
			}
			,"general","","logical");
		
		// A null table is skipped without error, so the remaining tables are still fetched and
		// saved.
		Map logical = SNMPClient.getTable(snmpTarget, credentialData,
					logicalAttr.getOids(), null, null,false);
		
		if(logical != null){
			logicalAttr.save(logical, pluginProperties);
		}
	
		// Only the fourth column is translated; its empty labels turn codes such as 7 or 8 into an
		// empty string.
		TableAttr hddAttr = new TableAttr
			(new String[] {
					".1.3.6.1.4.1.1714.1.6.1.13", ".1.3.6.1.4.1.1714.1.6.1.7", 
					".1.3.6.1.4.1.1714.1.6.1.8", ".1.3.6.1.4.1.1714.1.6.1.11", 
					".1.3.6.1.4.1.1714.1.6.1.15", ".1.3.6.1.4.1.1714.1.6.1.16",
					".1.3.6.1.4.1.1714.1.6.1.17"
				},
				new String[][]{
					null,
					null,
					null,
					{
						"New","On-line","Used","Spare",
						"Initialization", "Rebuild", "Add drive to logical drive","","",
						"Global spare","","Coloning another drive","Clone of another drive","Coping from another drive"
					},
					null,
					null,
					null
				}
				,"general","","hdd");
		
		Map hdd = SNMPClient.getTable(snmpTarget, credentialData,
				hddAttr.getOids(), null, null, false);
		
		if(hdd != null){
			hddAttr.save(hdd, pluginProperties);
		}
		
		// Only the first column has labels: code 1 gives Power supply, 0 gives an empty string,
		// and 18 or above keeps the raw number.
		TableAttr deviceAttr = new TableAttr
			(new String[] {
					".1.3.6.1.4.1.1714.1.9.1.6", ".1.3.6.1.4.1.1714.1.9.1.8", 
					".1.3.6.1.4.1.1714.1.9.1.13"
				},
				new String[][]{
					{
					"","Power supply", "Fan", "Temperature sensor",
					"UPS", "Voltage sensor", "Current sensor","",
					"Temperature Out-of-Range Flag","Door","Speaker",
					"Battery", "LED","", "", "", "", "Slot state"
					},
					null,
					null
				}
				,"general","","device");
		
		Map device = SNMPClient.getTable(snmpTarget, credentialData,
				deviceAttr.getOids(), null, null, false);
		
		if(device != null){
			deviceAttr.save(device, pluginProperties);
		}
	}
	
	public Collection<CounterTemplateDTO> getCommonCounterTemplatesV2()
	{
		// Returns null rather than an empty collection, so any caller iterating the result has to
		// check for null first.
		return null;
	}

	public Collection<ManagedObjectSpecificDataDTO> getMoSpecificData()
	{
		return null;
	}
	
	public static class SimpleAttr {
		private String oid;
		private String type;
		private String subType;
		private String name;
		
		/**
		 * When null, values are saved unchanged.
		 */
		private String[] dicts;
		
		/**
		 * A value is replaced only when it parses as an integer from 0 to below dicts.length. Otherwise the
		 * raw string is saved.
		 */
		private String dictConvert(String value){
			String result = value;
			if(dicts != null){
				try {
					// A null value also throws NumberFormatException here, so it is returned as
					// null.
					int v = Integer.valueOf(value);
					if(v >= 0 && v < dicts.length){
						result = dicts[v]; 
					}
				} catch (NumberFormatException e) {				
				}
			}
			return result;
		}
		
		public SimpleAttr(String oid, String type, String subType, String name,String[] dicts) {
			super();
			// The OID is normalised through the SNMP library's OID type, so keys and prefix tests
			// use its dotted form rather than the literal with its leading dot.
			this.oid = new OID(oid).toString();
			this.type = type;
			this.subType = subType;
			this.name = name;
			this.dicts = dicts;
		}
		public void save(String value, Collection<Object> pluginProperties){
			// Saved with an empty subtype through the overload without one.
			saveAttribute(type, name, dictConvert(value), pluginProperties);	
		}
		public void register(Map<String, SimpleAttr> attrMap){
			// Keyed by the normalised OID; registering a second attribute with the same OID
			// replaces the first.
			attrMap.put(oid, this);
		}
		public String getOid() {
			return oid;
		}
		public String getType() {
			return type;
		}
		public String getSubType() {
			return subType;
		}
		public String getName() {
			return name;
		}		
		
	}
	
	public static class TableAttr {
		String[]   oids;
		String[][] dicts;
		String type;
		String subType; 
		String name; 
		
		/**
		 * dicts[col] labels column col only. A null entry, a non-numeric value, a negative number or a
		 * number at or past the end of the dictionary keeps the raw text. For example, "6" under the RAID level
		 * dictionary becomes "RAID 5".
		 */
		private String dictConvert(String value, int col) {
			String result = value;
			if (dicts != null && col < dicts.length
					&& dicts[col] != null) {
				try {
					int v = Integer.valueOf(value);
					if (v >= 0 && v < dicts[col].length) {
						result = dicts[col][v];
					}
				} catch (NumberFormatException e) {
				}
			}
			return result;
		}
		
		public TableAttr(String[] oids, String[][] dicts, String type,
				String subType, String name) {
			super();
			this.oids = new String[oids.length];
			for (int i = 0; i < oids.length; i++) {
				this.oids[i] = new OID(oids[i]).toString();
			}
			this.type = type;
			this.name = name;
			this.subType = subType;
			this.dicts = dicts;
		}

		public void save(Map value,Collection<Object> pluginProperties){
			List<Map.Entry> list = new ArrayList<Map.Entry>(value.entrySet());
			// One row per table entry and one cell per column OID; a cell whose OID matches no key
			// in the row stays null.
			String[][] paramValue = new String[list.size()][oids.length];
			// Rows are ordered by their keys parsed as integers, giving 1, 2, 10 instead of the
			// string order 1, 10, 2; a non-numeric key compares equal to everything, so the stable
			// sort leaves it where the comparisons put it.
			Collections.sort(list,new Comparator<Map.Entry>() {
				@Override
				public int compare(Map.Entry o1, Map.Entry o2) {
					try {
						return Integer.valueOf((String)o1.getKey()) - Integer.valueOf((String)o2.getKey());
					} catch (NumberFormatException e) {
						return 0;
					}
				}
			});
			int count = 0;
			for(Map.Entry entry : list){
				// Each row value is treated as a map from full OID strings to value strings.
				Map m = (Map)entry.getValue();
				for(Object o : m.keySet()){
					String s = (String)o;
					int col = 0;
					// The first column OID in list order that prefixes the key picks the column,
					// and col is that column's index into both oids and dicts.
					for(String oid : oids){
						if(s.startsWith(oid)){
							paramValue[count][col] = dictConvert((String)m.get(s), col);
							break;
						}
						col++;
					}
				}
				count++;
			}
			// The whole grid is saved as one record with an empty subtype, under the name given to
			// the constructor.
			saveAttribute(type, name, paramValue, pluginProperties);
		}
		public String[] getOids() {
			return oids;
		}
		public String getType() {
			return type;
		}
		public String getSubType() {
			return subType;
		}
		public String getName() {
			return name;
		}		
	}
	
	public Collection<CounterTemplateDTO> getDeviceCounterTemplatesV2()
	{
		// A new list is built on every call, so callers may change it without affecting later
		// calls.
		Collection<CounterTemplateDTO> result = new ArrayList<CounterTemplateDTO>();

		result.add(CounterHelper.makeSNMPCounterTemplate(
				"Current host queued I/O count", -1, -1, -1, -1, 0f,
				0.f, 0.f, 0.f, 0, 0, "15", "Count",
				180000, ".1.3.6.1.4.1.1714.1.1.4.4.0",
				"oid", false, false));
		
		result.add(CounterHelper.makeSNMPCounterTemplate(
				"Total number of cache blocks", -1, -1, -1, -1, null,
				null, null, null, 0, 0, "15", "Count",
				180000, ".1.3.6.1.4.1.1714.1.1.2.3.0",
				"oid", false, false));		

		return result;
	}
	
	/**
	 * Prepare attribute record
	 * 
	 * @param paramType
	 * @param paramName
	 * @param paramValue
	 */
	private static void saveAttribute(String paramType, String paramName,
			String paramValue,Collection<Object> pluginProperties) {
		// Delegates with an empty subtype.
		saveAttribute(paramType, "", paramName, paramValue,pluginProperties);
	}

	/**
	 * Prepare attribute record
	 * 
	 * @param paramType
	 * @param paramSubType
	 * @param paramName
	 * @param paramValue
	 */
	private static void saveAttribute(String paramType, String paramSubType,
			String paramName, String paramValue,Collection<Object> pluginProperties) {
		// A single value is stored as a four-element String[].
		String[] data = { paramType, paramSubType, paramName, paramValue };
		pluginProperties.add(data);
	}

	private static void saveAttribute(String paramType, String paramSubType,
			String paramName, String[] paramValues, Collection<Object> pluginProperties) {
		// The record holds the array reference itself, so later changes to the array show in the
		// saved record.
		Object[] data = { paramType, paramSubType, paramName, paramValues };
		pluginProperties.add(data);
	}

	private static void saveAttribute(String paramType, String paramName,
			String[] paramValue,Collection<Object> pluginProperties) {
		// Delegates with an empty subtype.
		saveAttribute(paramType, "", paramName, paramValue,pluginProperties);
	}

	private static void saveAttribute(String paramType, String paramSubType,
			String paramName, String[][] paramValues, Collection<Object> pluginProperties) {
		// The two-dimensional grid is stored by reference, as in the String[] form.
		Object[] data = { paramType, paramSubType, paramName, paramValues };
		pluginProperties.add(data);
	}

	private static void saveAttribute(String paramType, String paramName,
			String[][] paramValue,Collection<Object> pluginProperties) {
		saveAttribute(paramType, "", paramName, paramValue,pluginProperties);
	}
	
}
