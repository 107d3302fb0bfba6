/*
 * Records Spark data operations as lineage objects in a MIRDiModel. Each public method builds one
 * transformation and gives it input and output datasets. It links them with classifier maps and
 * adds features and feature maps for the columns the operation reads or writes. The method returns
 * a list whose dataset a caller passes on as the source classifier of the next call, so a chain of
 * calls builds a chain of transformations. In most methods the map from the incoming classifier to
 * the transformation's input dataset is stored on the model, while the map from input to output is
 * stored on the transformation itself. Readers and writers also attach connection datasets to
 * store connections, namespaces or packages so the chain starts and ends at a file or table.
 */
package MITI.bridges.spark.common;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.spark.Import.SparkUtil;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.ExecutionAtomType;
import MITI.code.analyzer.Sequence;
import MITI.messages.MIRApacheSpark.MBI_SPRK;
import MITI.sdk.MIRAggregationTransformation;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRExpressionTransformation;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFilteringTransformation;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRJoinTransformation;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRUnionTransformation;
import MITI.sdk.MIRWriterTransformation;
import MITI.util.Pair;
import MITI.util.log.MIRLogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static class that provides methods for creating different types of transformations.
 */
public class Transformations
{
    //*************************************************************************************************
    // sql
    //*************************************************************************************************
    /**
     * Parses pure SQL statement
     *
     * @param statement SQL statement
     * @param map       MIR model
     * @return list of transformation dataset or connection dataset
     */
    public static List<MIRObject> sql(String statement, MIRDiModel map)
    {
        // The list ends up with exactly one element: the converted transformation dataset or the
        // connection dataset itself, depending on what the parser produced.
        List<MIRObject> list = new LinkedList<>();

        // The transformation is registered in the model before parsing. The same model is handed
        // to the parser below.
        MIRGenericConnectedTransformation sqlTransformation = new MIRGenericConnectedTransformation();
        sqlTransformation.setName("SQL");
        map.addTransformationUniqueName(sqlTransformation);

        // The statement text is stored as the operation of the classifier map. The parser reads it
        // from there and fills in feature maps on this same map.
        MIRClassifierMap classifierMap = new MIRClassifierMap();
        classifierMap.setOperation(statement);
        sqlTransformation.addClassifierMap(classifierMap);

        // Starts as the destination of the statement. After parsing, whether it has a connection
        // data package decides if it is returned as-is or replaced by a transformation dataset.
        MIRConnectionDataSet connectionDataSet = new MIRConnectionDataSet();
        connectionDataSet.setName("sql");
        sqlTransformation.addConnectionDataSet(connectionDataSet);
        classifierMap.addDestinationClassifier(connectionDataSet);

        // A parse failure is logged at warning level with the statement, and the stack trace is
        // logged at debug level. It is not rethrown, so the method still returns a dataset built
        // from whatever the parser produced before the failure.
        SparkSqlParser parser = new SparkSqlParser(MIRLogger.getLogger(), map);
        try
        {
            parser.parse(classifierMap);
        }
        catch (MIRException e)
        {
            MBI_SPRK.WARN_FAILED_PARSING_SQL.log(new Object[]
                    { classifierMap.getOperation() });
            // The stack trace is rendered into a string so it can be passed as a log message
            // argument.
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            MBI_SPRK.DBG_ERROR.log(new Object[]
                    { e.getMessage(), sw.toString() });
        }

        MIRTransformationDataSet dataSet;
        // No package means the result is treated as an intermediate dataset. It is rebuilt as a
        // transformation dataset that later calls can chain from, and the connection dataset is
        // removed.
        if (connectionDataSet.getConnectionDataPackage() == null)
        {
            // The lookups in the loop below rely on the converted dataset having features with the
            // same names as the connection dataset's features.
            dataSet = SparkUtil.convert(map, connectionDataSet, MIRTransformationDataSet.class);
            // update classifier map
            for (MIRFeatureMap fm : classifierMap.getFeatureMaps())
            {
                // Each feature map still points at a feature of the connection dataset, which is
                // about to be deleted. Condition features are moved over whole. Ordinary columns
                // are re-pointed at the same-named feature of the converted dataset, so the output
                // holds no duplicate columns.
                MIRFeature dstFeature = fm.getDestinationFeature();
                // remove duplicate features
                MIRFeature srcFeature = dataSet.getFeature(dstFeature.getName());
                // A condition is moved rather than re-pointed: the feature object itself changes
                // owner, so its feature map keeps the same destination object.
                if (dstFeature instanceof MIRCondition)
                {
                    connectionDataSet.removeFeature(dstFeature);
                    dataSet.addFeature(dstFeature);
                }
                else
                {
                    fm.removeDestinationFeature();
                    fm.addDestinationFeature(srcFeature);
                }
            }
            // The classifier map's destination switches from the connection dataset to the new
            // transformation dataset, matching the feature maps re-pointed above.
            classifierMap.removeDestinationClassifier();
            classifierMap.addDestinationClassifier(dataSet);

            // The transformation drops its reference to the connection dataset before the dataset
            // is deleted, so nothing in the transformation refers to a deleted object.
            sqlTransformation.removeConnectionDataSet(connectionDataSet);
            sqlTransformation.addOutputTransformationDataSet(dataSet);

            connectionDataSet.delete();
            list.add(dataSet);
        }
        else
        {
            // A packaged connection dataset is returned unchanged, together with the feature maps
            // the parser attached to it.
            list.add(connectionDataSet);
        }

        return list;
    }

    //*************************************************************************************************
    // join
    //*************************************************************************************************
    /**
     * Creates join transformation and returns its output dataset
     *
     * @param map              MIR model
     * @param left             left classifier
     * @param right            right classifier
     * @param conditionAtoms   {@link ExecutionAtom} that defines join conditions
     * @param transformationId transformation unique name
     * @return output dataset
     */
    public static List<MIRObject> join(MIRDiModel map, MIRClassifier left, MIRClassifier right, List<ExecutionAtom> conditionAtoms, String transformationId)
    {
        // Returns an empty list, with nothing added to the model, when the model or either side is
        // null. Otherwise the list holds only the join output dataset.
        List<MIRObject> transformationSets = new LinkedList<>();

        if (map == null || left == null || right == null)
        {
            return transformationSets;
        }

        MIRJoinTransformation joinTransformation = new MIRJoinTransformation();
        joinTransformation.setName(transformationId);
        // store transformation in map
        map.addTransformationUniqueName(joinTransformation);

        // The output dataset starts as a conversion of the left classifier. A column that comes
        // only from the right side appears in the output only if it is named in a condition atom.
        MIRTransformationDataSet targetDataSet = SparkUtil.convert(map, left, MIRTransformationDataSet.class);
        targetDataSet.setName(transformationId + "_Out");
        joinTransformation.addOutputTransformationDataSet(targetDataSet);

        // create left input dataset
        MIRTransformationDataSet dsLeft = SparkUtil.convert(map, left, MIRTransformationDataSet.class);
        // Left input dataset. The classifier map from the original left classifier to this copy is
        // stored on the model, not on the transformation.
        dsLeft.setName(transformationId + "_Input_1");
        joinTransformation.addLeftTransformationDataSet(dsLeft);
        MIRClassifierMap cmLeft = SparkUtil.connectClassifiers(left, dsLeft);
        map.addClassifierMap(cmLeft);

        // cmLeft is reassigned to the internal left-input-to-output map, which is the map added to
        // the transformation below.
        cmLeft = SparkUtil.connectClassifiers(dsLeft, targetDataSet);

        // create right input dataset
        MIRTransformationDataSet dsRight = SparkUtil.convert(map, right, MIRTransformationDataSet.class);
        // The right side follows the same steps: a converted copy, a model-level map from the
        // right classifier to the copy, and an internal map from the copy to the output.
        dsRight.setName(transformationId + "_Input_2");
        joinTransformation.addRightTransformationDataSet(dsRight);
        MIRClassifierMap cmRight = SparkUtil.connectClassifiers(right, dsRight);
        map.addClassifierMap(cmRight);

        cmRight = SparkUtil.connectClassifiers(dsRight, targetDataSet);

        // add CM to transformation
        joinTransformation.addClassifierMap(cmLeft);

        // A condition feature is created only when there are condition atoms. With an empty list
        // the join has no condition feature at all.
        if (!conditionAtoms.isEmpty())
        {
            // create condition feature
            MIRFeature condition = new MIRCondition();
            condition.setName("SQL CONDITION");
            targetDataSet.addFeatureUniqueName(condition, '_');
            // Short.MAX_VALUE gives the condition the largest possible position, after any
            // ordinary column.
            condition.setPosition(Short.MAX_VALUE);

            // The feature map whose destination is the condition. Every column found in the loop
            // becomes one of its sources.
            MIRFeatureMap conditionMap = MIRBridgeLib.getDestinationOfFeatureMap(condition, true);

            for (ExecutionAtom atom : conditionAtoms)
            {
                String column = atom.getValue();

                // Only atoms that carry a value are treated as column names. Atoms with no value
                // are skipped.
                if (column == null)
                {
                    continue;
                }

                // A condition column missing from the output is created there by name and traced
                // back to its origin through makeSourceFeature.
                if (targetDataSet.getFeature(column) == null)
                {
                    MIRFeature feature = SparkUtil.convert(map, new MIRTransformationDataAttribute(), column, null);
                    targetDataSet.addFeature(feature);

                    SparkUtil.makeSourceFeature(map, feature);
                }
                // Both sides are searched by name. A column present on both sides, such as "id" in
                // a join on id, adds two sources to the condition: the left "id" and the right
                // "id".
                MIRFeature srcFeat = dsLeft.getFeature(column);
                if (srcFeat != null)
                {
                    MIRBridgeLib.addSourceFeature(conditionMap, srcFeat);
                }
                srcFeat = dsRight.getFeature(column);
                if (srcFeat != null)
                {
                    MIRBridgeLib.addSourceFeature(conditionMap, srcFeat);
                }

            }
        }

        transformationSets.add(targetDataSet);

        return transformationSets;
    }

