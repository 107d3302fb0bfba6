// Stand-in for the MIR model library (MITI.sdk): container of connection data sets (package or namespace).
package MITI.sdk;

public abstract class MIRConnectionDataPackage extends MIRElement {
    public void addClassifier(MIRClassifier classifier) {
        own("classifiers", classifier, "package");
    }

    public MIRClassifier getClassifier(String name) {
        return (MIRClassifier) find("classifiers", name);
    }

    public int getClassifierCount() {
        return get("classifiers").size();
    }
}
