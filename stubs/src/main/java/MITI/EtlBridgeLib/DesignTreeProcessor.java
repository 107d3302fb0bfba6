// Stand-in for the maker's ETL design tree processor (MITI.EtlBridgeLib): run on the directory model at the end of an import.
package MITI.EtlBridgeLib;

import MITI.MIRException;
import MITI.sdk.MIRModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

/**
 * The maker's processor builds a summary lineage between the designs and the connection stores and writes it through
 * the mix manager. This stand-in writes nothing more: the listing already holds each design's lineage and connections.
 */
public class DesignTreeProcessor {
    protected boolean imvExecuteEmptyDesigns;

    public DesignTreeProcessor(MIRLogger logger, MIRMixManager mixManager, Object options, int flags, MIRModel model, String misc) throws MIRException {
    }

    /** Nothing to do: the bridge saved and emptied each design already. */
    public void execute() throws MIRException {
    }
}
