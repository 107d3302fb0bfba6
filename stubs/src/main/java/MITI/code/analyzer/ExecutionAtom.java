// Stand-in for the code analyzer's value atom (MITI.code.analyzer.ExecutionAtom): one value of an expression.
package MITI.code.analyzer;

import MITI.sdk.MIRObject;

import java.util.ArrayList;
import java.util.List;

public class ExecutionAtom {
    private final String name;
    private String value, originalType, operation;
    private ExecutionAtomType type;
    private final List<MIRObject> attachments = new ArrayList<>();
    private final List<Integer> positions = new ArrayList<>();
    /** Calls recorded on the object this atom denotes (builder objects), oldest first. */
    List<Function> calls = new ArrayList<>();

    public ExecutionAtom(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public ExecutionAtomType getType() { return type; }
    public void setType(ExecutionAtomType type) { this.type = type; }
    public String getOriginalType() { return originalType; }
    public void setOriginalType(String t) { originalType = t; }
    /** Types are kept fully qualified, so this is the original type. */
    public String getFullType() { return originalType; }
    public String getOperation() { return operation; }
    public void setOperation(String operation) { this.operation = operation; }
    public List<MIRObject> getAttachments() { return attachments; }
    public int getAttachmentsCount() { return attachments.size(); }
    public void addAttachment(MIRObject o) { attachments.add(o); }
    public void clearAttachments() { attachments.clear(); }
    public List<Integer> getPositions() { return positions; }
}
