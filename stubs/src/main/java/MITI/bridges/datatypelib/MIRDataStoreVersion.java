// Stand-in for the maker's data store version (MITI.bridges.datatypelib): database type and version.
package MITI.bridges.datatypelib;

import MITI.MIRException;

public class MIRDataStoreVersion {
    public MIRDataStoreVersion(String databaseType, String major, String minor, String release) throws MIRException {
    }
}
