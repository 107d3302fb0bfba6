// Stand-in for the MIR model library (MITI.sdk): one part of a qualified SQL name.
package MITI.sdk;

public class MIRElementNamePart
{
    private final String name;
    private final boolean quoted;

    public MIRElementNamePart(String name, boolean quoted)
    {
        this.name = name;
        this.quoted = quoted;
    }

    public String getName()
    {
        return name;
    }

    public boolean getQuoted()
    {
        return quoted;
    }
}