    /**
     * Creates join transformation and returns its output dataset
     *
     * @param map              MIR model
     * @param left             left classifier
     * @param right            right classifier
     * @param conditions       features that define join conditions
     * @param transformationId transformation unique name
     * @return output dataset
     */
    public static List<MIRObject> join2(MIRDiModel map, MIRClassifier left, MIRClassifier right, List<MIRFeature> conditions, String transformationId)
    {
        // Unlike join, an empty condition list also returns an empty list, and nothing is added to
        // the model.
        List<MIRObject> transformationSets = new LinkedList<>();

        if (map == null || left == null || right == null || conditions.isEmpty())
        {
            return transformationSets;
        }

        MIRJoinTransformation joinTransformation = new MIRJoinTransformation();
        joinTransformation.setName(transformationId);
        // store transformation in map
        map.addTransformationUniqueName(joinTransformation);

        // The output, left input and right input are built the same way as in join: output and
        // left input from the left classifier, right input from the right classifier.
        MIRTransformationDataSet targetDataSet = SparkUtil.convert(map, left, MIRTransformationDataSet.class);
        targetDataSet.setName(transformationId + "_Out");
        joinTransformation.addOutputTransformationDataSet(targetDataSet);

        // create left input dataset
        MIRTransformationDataSet dsLeft = SparkUtil.convert(map, left, MIRTransformationDataSet.class);
        dsLeft.setName(transformationId + "_Input_1");
        joinTransformation.addLeftTransformationDataSet(dsLeft);
        MIRClassifierMap cmLeft = SparkUtil.connectClassifiers(left, dsLeft);
        map.addClassifierMap(cmLeft);

        cmLeft = SparkUtil.connectClassifiers(dsLeft, targetDataSet);

        // create right input dataset
        MIRTransformationDataSet dsRight = SparkUtil.convert(map, right, MIRTransformationDataSet.class);
        dsRight.setName(transformationId + "_Input_2");
        joinTransformation.addRightTransformationDataSet(dsRight);
        MIRClassifierMap cmRight = SparkUtil.connectClassifiers(right, dsRight);
        map.addClassifierMap(cmRight);

        cmRight = SparkUtil.connectClassifiers(dsRight, targetDataSet);

        // add CM to transformation
        joinTransformation.addClassifierMap(cmLeft);

        if (!conditions.isEmpty())
        {
            // create condition feature
            MIRFeature condition = new MIRCondition();
            condition.setName("SQL CONDITION");
            targetDataSet.addFeatureUniqueName(condition, '_');
            condition.setPosition(Short.MAX_VALUE);

            // The condition's feature map is created directly and attached to the internal left
            // map cmLeft, so it belongs to the transformation.
            MIRFeatureMap conditionMap = new MIRFeatureMap();
            cmLeft.addFeatureMap(conditionMap);
            conditionMap.addDestinationFeature(condition);


            for (MIRFeature f : conditions)
            {
                String columnName = f.getName();

                // A condition column missing from the output is created by name and traced through
                // makeSourceFeature, whichever side it came from.
                if (targetDataSet.getFeature(columnName) == null)
                {
                    MIRFeature feature = SparkUtil.convert(map, new MIRTransformationDataAttribute(), columnName, null);
                    targetDataSet.addFeature(feature);

                    SparkUtil.makeSourceFeature(map, feature);
                }

                // The side is chosen by the identity of the feature's owning classifier, not by
                // name. A feature owned by neither left nor right adds no condition source, though
                // an output column may still have been created for it above.
                MIRFeature col = null;
                if (f.getClassifier() == left)
                {
                    col = dsLeft.getFeature(columnName);
                }
                else if (f.getClassifier() == right)
                {
                    col = dsRight.getFeature(columnName);
                }
                if (col != null)
                {
                    conditionMap.addSourceFeature(col);
                }
            }
        }

        transformationSets.add(targetDataSet);

        return transformationSets;
    }

    private static void addColumnAliasSources(String alias, List<MIRObject> columns, Map<String, Set<MIRObject>> aliasColumnsMap)
    {
        // Copies the columns into an insertion-ordered set, so duplicates collapse. The set
        // replaces any earlier entry for the same alias, so the last call for an alias wins.
        Set<MIRObject> sources = new LinkedHashSet<>();
        for (MIRObject o : columns)
        {
            sources.add(o);
        }
        aliasColumnsMap.put(alias, sources);
    }

    //*************************************************************************************************
    // select
    //*************************************************************************************************
    /**
     * Create select transformation and returns its output dataset
     *
     * @param map        MIR model
     * @param classifier incoming dataset from different transformation
     * @param atoms      {@link ExecutionAtom} that defines destination dataset
     * @return output dataset
     */
    public static List<MIRObject> select(MIRModel map, MIRClassifier classifier, List<ExecutionAtom> atoms)
    {
        // A null classifier or an empty atom list yields an empty, immutable list, and no
        // transformation is created.
        if (classifier == null || atoms.isEmpty())
        {
            return Collections.emptyList();
        }

        // The input dataset copies the incoming classifier. The output dataset starts empty and
        // gets only the selected columns.
        MIRTransformationDataSet input = SparkUtil.convert(map, classifier, MIRTransformationDataSet.class);
        input.setName("Select_Input");

        MIRTransformationDataSet transformationDataSet = new MIRTransformationDataSet();
        transformationDataSet.setName("Select_Out");

        MIRGenericTransformation transformation = new MIRGenericTransformation();
        transformation.setName("Select");
        ((MIRDiModel) map).addTransformationUniqueName(transformation);
        // map is declared as MIRModel but is cast to MIRDiModel here and below, so callers must
        // pass a MIRDiModel.
        transformation.addInputTransformationDataSet(input);
        transformation.addOutputTransformationDataSet(transformationDataSet);
        // The internal input-to-output map goes on the transformation. The map from the incoming
        // classifier to the input, made next, goes on the model.
        MIRClassifierMap cm = SparkUtil.connectClassifiers(input, transformationDataSet);
        transformation.addClassifierMap(cm);

        cm = SparkUtil.connectClassifiers(classifier, input);
        ((MIRDiModel) map).addClassifierMap(cm);

        // create input dataset features
        Map<String, Set<MIRObject>> columnAliasMap = new LinkedHashMap<>();

        // Column names in select order, possibly with duplicates. The feature lookup in the second
        // loop collapses duplicates.
        List<String> attributes = new LinkedList<>();
        List<ExecutionAtom> values;
        for (ExecutionAtom atom : atoms)
        {
            MIRObject obj = null;

            // A Sequence contributes one name per element: its value, or its name when the value
            // is empty. Every element shares the Sequence's attachments as alias sources, but only
            // elements with a non-empty value record them.
            if (atom instanceof Sequence)
            {
                List<MIRObject> usedObjects = atom.getAttachments();
                values = ((Sequence) atom).getValues();
                for (ExecutionAtom value : values)
                {
                    String name = value.getValue();
                    if (name == null || name.isEmpty())
                    {
                        name = value.getName();
                    }
                    if (name != null && !name.isEmpty())
                    {
                        attributes.add(name);
                        if (value.getValue() != null && !value.getValue().isEmpty() && !usedObjects.isEmpty())
                        {
                            addColumnAliasSources(name, usedObjects, columnAliasMap);
                        }
                    }
                }
                continue;
            }

            // An atom with attachments is named by its value. If the value is empty and the first
            // attachment is a feature, the feature's name is used. For example, an atom with no
            // value attached to feature "age" yields the column "age", whose sources are all of
            // that atom's attachments.
            if (atom.getAttachmentsCount() > 0)
            {
                List<MIRObject> usedObjects = atom.getAttachments();
                String usedValue = atom.getValue();
                if (usedObjects != null && !usedObjects.isEmpty())
                {
                    obj = usedObjects.get(0);
                }
                if ((usedValue == null || usedValue.isEmpty()) && obj != null && obj instanceof MIRFeature)
                {
                    usedValue = obj.getName();
                }
                if (usedValue != null)
                {
                    attributes.add(usedValue);
                    if (!usedObjects.isEmpty())
                    {
                        addColumnAliasSources(usedValue, usedObjects, columnAliasMap);
                    }
                }
            }
            else
            {
                // An atom without attachments counts only if it is a STRING atom or a pyspark
                // Column that has a value. Any other unattached atom adds no column.
                if (atom.getType() == ExecutionAtomType.STRING)
                {
                    attributes.add(atom.getValue());
                }
                else
                {
                    if (atom.getOriginalType().equals("pyspark.sql.column.Column") && atom.getValue() != null)
                    {
                        attributes.add(atom.getValue());
                    }
                }
            }

        }
        // When the text before the first dot equals the input classifier's name, that qualifier is
        // stripped. With a classifier named "df", "df.age" becomes "age". A different qualifier,
        // such as "t.age", keeps the full name for the lookup and is renamed afterwards.
        for (String attrName : attributes)
        {
            int index = attrName.indexOf(".");
            String qualifier = null;
            if (index != -1)
            {
                qualifier = attrName.substring(0, index);
                if (qualifier.equals(classifier.getName()))
                {
                    attrName = attrName.substring(index + 1);
                }
            }
            // Looking up by name first means a name selected twice produces one output feature.
            MIRFeature outputFeature = transformationDataSet.getFeature(attrName);

            if (outputFeature == null)
            {
                outputFeature = SparkUtil.convert(map, new MIRTransformationDataAttribute(), attrName, null);
                transformationDataSet.addFeature(outputFeature);
                // The position is the feature count after adding, so output columns are numbered
                // 1, 2, 3 and so on, in order of first appearance.
                outputFeature.setPosition((short) transformationDataSet.getFeatureCount());

                // The alias map is keyed by the possibly stripped name. When an entry exists, each
                // feature in it becomes a source. Otherwise makeSourceFeature traces the column by
                // name alone.
                Set<MIRObject> aliasObjectSet = columnAliasMap.get(attrName);
                if (aliasObjectSet != null)
                {
                    for (MIRObject aliasObject : aliasObjectSet)
                    {
                        if (aliasObject instanceof MIRFeature)
                        {
                            SparkUtil.makeSourceFeature((MIRDiModel) map, outputFeature, (MIRFeature) aliasObject);
                        }
                    }
                }
                else
                {
                    SparkUtil.makeSourceFeature((MIRDiModel) map, outputFeature);
                }
            }
            // The rename to the part after the dot applies to the feature found or created under
            // the full qualified name. For example, "t.age" ends up named "age".
            if (index != -1 && !qualifier.equals(classifier.getName()))
            {
                outputFeature.setName(attrName.substring(index + 1));
            }
        }

        // Arrays.asList returns a fixed-size list, so callers cannot add to it.
        return Arrays.asList(transformationDataSet);
    }

