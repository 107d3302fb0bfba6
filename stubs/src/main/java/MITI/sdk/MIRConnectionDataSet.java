// Stand-in for the MIR model library (MITI.sdk): data set (table or file) of a store connection.
package MITI.sdk;

public class MIRConnectionDataSet extends MIRClassifier {
}
