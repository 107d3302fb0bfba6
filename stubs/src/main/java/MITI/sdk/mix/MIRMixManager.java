// Stand-in for the MIR multi-model writer (MITI.sdk.mix.MIRMixManager): writes the output listing of design.md.
package MITI.sdk.mix;

import MITI.sdk.MIRContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRListing;

import java.io.File;
import java.io.PrintStream;
import java.util.IdentityHashMap;
import java.util.Map;

// saveModel/savePartialModel keep the text of the content as it is at save time (the bridge deletes the DI model
// right after); write(model), called by the host on the model that run returns, prints the whole directory model
// once, each saved content with its saved text.
public class MIRMixManager {
    private final PrintStream out;
    private final Map<MIRContent, String> saved = new IdentityHashMap<>();

    public MIRMixManager(PrintStream out) {
        this.out = out;
    }

    public static File getMultiModelFile(File directory) {
        return new File(directory, "MultiModel.txt");
    }

    public void saveModel(MIRContent content) {
        saved.put(content, MIRListing.of(content, saved));
    }

    public void savePartialModel(MIRContent content) {
        saveModel(content);
    }

    public void write(MIRDirectoryStructureModel model) {
        out.print(MIRListing.of(model, saved));
        out.flush();
    }
}
