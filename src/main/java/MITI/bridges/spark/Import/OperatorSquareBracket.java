/*
 * Resolves a bracket lookup against the classifiers attached to the target atom. A string key
 * taken from the sources is looked up on each classifier and created as a source feature when
 * absent. For a Row target, the first source also selects an existing feature by name or by
 * numeric position. Both passes feed one insertion-ordered set, so a feature hit by both appears
 * only once in the returned list.
 */
package MITI.bridges.spark.Import;

import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.ExecutionAtomType;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataAttribute;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class OperatorSquareBracket extends TransformationHandlerBase
{
    /**
     * A null target returns an empty list.
     */
    protected List<MIRObject> handle(List<? extends ExecutionAtom> transformationSources, ExecutionAtom transformationTarget, MIRModel model)
    {
        Set<MIRObject> transformationTargetSet = new LinkedHashSet<MIRObject>();

        if (transformationTarget != null)
        {
            String stringValue = null;
            // The last STRING source wins: with sources "a" then "b", only "b" is used as the key.
            for (ExecutionAtom c: transformationSources)
            {
                if (c.getType() == ExecutionAtomType.STRING)
                {
                    stringValue = c.getValue();
                }
            }

            if (stringValue != null)
            {
                for (MIRObject obj: transformationTarget.getAttachments())
                {
                    if (obj instanceof MIRClassifier)
                    {
                        MIRClassifier classifier = (MIRClassifier) obj;
                        MIRFeature feat = classifier.getFeature(stringValue);
                        // Unlike the Row pass below, this pass creates the missing feature, adds
                        // it to the classifier and marks it as a source feature.
                        if (feat == null) 
                        {
                                feat = SparkUtil.convert(model, new MIRTransformationDataAttribute(), stringValue, null);
                                classifier.addFeature(feat);
                                SparkUtil.makeSourceFeature((MIRDiModel) model, feat);
                        }
                        transformationTargetSet.add(feat);
                    }
                }
            }
            
            if("pyspark.sql.types.Row".equals(transformationTarget.getFullType()))
            {
                for (MIRObject obj: transformationTarget.getAttachments())
                {
                    if (obj instanceof MIRClassifier)
                    {
                        MIRClassifier classifier = (MIRClassifier) obj;
                        // Only the first source is consulted here, and nothing is created; a key
                        // that matches no feature adds nothing.
                        if (!transformationSources.isEmpty()){
                            ExecutionAtom atom = transformationSources.get(0);
                            MIRFeature feat = null;
                            if (atom.getType() != null && ExecutionAtomType.STRING == atom.getType()){
                                feat = classifier.getFeature(atom.getValue());
                            }
                            else if(atom.getType() != null && ExecutionAtomType.NUMBER == atom.getType()) {
                                // A value that does not parse as an int, such as "1.5", is
                                // swallowed and leaves feat null.
                                try{
                                    // A numeric key indexes the classifier's features by position,
                                    // e.g. "1" on a classifier with three features picks the
                                    // second; an index equal to or above the count is ignored.
                                    int pos = Integer.parseInt(atom.getValue());
                                    if (pos < classifier.getFeatureCount()){
                                        feat = classifier.getFeatureByPosition().get(pos);
                                    }
                                }
                                catch(NumberFormatException ex){}
                            }
                            if (feat != null)
                                transformationTargetSet.add(feat);        
                        }
                    }
                }
            }
        }

        return new LinkedList<MIRObject>(transformationTargetSet);
    }

}
