// Stand-in for the maker's ETL design tree processor (MITI.EtlBridgeLib): walks the design contents of a directory model.
package MITI.EtlBridgeLib;

import MITI.MIRException;
import MITI.sdk.MIRModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

public class DesignTreeProcessor {
    protected boolean imvExecuteEmptyDesigns;
    private final MIRModel model;

    public DesignTreeProcessor(MIRLogger logger, MIRMixManager mixManager, Object options, int flags, MIRModel model, String misc) throws MIRException {
        this.model = model;
    }

    public void execute() throws MIRException {
    }

    protected int getModelProfileId(MIRModel model) {
        return 0;
    }
}
