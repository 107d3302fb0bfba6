// Stand-in for the maker's expression analyzer (MITI.expression.analyzer): static name and statement helpers.
package MITI.expression.analyzer;

import MITI.sdk.MIRElementNode;

public class MIRExpressionAnalyzerHelper
{
    public static String getCanonicalName(String name, boolean quoted, int databaseType)
    {
        return name;
    }

    public static boolean isCreateTable(MIRElementNode node)
    {
        return node.isCreate();
    }

    public static boolean isCreateTmpTable(MIRElementNode node, int databaseType)
    {
        return node.isTemporary();
    }
}
