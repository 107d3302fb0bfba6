/*
 * Maps SQL statements seen in Spark code onto the model: element type 75 yields connection data
 * sets under a single "Hive" store connection, element type 209 yields flat-file classifiers, and
 * element type 77 yields features. Source lookups go through getSrcElements, which creates missing
 * data sets and features on demand, while setDstClassifier, getDstFeature and getDstCondition
 * shape the destination data set. Features carry lineage option bits: 256 marks a star feature,
 * 512 a positional one and 1024 a temporary one, and several methods read or propagate these bits.
 */
package MITI.bridges.spark.common;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.parsers.DiParser;
import MITI.bridges.spark.Import.SparkUtil;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.util.log.MIRLogger;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class SparkSqlParser extends DiParser
{
    /**
     * Delegates with element type 24 and transformation type 11 when the caller gives no others.
     */
    public SparkSqlParser(MIRLogger logger, MIRDiModel model)
    {
        this(logger, model, 24, 11);
    }

    public SparkSqlParser(MIRLogger logger, MIRDiModel model, int transformationElementType, int transformationType)
    {
        super(logger, model, null, transformationElementType, transformationType);
    }

    /**
     * The node is ignored; the destination always comes from the classifier map.
     */
    protected MIRClassifier getDstClassifier(MIRElementNode node)
    {
        return getClassifierMap().getDestinationClassifier();
    }

    private MIRStoreConnection getStoreConnection()
    {
        // Get-or-create: one store connection named "Hive" per model, shared by source and
        // destination lookups.
        MIRStoreConnection storeConnection = model.getStoreConnection("Hive");
        if (storeConnection == null)
        {
            storeConnection = new MIRStoreConnection();
            storeConnection.setName("Hive");
            storeConnection.setSystemType("HIVE");
            model.addStoreConnection(storeConnection);
        }

        return storeConnection;
    }

    private MIRConnectionPackage getConnectionPackage(MIRStoreConnection storeConnection, String schemaName)
    {
        // Packages are reused by schema name, so repeated references to one schema share a
        // package.
        MIRConnectionPackage connectionPackage = storeConnection.getConnectionPackage(schemaName);
        if (connectionPackage == null)
        {
            connectionPackage = new MIRConnectionPackage();
            connectionPackage.setName(schemaName);
            storeConnection.addConnectionPackage(connectionPackage);
        }

        return connectionPackage;
    }

    /**
     * Takes the second-to-last name part, e.g. [db, tbl] gives "db" and [cat, db, tbl] gives "db";
     * a single part gives an empty schema name.
     */
    private String getSchemaName(List<MIRElementNamePart> nameParts)
    {
        String schemaName;
        if (nameParts.size() > 1)
        {
            schemaName = nameParts.get(nameParts.size() - 2).getName();
        }
        else
        {
            schemaName = "";
        }

        return schemaName;
    }

    public void setDstClassifier(MIRElementNode node)
    {
        List<MIRElementNamePart> nameParts = node.getElementNamePartByPosition();
        // The last name part is the table name; an empty name part list throws here.
        MIRElementNamePart namePart = nameParts.get(nameParts.size() - 1);

        MIRStoreConnection storeConnection = getStoreConnection();
        // The Hive connection is added as a destination only when it is not yet a destination of
        // the mapping model.
        if (storeConnection.getDestinationOfMappingModel() == null)
            model.addDestinationStoreConnection(storeConnection);

        MIRConnectionPackage connectionPackage = getConnectionPackage(storeConnection, getSchemaName(nameParts));

        // Precondition: the classifier map's destination classifier must be a
        // MIRConnectionDataSet.
        MIRConnectionDataSet dataSet = (MIRConnectionDataSet) getClassifierMap().getDestinationClassifier();
        dataSet.setName(MIRExpressionAnalyzerHelper.getCanonicalName(namePart.getName(), namePart.getQuoted(), getDatabaseType()));
        // Only a CREATE of a temporary table marks the set as temporary; other statements leave
        // its lineage options as they are.
        if (MIRExpressionAnalyzerHelper.isCreateTable(node) && MIRExpressionAnalyzerHelper.isCreateTmpTable(node, getDatabaseType()))
            setTemporary(dataSet);

        connectionPackage.addClassifier(dataSet);
    }

    // Marks the classifier and all its features as temporary
    private void setTemporary(MIRClassifier classifier)
    {
        // Features added after this call are not marked here; getDstFeature covers them by copying
        // bit 1024 from the data set.
        classifier.setLineageOption(1024);
        for (MIRFeature feature : classifier.getFeatures())
            feature.setLineageOption(1024);
    }

    public void getSrcElements(MIRElementNode node, Collection<MIRClassifier> dataSets, Collection<MIRElement> elements)
    {
        getSrcElements(new LookupOptions(node, false), dataSets, elements);
    }

    public void getSrcElements(LookupOptions options, Collection<MIRClassifier> dataSets, Collection<MIRElement> elements)
    {
        MIRElementNode node = options.getNode();

        // Element type 75 builds a connection data set under the Hive connection, in the package
        // for the schema taken from the node's name parts.
        if (node.getDestinationElementType() == 75)
        {
            List<MIRElementNamePart> nameParts = node.getElementNamePartByPosition();
            String schemaName = getSchemaName(nameParts);

            MIRStoreConnection storeConnection = getStoreConnection();
            // Registered as a source connection only when it is not one already.
            if (storeConnection.getSourceOfMappingModel() == null)
                model.addSourceStoreConnection(storeConnection);

            MIRConnectionPackage connectionPackage = getConnectionPackage(storeConnection, schemaName);

            // A new data set is created on every call, even when the package already holds one
            // with this name; it is returned in elements but not added to dataSets.
            MIRConnectionDataSet dataSet = new MIRConnectionDataSet();
            dataSet.setName(options.getName());
            connectionPackage.addClassifier(dataSet);

            ((MIRGenericConnectedTransformation) cm.getTransformation()).addConnectionDataSet(dataSet);

            elements.add(dataSet);
        }
        else if (node.getDestinationElementType() == 209)
        {
            // Clean possible final '/'
            String flatFileName = options.getName();
            // Only one trailing slash is removed: "dir/" becomes "dir", while "dir//" becomes
            // "dir/".
            if (flatFileName.endsWith("/"))
                flatFileName = flatFileName.substring(0, flatFileName.length() - 1);

            StringBuilder classifierName = new StringBuilder();
            // getConnectionNamespace fills classifierName, which is read back below to look up the
            // classifier.
            MIRConnectionNamespace connectionNamespace = MIRBridgeLib.getConnectionNamespace(model, flatFileName,
                    classifierName);

            String name = classifierName.toString();
            MIRStoreConnection storeConnection = MIRBridgeLib.getStoreConnection(connectionNamespace);
            // Every store connection reached this way is set to store type 2 and system type "Flat
            // file".
            storeConnection.setStoreType((byte) 2);
            storeConnection.setSystemType("Flat file");

            MIRClassifier dataSet = connectionNamespace.getClassifier(name);
            // Unlike the 75 branch, this data set goes into dataSets too, so later column lookups
            // search it.
            dataSets.add(dataSet);
            elements.add(dataSet);
        }
        else if (node.getDestinationElementType() == 77)
        {
            List<MIRElement> list = new LinkedList<MIRElement>();

            // For a star reference each data set contributes at most one feature: the first one
            // carrying bit 256.
            if (options.hasStar())
            {
                for (MIRClassifier dataSet : dataSets)
                {
                    for (MIRFeature feat : dataSet.getFeatures())
                    {
                        if (feat.hasLineageOption(256))
                        {
                            list.add(feat);
                            break;
                        }
                    }
                }
            }
            else if (options.isPositionBased())
            {
                for (MIRClassifier dataSet : dataSets)
                {

                    // Position lookups only match features already marked positional with bit 512.
                    MIRFeature feat = getFeatureByPosition(dataSet, options.getPosition());
                    if (feat != null)
                        list.add(feat);
                }
            }
            else
            {
                list.addAll(getFeatures(options.getName(), options.isQuoted(), dataSets));
            }

            // Nothing matched, so a string-typed attribute is created in each data set; with no
            // data sets the list stays empty.
            if (list.isEmpty())
            {
                // With several data sets the feature could belong to any of them
                boolean multiSource = dataSets.size() > 1;

                // The feature was not found, so a new one is created in each data set.
                for (MIRClassifier dataSet : dataSets)
                {
                    MIRFeature feat = SparkUtil.convert(model, new MIRConnectionDataAttribute(), options.getName(), "string");
                    // A positional reference is named by its position, e.g. position 3 gives ":3",
                    // and marked with bit 512 so later position lookups find it.
                    if (options.isPositionBased())
                    {
                        feat.setPosition((short) options.getPosition());
                        feat.setLineageOption(512);
                        feat.setName(":" + options.getPosition());
                    }
                    else
                    {
                        feat.setName(options.getName());
                    }

                    dataSet.addFeature(feat);
                    setCollationLineageOption(feat, options.isQuoted());

                    // Lineage bit 1 is set only when more than one data set could own the column.
                    if (multiSource)
                        feat.setLineageOption(1);
                    SparkUtil.makeSourceFeature(model, feat);
                    list.add(feat);
                }
            }

            elements.addAll(list);
        }
    }

    public MIRFeature getDstFeature(MIRClassifier dataSet, LookupOptions options)
    {
        MIRFeature feat = null;
        // Stays 0 except in the positional branch, so the star search and the empty-name fallback
        // both use position 0.
        short position = 0;
        String name;
        if (options.hasStar())
        {
            // An empty or null name in a star reference becomes "*".
            name = options.getName() == null || options.getName().isEmpty() ? "*" : options.getName();
            for (MIRFeature feature : dataSet.getFeatures())
            {
                // Reuses a star feature only at position 0.
                if (feature.getPosition() == position && feature.hasLineageOption(256))
                {
                    feat = feature;
                    break;
                }
            }

            if (feat == null)
            {
                feat = SparkUtil.convert(model, new MIRConnectionDataAttribute(), name, "string");
                // The new star feature is marked with bit 256, so the search above and
                // isClassifierDefined treat it as a star feature.
                feat.setLineageOption(256);
                dataSet.addFeatureUniqueName(feat);
            }
        }
        else if (options.isPositionBased())
        {
            position = (short) options.getPosition();
            name = ":" + position;
            feat = getFeatureByPosition(dataSet, position);
        }
        else
        {
            name = options.getName();
            feat = (MIRFeature) getItem(name, options.isQuoted(), dataSet.getFeatures());
        }

        // Fallback for a positional or named reference that matched nothing: a string-typed
        // attribute is created with the position from the options.
        if (feat == null)
        {
            feat = SparkUtil.convert(model, new MIRConnectionDataAttribute(), name, "string");
            feat.setPosition((short) options.getPosition());

            if (options.isPositionBased())
            {
                feat.setLineageOption(512);
            }

            // An empty name can only come from the named branch, where position is still 0, so the
            // feature is named "OUTPUT0".
            if (name.isEmpty())
            {
                feat.setName("OUTPUT" + position);
                dataSet.addFeatureUniqueName(feat);
            }
            else
            {
                feat.setName(name);
                dataSet.addFeatureUniqueName(feat);
                setCollationLineageOption(feat, options.isQuoted());
            }
        }

        // Propagates the temporary bit from the data set, so features of a temporary table are
        // marked even when found rather than created.
        if (dataSet.hasLineageOption(1024))
            feat.setLineageOption(1024);

        return feat;
    }

    public MIRFeature getDstCondition(MIRClassifier dataSet)
    {
        // An existing "SQL CONDITION" feature is reused only if it is an instance of type 84;
        // otherwise a new MIRCondition is added with separator '_'.
        MIRFeature feat = dataSet.getFeature("SQL CONDITION");
        if (feat == null || !feat.isInstanceOf((short) 84))
        {
            feat = new MIRCondition();
            feat.setName("SQL CONDITION");
            dataSet.addFeatureUniqueName(feat, '_');
            feat.setPosition(Short.MAX_VALUE);
            feat.setLineageOption(128);
        }

        return feat;
    }

    /**
     * Returns false only for a null data set; otherwise it returns true, adding a "*" star feature
     * when the set has no positional or star feature.
     */
    public boolean isClassifierDefined(MIRClassifier dataSet)
    {
        if (dataSet == null)
            return false;

        for (MIRFeature feat : dataSet.getFeatures())
        {
            if (feat.hasLineageOption(512) || feat.hasLineageOption(256))
            {
                // At least one positional or star feature exists
                return true;
            }
        }

        // No positional or star feature : add new "*"
        MIRFeature feat;
        // The new attribute's class matches the data set: connection attributes for connection
        // data sets, transformation attributes for the rest.
        if (dataSet instanceof MIRConnectionDataSet)
            feat = SparkUtil.convert(model, new MIRConnectionDataAttribute(), "*", "string");
        else
            feat = SparkUtil.convert(model, new MIRTransformationDataAttribute(), "*", "string");
        
        feat.setName("*");
        feat.setLineageOption(256);
        dataSet.addFeature(feat);
        return true;
    }

    /**
     * Only target features qualify. A positional feature (position above 0) always does; a star
     * feature does only when no feature of its classifier has a positive position, e.g. a lone "*"
     * qualifies but not one beside a column at position 1.
     */
    public boolean isStarCandidate(MIRFeature feature, boolean isTarget)
    {
        if (!isTarget)
            return false;
        // positional feature
        if (feature.getPosition() > 0)
            return true;
        if (feature.hasLineageOption(256))
        {
            for (MIRFeature feat : feature.getClassifier().getFeatures())
            {
                if (feat.getPosition() > 0)
                    return false;
            }
            return true;
        }

        return false;
    }

    public boolean isMultiStatement()
    {
        // Always false, for every parser instance.
        return false;
    }

    /**
     * Returns the first feature with bit 512 at the given position, or null when none matches.
     */
    private MIRFeature getFeatureByPosition(MIRClassifier dataSet, int position)
    {
        for (MIRFeature feature : dataSet.getFeatures())
        {
            if (feature.hasLineageOption(512) && feature.getPosition() == position)
                return feature;
        }

        return null;
    }

}
