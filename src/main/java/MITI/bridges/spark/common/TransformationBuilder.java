/*
 * Abstract base that keeps a transformation name and declares three hooks: create the
 * transformation object, then attach input and output data sets to it.
 */
package MITI.bridges.spark.common;

import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

public abstract class TransformationBuilder
{
    /**
     * Set only by the constructor and never reassigned, so the name is fixed per builder.
     */
    private String transformationName;
    
    /**
     * Each subclass returns its own transformation type, which its two add hooks then cast back
     * to.
     */
    protected abstract MIRTransformation createTransformation();
    protected abstract void addInputTransformationDataSet(MIRTransformation transformation, MIRTransformationDataSet dataSet);
    protected abstract void addOutputTransformationDataSet(MIRTransformation transformation, MIRTransformationDataSet dataSet);
    
    public TransformationBuilder(String transformationName)
    {
        this.transformationName = transformationName;
    }

    public String getTransformationName()
    {
        return transformationName;
    }
    
}