    //*************************************************************************************************
    // filter
    //*************************************************************************************************
    /**
     * Creates filter transformation and returns its output dataset
     *
     * @param map MIR model
     * @param classifier input dataset
     * @param attributes selected attributes
     * @param operation filter condition
     * @param transformationName transformation unique name
     * @return output dataset
     */
    public static List<MIRObject> filter(MIRModel map, MIRClassifier classifier, List<MIRFeature> attributes,
                                               String operation, String transformationName)
    {
        // Returns null, not an empty list, when there is no classifier, so callers must check for
        // null.
        if (classifier == null)
        {
            return null;
        }

        // map is cast to MIRDiModel here and below even though it is declared as MIRModel.
        MIRFilteringTransformation transformation = new MIRFilteringTransformation();
        transformation.setName(transformationName);
        ((MIRDiModel) map).addTransformationUniqueName(transformation);

        // The input and the target are both converted from the classifier, so the output keeps the
        // input's columns. The filter adds only a condition.
        MIRTransformationDataSet input = SparkUtil.convert(map, classifier, MIRTransformationDataSet.class);
        input.setName(transformationName + "_Input");

        MIRTransformationDataSet target = SparkUtil.convert(map, classifier, MIRTransformationDataSet.class);
        target.setName(transformationName + "_Out");

        transformation.addInputTransformationDataSet(input);
        transformation.addOutputTransformationDataSet(target);

        MIRClassifierMap cm = SparkUtil.connectClassifiers(input, target);
        transformation.addClassifierMap(cm);

        // create source classifier 2 input classifier classifier map
        ((MIRDiModel) map).addClassifierMap(SparkUtil.connectClassifiers(classifier, input));

        // There is a single feature map on the internal classifier map. Its destination is the
        // condition, and its operation holds the filter expression text.
        MIRFeatureMap fm = new MIRFeatureMap();
        cm.addFeatureMap(fm);

        // create condition feature
        MIRFeature condition = new MIRCondition();
        condition.setName("SQL CONDITION");
        target.addFeatureUniqueName(condition, '_');
        condition.setPosition(Short.MAX_VALUE);

        fm.addDestinationFeature(condition);
        // A null operation leaves the feature map's operation unset.
        if (operation != null)
        {
            fm.setOperation(operation);
        }

        // create input dataset features
        MIRFeature feature;
        // With no explicit attributes, a FilterParser parses the feature map using the operation
        // set above, and its source features tell which columns the condition reads.
        if (attributes == null || attributes.isEmpty())
        {
            SparkSqlParser parser = new FilterParser(MIRLogger.getLogger(), (MIRDiModel) map);
            try
            {
                parser.parse(fm);

                // create features used in condition
                for (MIRFeature f : fm.getSourceFeatures())
                {
                    // Each column the parser found is ensured in the target by name. A missing one
                    // is created and traced through makeSourceFeature.
                    feature = target.getFeature(f.getName());
                    if (feature == null)
                    {
                        feature = SparkUtil.convert(map, new MIRTransformationDataAttribute(), f.getName(), null);
                        target.addFeature(feature);
                        SparkUtil.makeSourceFeature((MIRDiModel) map, feature);
                    }
                }
            }
            catch (MIRException e)
            {
                // On a parse failure only a warning with the expression is logged. The condition
                // keeps its operation text, but it may have no source features.
                MBI_SPRK.WRN_CONDITION_NOT_PARSED.log(new Object[]
                        { operation });
            }
        }
        else
        {
            // Explicit attributes are matched to input features by name. Names that the input
            // lacks are skipped without notice.
            for (MIRFeature f : attributes)
            {
                feature = input.getFeature(f.getName());
                if (feature != null)
                {
                    MIRBridgeLib.addSourceFeature(fm, feature);
                }
            }
        }

        return Arrays.asList(target);
    }

    //*************************************************************************************************
    // loadFile
    //*************************************************************************************************
    /**
     * Creates reader transformation and returns its output dataset
     *
     * @param systemType         system type
     * @param pathname           file pathname
     * @param transformationName transformation unique name
     * @param map                MIR model
     * @param dataSet            imported file
     * @return output dataset
     */
    public static List<MIRObject> loadFile(String systemType, List<String> pathname, String transformationName, MIRDiModel map, MIRConnectionDataSet dataSet)
    {
        List<MIRObject> list = new LinkedList<>();

        // A reader transformation with a delimited flat-file descriptor attached.
        MIRReaderTransformation readerTransformation = new MIRReaderTransformation();
        readerTransformation.setName(transformationName);

        // Creating generic flatfile descriptor
        MIRDelimitedFileDescriptor descriptor = new MIRDelimitedFileDescriptor();

        readerTransformation.addFlatFileDescriptor(descriptor);
        map.addTransformationUniqueName(readerTransformation);

        // The output dataset is named after the transformation.
        MIRTransformationDataSet targetDataSet = new MIRTransformationDataSet();
        targetDataSet.setName(transformationName);
        readerTransformation.addOutputTransformationDataSet(targetDataSet);

        // create source store connection and connection namespace if necessary
        String path = pathname.get(0);
        // getConnectionNamespace fills the builder, and its text later becomes the connection
        // dataset's name. The path used is pathname.get(0), so the list must hold at least one
        // entry. Only that first entry is used.
        StringBuilder builder = new StringBuilder();
        MIRConnectionNamespace namespace = SparkUtil.getConnectionNamespace(map, path, builder);
        MIRStoreConnection storeConnection = MIRBridgeLib.getStoreConnection(namespace);
        // The store connection's system type is set to "FILE", whatever system type the caller
        // passed.
        storeConnection.setSystemType("FILE");

        // add the source store connection if needed
        if (!map.containsSourceStoreConnection(storeConnection))
        {
            // The store connection is added only if the model lacks it, so several loads from the
            // same store share one entry.
            map.addSourceStoreConnection(storeConnection);
        }

        // create the source dataset from connection namespace
        dataSet.setName(builder.toString());
        namespace.addClassifier(dataSet);
        // The caller's dataset is renamed and attached to the namespace and to the reader, so the
        // caller's object is changed in place.
        readerTransformation.addConnectionDataSet(dataSet);

        MIRFeature transformationDataFeature;
        // Each source column is copied by name and type into the output, in position order.
        for (MIRFeature feature : dataSet.getFeatureByPosition())
        {
            transformationDataFeature = new MIRTransformationDataAttribute();
            transformationDataFeature.setName(feature.getName());
            transformationDataFeature.addType(feature.getType());

            targetDataSet.addFeature(transformationDataFeature);
        }

        // The classifier map is created after the output columns exist.
        MIRClassifierMap cm = SparkUtil.connectClassifiers(dataSet, targetDataSet);
        readerTransformation.addClassifierMap(cm);

        // handle case that target dataset has no attributes
        if (targetDataSet.getFeatureCount() == 0)
        {
            // When the source has no columns, the output gets a single "*" feature with lineage
            // option 256 and the undefined base type, traced by makeSourceFeature.
            transformationDataFeature = new MIRTransformationDataAttribute();
            transformationDataFeature.setName("*");
            transformationDataFeature.setLineageOption(256);
            transformationDataFeature.addType(MIRTypeLib.getUndefinedBaseType(map));
            targetDataSet.addFeature(transformationDataFeature);

            SparkUtil.makeSourceFeature(map, transformationDataFeature);
        }

        // Positions are set on the source dataset after it has been mapped.
        SparkUtil.setPositions(dataSet);
        list.add(targetDataSet);

        return list;
    }

