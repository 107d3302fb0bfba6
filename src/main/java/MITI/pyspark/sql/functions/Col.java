/*
 * Turns a col(name) call into an atom typed as a pyspark Column that carries the column name, and
 * adds nothing to the model.
 */
package MITI.pyspark.sql.functions;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

/**
 * Handler for "col" pyspark.sql.functions function.
 */
public class Col extends TransformationHandlerBase {

	@Override
	protected ExecutionAtom handle(List<? extends ExecutionAtom> operationArgs, ExecutionAtom atom, MIRModel model,
			ExecutionAtom callAtom) throws MIRException {
		// The base handling always runs first, but its atom is the result only when col was given
		// no argument.
		ExecutionAtom newAtom = super.handle(operationArgs, atom, model, callAtom);
		if(!operationArgs.isEmpty()){
			// The new atom's name and value are both the first argument's value; for example,
			// col("age") gives an atom named age with value age.
			String feature = operationArgs.get(0).getValue(); 
			ExecutionAtom colAtom = new ExecutionAtom(feature);
			colAtom.setOriginalType("pyspark.sql.column.Column");
			colAtom.setValue(feature);
			return colAtom;
		}
		return newAtom;
	}
	
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> operationArgs, ExecutionAtom atom, MIRModel model) {
		return new LinkedList<MIRObject>();
	}
}
