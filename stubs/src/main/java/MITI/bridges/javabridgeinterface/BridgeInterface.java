// Stand-in for the maker's bridge plug-in interface (MITI.bridges.javabridgeinterface), called by the host.
package MITI.bridges.javabridgeinterface;

import MITI.MIRException;
import MITI.util.log.MIRLogger;

import java.io.File;

public interface BridgeInterface {
    Parameters getParameters();

    boolean run(String outputFile, File temporaryDirectory, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException;

    ClassPath configureClassPath(MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException;

    boolean test(String outputFile, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException;

    boolean browse(String outputFile, File temporaryDirectory, String path, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException;

    BridgeSpecification getSpecification(String outputFile) throws MIRException;
}