    /**
     * Builds one reader for several paths that all feed one output dataset, with columns given by
     * name instead of by a prepared dataset.
     */
    public static List<MIRObject> loadFile(String systemType, List<String> pathnames, String transformationName, List<String> columnNames, MIRDiModel map)
    {

        List<MIRObject> list = new LinkedList<>();

        // A null or empty path list returns an empty list, and no reader is created.
        if (pathnames == null || pathnames.isEmpty())
        {
            return list;
        }

        MIRReaderTransformation transformation = new MIRReaderTransformation();
        transformation.setName(transformationName);

        // Creating generic flatfile descriptor
        MIRDelimitedFileDescriptor descriptor = new MIRDelimitedFileDescriptor();

        transformation.addFlatFileDescriptor(descriptor);
        map.addTransformationUniqueName(transformation);

        // This classifier map has the output as its destination and no source classifier.
        MIRClassifierMap cm = new MIRClassifierMap();
        transformation.addClassifierMap(cm);

        MIRTransformationDataSet targetDataSet = new MIRTransformationDataSet();
        targetDataSet.setName(transformationName);
        transformation.addOutputTransformationDataSet(targetDataSet);
        cm.addDestinationClassifier(targetDataSet);

        // create features
        int position = 1;
        MIRFeature feature;
        // Named columns get the undefined base type and positions 1, 2, 3 and so on, in list
        // order. With no names, a single "*" feature with lineage option 256 is created instead.
        if (columnNames != null && !columnNames.isEmpty())
        {
            for (String name : columnNames)
            {
                feature = new MIRTransformationDataAttribute();
                feature.setName(name);
                feature.addType(MIRTypeLib.getUndefinedBaseType(map));
                feature.setPosition((short) position++);
                targetDataSet.addFeature(feature);
            }
        }
        else
        {
            // handle case that target dataset has no attributes
            feature = new MIRTransformationDataAttribute();
            feature.setName("*");
            feature.setLineageOption(256);
            feature.addType(MIRTypeLib.getUndefinedBaseType(map));
            targetDataSet.addFeature(feature);
        }

        // create source store connection and connection namespace if necessary
        for (String pathname : pathnames)
        {
            // Each path gets its own namespace, store connection lookup and connection dataset.
            // The dataset is converted from the output, so it mirrors the output's columns,
            // including "*".
            StringBuilder builder = new StringBuilder();
            MIRConnectionNamespace namespace = SparkUtil.getConnectionNamespace(map, pathname, builder);
            MIRStoreConnection storeConnection = MIRBridgeLib.getStoreConnection(namespace);
            // The store connection's system type is set to "FILE", whatever system type the caller
            // passed.
            storeConnection.setSystemType("FILE");

            // add the source store connection if needed
            if (!map.containsSourceStoreConnection(storeConnection))
            {
                map.addSourceStoreConnection(storeConnection);
            }

            // create the source dataset from connection namespace
            MIRConnectionDataSet dataSet = SparkUtil.convert(map, targetDataSet, MIRConnectionDataSet.class);
            dataSet.setName(builder.toString());
            namespace.addClassifier(dataSet);
            transformation.addConnectionDataSet(dataSet);
            // Links each path's connection dataset to the shared output dataset.
            SparkUtil.connectClassifiers(dataSet, targetDataSet);
        }

        list.add(targetDataSet);

        return list;
    }

    //*************************************************************************************************
    // loadTable
    //*************************************************************************************************
    /**
     * Creates and returns reader transformation
     *
     * @param storeConnection    storeConnection or sourceStoreConnection
     * @param systemType         system type
     * @param fullTableName      full table name
     * @param transformationName transformation unique name
     * @param map                MIR model
     * @return output dataset
     */
    public static List<MIRObject> loadTable(String storeConnection, String systemType, String fullTableName, String transformationName, MIRDiModel map)
    {
        List<MIRObject> sourceLineageMIR = new LinkedList<>();

        // A null store connection name or table name returns an empty list, and nothing is added
        // to the model.
        if (storeConnection == null || fullTableName == null)
        {
            return sourceLineageMIR;
        }

        String schemaName = "";
        String table;
        // The name is split at its first dot. "sales.orders" gives schema "sales" and table
        // "orders", and "a.b.c" gives schema "a" and table "b.c". A name without a dot gives an
        // empty schema.
        int index = fullTableName.indexOf('.');

        if (index == -1)
        {
            table = fullTableName;
        }
        else
        {
            table = fullTableName.substring(index + 1);
            schemaName = fullTableName.substring(0, index);
        }

        // create connections
        MIRStoreConnection connection = map.getStoreConnection(storeConnection);
        // An existing store connection with this name is reused. Otherwise one is created with
        // store type 0 and the given system type.
        if (connection == null)
        {
            connection = new MIRStoreConnection();
            connection.setStoreType((byte) 0);
            connection.setName(storeConnection);
            connection.setSystemType(systemType);

            map.addStoreConnection(connection);
        }
        // The connection is added as a source connection without first checking whether the model
        // already contains it.
        map.addSourceStoreConnection(connection);

        // The package is looked up by schema name, which may be empty. A new package is named only
        // when the schema is non-empty.
        MIRConnectionPackage pack = connection.getConnectionPackage(schemaName);
        if (pack == null)
        {
            pack = new MIRConnectionPackage();

            if (!schemaName.isEmpty())
            {
                pack.setName(schemaName);
            }

            connection.addConnectionPackage(pack);
        }

        MIRReaderTransformation transformation = new MIRReaderTransformation();
        transformation.setName(transformationName);
        // store transformation in map
        map.addTransformationUniqueName(transformation);

        // The classifier map runs from the table's connection dataset to the reader's output
        // dataset.
        MIRClassifierMap cm = new MIRClassifierMap();
        transformation.addClassifierMap(cm);

        MIRConnectionDataSet connectionDataSet = new MIRConnectionDataSet();
        connectionDataSet.setName(table);
        transformation.addConnectionDataSet(connectionDataSet);

        // The connection dataset for the table is placed in the schema package.
        pack.addClassifier(connectionDataSet);
        cm.addSourceClassifier(connectionDataSet);

        // The table's columns are not known here, so both sides get a single "*" feature with
        // lineage option 256. Only the output "*" is given a type.
        MIRFeature conndatF = new MIRConnectionDataAttribute();
        conndatF.setName("*");
        conndatF.setLineageOption(256);
        connectionDataSet.addFeature(conndatF);

        MIRTransformationDataSet targetDataSet = new MIRTransformationDataSet();
        targetDataSet.setName(transformationName);
        transformation.addOutputTransformationDataSet(targetDataSet);
        cm.addDestinationClassifier(targetDataSet);

        MIRFeature feature;
        feature = new MIRTransformationDataAttribute();
        feature.setName("*");
        feature.setLineageOption(256);
        feature.addType(MIRTypeLib.getUndefinedBaseType(map));
        targetDataSet.addFeature(feature);

        // The feature map from the table's "*" to the output "*" is marked bulk.
        MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(feature, true);
        // connect source and target datasets
        MIRBridgeLib.addSourceFeature(fm, conndatF);
        fm.setBulk(true);

        sourceLineageMIR.add(targetDataSet);

        return sourceLineageMIR;
    }

    //*************************************************************************************************
    // saveFile
    //*************************************************************************************************
    /**
     * Creates and returns writer transformation
     *
     * @param systemType         system type
     * @param pathname           file pathname
     * @param sourceLineageMIR   input classifier
     * @param transformationName transformation unique name
     * @param map                MIR model
     * @return output dataset
     */
    public static List<MIRObject> saveFile(String systemType, String pathname, List<MIRObject> sourceLineageMIR, String transformationName, MIRDiModel map)
    {
        // returned output
        List<MIRObject> targetLineageMIR = new LinkedList<>();

        // get the source classifier
        MIRClassifier source = null;
        // When several classifiers are in the list, the last one wins.
        for (MIRObject s : sourceLineageMIR)
        {
            if (s instanceof MIRClassifier)
            {
                source = (MIRClassifier) s;
            }
        }

        // Without any classifier in the input list, an empty immutable list is returned and no
        // writer is created.
        if (source == null)
        {
            return Collections.emptyList();
        }

        // creating writer transformation
        MIRWriterTransformation writerTransformation = new MIRWriterTransformation();
        writerTransformation.setName(transformationName);
        // store transformation in map
        map.addTransformationUniqueName(writerTransformation);

        // connect input dataset to writer
        MIRTransformationDataSet inputDataSet = SparkUtil.convert(map, source, MIRTransformationDataSet.class);
        // The input dataset is a conversion of the source. The map from the source to the input is
        // stored on the model.
        writerTransformation.addInputTransformationDataSet(inputDataSet);
        MIRClassifierMap cm = SparkUtil.connectClassifiers(source, inputDataSet);
        map.addClassifierMap(cm);

        // is there an input transformation dataset ?
        if (inputDataSet != null)
        {
            // creating internal connection dataset in writer
            MIRConnectionDataSet connectionDataSet = SparkUtil.convert(map, inputDataSet, MIRConnectionDataSet.class);
            // The writer's connection dataset mirrors the input dataset. The input-to-connection
            // map is stored on the writer.
            writerTransformation.addConnectionDataSet(connectionDataSet);
            // connect input to internal dataset
            cm = SparkUtil.connectClassifiers(inputDataSet, connectionDataSet);
            writerTransformation.addClassifierMap(cm);

            // creating connection namespaces from filepath
            StringBuilder builder = new StringBuilder();
            // When pathname is null, systemType is passed as the path from which the namespace is
            // derived.
            MIRConnectionNamespace connectionNamespace = SparkUtil.getConnectionNamespace(map, pathname != null ? pathname : systemType, builder);
            // find corresponding store connection
            MIRStoreConnection storeConnection = MIRBridgeLib.getStoreConnection(connectionNamespace);
            // The store connection's system type is set to "FILE", and it is added as a
            // destination connection only if the model lacks it.
            storeConnection.setSystemType("FILE");

            // add the destination store connection into model if needed
            if (!map.containsDestinationStoreConnection(storeConnection))
            {
                map.addDestinationStoreConnection(storeConnection);
            }

            // The builder filled by getConnectionNamespace names the connection dataset, which is
            // then placed in the namespace.
            connectionDataSet.setName(builder.toString());
            connectionNamespace.addClassifier(connectionDataSet);

            SparkUtil.setPositions(connectionDataSet);
            MIRDelimitedFileDescriptor descriptor = new MIRDelimitedFileDescriptor();
            writerTransformation.addFlatFileDescriptor(descriptor);
            // The connection dataset is returned so callers see the file written.
            targetLineageMIR.add(connectionDataSet);
        }

        return targetLineageMIR;
    }

