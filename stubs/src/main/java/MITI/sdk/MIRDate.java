// Stand-in for the MIR model library (MITI.sdk): a point in time.
package MITI.sdk;

import java.time.Instant;

public class MIRDate {
    private final long time;

    public MIRDate(long time) {
        this.time = time;
    }

    public static MIRDate getCurrentDate() {
        return new MIRDate(System.currentTimeMillis());
    }

    @Override
    public String toString() {
        return Instant.ofEpochMilli(time).toString();
    }
}
