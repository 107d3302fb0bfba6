// Stand-in for the MIR library's checked exception (MITI.MIRException).
package MITI;

public class MIRException extends Exception {
    public MIRException(String message) {
        super(message);
    }
}
