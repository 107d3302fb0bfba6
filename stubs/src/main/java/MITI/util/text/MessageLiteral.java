// Stand-in for the maker's message definitions (MITI.util.text): id, text and level, logged as "LEVEL ID text".
package MITI.util.text;

import MITI.util.log.MIRLogger;

public class MessageLiteral {
    public enum MessageLevel { DEBUG, STATUS, WARNING, ERROR }

    private final String id;
    private final TextLiteralCollection.TextLiteral text;
    private final MessageLevel level;

    public MessageLiteral(String id, TextLiteralCollection.TextLiteral text, MessageLevel level) {
        this.id = id;
        this.text = text;
        this.level = level;
    }

    /** The text with {n} replaced by the n-th argument. */
    public String getMessage(Object... args) {
        String s = text.getText();
        for (int i = 0; args != null && i < args.length; i++) {
            s = s.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return s;
    }

    public void log(MIRLogger logger, Object... args) {
        logger.log(level, id, getMessage(args));
    }

    public void log(Object... args) {
        log(MIRLogger.getLogger(), args);
    }
}
