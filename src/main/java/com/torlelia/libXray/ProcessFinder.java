/*
 * Contract for mapping a connection's network, addresses and ports to a long result.
 */
package com.torlelia.libXray;

public interface ProcessFinder {
    /**
     * Looks up the process that owns the given connection.
     */
    long findProcessByConnection(String network, String srcIP, long srcPort, String destIP, long destPort);
}
