// Stand-in for the code analyzer's handler base (MITI.code.analyzer.TransformationHandlerBase).
package MITI.code.analyzer;

import MITI.MIRException;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.List;

public abstract class TransformationHandlerBase {

    protected abstract List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom receiver, MIRModel model);

    /** Runs the 3-argument form; its list becomes the result's attachments (the receiver's when it is empty). */
    protected ExecutionAtom handle(List<? extends ExecutionAtom> args, ExecutionAtom receiver, MIRModel model, ExecutionAtom result) throws MIRException {
        List<MIRObject> list = handle(args, receiver, model);
        result.clearAttachments();
        if (list != null && !list.isEmpty())
            list.forEach(result::addAttachment);
        else if (receiver != null)
            receiver.getAttachments().forEach(result::addAttachment);
        return result;
    }

    protected List<Function> getOperationCalls(ExecutionAtom atom) {
        return atom == null ? new java.util.ArrayList<>() : atom.calls;
    }
}
