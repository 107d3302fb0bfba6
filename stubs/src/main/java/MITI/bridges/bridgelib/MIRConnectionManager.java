// Stand-in for the maker's connection manager (MITI.bridges.bridgelib): -connection.rename / -connection.split rules.
package MITI.bridges.bridgelib;

import MITI.MIRException;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRStoreConnection;
import MITI.util.Exec;

import java.util.LinkedHashMap;
import java.util.Map;

public class MIRConnectionManager {
    private static MIRConnectionManager instance = new MIRConnectionManager();
    /** OLD=NEW of -connection.rename, OLD.SCHEMA=NEW of -connection.split. */
    private final Map<String, String> renames = new LinkedHashMap<>();
    private final Map<String, String> splits = new LinkedHashMap<>();

    /** Reads the comma-separated pairs of -connection.rename and -connection.split from the Miscellaneous text. */
    public static void init(String misc) throws MIRException {
        instance = new MIRConnectionManager();
        Map<String, String> args = Exec.getMiscellaneousArguments(misc);
        instance.read(args.get("-connection.rename"), instance.renames);
        instance.read(args.get("-connection.split"), instance.splits);
    }

    private void read(String value, Map<String, String> rules) throws MIRException {
        if (value == null || value.isEmpty()) {
            return;
        }
        for (String pair : value.replace("\"", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                throw new MIRException("Invalid connection option: " + pair);
            }
            rules.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
    }

    public static MIRConnectionManager getInstance() throws MIRException {
        return instance;
    }

    /** Renames store connections, and moves split packages into their new connections, in the model. */
    public void processConnections(MIRDiModel model) throws MIRException {
        for (Map.Entry<String, String> e : splits.entrySet()) {
            int dot = e.getKey().lastIndexOf('.');
            MIRStoreConnection sc = dot < 0 ? null : model.getStoreConnection(e.getKey().substring(0, dot));
            MIRConnectionPackage pkg = sc == null ? null : sc.getConnectionPackage(e.getKey().substring(dot + 1));
            if (pkg == null) {
                continue;
            }
            MIRStoreConnection target = model.getStoreConnection(e.getValue());
            if (target == null) {
                target = new MIRStoreConnection();
                target.setName(e.getValue());
                target.setSystemType(sc.getSystemType());
                target.setStoreType(sc.getStoreType());
                model.addStoreConnection(target);
            }
            if (sc.getSourceOfMappingModel() != null) {
                model.addSourceStoreConnection(target);
            }
            if (sc.getDestinationOfMappingModel() != null) {
                model.addDestinationStoreConnection(target);
            }
            target.addConnectionPackage(pkg);
            if (sc.getConnectionPackageCount() == 0 && sc.getConnectionNamespaceCount() == 0) {
                sc.delete();
            }
        }
        for (Map.Entry<String, String> e : renames.entrySet()) {
            MIRStoreConnection sc = model.getStoreConnection(e.getKey());
            if (sc != null) {
                sc.setName(e.getValue());
            }
        }
    }
}