    //*************************************************************************************************
    // saveTable
    //*************************************************************************************************
    /**
     * Creates and returns writer transformation for table
     *
     * @param systemType         system type
     * @param fullTableName      full table name
     * @param storeConnection    storeConnection or destinationConnection
     * @param transformationName transformation unique name
     * @param sourceLineageMIR   input classifier
     * @param map                MIR model
     * @param isDML              if true, lineage dependency will be created between input and output
     * @return output dataset
     */
    public static List<MIRObject> saveTable(String systemType, String fullTableName, String storeConnection, String transformationName, List<MIRClassifier> sourceLineageMIR,
                                               MIRDiModel map, boolean isDML)
    {
        List<MIRObject> targetMIR = new LinkedList<>();

        // No source classifiers or a null table name returns an empty list, and nothing is added
        // to the model.
        if (sourceLineageMIR.isEmpty() || fullTableName == null)
        {
            return targetMIR;
        }

        // Only the last two dotted parts are used. "db.sch.tbl" gives schema "sch" and table
        // "tbl", while "tbl" gives an empty schema.
        String[] path = fullTableName.split("\\.");
        String schemaName;
        String table;

        if (path.length > 1)
        {
            schemaName = path[path.length - 2];
            table = path[path.length - 1];
        }
        else
        {
            schemaName = "";
            table = path[0];
        }

        // creating writer transformation
        MIRWriterTransformation writerTransformation = new MIRWriterTransformation();
        // The writer's name joins the transformation name and the full table name with "/", for
        // example "save/db.tbl".
        writerTransformation.setName(transformationName + "/" + fullTableName);
        // store transformation in map
        map.addTransformationUniqueName(writerTransformation);

        // creating source dataset
        MIRClassifier source = sourceLineageMIR.iterator().next();

        // create source transformation dataset
        MIRTransformationDataSet inputDataSet = SparkUtil.convert(map, source, MIRTransformationDataSet.class);

        // create connection dataset from source transformation dataset
        MIRConnectionDataSet connectionDataSet = SparkUtil.convert(map, source, MIRConnectionDataSet.class);
        // The connection dataset is converted from the first source, not from the input dataset,
        // and is named after the table.
        connectionDataSet.setName(table);

        // is data manipulation language option involved
        if (isDML)
        {
            // For DML writes the connection dataset carries lineage option 1024.
            connectionDataSet.setLineageOption(1024);
        }

        // get store connection, if not available create it
        MIRStoreConnection connection = map.getStoreConnection(storeConnection);
        // The store connection is reused by name or created with store type 0 and the given system
        // type. It is added as a destination connection without a prior contains check.
        if (connection == null)
        {
            connection = new MIRStoreConnection();
            connection.setStoreType((byte) 0);
            connection.setName(storeConnection);
            connection.setSystemType(systemType);

            map.addStoreConnection(connection);
        }
        map.addDestinationStoreConnection(connection);

        // get pack, if not available create it
        MIRConnectionPackage pack = connection.getConnectionPackage(schemaName);
        // Unlike loadTable, a new package is named even when the schema is empty.
        if (pack == null)
        {
            pack = new MIRConnectionPackage();
            pack.setName(schemaName);
            connection.addConnectionPackage(pack);
        }
        pack.addClassifier(connectionDataSet);

        // create input transformation dataset -2- connection dataset classifier map
        MIRClassifierMap cm = SparkUtil.connectClassifiers(inputDataSet, connectionDataSet);
        // add classifier map and input dataset to writer transformation
        writerTransformation.addClassifierMap(cm);
        // The writer holds the input dataset, the internal map to the connection dataset, and the
        // connection dataset. The map from the source to the input is stored on the model.
        writerTransformation.addInputTransformationDataSet(inputDataSet);
        // add internal connection dataset to writer transformation
        writerTransformation.addConnectionDataSet(connectionDataSet);

        // create source -2- input transformation dataset classifier map
        cm = SparkUtil.connectClassifiers(source, inputDataSet);
        // add classifier map to store model
        map.addClassifierMap(cm);

        // The table's connection dataset is returned as the write target.
        targetMIR.add(connectionDataSet);

        return targetMIR;
    }

    //*************************************************************************************************
    // groupBy
    //*************************************************************************************************
    /**
     * Creates and returns aggregate transformation for rdd
     *
     * @param source    input dataset
     * @param aggKeyCol list of columns used for aggregation
     * @param map       MIR model
     * @return output dataset
     */
    public static List<MIRObject> groupBy(MIRClassifier source, List<String> aggKeyCol, MIRDiModel map)
    {
        // The aggregation's one classifier map runs from an empty input dataset to an empty output
        // dataset. Both are filled column by column below, not converted from the source.
        MIRAggregationTransformation transformation = new MIRAggregationTransformation();
        transformation.setName("Aggregation");
        map.addTransformationUniqueName(transformation);

        // create classifier map
        MIRClassifierMap cm = new MIRClassifierMap();
        transformation.addClassifierMap(cm);

        // create input transformation dataset
        MIRTransformationDataSet inputDataSet = new MIRTransformationDataSet();
        inputDataSet.setName("Input");
        transformation.addInputTransformationDataSet(inputDataSet);
        cm.addSourceClassifier(inputDataSet);

        // create output transformation dataset
        MIRTransformationDataSet outputDataSet = new MIRTransformationDataSet();
        outputDataSet.setName("Output");
        transformation.addOutputTransformationDataSet(outputDataSet);
        cm.addDestinationClassifier(outputDataSet);

        // create source -2- input transformation dataset classifier map
        MIRClassifierMap sourceCm = SparkUtil.connectClassifiers(source, inputDataSet);
        // The map from the source to the input is stored on the model. The loop over non-key
        // columns adds feature maps to it.
        map.addClassifierMap(sourceCm);

        // create condition feature
        MIRFeature condition = new MIRCondition();
        // The condition in the output collects every group key as a source.
        condition.setName("SQL CONDITION");
        outputDataSet.addFeatureUniqueName(condition, '_');
        condition.setPosition(Short.MAX_VALUE);

        // create feature mapping
        MIRFeatureMap conditionFm = new MIRFeatureMap();
        cm.addFeatureMap(conditionFm);
        conditionFm.addDestinationFeature(condition);

        // create output feature
        MIRFeature outFeat;
        // create input feature
        MIRFeature inFeat;
        MIRFeatureMap fm;

        // Each key column gets an input feature and an output feature, a one-to-one feature map
        // between them, and a place among the condition's sources.
        for (String column : aggKeyCol)
        {
            // add output feature
            outFeat = SparkUtil.convert(map, new MIRTransformationDataAttribute(), column, null);
            // The position is read before the feature is added, so it equals the number of
            // features already in the output at that moment.
            outFeat.setPosition((short) outputDataSet.getFeatureCount());

            // add input features
            inFeat = SparkUtil.convert(map, new MIRTransformationDataAttribute(), column, null);
            inputDataSet.addFeature(inFeat);

            // Only key input features are traced back through makeSourceFeature. Non-key inputs
            // are linked directly from source features below.
            SparkUtil.makeSourceFeature(map, inFeat);
            outputDataSet.addFeature(outFeat);

            fm = new MIRFeatureMap();
            fm.addSourceFeature(inFeat);
            fm.addDestinationFeature(outFeat);
            cm.addFeatureMap(fm);

            conditionFm.addSourceFeature(inFeat);
        }

        // Every source column that is not a key gets an input feature mapped from the source
        // feature through sourceCm. It gets no output feature, so only keys reach the output here.
        for(MIRFeature f : source.getFeatures())
        {
            String name = f.getName();
            // Source columns named "SQL CONDITION" are skipped, so an upstream condition is not
            // carried in as an input column.
            if (inputDataSet.getFeature(name) == null && !"SQL CONDITION".equals(name))
            {
                inFeat = SparkUtil.convert(map, new MIRTransformationDataAttribute(), name, null);
                inputDataSet.addFeature(inFeat);

                fm = new MIRFeatureMap();
                fm.addSourceFeature(f);
                fm.addDestinationFeature(inFeat);
                sourceCm.addFeatureMap(fm);
            }
        }

        return Arrays.asList(outputDataSet);
    }

    /**
     * Creates and returns transformation for rdd(aggregate  function)
     *
     * @param source      input classifier
     * @param projections keys, i.e UDFs
     * @param map         MIR model
     * @return output dataset
     */
    public static List<MIRObject> agg(MIRClassifier source, Map<Pair<String, String>, String> projections,
                                         MIRDiModel map)
    {

        // Builds a new, empty aggregation named "Agg", links the source to its input on the model,
        // and delegates the column work to the other agg overload.
        MIRAggregationTransformation transformation = new MIRAggregationTransformation();
        transformation.setName("Agg");
        map.addTransformationUniqueName(transformation);

        // create classifier map
        MIRClassifierMap classifiermap = new MIRClassifierMap();
        transformation.addClassifierMap(classifiermap);

        // create input transformation dataset
        MIRTransformationDataSet inputDataSet = new MIRTransformationDataSet();
        inputDataSet.setName("Agg_Input");
        transformation.addInputTransformationDataSet(inputDataSet);
        classifiermap.addSourceClassifier(inputDataSet);

        // create output transformation dataset
        MIRTransformationDataSet outputDataSet = new MIRTransformationDataSet();
        outputDataSet.setName("Agg_Output");
        transformation.addOutputTransformationDataSet(outputDataSet);
        classifiermap.addDestinationClassifier(outputDataSet);

        // create source -2- input transformation dataset classifier map
        MIRClassifierMap cm = SparkUtil.connectClassifiers(source, inputDataSet);
        map.addClassifierMap(cm);

        return agg(transformation, projections, map);
    }

