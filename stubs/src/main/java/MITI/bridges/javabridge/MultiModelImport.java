// Stand-in for the maker's multi-model import interface (MITI.bridges.javabridge).
package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.sdk.MIRModel;
import MITI.sdk.mix.MIRMixManager;

public interface MultiModelImport {
    MIRModel run(BridgeOptions options, MIRMixManager mixManager) throws MIRException;
}
