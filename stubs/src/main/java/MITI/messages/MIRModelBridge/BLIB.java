// Stand-in for the maker's bridge-library messages (MITI.messages.MIRModelBridge.BLIB).
package MITI.messages.MIRModelBridge;

import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;
import MITI.util.text.TextLiteralCollection;

public class BLIB {
    private static final TextLiteralCollection TEXTS = new TextLiteralCollection("BridgeLib");

    public static final MessageLiteral SOME_JARS_NOT_FOUND = new MessageLiteral("BLIB_W0001",
            TEXTS.new TextLiteral("some_jars_not_found", "Some of the bridge's jar files were not found."), MessageLevel.WARNING);
}
