// Stand-in for the MIR model library (MITI.sdk): text of the output listing (design.md), used by MIRMixManager.
package MITI.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MIRListing {
    private static final String[] USAGE = {"source", "target", "source,target"};
    private final StringBuilder sb = new StringBuilder();
    private final Map<MIRContent, String> saved;

    private MIRListing(Map<MIRContent, String> saved) {
        this.saved = saved;
    }

    // the listing of o; a content found in saved (other than o) is listed with its saved text
    public static String of(MIRObject o, Map<MIRContent, String> saved) {
        MIRListing l = new MIRListing(saved);
        l.render(o, 0, true);
        return l.sb.toString();
    }

    private void line(int depth, String text) {
        sb.append("  ".repeat(depth)).append(text).append('\n');
    }

    private void render(MIRObject o, int depth, boolean live) {
        if (!live && saved.containsKey(o)) {
            for (String s : saved.get(o).split("\n")) {
                line(depth, s);
            }
            return;
        }
        if (o instanceof MIRFolder) {
            line(depth, "Folder " + o.getName());
        } else if (o instanceof MIRDiDesignContent) {
            List<String> clients = new ArrayList<>();
            for (MIRObject c : o.get("clients")) {
                clients.add(c.getName() + " (" + USAGE[((MIRConnection) c).usage] + ")");
            }
            line(depth, "DesignContent " + o.getName() + (clients.isEmpty() ? "" : "  connection clients: " + String.join(", ", clients)));
        } else if (o instanceof MIRStoreContent) {
            line(depth, "StoreContent " + o.getName());
        } else if (o instanceof MIRStoreModel) {
            line(depth, "Model MIRStoreModel " + o.getName() + " system=" + ((MIRModel) o).systemType + " store=" + ((MIRStoreModel) o).storeType);
        } else if (o instanceof MIRModel) {
            line(depth, "Model " + o.getClass().getSimpleName() + " " + o.getName());
            for (Map.Entry<String, String> p : o.properties.entrySet()) {
                line(depth + 1, "Property " + p.getKey() + " = " + p.getValue().length() + " chars");
            }
        }
        for (String role : new String[] {"contents", "models", "stores", "connections", "transformations", "maps"}) {
            for (MIRObject c : o.get(role)) {
                if (c instanceof MIRStoreConnection) {
                    connection((MIRStoreConnection) c, depth + 1);
                } else if (c instanceof MIRTransformation) {
                    transformation((MIRTransformation) c, depth + 1);
                } else if (c instanceof MIRClassifierMap) {
                    map((MIRClassifierMap) c, depth + 1);
                } else {
                    render(c, depth + 1, false);
                }
            }
        }
    }

    private void connection(MIRStoreConnection sc, int depth) {
        String roles = (sc.getSourceOfMappingModel() != null ? ",source" : "") + (sc.getDestinationOfMappingModel() != null ? ",target" : "");
        line(depth, "StoreConnection " + sc.getName() + " system=" + sc.systemType + " store=" + sc.storeType
                + (roles.isEmpty() ? "" : " (" + roles.substring(1) + ")"));
        for (MIRObject p : sc.get("packages")) {
            container(p, "Package ", depth + 1);
        }
        for (MIRObject n : sc.get("namespaces")) {
            container(n, "Namespace ", depth + 1);
        }
    }

    private void container(MIRObject p, String kind, int depth) {
        line(depth, kind + p.getName());
        for (MIRObject c : p.get("classifiers")) {
            dataSet((MIRClassifier) c, "", depth + 1);
        }
        for (MIRObject n : p.get("namespaces")) {
            container(n, "Namespace ", depth + 1);
        }
    }

    private void dataSet(MIRClassifier c, String role, int depth) {
        List<String> features = new ArrayList<>();
        for (MIRFeature f : c.getFeatures()) {
            features.add(f.getName());
        }
        line(depth, "DataSet " + role + c.getName() + ": " + String.join(", ", features));
    }

    private void transformation(MIRTransformation t, int depth) {
        line(depth, "Transformation " + t.getClass().getSimpleName() + " " + t.getName());
        String[][] roles = {{"inputs", "in "}, {"lefts", "left "}, {"rights", "right "}, {"outputs", "out "}};
        for (String[] r : roles) {
            for (MIRObject ds : t.get(r[0])) {
                dataSet((MIRClassifier) ds, r[1], depth + 1);
            }
        }
        for (MIRObject m : t.get("maps")) {
            map((MIRClassifierMap) m, depth + 1);
        }
    }

    private void map(MIRClassifierMap m, int depth) {
        line(depth, "ClassifierMap " + name(m.getDestinationClassifier()) + " <- " + names(m.get("sources"))
                + (m.operation == null ? "" : " : " + m.operation));
        for (MIRObject o : m.get("featureMaps")) {
            MIRFeatureMap fm = (MIRFeatureMap) o;
            line(depth + 1, "FeatureMap " + name(fm.getDestinationFeature()) + " <- " + names(fm.get("sources"))
                    + (fm.operation == null ? "" : " : " + fm.operation));
        }
    }

    private static String names(List<MIRObject> l) {
        List<String> s = new ArrayList<>();
        for (MIRObject o : l) {
            s.add(name(o));
        }
        return String.join(", ", s);
    }

    // a connection data set by its path <connection>/<package or namespaces>/<data set>, a transformation data set as
    // <transformation>/<data set> (transformation names are unique in a model), a feature as <data set>.<feature>
    private static String name(MIRObject o) {
        if (o == null) {
            return "";
        }
        if (o instanceof MIRFeature) {
            MIRClassifier c = ((MIRFeature) o).getClassifier();
            return c == null ? o.getName() : name(c) + "." + o.getName();
        }
        String n = o.getName();
        for (MIRObject p = o.parent; p instanceof MIRConnectionDataPackage || p instanceof MIRStoreConnection
                || o instanceof MIRTransformationDataSet && p instanceof MIRTransformation; p = p.parent) {
            n = p.getName().isEmpty() ? n : p.getName() + (p.getName().endsWith("/") ? "" : "/") + n;
        }
        return n;
    }
}
