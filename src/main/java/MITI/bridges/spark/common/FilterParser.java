/*
 * Specializes the Spark SQL parser so that column references in a filter resolve to source
 * features, creating the column on the first source data set when no feature by that name is
 * found.
 */
package MITI.bridges.spark.common;

import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.spark.Import.SparkUtil;
import MITI.expression.analyzer.LookupOptions;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.util.log.MIRLogger;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class FilterParser extends SparkSqlParser
{

    public FilterParser(MIRLogger logger, MIRDiModel model)
    {
        super(logger, model);
    }

    @Override
    public void getSrcElements(LookupOptions options, Collection<MIRClassifier> dataSets, Collection<MIRElement> elements)
    {
        MIRElementNode node = options.getNode();

        // Only nodes with destination element type 77 are handled; all other nodes leave elements
        // untouched, and dataSets is never read.
        if (node.getDestinationElementType() == 77)
        {
            List<MIRElement> list = new LinkedList<MIRElement>();
            String name = options.getName();

            MIRFeature feature = fm.getSourceFeature(name);
            if (feature == null)
            {
                // Takes the first classifier from getSourceClassifierIterator; this throws if none
                // exists or if it is not a transformation data set.
                MIRTransformationDataSet dataSet = (MIRTransformationDataSet) fm.getClassifierMap()
                        .getSourceClassifierIterator().next();
                feature = dataSet.getFeature(name);
                if (feature == null)
                {
                    // The new attribute gets an undefined base type and is registered as a source
                    // feature before it is returned.
                    feature = new MIRTransformationDataAttribute();
                    feature.setName(options.getName());
                    feature.addType(MIRTypeLib.getUndefinedBaseType(model));
                    dataSet.addFeature(feature);
                    SparkUtil.makeSourceFeature(model, feature);
                }
                // Reached both for a feature found on the data set and for one just created.
                fm.addSourceFeature(feature);
            }
            list.add(feature);

            elements.addAll(list);
        }
    }

}
