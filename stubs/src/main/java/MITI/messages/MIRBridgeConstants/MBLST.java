// Stand-in for the maker's bridge list (MITI.messages.MIRBridgeConstants.MBLST): the id of each bridge's entry.
package MITI.messages.MIRBridgeConstants;

public class MBLST {
    public static final String BRIDGE_SPEC_APACHESPARK_IMPORT = "apachespark_import";
}
