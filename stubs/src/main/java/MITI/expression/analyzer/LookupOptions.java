// Stand-in for the maker's expression analyzer (MITI.expression.analyzer): what one name lookup asks for.
package MITI.expression.analyzer;

import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;

import java.util.List;

public class LookupOptions
{
    private final MIRElementNode node;
    private final String name;
    private final boolean quoted;
    private final int position;
    private final boolean positionBased;

    // A source lookup: name, quotes and star all come from the node.
    public LookupOptions(MIRElementNode node, boolean isTarget)
    {
        this(node, lastName(node), lastQuoted(node), 0, false);
    }

    public LookupOptions(MIRElementNode node, String name, boolean quoted, int position, boolean positionBased)
    {
        this.node = node;
        this.name = node.hasStar() ? "*" : name;
        this.quoted = quoted;
        this.position = position;
        this.positionBased = positionBased;
    }

    private static String lastName(MIRElementNode node)
    {
        List<MIRElementNamePart> parts = node.getElementNamePartByPosition();
        return parts.isEmpty() ? "" : parts.get(parts.size() - 1).getName();
    }

    private static boolean lastQuoted(MIRElementNode node)
    {
        List<MIRElementNamePart> parts = node.getElementNamePartByPosition();
        return !parts.isEmpty() && parts.get(parts.size() - 1).getQuoted();
    }

    public MIRElementNode getNode()
    {
        return node;
    }

    public String getName()
    {
        return name;
    }

    public boolean isQuoted()
    {
        return quoted;
    }

    public boolean hasStar()
    {
        return node.hasStar();
    }

    public boolean isPositionBased()
    {
        return positionBased;
    }

    public int getPosition()
    {
        return position;
    }
}