    /**
     * Adds projected aggregate columns to an existing aggregation. That transformation may come
     * from groupBy or from the overload above. It must have at least one classifier map and both
     * an input and an output dataset.
     */
    public static List<MIRObject> agg(MIRAggregationTransformation transformation, Map<Pair<String, String>, String> projections, MIRDiModel map)
    {
        // A transformation with another name, such as "Aggregation" from groupBy, is removed from
        // the model, renamed to "Agg" and registered again.
        if (!"Agg".equals(transformation.getName()))
        {
            map.removeTransformation(transformation);
            transformation.setName("Agg");
            map.addTransformationUniqueName(transformation);
        }

        // The first classifier map is taken as the input-to-output map that receives the new
        // feature maps.
        MIRClassifierMap cm = transformation.getClassifierMaps().first();
        MIRTransformationDataSet inputDataSet = transformation.getInputTransformationDataSet();
        MIRTransformationDataSet outputDataSet = transformation.getOutputTransformationDataSet();

        // Positions continue after the existing non-condition output columns. With two key columns
        // already present, new columns start at 3.
        Set<String> existingFeatures = new LinkedHashSet<>();
        short position = 1;
        for (MIRFeature outFeat : outputDataSet.getFeatures())
        {
            if (!(outFeat instanceof MIRCondition))
            {
                existingFeatures.add(outFeat.getName());
                position++;
            }
        }

        // create output feature
        MIRFeature outFeat;
        // create input feature
        MIRFeature inFeat;
        // Each key is an operation and column pair, mapped to an optional alias. ("sum", "amount")
        // with no alias gives "sum(amount)", with alias "total" it gives "total", and with an
        // empty operation it gives "amount".
        for (Pair<String, String> key : projections.keySet())
        {
            String key_op = key.obj1;
            String key_obj = key.obj2;

            String col_name = key_obj;
            String aliasName = projections.get(key);
            if (aliasName != null)
            {
                col_name = aliasName;
            }
            else
            {
                if (key_op != null && !key_op.isEmpty())
                {
                    col_name = key_op + "(" + col_name + ")";
                }
                // Only unaliased names are checked against existing columns, so a generated name
                // that already exists is skipped. An aliased column is always added.
                if (existingFeatures.contains(col_name))
                {
                    continue;
                }
            }
            // add output feature
            outFeat = SparkUtil.convert(map, new MIRTransformationDataAttribute(), col_name, null);
            outFeat.setPosition(position++);

            outputDataSet.addFeatureUniqueName(outFeat);
            // add input feature
            inFeat = inputDataSet.getFeature(key_obj);
            // The input feature is looked up by the raw column name, so several aggregates over
            // one column share a single input feature.
            if (inFeat == null)
            {
                inFeat = SparkUtil.convert(map, new MIRTransformationDataAttribute(), key_obj, null);
                inputDataSet.addFeature(inFeat);
            }

            MIRFeatureMap fm = new MIRFeatureMap();
            fm.addSourceFeature(inFeat);
            fm.addDestinationFeature(outFeat);
            cm.addFeatureMap(fm);

            // makeSourceFeature runs for every projection, including when the input feature was
            // reused.
            SparkUtil.makeSourceFeature(map, inFeat);
        }
        return Arrays.asList(outputDataSet);
    }

    //*************************************************************************************************
    // copyTransformation
    //*************************************************************************************************
    /**
     * Creates and returns transformation that a copy of incoming dataset
     *
     * @param source             input dataset
     * @param map                MIR model
     * @param transformationName transformation unique name
     * @return output dataset
     */
    public static List<MIRObject> copyTransformation(MIRTransformationDataSet source, MIRDiModel map, String transformationName)
    {
        // A null source returns an empty immutable list, and no transformation is created.
        if (source == null)
        {
            return Collections.emptyList();
        }

        MIRGenericTransformation transformation = new MIRGenericTransformation();
        transformation.setName(transformationName);
        // store transformation in map
        map.addTransformationUniqueName(transformation);

        // The output and the input are both conversions of the source. The source-to-input map is
        // stored on the model and the input-to-output map on the transformation.
        MIRTransformationDataSet outSet = SparkUtil.convert(map, source, MIRTransformationDataSet.class);
        outSet.setName(transformationName + "_Out");
        transformation.addOutputTransformationDataSet(outSet);

        MIRTransformationDataSet inputSet = SparkUtil.convert(map, source, MIRTransformationDataSet.class);
        inputSet.setName(transformationName + "_Input");
        transformation.addInputTransformationDataSet(inputSet);
        MIRClassifierMap outClassMap = SparkUtil.connectClassifiers(source, inputSet);
        map.addClassifierMap(outClassMap);
        outClassMap = SparkUtil.connectClassifiers(inputSet, outSet);
        transformation.addClassifierMap(outClassMap);


        return Arrays.asList(outSet);
    }

    //*************************************************************************************************
    // toDF
    //*************************************************************************************************
    /**
     * Creates and returns transformation for rdd
     *
     * @param attributesSeq    list of toDF method parameters
     * @param source           input dataset
     * @param map              MIR model
     * @param transformationId transformation unique name
     * @return output dataset
     */
    public static List<MIRObject> toDF(Sequence attributesSeq, MIRTransformationDataSet source, MIRDiModel map, String transformationId)
    {

        // New column names in order. A nested sequence contributes only its elements whose
        // original type is "str". Any other atom contributes its value.
        List<String> attributes = new LinkedList<>();

        if (attributesSeq != null && attributesSeq.getValueCount() != 0)
        {
            String attr;
            for(ExecutionAtom atom : attributesSeq.getValues())
            {
                if(atom instanceof Sequence)
                {
                    Sequence atoms = (Sequence) atom;
                    if (atoms.getValueCount() != 0)
                    {
                        for (ExecutionAtom a : atoms.getValues())
                        {
                            attr = a.getOriginalType();
                            if ("str".equals(attr))
                            {
                                attributes.add(a.getValue());
                            }
                        }
                    }
                }
                else
                {
                    attributes.add(atom.getValue());
                }
            }
        }

        // The input copies the source. The output starts empty and gets only the named columns,
        // plus any pass-through columns added at the end.
        MIRTransformationDataSet dsIn = SparkUtil.convert(map, source, MIRTransformationDataSet.class);
        dsIn.setName("toDF_Input");

        MIRTransformationDataSet dsOut = new MIRTransformationDataSet();
        dsOut.setName("toDF_Out");

        MIRGenericTransformation transformation = new MIRGenericTransformation();
        transformation.setName("toDF");
        map.addTransformationUniqueName(transformation);
        transformation.addInputTransformationDataSet(dsIn);
        transformation.addOutputTransformationDataSet(dsOut);

        MIRClassifierMap cm = SparkUtil.connectClassifiers(dsIn, dsOut);
        transformation.addClassifierMap(cm);

        map.addClassifierMap(SparkUtil.connectClassifiers(source, dsIn));

        MIRFeatureMap fm;

        // create dsOut, if attributes is empty generic attribute is created
        List<MIRFeature> inAtts = new LinkedList<>();
        // If the input has a "*" feature, every output column is sourced from it. Otherwise output
        // columns are matched to input columns by position.
        MIRFeature f = dsIn.getFeature("*");
        if (f == null)
        {
            inAtts.addAll(dsIn.getFeatureByPosition());
        }

        // pos is 1-based. Output column pos takes input column pos - 1 in position order. For
        // toDF("a","b") over inputs (x, y, z), x maps to a and y maps to b. Names beyond the input
        // count get a feature map with no source.
        short pos = 1;
        MIRFeature outAtt;
        for (String s : attributes)
        {
            outAtt = SparkUtil.convert(map, new MIRTransformationDataAttribute(), s, null);
            outAtt.setPosition(pos);
            dsOut.addFeature(outAtt);

            fm = new MIRFeatureMap();

            if (f == null)
            {
                if (pos <= inAtts.size())
                {
                    fm.addSourceFeature(inAtts.get(pos - 1));
                }
            }
            else
            {
                fm.addSourceFeature(f);
            }
            fm.addDestinationFeature(outAtt);
            // A feature map is marked bulk only when the input "*" feeds an output column that is
            // itself named "*".
            if (f != null && "*".equals(outAtt.getName()))
            {
                fm.setBulk(true);
            }
            cm.addFeatureMap(fm);
            pos++;

        }

        // When fewer names than input columns are given, each input column that is not yet the
        // source of any feature map passes through under its own name and position. Continuing the
        // example, z maps to a new output column z.
        if (f == null && attributes.size() < inAtts.size())
        {
            for (MIRFeature att : dsIn.getFeatures())
            {
                MIRFeatureMap fMap = att.getSourceOfFeatureMaps().first();
                if (fMap == null)
                {
                    outAtt = dsOut.getFeature(att.getName());
                    if (outAtt == null)
                    {
                        //  create output feature
                        outAtt = SparkUtil.convert(map, new MIRTransformationDataAttribute(), att.getName(), null);
                        outAtt.setPosition(att.getPosition());
                        dsOut.addFeature(outAtt);
                    }
                    fMap = new MIRFeatureMap();
                    fMap.addSourceFeature(att);
                    fMap.addDestinationFeature(outAtt);
                    cm.addFeatureMap(fMap);
                }
            }
        }

        return Arrays.asList(dsOut);
    }

    //*************************************************************************************************
    // drop
    //*************************************************************************************************
    /**
     * Creates and returns transformation, where transformation is removes columns from incoming dataset
     *
     * @param source     input dataset
     * @param columns    list of columns to remove
     * @param map        MIR model
     * @return output dataset
     */
    public static List<MIRObject> drop(MIRClassifier source, Sequence columns, MIRDiModel map)
    {
        // The input and the output are both conversions of the source. Dropping a column removes
        // its output feature and its feature map, and leaves the input intact.
        MIRExpressionTransformation transformation = new MIRExpressionTransformation();
        String transformationName = "Drop";
        transformation.setName(transformationName);
        map.addTransformationUniqueName(transformation);

        MIRTransformationDataSet dsIn = SparkUtil.convert(map, source, MIRTransformationDataSet.class);
        dsIn.setName(transformationName + "_Input");

        MIRTransformationDataSet dsOut = SparkUtil.convert(map, source, MIRTransformationDataSet.class);
        dsOut.setName(transformationName + "_Out");

        transformation.addInputTransformationDataSet(dsIn);
        transformation.addOutputTransformationDataSet(dsOut);

        MIRClassifierMap cm = SparkUtil.connectClassifiers(source, dsIn);
        map.addClassifierMap(cm);
        cm = SparkUtil.connectClassifiers(dsIn, dsOut);
        transformation.addClassifierMap(cm);

        MIRFeatureMap fm;

        for(ExecutionAtom column : columns.getValues())
        {
            // A column is named by the atom's value, or by the atom's name when the value is null.
            String colName = column.getValue();
            if(colName == null)
            {
                colName = column.getName();
            }

            // A column the input lacks is still created there and traced, so the dropped column
            // stays visible in lineage.
            if(dsIn.getFeature(colName) == null)
            {
                MIRFeature feature = new MIRTransformationDataAttribute();
                feature.setName(colName);
                feature.addType(MIRTypeLib.getUndefinedBaseType(map));
                dsIn.addFeature(feature);

                SparkUtil.makeSourceFeature(map, feature);
            }

            // The feature map is detached from its sources and its destination and removed from
            // the classifier map before the map and the feature are deleted. This leaves no live
            // object pointing at a deleted one.
            MIRFeature outFeat = dsOut.getFeature(colName);
            if (outFeat != null)
            {
                fm = outFeat.getDestinationOfFeatureMap();

                fm.removeSourceFeatures();
                fm.removeDestinationFeature();
                cm.removeFeatureMap(fm);

                outFeat.removeType();
                dsOut.removeFeature(outFeat);

                outFeat.delete();
                fm.delete();
            }
        }

        return Arrays.asList(dsOut);
    }

