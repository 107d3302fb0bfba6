// Stand-in for the maker's model profile ids (MITI.bridges.profiles).
package MITI.bridges.profiles;

public class ProfileIds {
    public static final int APACHESPARK__DIRECTORY = 1;
    public static final int APACHESPARK__SCRIPT = 2;
    public static final int META_INTEGRATION_ETL_SUMMARY__DATA_STORE = 3;
}
