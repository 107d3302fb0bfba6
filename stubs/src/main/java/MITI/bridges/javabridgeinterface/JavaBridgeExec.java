// Stand-in for the maker's Java bridge runner (MITI.bridges.javabridgeinterface): runs the bridge class in-process.
package MITI.bridges.javabridgeinterface;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;
import MITI.util.text.BridgeOptionLiteral;

import java.io.File;

public class JavaBridgeExec {
    private final String className;
    private final BridgeEnvironment environment;

    public JavaBridgeExec(MIRLogger logger, String className, ClassPath classPath, BridgeEnvironment environment) {
        this.className = className;
        this.environment = environment;
    }

    /** Names the option whose text is handed to the bridge as its Miscellaneous options: here every option is. */
    public void configureMiscellaneousOptions(MimbOptions options, BridgeOptionLiteral option) {
    }

    /** Builds the BridgeOptions from the host's options and runs the bridge, its models listed on the host's output. */
    public void javaImport(File multiModelFile, MimbOptions options, BridgeSpecification specification) throws MIRException {
        BridgeOptions bo = new BridgeOptions();
        for (Parameter p : options.options.values()) {
            bo.addOption(p.option, p.getValue());
        }
        MultiModelImport bridge;
        try {
            bridge = (MultiModelImport) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new MIRException("Cannot load the bridge class " + className + ": " + e);
        }
        // the real host starts a new JVM for each import: start from a clean connection manager
        MIRConnectionManager.init("");
        MIRMixManager mixManager = new MIRMixManager(environment.output);
        mixManager.write((MIRDirectoryStructureModel) bridge.run(bo, mixManager));
    }
}