    //*************************************************************************************************
    // withColumnRenamed
    //*************************************************************************************************
    /**
     * Creates and returns transformation for rdd
     *
     * @param source     input dataset
     * @param oldColName old column name
     * @param newColName new column name
     * @param map        MIR model
     * @return output dataset
     */
    public static List<MIRObject> withColumnRenamed(MIRClassifier source, String oldColName, String newColName, MIRDiModel map)
    {
        String transformationName = "WithColumnRenamed";

        MIRExpressionTransformation transformation = new MIRExpressionTransformation();
        transformation.setName(transformationName);
        map.addTransformationUniqueName(transformation);

        // The input and the output are both conversions of the source, linked the same way as in
        // drop.
        MIRTransformationDataSet srcIn = SparkUtil.convert(map, source, MIRTransformationDataSet.class);
        srcIn.setName(transformationName + "_Input");

        MIRTransformationDataSet outFl = SparkUtil.convert(map, source, MIRTransformationDataSet.class);
        outFl.setName(transformationName + "_Out");

        transformation.addInputTransformationDataSet(srcIn);
        transformation.addOutputTransformationDataSet(outFl);

        MIRClassifierMap cm = SparkUtil.connectClassifiers(source, srcIn);
        map.addClassifierMap(cm);
        cm = SparkUtil.connectClassifiers(srcIn, outFl);
        transformation.addClassifierMap(cm);
        // With a null old or new name the result is an unchanged pass-through copy.
        if (oldColName == null || newColName == null)
        {
            return Arrays.asList(outFl);
        }

        MIRFeature inFeat = srcIn.getFeature(oldColName);
        MIRFeature outFeat = null;
        // If the old column is unknown, new input and output features are created with lineage
        // option 8192 and the undefined base type. The output feature gets the new name.
        if (inFeat == null)
        {
            inFeat = new MIRTransformationDataAttribute();
            inFeat.setName(oldColName);
            inFeat.setLineageOption(8192);
            inFeat.addType(MIRTypeLib.getUndefinedBaseType(map));
            srcIn.addFeature(inFeat);

            outFeat = new MIRTransformationDataAttribute();
            outFeat.setName(newColName);
            outFeat.setLineageOption(8192);
            outFeat.addType(MIRTypeLib.getUndefinedBaseType(map));
            outFl.addFeature(outFeat);
        }
        else
        {
            // Otherwise the output's same-named copy is renamed in place. This relies on the
            // output having that column, since both datasets were converted from the same source.
            outFeat = outFl.getFeature(oldColName);
            outFeat.setName(newColName);
        }
        // An explicit old-to-new feature map records the rename in the internal classifier map.
        MIRFeatureMap fm = new MIRFeatureMap();
        fm.addSourceFeature(inFeat);
        fm.addDestinationFeature(outFeat);
        cm.addFeatureMap(fm);

        // add input feature
        SparkUtil.makeSourceFeature(map, inFeat);

        return Arrays.asList(outFl);
    }

