// Stand-in for the maker's ETL design tree processor (MITI.EtlBridgeLib): walks the design contents of a directory model.
package MITI.EtlBridgeLib;

import MITI.MIRException;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The maker's processor builds a summary lineage between the designs and the connection stores and writes it through
 * the mix manager. This stand-in writes nothing more: the listing already holds each design's lineage and connections.
 * It only walks the designs of a directory model, as the bridge asks.
 */
public class DesignTreeProcessor {
    protected boolean imvExecuteEmptyDesigns;
    private final MIRModel model;

    public DesignTreeProcessor(MIRLogger logger, MIRMixManager mixManager, Object options, int flags, MIRModel model, String misc) throws MIRException {
        this.model = model;
    }

    /** Walks the folders of the directory model down to its designs; the bridge saved and emptied each design already. */
    public void execute() throws MIRException {
        if (!(model instanceof MIRDirectoryStructureModel) || getModelProfileId(model) == 0 || !imvExecuteEmptyDesigns) {
            return;
        }
        Deque<MIRFolderContent> todo = new ArrayDeque<>(((MIRDirectoryStructureModel) model).getFolderContents());
        while (!todo.isEmpty()) {
            MIRFolderContent fc = todo.pop();
            if (fc instanceof MIRFolder) {
                todo.addAll(((MIRFolder) fc).getFolderContents());
            }
        }
    }

    protected int getModelProfileId(MIRModel model) {
        return model.getMetadataOrigin().getProfileId();
    }
}
