// Stand-in for the maker's connection manager (MITI.bridges.bridgelib): -connection.rename / -connection.split rules.
package MITI.bridges.bridgelib;

import MITI.MIRException;
import MITI.sdk.MIRDiModel;

public class MIRConnectionManager {
    private static MIRConnectionManager instance = new MIRConnectionManager();

    public static void init(String misc) throws MIRException {
        instance = new MIRConnectionManager();
    }

    public static MIRConnectionManager getInstance() throws MIRException {
        return instance;
    }

    public void processConnections(MIRDiModel model) throws MIRException {
    }
}
