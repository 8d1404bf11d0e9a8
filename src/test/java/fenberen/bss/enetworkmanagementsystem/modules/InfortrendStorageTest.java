/*
 * Tests InfortrendStorage against StorageArrayAgent: load starts the agent on a free local UDP
 * port, serving a file of OID and value lines, reads the device through loadDevicePropertiesData
 * with a v2c credential for that port, then closes the agent. The other tests check what the
 * module registers, its counter templates, its error records, and how TableAttr and SimpleAttr
 * shape rows and keys.
 */
package fenberen.bss.enetworkmanagementsystem.modules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.veraxsystems.eNetworkManagementSystem.core.counter.SnmpCounter;
import com.veraxsystems.eNetworkManagementSystem.core.dto.CounterTemplateDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.CredentialDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.DeviceDTO;
import com.veraxsystems.eNetworkManagementSystem.enums.CounterCategoryEnum;
import com.veraxsystems.eNetworkManagementSystem.enums.CounterTypeEnum;
import com.veraxsystems.eNetworkManagementSystem.enums.CredentialType;
import com.veraxsystems.eNetworkManagementSystem.enums.SensorCategoryEnum;
import com.veraxsystems.eNetworkManagementSystem.module.ICoreModule;

import example.StorageArrayAgent;

import java.io.File;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;

public class InfortrendStorageTest {

	/**
	 * Resolved against the working directory, so the tests must run from the project root.
	 */
	private static final String DATA = "src/test/resources/array.txt";

	/**
	 * Only the reference matters: loadsAsTheHostDoes checks that discoverDevice hands this same
	 * object on.
	 */
	private final ICoreModule core = new ICoreModule() {
	};

	@Test
	public void loadsAsTheHostDoes() {
		InfortrendStorage module = new InfortrendStorage(core, null, null);
		assertEquals("InfortrendStoragePlugin.swf", module.getPluginSwf());
		assertEquals("InfortrendStoragePluginLocale.swf", module.getLocaleSwf());
		assertEquals("InfortrendStorage.png", module.getIcon());
		assertEquals("InfortrendStorage-small.png", module.getSmallIcon());

		// Must return a new module that keeps the core, lists the three sensor categories in this
		// order and has exactly one SNMP counter.
		InfortrendStorage discovered = module.discoverDevice("127.0.0.1");
		assertNotSame(module, discovered);
		assertSame(core, discovered.getCoreReference());
		assertEquals(Arrays.asList(SensorCategoryEnum.BASIC_SENSORS.getToken(),
				SensorCategoryEnum.SNMP_SENSORS.getToken(), SensorCategoryEnum.ADVANCED_SENSORS.getToken()),
				discovered.getSensorManager().getCategories());
		List<Object[]> counters = discovered.getCounterManager().getCounters();
		assertEquals(1, counters.size());
		assertEquals(CounterCategoryEnum.BASIC_COUNTERS.getToken(), counters.get(0)[0]);
		assertTrue(counters.get(0)[1] instanceof SnmpCounter);
		assertEquals(CounterTypeEnum.SNMP.getToken(), counters.get(0)[2]);
	}

	@Test
	public void offersTwoCounterTemplates() {
		List<String> oids = new ArrayList<String>();
		// Both templates must share a poll interval of 180000; comparing whole OID lists also
		// fails if the order changes or the count is not two.
		for (CounterTemplateDTO template : new InfortrendStorage().getDeviceCounterTemplatesV2()) {
			oids.add(template.getOid());
			assertEquals(180000, template.getPollInterval());
		}
		assertEquals(Arrays.asList(".1.3.6.1.4.1.1714.1.1.4.4.0", ".1.3.6.1.4.1.1714.1.1.2.3.0"), oids);
	}

	@Test
	public void loadsPropertiesFromTheArray() throws Exception {
		List<Object> records = load(DATA);
		// assertArrayEquals compares nested arrays deeply, so every cell and every null position
		// in the four category, empty string, name, value records must match.
		assertArrayEquals(new Object[] {
				new Object[] { "general", "", "config", new String[] { "CPU", "256", "SDRAM", "3.48.2", "1.5.0",
						"777", "ctl", "vendor", "model", "9" } },
				new Object[] { "general", "", "logical", new String[][] {
						{ "LD-2", null, null, "RAID 5", "Good", null, null, null, null },
						{ "LD-10", null, null, "RAID 1", "Degraded", null, null, null, null },
						{ null, null, null, null, "-1", null, null, null, null } } },
				new Object[] { "general", "", "hdd", new String[][] { { null, null, null, "Global spare", null, null, null } } },
				new Object[] { "general", "", "device", new String[][] { { "Battery", null, null } } } },
				records.toArray());
	}

