package MITI.pyspark.sql.dataframe;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.ExecutionAtomType;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/*

* Groups the DataFrame by the specified columns so that aggregation can be performed on them. 

*/
public class DataFrame_groupBy extends TransformationHandlerBase {
    /**
     * Replaces ret_val's attachments with the group-by result only when one was built. Otherwise
     * ret_val is returned unchanged.
     */
    @Override
    protected ExecutionAtom handle(List<? extends ExecutionAtom> args, ExecutionAtom act_obj, MIRModel model, ExecutionAtom ret_val) {
        List<MIRObject> transformations = handle(args, act_obj, model);
        if(transformations != null && !transformations.isEmpty()) {

            ret_val.clearAttachments();

            for(MIRObject cl:transformations) {
                ret_val.addAttachment(cl);
            }
        }
        return ret_val;
    }

    protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom act_obj, MIRModel model) {

        MIRDiModel diModel = (MIRDiModel) model;

        MIRClassifier actualInputSet = null;

        // If several data sets are attached, the last one is grouped.
        for (MIRObject o: act_obj.getAttachments() ) {

            if( o instanceof MIRTransformationDataSet) {
                actualInputSet = (MIRClassifier)o;
            }
        }

        // An input that is not a data set leaves nothing to group.
        if(actualInputSet==null){
            return Collections.emptyList();
        }

        List<String> cols  = new LinkedList<>();

        // A Column entry contributes its name and a str entry its value. A List is flattened one
        // level, keeping STRING entries and Columns, and other entries are skipped. For example,
        // groupBy("a", ["b", "c"]) gives a, b, c.
        ExecutionAtom argument = SparkUtil.getArgument(args, "cols");

        if(argument instanceof Sequence){

            Sequence seq= (Sequence) argument;
            for(ExecutionAtom colArg: seq.getValues()){
                if(colArg.getOriginalType().equalsIgnoreCase("pyspark.sql.column.Column")){
                    cols.add(colArg.getName());
                } else if(colArg.getOriginalType().equalsIgnoreCase("str")){
                    cols.add(colArg.getValue());
                } else if(colArg instanceof Sequence && colArg.getOriginalType().equalsIgnoreCase("List")){
                    for(ExecutionAtom listArg: ((Sequence) colArg).getValues()){
                        if(listArg.getType()== ExecutionAtomType.STRING){
                            cols.add(listArg.getValue());
                        } else if(listArg.getOriginalType().equalsIgnoreCase("pyspark.sql.column.Column")){
                            // A Column inside a list is resolved through its first attachment,
                            // which is expected to be a MIRFeature.
                            MIRFeature mirFeature = (MIRFeature) listArg.getAttachments().get(0);
                            cols.add(mirFeature.getName());
                        }
                    }
                }
            }
        }

        return Transformations.groupBy(actualInputSet, cols, diModel);
    }
}