    //*************************************************************************************************
    // withColumn
    //*************************************************************************************************
    /**
     * Creates and returns transformation for rdd
     *
     * @param source        input dataset
     * @param withColOutput name for new column
     * @param withCol       expression
     * @param withColInput  list of colums to calculate
     * @param map           MIR model
     * @return output dataset
     */
    public static List<MIRObject> withColumn(MIRClassifier source, String withColOutput, String withCol, List<MIRObject> withColInput, MIRDiModel map)
    {
        MIRExpressionTransformation transformation = new MIRExpressionTransformation();
        transformation.setName("WithColumn");
        map.addTransformationUniqueName(transformation);

        // The input and the output are both conversions of the source and are not renamed.
        MIRTransformationDataSet inSet = SparkUtil.convert(map, source, MIRTransformationDataSet.class);
        MIRTransformationDataSet outSet = SparkUtil.convert(map, source, MIRTransformationDataSet.class);

        // If either conversion returns null, the result is a one-element list holding outSet,
        // which may be null. No transformation datasets are linked.
        if(inSet == null || outSet == null)
        {
            return Arrays.asList(outSet);
        }

        transformation.addInputTransformationDataSet(inSet);
        transformation.addOutputTransformationDataSet(outSet);
        MIRClassifierMap outClassMap = SparkUtil.connectClassifiers(source, inSet);
        map.addClassifierMap(outClassMap);
        outClassMap = SparkUtil.connectClassifiers(inSet, outSet);
        transformation.addClassifierMap(outClassMap);

        // An existing output column with this name is reused, so its computation is replaced.
        // Otherwise a new column is created with lineage option 8192.
        MIRFeature outputCol = outSet.getFeature(withColOutput);
        if (outputCol == null)
        {
            outputCol = SparkUtil.convert(map, new MIRTransformationDataAttribute(), withColOutput, null);
            outputCol.setLineageOption(8192);
            outSet.addFeature(outputCol);
        }

        MIRFeatureMap featMap;
        // Only MIRFeature inputs are used. Each one adds a source to the output column's single
        // feature map, and each sets the map's operation to the same expression text.
        for (MIRObject srcObj : withColInput)
        {
            if (srcObj instanceof MIRFeature)
            {
                featMap = MIRBridgeLib.getDestinationOfFeatureMap(outputCol, true);
                MIRFeature srcFeat = (MIRFeature) srcObj;

                // An input column the input dataset lacks is created with lineage option 8192 and
                // traced. A same-named pass-through output column is also created, and its feature
                // map is fed from the new input column.
                MIRFeature inputCol = inSet.getFeature(srcFeat.getName());
                if (inputCol == null)
                {
                    inputCol = SparkUtil.convert(map, new MIRTransformationDataAttribute(), srcFeat.getName(), null);
                    inputCol.setLineageOption(8192);
                    inSet.addFeature(inputCol);

                    // pass-through output column for the newly added input column
                    MIRFeature passCol = outSet.getFeature(srcFeat.getName());
                    if (passCol == null)
                    {
                        passCol = SparkUtil.convert(map, new MIRTransformationDataAttribute(), srcFeat.getName(), null);
                        passCol.setLineageOption(8192);
                        outSet.addFeature(passCol);
                    }

                    SparkUtil.makeSourceFeature(map, inputCol);
                    MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(passCol, true), inputCol);
                }

                MIRBridgeLib.addSourceFeature(featMap, inputCol);
                featMap.setOperation(withCol);
            }
        }
        return Arrays.asList(outSet);
    }

    //*************************************************************************************************
    // dropDuplicates
    //*************************************************************************************************
    /**
     * Parses spark dropDuplicate execution atom to create expression transformation.
     *
     * @param transformationName transformation unique name
     * @param source             input dataset
     * @param duplicateAtom      sequence of columns considered for duplicates
     * @param map                MIR model
     * @return output dataset
     */
    public static List<MIRObject> dropDuplicates(String transformationName, MIRClassifier source, ExecutionAtom duplicateAtom, MIRDiModel map)
    {
        MIRExpressionTransformation transformation = new MIRExpressionTransformation();
        transformation.setName(transformationName);
        map.addTransformationUniqueName(transformation);

        MIRTransformationDataSet sourceDs = SparkUtil.convert(map, source, MIRTransformationDataSet.class);
        sourceDs.setName(transformationName + "_Input");

        MIRTransformationDataSet targetDs = SparkUtil.convert(map, source, MIRTransformationDataSet.class);
        targetDs.setName(transformationName + "_Out");

        transformation.addInputTransformationDataSet(sourceDs);
        transformation.addOutputTransformationDataSet(targetDs);

        MIRClassifierMap cm = SparkUtil.connectClassifiers(source, sourceDs);
        map.addClassifierMap(cm);
        cm = SparkUtil.connectClassifiers(sourceDs, targetDs);
        transformation.addClassifierMap(cm);

        // A null atom, or a value of "None" in any letter case, means duplicates are judged on all
        // columns, so no condition is created.
        if(duplicateAtom == null || "None".equalsIgnoreCase(duplicateAtom.getValue()))
        {
            return Arrays.asList(targetDs);
        }

        // Any other atom must be a Sequence of column atoms. An empty one also returns without a
        // condition.
        List<ExecutionAtom> atoms = ((Sequence)duplicateAtom).getValues();

        if(atoms.isEmpty())
        {
            return Arrays.asList(targetDs);
        }

        // The condition's feature map lists each column that the duplicate check compares.
        MIRFeatureMap fm = new MIRFeatureMap();
        cm.addFeatureMap(fm);

        // create condition feature
        MIRFeature condition = new MIRCondition();
        condition.setName("SQL CONDITION");
        targetDs.addFeatureUniqueName(condition, '_');
        condition.setPosition(Short.MAX_VALUE);
        fm.addDestinationFeature(condition);

        for (ExecutionAtom a : atoms)
        {
            String column = a.getValue();
            // A column missing from the output is created with the undefined base type and traced.
            // Its condition source is the same-named input feature.
            MIRFeature feature = targetDs.getFeature(column);

            if(feature == null)
            {
                feature = new MIRTransformationDataAttribute();
                feature.setName(column);
                feature.addType(MIRTypeLib.getUndefinedBaseType(map));
                targetDs.addFeature(feature);

                SparkUtil.makeSourceFeature(map, feature);
            }
            fm.addSourceFeature(sourceDs.getFeature(column));
        }

        return Arrays.asList(targetDs);
    }

    /**
     * Creates sort transformation using the given builder
     *
     * @param columnNames     column names to sort by
     * @param source          input data source
     * @param map             MIR map
     * @param builder         builder that creates the transformation
     * @return output dataset
     */
    public static List<MIRObject> sort(List<String> columnNames, MIRClassifier source,
                                           MIRDiModel map, TransformationBuilder builder)
    {
        // The builder supplies the transformation's name, the concrete transformation object and
        // the way datasets are attached. The order of steps is the same for every builder.
        String transformationName = builder.getTransformationName();

        // The input and the output are both conversions of the source.
        MIRTransformationDataSet sourceDataSet = SparkUtil.convert(map, source, MIRTransformationDataSet.class);
        sourceDataSet.setName(transformationName + "_Input");

        MIRTransformationDataSet outDS = SparkUtil.convert(map, source, MIRTransformationDataSet.class);
        outDS.setName(transformationName + "_Out");

        MIRTransformation transformation = builder.createTransformation();
        transformation.setName(transformationName);
        map.addTransformationUniqueName(transformation);

        builder.addInputTransformationDataSet(transformation, sourceDataSet);
        builder.addOutputTransformationDataSet(transformation, outDS);

        MIRClassifierMap cm = SparkUtil.connectClassifiers(sourceDataSet, outDS);
        transformation.addClassifierMap(cm);

        map.addClassifierMap(SparkUtil.connectClassifiers(source, sourceDataSet));

        MIRFeatureMap fm = new MIRFeatureMap();
        cm.addFeatureMap(fm);

        // create condition feature
        MIRCondition condition = (MIRCondition) outDS.getFeature("SQL CONDITION");
        // An output that already has an "SQL CONDITION" feature reuses it, so a sort after a
        // filter adds its columns to that condition instead of creating a second one.
        if(condition == null)
        {
            condition = new MIRCondition();
            condition.setName("SQL CONDITION");
            outDS.addFeatureUniqueName(condition, '_');
            condition.setPosition(Short.MAX_VALUE);
        }
        fm.addDestinationFeature(condition);

        // Each sort column is ensured in the output by name, traced when new, and added as a
        // condition source from the same-named input feature.
        for (String column : columnNames)
        {
            if(outDS.getFeature(column) == null)
            {
                MIRFeature feature = SparkUtil.convert(map, new MIRTransformationDataAttribute(), column, null);
                outDS.addFeature(feature);

                SparkUtil.makeSourceFeature(map, feature);
            }
            fm.addSourceFeature(sourceDataSet.getFeature(column));
        }

        return Arrays.asList(outDS);
    }

    //*************************************************************************************************
    // union
    //*************************************************************************************************
    /**
     * union operation
     *
     * @param transformationName transformation unique name
     * @param source1            first input classifier
     * @param source2            second input classifier
     * @param map                MIR model
     * @return output dataset
     */
    public static List<MIRObject> union(String transformationName, MIRClassifier source1, MIRClassifier source2, MIRDiModel map)
    {
        // The output is a conversion of source1, so it carries source1's columns.
        MIRUnionTransformation transformation = new MIRUnionTransformation();
        transformation.setName(transformationName);

        map.addTransformationUniqueName(transformation);

        MIRTransformationDataSet oDsUn = SparkUtil.convert(map, source1, MIRTransformationDataSet.class);
        oDsUn.setName(transformationName + "_Out");
        transformation.addOutputTransformationDataSet(oDsUn);
        // handle input #1
        MIRTransformationDataSet iDsUn = SparkUtil.convert(map, source1, MIRTransformationDataSet.class);
        iDsUn.setName(transformationName + "_Input_1");
        transformation.addInputTransformationDataSet(iDsUn);

        // create source -2- intermediate transformation dataset classifier map
        MIRClassifierMap cm = SparkUtil.connectClassifiers(source1, iDsUn);
        // Input 1 is linked to the output by a map stored on the transformation. The map from
        // source1 to input 1 is stored on the model.
        map.addClassifierMap(cm);
        cm = SparkUtil.connectClassifiers(iDsUn, oDsUn);
        transformation.addClassifierMap(cm);

        // source2 is optional. With only source1 the union is a pass-through copy of it.
        if (source2 != null)
        {
            // The second input copies source2, and the map from source2 to it is stored on the
            // model.
            iDsUn = SparkUtil.convert(map, source2, MIRTransformationDataSet.class);
            iDsUn.setName(transformationName + "_Input_2");

            transformation.addInputTransformationDataSet(iDsUn);

            // create source -2- intermediate transformation dataset classifier map
            cm = SparkUtil.connectClassifiers(source2, iDsUn);
            map.addClassifierMap(cm);
            cm = SparkUtil.connectClassifiers(iDsUn, oDsUn);
        }

        return Arrays.asList(oDsUn);
    }

    //*************************************************************************************************
    // unionByName
    //*************************************************************************************************
    /**
     * Creates and returns transformation for rdd - union by name operation
     *
     * @param transformationName transformation unique name
     * @param source1            first input dataset
     * @param source2            second input dataset
     * @param map                MIR model
     * @return output dataset
     */
    public static List<MIRObject> unionByName(String transformationName, MIRTransformationDataSet source1, MIRTransformationDataSet source2, MIRDiModel map)
    {
        MIRUnionTransformation transformation = new MIRUnionTransformation();
        transformation.setName(transformationName);
        map.addTransformationUniqueName(transformation);

        // The output and the first input are conversions of source1. The second input is a
        // conversion of source2.
        MIRTransformationDataSet oDsUn = SparkUtil.convert(map, source1, MIRTransformationDataSet.class);
        oDsUn.setName(transformationName + "_Out");
        transformation.addOutputTransformationDataSet(oDsUn);

        // handle input #1
        MIRTransformationDataSet iDsUn = SparkUtil.convert(map, source1, MIRTransformationDataSet.class);
        iDsUn.setName(transformationName + "_Input_1");
        transformation.addInputTransformationDataSet(iDsUn);
        // create source -2- intermediate transformation dataset classifier map
        MIRClassifierMap cm = SparkUtil.connectClassifiers(source1, iDsUn);
        map.addClassifierMap(cm);

        // handle input #2
        MIRTransformationDataSet iDsUn_2 = SparkUtil.convert(map, source2, MIRTransformationDataSet.class);
        iDsUn_2.setName(transformationName + "_Input_2");
        transformation.addInputTransformationDataSet(iDsUn_2);
        cm = SparkUtil.connectClassifiers(source2, iDsUn_2);
        map.addClassifierMap(cm);

        MIRFeatureMap fm;
        // Internal maps are built from each input to the output, and the one from the second input
        // is added to the transformation.
        MIRClassifierMap uiMap = SparkUtil.connectClassifiers(iDsUn, oDsUn);
        uiMap = SparkUtil.connectClassifiers(iDsUn_2, oDsUn);
        transformation.addClassifierMap(uiMap);

        // connect all matching columns
        for (MIRFeature outAt : oDsUn.getFeatures())
        {
            // Columns are matched by name, not position. An output column "id" takes "id" from the
            // second input wherever it sits there, as an added source on the output column's
            // feature map.
            MIRFeature inAt = iDsUn_2.getFeature(outAt.getName());
            fm = MIRBridgeLib.getDestinationOfFeatureMap(outAt, true);
            MIRBridgeLib.addSourceFeature(fm, inAt);
        }

        return Arrays.asList(oDsUn);
    }

    //*************************************************************************************************
    // count
    //*************************************************************************************************
    /**
     * Produces transformation, that returns count of incoming dataset
     * @param source input dataset
     * @param map MIR model
     *
     * @return output dataset
     */
    public static List<MIRObject> count(MIRClassifier source, MIRDiModel map)
    {
        // The input copies the source. The output starts empty and gets only the count column.
        MIRTransformationDataSet srcDataSet = SparkUtil.convert(map, source, MIRTransformationDataSet.class);
        srcDataSet.setName("Count_Input");

        MIRTransformationDataSet trgDataSet = new MIRTransformationDataSet();
        trgDataSet.setName("Count_Out");

        MIRAggregationTransformation transformation = new MIRAggregationTransformation();
        transformation.setName("Count");
        map.addTransformationUniqueName(transformation);
        transformation.addInputTransformationDataSet(srcDataSet);
        transformation.addOutputTransformationDataSet(trgDataSet);

        MIRClassifierMap cm = SparkUtil.connectClassifiers(srcDataSet, trgDataSet);
        transformation.addClassifierMap(cm);

        // create source -2- intermediate transformation dataset classifier map
        map.addClassifierMap(SparkUtil.connectClassifiers(source, srcDataSet));

        // There is a single "count" column of type "int", computed from the whole input.
        MIRFeature countColumn = new MIRTransformationDataAttribute();
        countColumn.setName("count");
        countColumn.addType(SparkUtil.getType("int", map));
        trgDataSet.addFeature(countColumn);

        MIRFeatureMap fm = new MIRFeatureMap();
        cm.addFeatureMap(fm);
        fm.addDestinationFeature(countColumn);

        // add input columns
        // create input feature
        MIRFeature inFeat = srcDataSet.getFeature("*");
        // If the input has a "*" feature, that one feature is the count's source. Otherwise every
        // input column, in position order, is a source.
        if(inFeat != null)
        {
            MIRBridgeLib.addSourceFeature(fm, inFeat);
        }
        else
        {
            for(MIRFeature inAtt : srcDataSet.getFeatureByPosition())
            {
                MIRBridgeLib.addSourceFeature(fm, inAtt);
            }
        }

        // A mutable list is returned here, unlike the Arrays.asList results of most other methods.
        List<MIRObject> list = new LinkedList<>();
        list.add(trgDataSet);
        return list;
    }

}
