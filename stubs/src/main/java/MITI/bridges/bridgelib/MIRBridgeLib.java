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
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreConnection;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class MIRBridgeLib {
    /** Adds the feature as a source of the map unless it is null or already one. */
    public static void addSourceFeature(MIRFeatureMap fm, MIRFeature feature) {
        fm.addSourceFeature(feature);
    }

    /**
     * The deepest namespace of a file path in the model's store connection for the path's root (created as needed,
     * store type 2); the leaf name is appended to {@code leaf}.
     */
    public static MIRConnectionNamespace getConnectionNamespace(MIRDiModel model, String path, StringBuilder leaf) {
        String p = path.replace('\\', '/');
        String root = ".";
        int start = 0;
        int scheme = p.indexOf("://");
        if (scheme > 0) {
            int slash = p.indexOf('/', scheme + 3);
            root = slash < 0 ? p : p.substring(0, slash);
            start = slash < 0 ? p.length() : slash + 1;
        } else if (p.startsWith("/")) {
            root = "/";
            start = 1;
        } else if (p.length() > 1 && p.charAt(1) == ':') {
            root = p.substring(0, 2);
            start = 2;
        }
        MIRStoreConnection sc = model.getStoreConnection(root);
        if (sc == null) {
            sc = new MIRStoreConnection();
            sc.setName(root);
            sc.setStoreType((byte) 2);
            model.addStoreConnection(sc);
        }
        String[] parts = p.substring(start).replaceFirst("^/+", "").split("/+");
        leaf.append(parts[parts.length - 1]);
        // the directories of the path, or one unnamed namespace for a file at the root
        List<String> dirs = parts.length > 1 ? Arrays.asList(parts).subList(0, parts.length - 1) : List.of("");
        MIRConnectionNamespace ns = null;
        for (String name : dirs) {
            MIRConnectionNamespace sub = ns == null ? sc.getConnectionNamespace(name) : ns.getConnectionNamespace(name);
            if (sub == null) {
                sub = new MIRConnectionNamespace();
                sub.setName(name);
                if (ns == null) {
                    sc.addConnectionNamespace(sub);
                } else {
                    ns.addConnectionNamespace(sub);
                }
            }
            ns = sub;
        }
        return ns;
    }

    /** The classifier map whose destination is the classifier, created when absent and {@code create}. */
    public static MIRClassifierMap getDestinationOfClassifierMap(MIRClassifier classifier, boolean create) {
        MIRClassifierMap cm = classifier.getDestinationOfClassifierMap();
        if (cm == null && create) {
            cm = new MIRClassifierMap();
            cm.addDestinationClassifier(classifier);
        }
        return cm;
    }

    /** The feature map whose destination is the feature, created in its classifier's map when absent and {@code create}. */
    public static MIRFeatureMap getDestinationOfFeatureMap(MIRFeature feature, boolean create) {
        MIRFeatureMap fm = feature.getDestinationOfFeatureMap();
        if (fm == null && create) {
            fm = new MIRFeatureMap();
            fm.addDestinationFeature(feature);
            getDestinationOfClassifierMap(feature.getClassifier(), true).addFeatureMap(fm);
        }
        return fm;
    }

    /** The store connection that owns the package or namespace, through nested namespaces. */
    public static MIRStoreConnection getStoreConnection(MIRConnectionDataPackage pkg) {
        MIRObject o = pkg;
        while (o != null && !(o instanceof MIRStoreConnection)) {
            o = o.getParent();
        }
        return (MIRStoreConnection) o;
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
