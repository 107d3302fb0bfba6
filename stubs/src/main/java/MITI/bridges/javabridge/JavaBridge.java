// Stand-in for the maker's Java bridge base class (MITI.bridges.javabridge).
package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.sdk.MIRMetadataOrigin;

public abstract class JavaBridge {
    /** A new origin for a model of this run; the caller sets profile id, source and encoding. */
    protected MIRMetadataOrigin generateMetadataOrigin() throws MIRException {
        return new MIRMetadataOrigin();
    }
}
