/*
 * Supplies the generic transformation type to the builder, creating a MIRGenericTransformation and
 * routing input and output data sets to its own add methods.
 */
package MITI.bridges.spark.common;

import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

public class GenericTransformationBuilder extends TransformationBuilder
{
    public GenericTransformationBuilder(String transformationName)
    {
        super(transformationName);
    }

    @Override
    protected MIRTransformation createTransformation()
    {
        return new MIRGenericTransformation();
    }

    /**
     * The cast assumes the transformation came from createTransformation; any other subtype throws
     * ClassCastException.
     */
    @Override
    protected void addInputTransformationDataSet(MIRTransformation transformation, MIRTransformationDataSet dataSet)
    {
        ((MIRGenericTransformation) transformation).addInputTransformationDataSet(dataSet);
    }

    @Override
    protected void addOutputTransformationDataSet(MIRTransformation transformation, MIRTransformationDataSet dataSet)
    {
        ((MIRGenericTransformation) transformation).addOutputTransformationDataSet(dataSet);
    }

}