	@Test
	public void reportsOneErrorRecordOrUnknownMemory() throws Exception {
		// Nothing listens on a port that freePort returns, so the load must end in one connection
		// error record rather than throw or return empty.
		List<Object> noAnswer = loadFrom(freePort());
		assertEquals(1, noAnswer.size());
		assertArrayEquals(new String[] { "error", "", "connection", "Server does not respond" }, (String[]) noAnswer.get(0));

		// Loading by bare address, with no credential, must likewise give exactly one record whose
		// first field is error.
		List<Object> notADevice = new ArrayList<Object>(new InfortrendStorage().loadDevicePropertiesData("127.0.0.1"));
		assertEquals(1, notADevice.size());
		assertEquals("error", ((String[]) notADevice.get(0))[0]);

		File data = File.createTempFile("array", ".txt");
		data.deleteOnExit();
		// Changes the value after that OID from 2 to 7, so the third config field, SDRAM with the
		// unchanged file, must read Unknown; replace changes every match in the file.
		Files.write(data.toPath(), new String(Files.readAllBytes(Paths.get(DATA)))
				.replace("1.1.1.3.0 2", "1.1.1.3.0 7").getBytes());
		assertEquals("Unknown", ((String[]) ((Object[]) load(data.getPath()).get(0))[3])[2]);
	}

	@Test
	public void gridsKeepRawTextSortRowsAndSimpleAttrsNormalise() {
		// Two columns: the first has no value names, and the second maps value 0 to a and value 1
		// to b by position.
		InfortrendStorage.TableAttr table = new InfortrendStorage.TableAttr(new String[] { ".1.2.3", ".1.2.4" },
				new String[][] { null, { "a", "b" } }, "general", "", "t");
		Map<String, Map<String, String>> rows = new HashMap<String, Map<String, String>>();
		rows.put("10", cells("1.2.3.10", "5", "1.2.4.10", "x"));
		rows.put("2", cells("1.2.3.2", "0", "1.2.4.2", "1"));
		rows.put("3", cells("1.2.4.3", "7"));
		List<Object> records = new ArrayList<Object>();
		table.save(rows, records);
		// Rows sort by numeric index (2, 3, 10), not as text. Row 2 gives 0 and b. Row 3 lacks its
		// first cell, so that cell is null, and it keeps the unmapped 7. Row 10 keeps 5 and x.
		// Cell keys lack the leading dot that the column OIDs have.
		assertArrayEquals(new String[][] { { "0", "b" }, { null, "7" }, { "5", "x" } }, (Object[]) ((Object[]) records.get(0))[3]);

		Map<String, InfortrendStorage.SimpleAttr> attrs = new HashMap<String, InfortrendStorage.SimpleAttr>();
		new InfortrendStorage.SimpleAttr(".1.3.6.1.2", "general", "", "first", null).register(attrs);
		InfortrendStorage.SimpleAttr second = new InfortrendStorage.SimpleAttr("1.3.6.1.2", "general", "", "second", null);
		second.register(attrs);
		// The leading dot is dropped on registering, so both OIDs share one key and the later
		// attribute replaces the earlier one.
		assertEquals(1, attrs.size());
		assertSame(second, attrs.get("1.3.6.1.2"));
	}

	/**
	 * Builds a cell map from alternating OID and value arguments; an odd count throws on the last
	 * index.
	 */
	private static Map<String, String> cells(String... oidsAndValues) {
		Map<String, String> cells = new HashMap<String, String>();
		for (int i = 0; i < oidsAndValues.length; i += 2) {
			cells.put(oidsAndValues[i], oidsAndValues[i + 1]);
		}
		return cells;
	}

	private static List<Object> load(String dataFile) throws Exception {
		int port = freePort();
		// Closed in finally so the port is freed even when loading throws.
		Snmp agent = StorageArrayAgent.start(port, "public", dataFile);
		try {
			return loadFrom(port);
		} finally {
			agent.close();
		}
	}

	private static List<Object> loadFrom(int port) {
		DeviceDTO device = new DeviceDTO("127.0.0.1",
				new CredentialDTO(CredentialType.SNMP, "public", port, SnmpConstants.version2c));
		return new ArrayList<Object>(new InfortrendStorage().loadDevicePropertiesData(device));
	}

	private static int freePort() throws Exception {
		// Port 0 lets the system pick a free UDP port; the socket closes on return so the agent
		// can bind it.
		try (DatagramSocket socket = new DatagramSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
