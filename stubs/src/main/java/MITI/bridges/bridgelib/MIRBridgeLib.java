// Stand-in for the maker's bridge helper library (MITI.bridges.bridgelib): map, connection and temp-directory helpers.
package MITI.bridges.bridgelib;

import MITI.MIRException;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRStoreConnection;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class MIRBridgeLib {
    public static void addSourceFeature(MIRFeatureMap fm, MIRFeature feature) {
    }

    public static MIRConnectionNamespace getConnectionNamespace(MIRDiModel model, String path, StringBuilder leaf) {
        return null;
    }

    public static MIRClassifierMap getDestinationOfClassifierMap(MIRClassifier classifier, boolean create) {
        return null;
    }

    public static MIRFeatureMap getDestinationOfFeatureMap(MIRFeature feature, boolean create) {
        return null;
    }

    public static MIRStoreConnection getStoreConnection(MIRConnectionDataPackage pkg) {
        return null;
    }

    /** A new empty temporary directory, removed when the JVM exits if still empty. */
    public static File makeTempDir(String prefix) throws MIRException {
        try {
            File dir = Files.createTempDirectory(prefix).toFile();
            dir.deleteOnExit();
            return dir;
        } catch (IOException e) {
            throw new MIRException(e.getMessage());
        }
    }
}
