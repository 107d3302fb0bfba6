// Part of the code analyzer stand-in: the token list that the Python and Scala parsers read, and their helpers on it.
package MITI.code;

import MITI.code.astree.Node;

import java.util.ArrayList;
import java.util.List;

abstract class TokenParser {
    /** A token: its type (each parser lists its own), its text, an interpolator prefix (Scala) and where it stands. */
    static final class Tok {
        final char type;
        final String s, prefix;
        final int line, start, end;

        Tok(char type, String s, int line, int start, int end) {
            this(type, s, null, line, start, end);
        }

        Tok(char type, String s, String prefix, int line, int start, int end) {
            this.type = type;
            this.s = s;
            this.prefix = prefix;
            this.line = line;
            this.start = start;
            this.end = end;
        }
    }

    /** The language named in syntax errors; the token types that at() matches by their text. */
    private final String language, textTypes;
    String src;
    List<Tok> toks = new ArrayList<>();
    int p;

    TokenParser(String language, String textTypes) {
        this.language = language;
        this.textTypes = textTypes;
    }

    RuntimeException error(String what, int line) {
        return new IllegalArgumentException(language + " syntax error at line " + line + ": " + what);
    }

    // ---- helpers
    Tok peek() {
        return toks.get(p);
    }

    Tok peek(int k) {
        return toks.get(Math.min(p + k, toks.size() - 1));
    }

    boolean at(String s) {
        Tok t = peek();
        return textTypes.indexOf(t.type) >= 0 && t.s.equals(s);
    }

    boolean atType(char type) {
        return peek().type == type;
    }

    boolean accept(String s) {
        if (!at(s))
            return false;
        p++;
        return true;
    }

    Tok expect(String s) {
        if (!at(s))
            throw error("expected '" + s + "' but found '" + describe(peek()) + "'", peek().line);
        return toks.get(p++);
    }

    String describe(Tok t) {
        return t.type == 'L' ? "end of line" : t.type == '$' ? "end of file" : t.s;
    }

    String name() {
        if (!atType('N'))
            throw error("expected a name but found '" + describe(peek()) + "'", peek().line);
        return toks.get(p++).s;
    }

    Node mk(String kind, String text, Tok from) {
        Node n = new Node(kind, text, from.line);
        n.start = from.start;
        n.source = src;
        return n;
    }
}
