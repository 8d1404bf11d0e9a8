package example;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MessageProcessingModel;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

// Stand-in for the storage array: an SNMP agent (v1 and v2c) on 127.0.0.1 that answers GET, GETNEXT
// and GETBULK from a data file of "OID value" lines; numbers are served as integers, the rest as strings.
// Usage: StorageArrayAgent <port> <community> <data file>
public class StorageArrayAgent implements CommandResponder {

	private static final Logger logger = Logger.getLogger(StorageArrayAgent.class);

	private final TreeMap<OID, Variable> values = new TreeMap<OID, Variable>();
	private final String community;

	private StorageArrayAgent(String community) {
		this.community = community;
	}

	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		start(Integer.parseInt(args[0]), args[1], args[2]);
		logger.info("Storage array stand-in listening on 127.0.0.1/" + args[0]);
		Thread.currentThread().join();
	}

	public static Snmp start(int port, String community, String dataFile) throws IOException {
		StorageArrayAgent agent = new StorageArrayAgent(community);
		for (String line : Files.readAllLines(Paths.get(dataFile))) {
			String[] parts = line.trim().split("\\s+", 2);
			if (parts.length == 2) {
				agent.values.put(new OID(parts[0]), parts[1].matches("-?\\d+")
						? new Integer32(Integer.parseInt(parts[1])) : new OctetString(parts[1]));
			}
		}
		Snmp snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/" + port)));
		snmp.addCommandResponder(agent);
		snmp.listen();
		return snmp;
	}

	public <A extends Address> void processPdu(CommandResponderEvent<A> event) {
		PDU request = event.getPDU();
		int type = request.getType();
		// A SET or any other request type gets no response at all in this stub, whereas an SNMP
		// agent answers every request it accepts with a response PDU.
		if (!community.equals(new String(event.getSecurityName()))
				|| (type != PDU.GET && type != PDU.GETNEXT && type != PDU.GETBULK)) {
			return;
		}
		List<VariableBinding> asked = new ArrayList<VariableBinding>(request.getVariableBindings());
		List<VariableBinding> answers = new ArrayList<VariableBinding>();
		int nonRepeaters = type == PDU.GETBULK ? Math.min(request.getNonRepeaters(), asked.size()) : asked.size();
		int repeaters = asked.size() - nonRepeaters;
		for (int i = 0; i < nonRepeaters; i++) {
			answers.add(answer(asked.get(i).getOid(), type != PDU.GET));
		}
		// Each repetition steps on from the previous repetition's answer for the same variable.
		for (int r = 0; type == PDU.GETBULK && r < request.getMaxRepetitions(); r++) {
			for (int i = nonRepeaters; i < asked.size(); i++) {
				OID from = r == 0 ? asked.get(i).getOid() : answers.get(answers.size() - repeaters).getOid();
				answers.add(answer(from, true));
			}
		}
		request.setType(PDU.RESPONSE);
		request.setErrorStatus(PDU.noError);
		request.setErrorIndex(0);
		request.setVariableBindings(answers);
		// SNMPv1 has no exception values: the first missing variable is reported as noSuchName.
		for (int i = 0; event.getMessageProcessingModel() == MessageProcessingModel.MPv1 && i < answers.size(); i++) {
			if (answers.get(i).isException()) {
				request.setErrorStatus(PDU.noSuchName);
				request.setErrorIndex(i + 1);
				request.setVariableBindings(asked);
				break;
			}
		}
		try {
			event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
					event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(),
					request, event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
		} catch (MessageException e) {
			logger.error("Response not sent: " + e.getMessage());
		}
		event.setProcessed(true);
	}

	private VariableBinding answer(OID oid, boolean next) {
		if (!next) {
			Variable value = values.get(oid);
			// A missing OID is always answered with noSuchObject here, whereas a standard SNMPv2
			// agent gives noSuchInstance when the object type exists but the instance does not.
			return new VariableBinding(oid, value == null ? Null.noSuchObject : value);
		}
		Map.Entry<OID, Variable> entry = values.higherEntry(oid);
		return entry == null ? new VariableBinding(oid, Null.endOfMibView)
				: new VariableBinding(entry.getKey(), entry.getValue());
	}
}
