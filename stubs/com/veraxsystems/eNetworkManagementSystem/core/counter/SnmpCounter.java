package com.veraxsystems.eNetworkManagementSystem.core.counter;

// Stand-in for the host system's SNMP counter.
public class SnmpCounter {
}
