// Stand-in for the code analyzer's literal kinds (MITI.code.analyzer.ExecutionAtomType).
package MITI.code.analyzer;

public enum ExecutionAtomType {
    STRING, NUMBER;

    public String getName() { return name(); }
}
