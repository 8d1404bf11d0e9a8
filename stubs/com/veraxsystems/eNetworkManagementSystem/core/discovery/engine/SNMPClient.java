package com.veraxsystems.eNetworkManagementSystem.core.discovery.engine;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TableEvent;
import org.snmp4j.util.TableUtils;

// Stand-in for the host system's SNMP client, on snmp4j.
public class SNMPClient {

	private static final Logger logger = Logger.getLogger(SNMPClient.class);

	/**
	 * One value as text per OID, in the same order; null when the agent does not answer. A null
	 * timeout keeps snmp4j's default.
	 */
	public static String[] getValues(String target, SNMPCredentialData credential,
			String[] oids, Long timeout) throws IOException {
		PDU pdu = new PDU();
		for (String oid : oids) {
			pdu.add(new VariableBinding(new OID(oid)));
		}
		CommunityTarget<Address> communityTarget = target(target, credential);
		if (timeout != null) {
			communityTarget.setTimeout(timeout);
		}
		Snmp snmp = open();
		try {
			PDU response = snmp.get(pdu, communityTarget).getResponse();
			if (response == null) {
				logger.warn("No answer from " + target);
				return null;
			}
			String[] values = new String[oids.length];
			for (int i = 0; i < values.length; i++) {
				values[i] = response.get(i).toValueString();
			}
			return values;
		} finally {
			snmp.close();
		}
	}

	/**
	 * Row index to a map from each cell's OID to its value, all as text; null when the walk fails.
	 * The bounds and the threading are snmp4j TableUtils' own; null, null and false walk it all.
	 */
	public static Map<String, Map<String, String>> getTable(String target,
			SNMPCredentialData credential, String[] columnOids, OID lowerBoundIndex,
			OID upperBoundIndex, boolean multiThreaded) throws IOException {
		OID[] columns = new OID[columnOids.length];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = new OID(columnOids[i]);
		}
		Snmp snmp = open();
		try {
			TableUtils tableUtils = new TableUtils(snmp, new DefaultPDUFactory(
					credential.version == SnmpConstants.version1 ? PDU.GETNEXT : PDU.GETBULK));
			tableUtils.setSendColumnPDUsMultiThreaded(multiThreaded);
			Map<String, Map<String, String>> rows = new HashMap<String, Map<String, String>>();
			for (TableEvent event : tableUtils.getTable(target(target, credential), columns,
					lowerBoundIndex, upperBoundIndex)) {
				// An SNMPv1 agent answers noSuchName past its last variable: the walk is over.
				if (event.getStatus() == PDU.noSuchName && credential.version == SnmpConstants.version1) {
					break;
				}
				if (event.isError()) {
					logger.warn("Table walk on " + target + " failed: " + event.getErrorMessage());
					return null;
				}
				Map<String, String> row = new HashMap<String, String>();
				for (VariableBinding cell : event.getColumns()) {
					if (cell != null) {
						row.put(cell.getOid().toString(), cell.toValueString());
					}
				}
				rows.put(event.getIndex().toString(), row);
			}
			return rows;
		} finally {
			snmp.close();
		}
	}

	private static CommunityTarget<Address> target(String target, SNMPCredentialData credential) {
		CommunityTarget<Address> communityTarget = new CommunityTarget<Address>(
				GenericAddress.parse(target), new OctetString(credential.community));
		communityTarget.setVersion(credential.version);
		return communityTarget;
	}

	private static Snmp open() throws IOException {
		Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
		snmp.listen();
		return snmp;
	}
}
