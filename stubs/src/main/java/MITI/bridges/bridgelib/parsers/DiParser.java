// Stand-in for the maker's SQL lineage parser (MITI.bridges.bridgelib.parsers.DiParser), built on JSqlParser.
package MITI.bridges.bridgelib.parsers;

import MITI.MIRException;
import MITI.expression.analyzer.LookupOptions;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRObject;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class DiParser
{
    protected MIRDiModel model;
    protected MIRClassifierMap cm;
    protected MIRFeatureMap fm;
    private final int databaseType;

    public DiParser(MIRLogger logger, MIRDiModel model, Integer databaseType, int transformationElementType, int transformationType)
    {
        this.model = model;
        this.databaseType = databaseType == null ? 0 : databaseType;
    }

    public MIRClassifierMap getClassifierMap()
    {
        return cm;
    }

    public int getDatabaseType()
    {
        return databaseType;
    }

    protected abstract MIRClassifier getDstClassifier(MIRElementNode node);

    public abstract void setDstClassifier(MIRElementNode node);

    public abstract void getSrcElements(MIRElementNode node, Collection<MIRClassifier> dataSets, Collection<MIRElement> elements);

    public abstract void getSrcElements(LookupOptions options, Collection<MIRClassifier> dataSets, Collection<MIRElement> elements);

    public abstract MIRFeature getDstFeature(MIRClassifier dataSet, LookupOptions options);

    public abstract MIRFeature getDstCondition(MIRClassifier dataSet);

    public abstract boolean isClassifierDefined(MIRClassifier dataSet);

    public abstract boolean isStarCandidate(MIRFeature feature, boolean isTarget);

    public abstract boolean isMultiStatement();

    public Collection<MIRFeature> getFeatures(String name, boolean quoted, Collection<MIRClassifier> dataSets)
    {
        List<MIRFeature> list = new ArrayList<>();
        for (MIRClassifier dataSet : dataSets)
        {
            MIRFeature feature = (MIRFeature) getItem(name, quoted, dataSet.getFeatures());
            if (feature != null)
                list.add(feature);
        }
        return list;
    }

    public MIRObject getItem(String name, boolean quoted, Collection<? extends MIRObject> items)
    {
        for (MIRObject item : items)
        {
            if (quoted ? item.getName().equals(name) : item.getName().equalsIgnoreCase(name))
                return item;
        }
        return null;
    }

    public void setCollationLineageOption(MIRFeature feature, boolean quoted)
    {
    }

    public void parse(MIRClassifierMap classifierMap) throws MIRException
    {
        cm = classifierMap;
        fm = null;
    }

    public void parse(MIRFeatureMap featureMap) throws MIRException
    {
        fm = featureMap;
        cm = featureMap.getClassifierMap();
    }
}
