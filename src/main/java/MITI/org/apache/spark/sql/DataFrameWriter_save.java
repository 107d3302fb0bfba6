/*
 * Records a DataFrameWriter save call as a write to a file or to a JDBC table. handle scans the
 * chained writer calls for the $format source and for each $option key/value pair, and uses
 * parquet when no format is found. save then chooses the target by format. File formats use the
 * path argument, or paths if path is empty. JDBC looks for url and table first in the call
 * arguments, then in an options sequence argument, then in the collected options. Any other format
 * yields an empty list.
 */
package MITI.org.apache.spark.sql;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Function;
import MITI.code.analyzer.Sequence;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DataFrameWriter_save extends DataFrameWriter
{

    /**
     * save() API method handler. <br>
     * 
     * @param arguments call arguments, such as path or connection options
     * @param executionContext containing the output DataSet
     * @param model diModel
     * @return pair of data sources name and types
     */
    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom executionContext, MIRModel model)
    {  
        String format = null; 
        Map<String, String> options = new HashMap<>();
        // A later $format call overrides an earlier one, and a later $option with the same key
        // replaces the earlier value.
        List<Function> calls = getOperationCalls(executionContext);
        for (Function fCall : calls) 
        {
            if( "$format".equals(fCall.getName()))
            {
                format = SparkUtil.getStringArgument(fCall.getParameters(), "source");
            }else if( "$option".equals(fCall.getName()))
            {
                List<ExecutionAtom> parameters = fCall.getParameters();
                String key = SparkUtil.getStringArgument(parameters, "key");
                String value = SparkUtil.getStringArgument(parameters, "value");
                // Pairs that lack a key or a value are dropped. Keys are upper-cased so save can
                // look them up as "URL" and "DBTABLE" whatever case the code used; for example,
                // option("url", u) is stored under "URL".
                if( key != null && value != null)
                    options.put(key.toUpperCase(), value);
            }
        }                
        // With no format call, the format is parquet, so a bare save(path) becomes a file write.
        if( format == null )
            format = "parquet";
        return save(format, arguments, executionContext.getAttachments(), options, (MIRDiModel)model);        
    }

    private List<MIRObject> save(String format, List<? extends ExecutionAtom> arguments, List<MIRObject> datasets, Map<String, String> options, MIRDiModel model) {
        // Format names are matched ignoring case, so "Csv" and "csv" both take the file branch.
        if( "JSON".equalsIgnoreCase(format) || "CSV".equalsIgnoreCase(format) || "PARQUET".equalsIgnoreCase(format) || "ORC".equalsIgnoreCase(format) || "DELTA".equalsIgnoreCase(format) )
        {
            String path = SparkUtil.getStringArgument(arguments, "path");
            if( path == null || path.isEmpty())
                path = SparkUtil.getStringArgument(arguments, "paths");
            return Transformations.saveFile("FILE", path, datasets, "Save", model);
        }else if( "JDBC".equalsIgnoreCase(format) )
        {
            String url = null;
            // url is looked up in this order: the url argument, then the "url" entry of an options
            // sequence argument, then an option call. For example, save() with no arguments after
            // option("url", u) gives u.
            if ( !arguments.isEmpty()) 
            {
                url = SparkUtil.getStringArgument(arguments, "url");
                if (url == null) 
                {
                   Sequence optionsCall = (Sequence) SparkUtil.getArgument(arguments, "options");
                   if(optionsCall != null) 
                      url = SparkUtil.getStringArgument(optionsCall.getValues(), "url");
                }
            }             
            if( url == null )
                url = options.get("URL");
            // The table is found the same way, using the options entry "dbtable" and the stored
            // option key "DBTABLE".
            String table = null;
            if( !arguments.isEmpty() )
            {
                table = SparkUtil.getStringArgument(arguments, "table");
                if (table == null) 
                {
                    Sequence optionsCall = (Sequence) SparkUtil.getArgument(arguments, "options");
                    if(optionsCall != null) 
                        table = SparkUtil.getStringArgument(optionsCall.getValues(), "dbtable");
                }                
            }
            if( table == null )
                table = options.get("DBTABLE");
            // Only transformation datasets become JDBC sources, whereas the file branch passes
            // every attachment.
            List<MIRClassifier> source = new LinkedList<>();
            for (MIRObject attachment : datasets) 
            {
                if( attachment instanceof MIRTransformationDataSet)
                    source.add((MIRClassifier) attachment);                  
            }             
            return Transformations.saveTable("JDBC", table, url, "Save", source, model, false);
        }else 
        {
            // Formats that are neither file formats nor JDBC produce no objects.
            return Collections.emptyList();
        }
    }

}
