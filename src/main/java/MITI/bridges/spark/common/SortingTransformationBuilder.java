/*
 * Supplies the sorting transformation type to the builder, creating a MIRSortingTransformation and
 * routing input and output data sets to its own add methods.
 */
package MITI.bridges.spark.common;

import MITI.sdk.MIRSortingTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

public class SortingTransformationBuilder extends TransformationBuilder
{
    public SortingTransformationBuilder(String transformationName)
    {
        super(transformationName);
    }

    @Override
    protected MIRTransformation createTransformation()
    {
        return new MIRSortingTransformation();
    }

    /**
     * The transformation passed in must be a MIRSortingTransformation, as createTransformation
     * returns; another subtype fails the cast.
     */
    @Override
    protected void addInputTransformationDataSet(MIRTransformation transformation, MIRTransformationDataSet dataSet)
    {
        ((MIRSortingTransformation) transformation).addInputTransformationDataSet(dataSet);
    }

    @Override
    protected void addOutputTransformationDataSet(MIRTransformation transformation, MIRTransformationDataSet dataSet)
    {
        ((MIRSortingTransformation) transformation).addOutputTransformationDataSet(dataSet);
    }

}
