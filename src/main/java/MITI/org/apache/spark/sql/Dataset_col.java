/*
 * Resolves Dataset.col to a column (feature) of the dataset it is called on. The list-returning
 * handle finds or creates the feature on the first attached classifier, looking it up by name or
 * by numeric index. The atom-returning handle runs the base handling and, when the result is typed
 * Dataset, rewraps it as a Column atom that carries the same attachments. A feature that is not
 * found is created with an undefined type, added to the dataset and registered as a source
 * feature.
 */
package MITI.org.apache.spark.sql;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.spark.Import.SparkUtil;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.ExecutionAtomType;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;

import java.util.LinkedList;
import java.util.List;

public class Dataset_col extends TransformationHandlerBase 
{

    /**
      * {@inheritDoc} <br><br>
      * 
      * mark returned atom to be a column. <br>
      * */    
    @Override
    protected ExecutionAtom handle(List<? extends ExecutionAtom> arguments, ExecutionAtom executionContext,
            MIRModel model, ExecutionAtom result) throws MIRException 
    {
        result = super.handle(arguments, executionContext, model, result);
        // A result typed "Dataset" is replaced by a new atom with the same name, typed as a Spark
        // Column, with every attachment copied so the resolved feature stays attached.
        if( "Dataset".equals(result.getOriginalType()))
        {
            ExecutionAtom column = new ExecutionAtom(result.getName());
            column.setOriginalType("org.apache.spark.sql.Column");
            for (MIRObject attachment : result.getAttachments()) {
                column.addAttachment(attachment);
            }
            result = column;
        }
        return result;
    }

    /**
     * {@inheritDoc}
     *
     * @return pair of data sources name and types
     */
    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom executionContext,
            MIRModel model) 
    {
        List<MIRObject> values = new LinkedList<>();
        // A missing context, no attachment or no argument yields an empty list rather than null.
        if( executionContext == null || executionContext.getAttachments().isEmpty() || arguments.isEmpty())
        {
            return values;
        }
        MIRObject mirClassifier = executionContext.getAttachments().get(0);
        if( mirClassifier instanceof MIRClassifier)
        {
            MIRClassifier source = (MIRClassifier) mirClassifier;
            ExecutionAtom argumentValue = arguments.get(0);
            // A named argument arrives as a Pair, and its right side holds the column name or
            // index.
            if( argumentValue instanceof Pair)
                argumentValue = ((Pair)argumentValue).getRight();
            String name = argumentValue.getValue();       
            if( name == null || name.isEmpty() )
            {
                return values;
            }
            int pos = -1;
            // A numeric argument of 2 becomes the name ":2" and position 3. A value that does not
            // parse as an int leaves pos at -1 and keeps the name, so lookup falls back to the
            // name.
            if( argumentValue.getType() == ExecutionAtomType.NUMBER)
            {
                try 
                {
                    pos = Integer.valueOf(name).intValue();
                    name = ":"+name;
                    pos++; // the index is 0-based, positions are 1-based so that 0 stays free for features created from names
                } catch (NumberFormatException e) 
                {}
            }
            MIRFeature feature = null; 
            if( pos < 0)
            {
                feature = SparkUtil.getFeatureByName(source, name);
            }else
            {
                feature = SparkUtil.getFeatureByPosition(source, pos);
            }
            if( feature == null)
            {
                // The new feature matches the dataset's kind: a transformation attribute for a
                // transformation dataset, a connection attribute for a connection dataset. Any
                // other classifier makes handle return null instead of a list.
                if( source instanceof MIRTransformationDataSet)
                {
                    feature = new MIRTransformationDataAttribute();
                }else if( source instanceof MIRConnectionDataSet)
                {
                    feature = new MIRConnectionDataAttribute();
                }else
                {
                    // unexpected
                    return null;
                }
                feature.setName(name);
                source.addFeature(feature);
                // The column's type is unknown here, so the model's undefined base type is
                // assigned.
                feature.addType(MIRTypeLib.getUndefinedBaseType( model));
                // Only features created from a numeric index get a position.
                if( pos > 0)
                    feature.setPosition((short) pos);
                SparkUtil.makeSourceFeature( (MIRDiModel) model, feature);
            }
            values.add(feature);
        }   
        return values;            
    }
   
}
