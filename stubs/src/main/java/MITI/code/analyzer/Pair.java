// Stand-in for the code analyzer's key/value atom (MITI.code.analyzer.Pair): dict entries and keyword arguments.
package MITI.code.analyzer;

public class Pair extends ExecutionAtom {
    private final ExecutionAtom left, right;

    public Pair(ExecutionAtom left, ExecutionAtom right) {
        super(left.getValue());
        this.left = left;
        this.right = right;
        setOriginalType("Pair");
    }

    public ExecutionAtom getLeft() { return left; }
    public ExecutionAtom getRight() { return right; }
}
