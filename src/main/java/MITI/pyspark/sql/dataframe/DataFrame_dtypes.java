/*
 * Answers the dtypes property. The three-argument handle yields the first attachment of the
 * DataFrame atom. The four-argument handle turns the base result into a Python-style list of
 * [name, type] pairs, one pair per feature of the attached classifier. Each pair is a List
 * Sequence of str atoms that carry the feature as an attachment, and the outer list also carries
 * every attachment of the base result.
 */
package MITI.pyspark.sql.dataframe;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRType;

import java.util.LinkedList;
import java.util.List;

public class DataFrame_dtypes extends TransformationHandlerBase{

    @Override
    protected ExecutionAtom handle(List<? extends ExecutionAtom> args, ExecutionAtom act_obj, MIRModel model, ExecutionAtom ret_val) throws MIRException {
        ret_val = super.handle(args, act_obj, model, ret_val);

        Sequence ret_seq=new Sequence("");
        ret_seq.setOriginalType("List");
        // The base result must have at least one attachment; only a classifier there yields pairs,
        // and anything else gives an empty list.
        MIRObject mirObj = ret_val.getAttachments().get(0);

        if (mirObj instanceof MIRClassifier ){
            MIRClassifier classifier = (MIRClassifier) mirObj;
			for(MIRFeature feature : classifier.getFeatures()) {
				String featureName = feature.getName();
                Sequence featureSeq = new Sequence(featureName);
                featureSeq.setOriginalType("List");
                {
                    ExecutionAtom atom = new ExecutionAtom(featureName);
                    atom.setOriginalType("str");
                    atom.addAttachment(feature);
                    featureSeq.addValue(atom);
                }

				MIRType mirType = feature.getType();
				// An untyped feature gives a one-element entry, e.g. a feature a of type T and an
				// untyped feature b give [[a, T], [b]].
				if (mirType !=null ){
					String typeName = mirType.getName() ;
					ExecutionAtom atom=new ExecutionAtom(typeName);
					atom.setOriginalType("str");
					atom.addAttachment(feature);
                    featureSeq.addValue(atom);
				}


                ret_seq.addValue(featureSeq);

			}
        }

        for (MIRObject atachment : ret_val.getAttachments() ){
            ret_seq.addAttachment(atachment);
        }
        return ret_seq;
    }

    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom act_obj, MIRModel model) {
        List<MIRObject> lst_ret = new LinkedList<>();
        if (act_obj.getAttachmentsCount() != 0) {
            lst_ret.add(act_obj.getAttachments().get(0));
        }
        return lst_ret;
    }
}
