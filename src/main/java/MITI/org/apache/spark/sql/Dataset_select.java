package MITI.org.apache.spark.sql;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.ExecutionAtomType;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.List;

public class Dataset_select extends TransformationHandlerBase
{

    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom executionContext, MIRModel model)
    {
        // select(col: String, cols: String*) or select(cols: Column*)
        return Transformations.select(model, source(executionContext, MIRClassifier.class), columns(arguments, "col", "cols").getValues());
    }

    /**
     * The last attachment of the receiver of the given kind of data set, or null.
     */
    static MIRClassifier source(ExecutionAtom executionContext, Class<? extends MIRClassifier> kind)
    {
        // Later matches overwrite earlier ones, so when several attachments are of the kind, the
        // last one wins.
        MIRClassifier source = null;
        for (MIRObject attachment : executionContext.getAttachments())
        {
            if (kind.isInstance(attachment))
                source = (MIRClassifier) attachment;
        }
        return source;
    }

    /**
     * The atoms bound to the given parameters, in order, with Seq(...) and varargs flattened.
     */
    static Sequence columns(List<? extends ExecutionAtom> arguments, String... parameters)
    {
        // Order follows the parameters array, then the argument order within each parameter.
        // Unbound parameters add nothing, so the result may be empty.
        Sequence columns = new Sequence("");
        for (String parameter : parameters)
            addColumns(columns, SparkUtil.getArgument(arguments, parameter));
        return columns;
    }

    private static void addColumns(Sequence columns, ExecutionAtom atom)
    {
        // Nesting is flattened recursively. For example, ("a", Seq("b", Seq("c"))) gives a, b, c.
        if (atom instanceof Sequence)
        {
            for (ExecutionAtom value : ((Sequence) atom).getValues())
                addColumns(columns, value);
        }
        else if (atom != null)
            columns.addValue(atom);
    }

    /**
     * The column names given to the given parameters, as atoms valued with the name:
     * the name of the feature a column carries ($"c", df("c"), ...), else the value of a String.
     */
    static Sequence columnNames(List<? extends ExecutionAtom> arguments, String... parameters)
    {
        Sequence names = new Sequence("");
        for (ExecutionAtom column : columns(arguments, parameters).getValues())
        {
            // A feature's name overrides the string value. Only the first feature attachment
            // counts.
            String name = column.getType() == ExecutionAtomType.STRING ? column.getValue() : null;
            for (MIRObject attachment : column.getAttachments())
            {
                if (attachment instanceof MIRFeature)
                {
                    name = attachment.getName();
                    break;
                }
            }
            // An atom with neither a string value nor a feature is skipped, so names can be
            // shorter than the columns it came from.
            if (name != null)
            {
                ExecutionAtom atom = new ExecutionAtom(name);
                atom.setValue(name);
                names.addValue(atom);
            }
        }
        return names;
    }

}
