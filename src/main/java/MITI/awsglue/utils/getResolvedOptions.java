/*
 * Makes the result of this call a Sequence that carries the elements of its "args" argument, while
 * the model-building handle adds no model objects. The atom-level handle first lets the base class
 * build its usual result, then copies that result's name, original type and positions onto a new
 * Sequence.
 */
package MITI.awsglue.utils;

import MITI.MIRException;
import MITI.bridges.spark.Import.SparkUtil;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.Collections;
import java.util.List;

public class getResolvedOptions extends TransformationHandlerBase {

  @Override protected ExecutionAtom handle(List<? extends ExecutionAtom> args, ExecutionAtom usefulArg, MIRModel model, ExecutionAtom ea) throws MIRException {
    ExecutionAtom arg2 = super.handle(args, usefulArg, model, ea);
    ExecutionAtom args_ea = SparkUtil.getArgument(args, "args");
    Sequence sequence = null;
    if(args_ea instanceof Sequence){
      sequence = (Sequence) args_ea;
    }
    Sequence rez = new Sequence(arg2.getName());
    rez.setOriginalType(arg2.getOriginalType());
    rez.getPositions().addAll(arg2.getPositions());

    // Copying happens only when args is a Sequence: three atoms in args give three values in rez,
    // in the same order. Otherwise rez stays empty.
    if(sequence != null){
      rez.setValue(sequence.getValue());
      for(ExecutionAtom at : sequence.getValues()){
        rez.addValue(at);
      }
    }


    return rez;
  }

  @Override
  protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom usefulArg, MIRModel model) {
	  // The list returned is an immutable empty list, so callers must not add to it.
	  return Collections.<MIRObject>emptyList();
  }
}
