// Stand-in for the MIR model library (MITI.sdk): a parsed SQL name handed to the DiParser hooks.
package MITI.sdk;

import java.util.List;

public class MIRElementNode
{
    private final short type;
    private final List<MIRElementNamePart> parts;
    private final boolean star;
    private final boolean create;
    private final boolean temporary;

    public MIRElementNode(int type, List<MIRElementNamePart> parts, boolean star, boolean create, boolean temporary)
    {
        this.type = (short) type;
        this.parts = parts;
        this.star = star;
        this.create = create;
        this.temporary = temporary;
    }

    public short getDestinationElementType()
    {
        return type;
    }

    public List<MIRElementNamePart> getElementNamePartByPosition()
    {
        return parts;
    }

    public boolean hasStar()
    {
        return star;
    }

    public boolean isCreate()
    {
        return create;
    }

    public boolean isTemporary()
    {
        return temporary;
    }
}
