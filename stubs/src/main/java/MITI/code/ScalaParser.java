// Stand-in for the code analyzer's Scala front end (MITI.code.ScalaParser): a tokenizer and parser of the Scala
// that Spark jobs use, into the language-neutral tree of MITI.code.astree.Node.
package MITI.code;

import MITI.code.astree.Node;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScalaParser extends ParserBase {

    public ScalaParser(File tmpDir) {
        super(tmpDir);
    }

    @Override
    protected String[] signatureResources() {
        return new String[] {"MITI/code/scala-spark.sig"};
    }

    @Override
    protected Node parseText(String text) {
        return new Syntax(text).file();
    }

    // ---- tokens: N name, P operator, D number, S string, I interpolated string (s = prefix), Y symbol, O delimiter,
    // L statement end, $ end
    private static final class Tok {
        final char type;
        final String s, prefix;
        final int line, start, end;

        Tok(char type, String s, String prefix, int line, int start, int end) {
            this.type = type;
            this.s = s;
            this.prefix = prefix;
            this.line = line;
            this.start = start;
            this.end = end;
        }
    }

    private static final String OPCHARS = "!#%&*+-/:<=>?@\\^|~";
    private static final List<String> RESERVED = Arrays.asList("=", "=>", "<-", ":", "#", "@", "<:", ">:", "<%");
    /** Words that cannot start a statement, and words that are no infix operator. */
    private static final List<String> NO_START = Arrays.asList("else", "catch", "finally", "match", "with", "extends",
            "yield", "forSome", "then", "do");
    private static final List<String> KEYWORDS = Arrays.asList("if", "else", "while", "for", "do", "try", "catch",
            "finally", "match", "case", "with", "extends", "yield", "new", "val", "var", "def", "return", "throw",
            "import", "object", "class", "trait", "then", "lazy", "implicit", "override", "private", "protected",
            "final", "sealed", "abstract", "package", "type");

    private static final class Syntax {
        private final String src;
        private final List<Tok> toks = new ArrayList<>();
        /** The objects of the file: their bodies run in the script's scope, so Obj.member is the name member. */
        private final List<String> objects = new ArrayList<>();
        private final List<Node> mains = new ArrayList<>();
        private int p;

        Syntax(String src) {
            this.src = src;
            tokenize();
            for (int k = 0; k + 1 < toks.size(); k++)
                if (toks.get(k).s.equals("object") && toks.get(k).type == 'N')
                    objects.add(toks.get(k + 1).s);
        }

        private RuntimeException error(String what, int line) {
            return new IllegalArgumentException("Scala syntax error at line " + line + ": " + what);
        }

        private void tokenize() {
            List<Tok> raw = new ArrayList<>();
            StringBuilder open = new StringBuilder();
            int n = src.length(), i = 0, line = 1;
            while (i < n) {
                char c = src.charAt(i);
                int s = i;
                if (c == '\n') {
                    if (open.length() == 0 || open.charAt(open.length() - 1) == '{')
                        raw.add(new Tok('L', "", null, line, i, i));
                    line++;
                    i++;
                } else if (Character.isWhitespace(c)) {
                    i++;
                } else if (src.startsWith("//", i)) {
                    while (i < n && src.charAt(i) != '\n')
                        i++;
                } else if (src.startsWith("/*", i)) {
                    int depth = 0;
                    do {
                        if (src.startsWith("/*", i)) {
                            depth++;
                            i += 2;
                        } else if (src.startsWith("*/", i)) {
                            depth--;
                            i += 2;
                        } else if (i >= n) {
                            throw error("unterminated comment", line);
                        } else if (src.charAt(i++) == '\n')
                            line++;
                    } while (depth > 0);
                } else if (Character.isJavaIdentifierStart(c)) {
                    while (i < n && (Character.isJavaIdentifierPart(src.charAt(i))))
                        i++;
                    if (src.charAt(i - 1) == '_' && i < n && OPCHARS.indexOf(src.charAt(i)) >= 0)
                        while (i < n && OPCHARS.indexOf(src.charAt(i)) >= 0)
                            i++;
                    String w = src.substring(s, i);
                    if (i < n && src.charAt(i) == '"') {
                        i = string(i, w, line, s, raw);
                        line += count(src.substring(s, i));
                    } else
                        raw.add(new Tok('N', w, null, line, s, i));
                } else if (c == '`') {
                    i = src.indexOf('`', i + 1) + 1;
                    if (i == 0)
                        throw error("unterminated quoted name", line);
                    raw.add(new Tok('N', src.substring(s + 1, i - 1), null, line, s, i));
                } else if (Character.isDigit(c) || c == '.' && i + 1 < n && Character.isDigit(src.charAt(i + 1))) {
                    while (i < n && (Character.isLetterOrDigit(src.charAt(i)) || src.charAt(i) == '_'
                            || src.charAt(i) == '.' && i + 1 < n && Character.isDigit(src.charAt(i + 1))
                            || (src.charAt(i) == '+' || src.charAt(i) == '-') && "eE".indexOf(src.charAt(i - 1)) >= 0))
                        i++;
                    String d = src.substring(s, i).replace("_", "");
                    raw.add(new Tok('D', d.matches("(?i)0x.*") ? d.replaceFirst("[lL]$", "") : d.replaceFirst("[lLfFdD]$", ""), null, line, s, i));
                } else if (c == '"') {
                    i = string(i, null, line, s, raw);
                    line += count(src.substring(s, i));
                } else if (c == '\'' && i + 2 < n && (src.charAt(i + 2) == '\'' || src.charAt(i + 1) == '\\')) {
                    int e = src.indexOf('\'', src.charAt(i + 1) == '\\' ? i + 3 : i + 2);
                    raw.add(new Tok('S', unescape(src.substring(i + 1, e)), null, line, s, e + 1));
                    i = e + 1;
                } else if (c == '\'' && i + 1 < n && Character.isJavaIdentifierStart(src.charAt(i + 1))) {
                    for (i++; i < n && Character.isJavaIdentifierPart(src.charAt(i)); i++)
                        ;
                    raw.add(new Tok('Y', src.substring(s + 1, i), null, line, s, i));
                } else if (OPCHARS.indexOf(c) >= 0) {
                    while (i < n && OPCHARS.indexOf(src.charAt(i)) >= 0 && !src.startsWith("//", i) && !src.startsWith("/*", i))
                        i++;
                    raw.add(new Tok('P', src.substring(s, i), null, line, s, i));
                } else {
                    i++;
                    if ("([{".indexOf(c) >= 0)
                        open.append(c);
                    else if (")]}".indexOf(c) >= 0 && open.length() > 0)
                        open.setLength(open.length() - 1);
                    raw.add(new Tok('O', String.valueOf(c), null, line, s, i));
                }
            }
            raw.add(new Tok('$', "", null, line, n, n));
            // a line end separates statements only between a token that can end one and a token that can start one
            for (int k = 0; k < raw.size(); k++) {
                Tok t = raw.get(k);
                if (t.type == 'L') {
                    int j = k;
                    while (raw.get(j + 1).type == 'L')
                        j++;
                    Tok next = raw.get(j + 1);
                    if (!toks.isEmpty() && ends(toks.get(toks.size() - 1)) && starts(next, j + 2 < raw.size() ? raw.get(j + 2) : next))
                        toks.add(t);
                    k = j;
                } else
                    toks.add(t);
            }
        }

        private static int count(String s) {
            return (int) s.chars().filter(ch -> ch == '\n').count();
        }

        private static boolean ends(Tok t) {
            switch (t.type) {
                case 'N': return !KEYWORDS.contains(t.s) || t.s.equals("return") || t.s.equals("type");
                case 'O': return ")]}".contains(t.s);
                case 'P': return false;
                default: return true;
            }
        }

        private boolean starts(Tok t, Tok after) {
            if (t.type == 'N')
                return !NO_START.contains(t.s);
            if (t.type == 'P') // a leading infix operator continues the line before
                return RESERVED.contains(t.s) ? t.s.equals("@") : after.start == t.end && "-!~+".contains(t.s);
            return t.type != 'O' || "({".contains(t.s);
        }

        /** Reads a string literal at i (the quote), with an interpolator prefix or none; returns the end. */
        private int string(int i, String prefix, int line, int start, List<Tok> out) {
            boolean triple = src.startsWith("\"\"\"", i);
            int j = i + (triple ? 3 : 1);
            StringBuilder b = new StringBuilder();
            while (true) {
                if (j >= src.length())
                    throw error("unterminated string", line);
                char c = src.charAt(j);
                if (triple ? src.startsWith("\"\"\"", j) && !src.startsWith("\"\"\"\"", j) : c == '"')
                    break;
                if (c == '\n' && !triple)
                    throw error("unterminated string", line);
                if (c == '\\' && !triple && j + 1 < src.length()) {
                    b.append(c).append(src.charAt(j + 1));
                    j += 2;
                    continue;
                }
                b.append(c);
                j++;
            }
            String text = b.toString();
            if (prefix == null)
                out.add(new Tok('S', triple ? text : unescape(text), null, line, start, j + (triple ? 3 : 1)));
            else
                out.add(new Tok('I', text, prefix, line, start, j + (triple ? 3 : 1)));
            return j + (triple ? 3 : 1);
        }

        private static String unescape(String s) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c != '\\' || i + 1 >= s.length()) {
                    b.append(c);
                    continue;
                }
                char e = s.charAt(++i);
                int k = "ntrbf0\\'\"".indexOf(e);
                if (k >= 0)
                    b.append("\n\t\r\b\f\0\\'\"".charAt(k));
                else if (e == 'u' && i + 4 < s.length()) {
                    b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                    i += 4;
                } else
                    b.append('\\').append(e);
            }
            return b.toString();
        }

        // ---- helpers
        private Tok peek() {
            return toks.get(p);
        }

        private Tok peek(int k) {
            return toks.get(Math.min(p + k, toks.size() - 1));
        }

        private boolean at(String s) {
            Tok t = peek();
            return (t.type == 'O' || t.type == 'N' || t.type == 'P') && t.s.equals(s);
        }

        private boolean atType(char type) {
            return peek().type == type;
        }

        private boolean accept(String s) {
            if (!at(s))
                return false;
            p++;
            return true;
        }

        private Tok expect(String s) {
            if (!at(s))
                throw error("expected '" + s + "' but found '" + describe(peek()) + "'", peek().line);
            return toks.get(p++);
        }

        private static String describe(Tok t) {
            return t.type == 'L' ? "end of line" : t.type == '$' ? "end of file" : t.s;
        }

        private String name() {
            if (!atType('N'))
                throw error("expected a name but found '" + describe(peek()) + "'", peek().line);
            return toks.get(p++).s;
        }

        private void newlines() {
            while (atType('L'))
                p++;
        }

        private boolean atEnd() {
            return atType('L') || atType('$') || at(";") || at("}") || at(")");
        }

        private Node mk(String kind, String text, Tok from) {
            Node n = new Node(kind, text, from.line);
            n.start = from.start;
            n.source = src;
            return n;
        }

        private Node fin(Node n) {
            n.end = Math.max(n.start, toks.get(Math.max(p - 1, 0)).end);
            return n;
        }

        /** Skips a bracketed group at the current token (any of ( [ {), or one token. */
        private void skipGroup() {
            int depth = 0;
            do {
                Tok t = toks.get(p);
                if (t.type == '$')
                    throw error("unbalanced brackets", t.line);
                if (t.type == 'O' && "([{".contains(t.s))
                    depth++;
                else if (t.type == 'O' && ")]}".contains(t.s))
                    depth--;
                p++;
            } while (depth > 0);
        }

        /** Skips a type: stops before = , ) ] } { ; a statement end, or an unmatched closing bracket. */
        private boolean skipType() {
            boolean repeated = false;
            while (!atType('L') && !atType('$') && !at("=") && !at(",") && !at(")") && !at("]") && !at("}") && !at("{") && !at(";")) {
                repeated = at("*");
                if (at("(") || at("["))
                    skipGroup();
                else
                    p++;
            }
            return repeated;
        }

        // ---- statements
        Node file() {
            Node m = mk("Module", null, peek());
            while (!atType('$'))
                statement(m);
            mains.forEach(m::add);
            return fin(m);
        }

        private void block(Node into) {
            expect("{");
            while (!at("}")) {
                if (atType('$'))
                    throw error("expected '}'", peek().line);
                statement(into);
            }
            expect("}");
        }

        private void statement(Node block) {
            Tok t = peek();
            if (atType('L') || at(";")) {
                p++;
                return;
            }
            if (t.type == 'P' && t.s.equals("@")) {
                p++;
                boolean main = at("main");
                name();
                while (accept("."))
                    name();
                if (at("("))
                    skipGroup();
                if (main) { // a Scala 3 entry point runs
                    int from = block.kids.size();
                    statement(block);
                    for (Node d : block.kids.subList(from, block.kids.size()))
                        if (d.is("Def"))
                            block.add(runs(d.name, t));
                }
                return;
            }
            if (t.type == 'N')
                switch (t.s) {
                    case "private": case "protected":
                        p++;
                        if (at("["))
                            skipGroup();
                        return;
                    case "override": case "final": case "implicit": case "lazy": case "sealed": case "abstract":
                    case "inline": case "transparent": case "open":
                        p++;
                        return;
                    case "package":
                        p++;
                        name();
                        while (accept("."))
                            name();
                        if (at("{"))
                            block(block);
                        return;
                    case "import": importClause(block); return;
                    case "object": object(block); return;
                    case "class": case "trait": case "enum": case "case": case "type":
                        if (t.s.equals("case") && !peek(1).s.equals("class") && !peek(1).s.equals("object"))
                            break;
                        skipDefinition();
                        return;
                    case "def": {
                        Node d = def();
                        if (d != null)
                            block.add(d);
                        return;
                    }
                    case "val": case "var": {
                        Node a = val();
                        if (a != null)
                            block.add(a);
                        return;
                    }
                    case "if": block.add(ifStatement()); return;
                    case "while": block.add(whileStatement()); return;
                    case "do": {
                        p++;
                        Node b = body();
                        newlines();
                        expect("while");
                        expr();
                        block.add(b);
                        return;
                    }
                    case "for": block.add(forStatement()); return;
                    case "try": block.add(tryStatement()); return;
                    case "return": {
                        p++;
                        Node r = mk("Return", null, t);
                        if (!atEnd())
                            r.add(expr());
                        block.add(fin(r));
                        return;
                    }
                    case "throw":
                        p++;
                        expr();
                        block.add(fin(mk("Pass", null, t)));
                        return;
                    default:
                }
            if (at("{")) {
                Node b = mk("Block", null, t);
                block(b);
                block.add(fin(b));
                return;
            }
            Node e = expr();
            if (at("=")) {
                p++;
                newlines();
                block.add(fin(mk("Assign", null, t).add(e).add(expr())));
            } else if (peek().type == 'P' && peek().s.endsWith("=") && peek().s.length() > 1 && !peek().s.matches("[<>!=]=|===|=!="))
                block.add(fin(mk("Assign", toks.get(p++).s, t).add(e).add(expr())));
            else if (e.is("Call") && e.kids.size() == 2 && e.kid(0).is("Attr") && e.kid(0).text.equals("foreach")
                    && e.kid(1).is("Lambda") && e.kid(1).kids.size() == 2) {
                // xs.foreach(x => body) runs as a loop over xs
                Node l = e.kid(1), target = mk("Name", l.kid(0).name, t), b = l.kid(1);
                if (!b.is("Block"))
                    b = mk("Block", null, t).add(mk("Expr", null, t).add(b));
                block.add(fin(mk("For", null, t).add(target).add(e.kid(0).kid(0)).add(b)));
            } else
                block.add(fin(mk("Expr", null, t).add(e)));
            if (!atEnd() && !NO_START.contains(peek().s))
                throw error("unexpected '" + describe(peek()) + "'", peek().line);
        }

        private Node runs(String def, Tok t) {
            return mk("Expr", null, t).add(mk("Call", null, t).add(mk("Name", def, t)));
        }

        private void skipDefinition() {
            while (!atEnd() && !at("{"))
                if (at("(") || at("["))
                    skipGroup();
                else
                    p++;
            if (at("{"))
                skipGroup();
        }

        /** The body of an object runs in place; its main method, when it has one, is called at the end of the file. */
        private void object(Node block) {
            Tok t = expect("object");
            String name = name();
            while (!atEnd() && !at("{"))
                if (at("(") || at("["))
                    skipGroup();
                else
                    p++;
            if (!at("{"))
                return;
            int from = block.kids.size();
            block(block);
            for (Node d : block.kids.subList(from, block.kids.size()))
                if (d.is("Def") && d.name.equals("main")) {
                    d.name = name + ".main";
                    mains.add(runs(d.name, t));
                }
        }

        private void importClause(Node block) {
            expect("import");
            do {
                Tok t = peek();
                StringBuilder path = new StringBuilder(name());
                while (true) {
                    if (!accept("."))
                        break;
                    if (at("_") || at("*")) {
                        p++;
                        block.add(fin(mk("Star", star(path.toString()), t)));
                        path = null;
                        break;
                    }
                    if (at("{")) {
                        p++;
                        while (!accept("}")) {
                            Tok s = peek();
                            if (accept("_") || accept("*"))
                                block.add(fin(mk("Star", star(path.toString()), s)));
                            else {
                                String n = name(), as = n;
                                if (accept("=>") || accept("as"))
                                    as = at("_") ? null : name();
                                accept("_");
                                if (as != null) {
                                    Node i = mk("Import", path + "." + n, s);
                                    i.name = as;
                                    block.add(fin(i));
                                }
                            }
                            accept(",");
                        }
                        path = null;
                        break;
                    }
                    path.append('.').append(name());
                }
                if (path != null) {
                    String full = path.toString();
                    Node i = mk("Import", full, t);
                    i.name = accept("as") ? name() : full.substring(full.lastIndexOf('.') + 1);
                    block.add(fin(i));
                }
            } while (accept(","));
        }

        /** spark.implicits._ and sqlContext.implicits._ import the SQL implicits, whatever the session is named. */
        private static String star(String path) {
            return path.equals("implicits") || path.endsWith(".implicits") ? "org.apache.spark.sql.SQLContext.implicits" : path;
        }

        private Node def() {
            Tok t = expect("def");
            Node d = mk("Def", null, t);
            d.name = toks.get(p++).s;
            if (at("["))
                skipGroup();
            while (at("(")) {
                p++;
                accept("implicit");
                accept("using");
                while (!accept(")")) {
                    while (at("val") || at("var") || at("implicit"))
                        p++;
                    Node prm = mk("Param", "", peek());
                    prm.name = name();
                    if (accept(":") && skipType())
                        prm.text = "*";
                    if (accept("="))
                        prm.add(expr());
                    d.add(fin(prm));
                    accept(",");
                }
            }
            if (accept(":"))
                skipType();
            boolean eq = accept("=");
            if (!eq && !at("{"))
                return null; // abstract
            newlines();
            d.add(body());
            return fin(d);
        }

        /** A body that returns its last expression: a block, or one expression. */
        private Node body() {
            Tok t = peek();
            Node b = mk("Block", null, t);
            if (at("{") && !isLambdaBlock())
                block(b);
            else
                b.add(fin(mk("Expr", null, t).add(expr())));
            Node last = b.kids.isEmpty() ? null : b.kid(b.kids.size() - 1);
            if (last != null && last.is("Expr")) {
                Node r = mk("Return", null, t).add(last.kid(0));
                r.start = last.start;
                r.end = last.end;
                b.kids.set(b.kids.size() - 1, r);
            }
            return fin(b);
        }

        private Node val() {
            Tok t = toks.get(p++);
            Node target = pattern();
            if (accept(":"))
                skipType();
            if (!accept("="))
                return null;
            newlines();
            return fin(mk("Assign", null, t).add(target).add(expr()));
        }

        private Node pattern() {
            Tok t = peek();
            if (atType('N') && peek(1).s.equals("(") && peek(1).type == 'O')
                p++; // an extractor: Array(a, b), Seq(a, b)
            if (accept("(")) {
                Node tuple = mk("Tuple", null, t);
                while (!accept(")")) {
                    tuple.add(pattern());
                    if (accept(":"))
                        skipType();
                    accept(",");
                }
                return fin(tuple);
            }
            return fin(mk("Name", name(), t));
        }

        private Node ifStatement() {
            Tok t = expect("if");
            Node n = mk("If", null, t);
            n.add(condition());
            n.add(branch());
            if (atType('L') && peek(1).s.equals("else"))
                p++;
            if (accept("else"))
                n.add(at("if") ? mk("Block", null, peek()).add(ifStatement()) : branch());
            return fin(n);
        }

        private Node condition() {
            if (accept("(")) {
                Node c = expr();
                expect(")");
                accept("then");
                newlines();
                return c;
            }
            Node c = expr();
            accept("then");
            accept("do");
            newlines();
            return c;
        }

        private Node branch() {
            newlines();
            Node b = mk("Block", null, peek());
            if (at("{"))
                block(b);
            else
                statement(b);
            return fin(b);
        }

        private Node whileStatement() {
            Node n = mk("While", null, expect("while"));
            n.add(condition()).add(branch());
            return fin(n);
        }

        /** for (x <- xs; if c; y <- ys) body: nested loops; for ... yield e: a comprehension. */
        private Node forStatement() {
            Tok t = expect("for");
            boolean paren = at("(");
            p++;
            List<Node[]> gens = new ArrayList<>();
            while (!at(paren ? ")" : "}")) {
                if (atType('L') || accept(";"))
                    continue;
                if (accept("if")) {
                    gens.get(gens.size() - 1)[2].add(expr());
                    continue;
                }
                Node target = pattern();
                if (accept(":"))
                    skipType();
                if (accept("=")) {
                    gens.add(new Node[] {target, expr(), null});
                    continue;
                }
                expect("<-");
                gens.add(new Node[] {target, expr(), mk("Block", null, t)});
            }
            p++;
            newlines();
            if (accept("yield")) {
                Node c = mk("Comp", "List", t).add(expr());
                for (Node[] g : gens)
                    if (g[2] != null) {
                        Node f = mk("CompFor", null, t).add(g[0]).add(g[1]);
                        g[2].kids.forEach(f::add);
                        c.add(f);
                    }
                return fin(mk("Expr", null, t).add(fin(c)));
            }
            Node inner = branch();
            for (int i = gens.size() - 1; i >= 0; i--) {
                Node[] g = gens.get(i);
                Node b = mk("Block", null, t);
                if (g[2] == null)
                    b.add(mk("Assign", null, t).add(g[0]).add(g[1])).add(inner);
                else {
                    Node body = inner;
                    for (Node c : g[2].kids)
                        body = mk("Block", null, t).add(mk("If", null, t).add(c).add(body));
                    b.add(mk("For", null, t).add(g[0]).add(g[1]).add(body));
                }
                inner = b;
            }
            return inner;
        }

        private Node tryStatement() {
            Node n = mk("Try", null, expect("try"));
            n.add(branch());
            newlines();
            if (accept("catch")) {
                if (at("{"))
                    skipGroup();
                else
                    expr();
            }
            newlines();
            if (accept("finally"))
                n.add(branch());
            return fin(n);
        }

        // ---- expressions
        Node expr() {
            Tok t = peek();
            if ((atType('N') && !KEYWORDS.contains(t.s)) && peek(1).s.equals("=>")) {
                Node l = mk("Lambda", null, t);
                Node prm = mk("Param", "", t);
                prm.name = name();
                l.add(prm);
                p++;
                newlines();
                return fin(l.add(lambdaBody()));
            }
            if (at("if")) {
                p++;
                Node c = condition(), a = expr();
                if (atType('L') && peek(1).s.equals("else"))
                    p++;
                Node b = accept("else") ? expr() : mk("Const", "None", t);
                return fin(mk("IfExp", null, t).add(a).add(c).add(b));
            }
            if (at("for") || at("while") || at("try") || at("throw") || at("return") || at("do")) {
                Node b = mk("Block", null, t);
                statement(b);
                return b.kids.size() == 1 && b.kid(0).is("Expr") ? b.kid(0).kid(0) : fin(b);
            }
            Node e = infix(0);
            while (at("match")) {
                p++;
                skipGroup();
                e = fin(mk("Match", null, t).add(e));
            }
            return e;
        }

        private Node lambdaBody() {
            if (at("{") && !isLambdaBlock()) {
                Node b = mk("Block", null, peek());
                block(b);
                return fin(b);
            }
            Node b = mk("Block", null, peek());
            while (!at("}") && !at(")") && !atType('$')) {
                statement(b);
                if (atType('L'))
                    p++;
                else
                    break;
            }
            return b.kids.size() == 1 && b.kid(0).is("Expr") ? b.kid(0).kid(0) : fin(b);
        }

        private static int precedence(String op) {
            if (op.endsWith("=") && !op.startsWith("=") && !op.matches("[<>!]=|=!="))
                return -1;
            char c = op.charAt(0);
            if (Character.isLetter(c) || c == '_')
                return 1;
            return c == '|' ? 2 : c == '^' ? 3 : c == '&' ? 4 : c == '=' || c == '!' ? 5 : c == '<' || c == '>' ? 6
                    : c == ':' ? 7 : c == '+' || c == '-' ? 8 : c == '*' || c == '/' || c == '%' ? 9 : 10;
        }

        /** An infix operator at the current token: a symbolic one, or a name between two operands. */
        private String operator() {
            Tok t = peek();
            if (t.type == 'P' && !RESERVED.contains(t.s))
                return t.s;
            if (t.type == 'N' && !KEYWORDS.contains(t.s) && !t.s.equals("_")) {
                Tok n = peek(1);
                boolean operand = n.type != 'L' && n.type != '$' && !(n.type == 'O' && ")]},;.".contains(n.s))
                        && !(n.type == 'P' && RESERVED.contains(n.s)) && !NO_START.contains(n.s);
                return operand ? t.s : null;
            }
            return null;
        }

        private Node infix(int min) {
            Tok t = peek();
            Node l = prefix();
            while (true) {
                String op = operator();
                if (op == null || precedence(op) < min || precedence(op) < 0)
                    return l;
                int prec = precedence(op);
                boolean right = op.endsWith(":");
                Tok opTok = toks.get(p++);
                newlines();
                Node r = infix(right ? prec : prec + 1);
                if (opTok.type == 'N') {
                    Node call = mk("Call", null, t).add(fin(mk("Attr", op, t).add(l)));
                    if (r.is("Tuple") && toks.get(p - 1).s.equals(")"))
                        r.kids.forEach(call::add);
                    else
                        call.add(r);
                    l = fin(call);
                } else {
                    String text = op.equals("&&") ? "and" : op.equals("||") ? "or" : op.equals("++") ? "+" : op;
                    l = fin(mk("BinOp", text, t).add(l).add(r));
                }
            }
        }

        private Node prefix() {
            Tok t = peek();
            if (t.type == 'P' && "-+!~".contains(t.s) && peek(1).start == t.end) {
                p++;
                return fin(mk("Unary", t.s.equals("!") ? "not" : t.s, t).add(prefix()));
            }
            return postfix(primary());
        }

        private Node primary() {
            Tok t = peek();
            switch (t.type) {
                case 'D':
                    p++;
                    return fin(mk("Num", t.s, t));
                case 'S':
                    p++;
                    return fin(mk("Str", t.s, t));
                case 'I':
                    p++;
                    return interpolated(t);
                case 'Y':
                    p++;
                    return fin(mk("Call", null, t).add(mk("Name", "$", t)).add(fin(mk("Str", t.s, t))));
                case 'N':
                    switch (t.s) {
                        case "true": case "false":
                            p++;
                            return fin(mk("Const", t.s.equals("true") ? "True" : "False", t));
                        case "null":
                            p++;
                            return fin(mk("Const", "None", t));
                        case "new": {
                            p++;
                            Node c = fin(mk("Name", name(), t));
                            while (accept("."))
                                c = fin(mk("Select", name(), t).add(c));
                            if (at("["))
                                skipGroup();
                            Node call = mk("Call", null, t).add(c);
                            while (at("(") && peek().type == 'O')
                                arguments(call);
                            while (accept("with")) {
                                name();
                                while (accept("."))
                                    name();
                                if (at("["))
                                    skipGroup();
                            }
                            if (at("{"))
                                skipGroup();
                            return fin(call);
                        }
                        default:
                            if (KEYWORDS.contains(t.s))
                                throw error("unexpected '" + t.s + "'", t.line);
                            p++;
                            if (objects.contains(t.s) && at(".") && peek(1).type == 'N') {
                                p++;
                                return fin(mk("Name", toks.get(p++).s, t));
                            }
                            return fin(mk("Name", t.s, t));
                    }
                case 'O':
                    if (t.s.equals("(")) {
                        if (isLambdaParams()) {
                            Node l = mk("Lambda", null, t);
                            p++;
                            while (!accept(")")) {
                                accept("implicit");
                                Node prm = mk("Param", "", peek());
                                prm.name = name();
                                if (accept(":"))
                                    skipType();
                                l.add(fin(prm));
                                accept(",");
                            }
                            expect("=>");
                            newlines();
                            return fin(l.add(lambdaBody()));
                        }
                        p++;
                        if (accept(")"))
                            return fin(mk("Const", "None", t));
                        Node first = expr();
                        if (accept(":"))
                            skipType();
                        if (accept(")"))
                            return first;
                        Node tuple = mk("Tuple", null, t).add(first);
                        while (accept(",") && !at(")"))
                            tuple.add(expr());
                        expect(")");
                        return fin(tuple);
                    }
                    if (t.s.equals("{"))
                        return blockExpr();
                    break;
                default:
            }
            throw error("unexpected '" + describe(t) + "'", t.line);
        }

        private boolean isLambdaParams() {
            int save = p;
            try {
                skipGroup();
                return at("=>");
            } finally {
                p = save;
            }
        }

        private boolean isLambdaBlock() {
            int k = p + 1;
            while (toks.get(k).type == 'L')
                k++;
            Tok a = toks.get(k), b = toks.get(k + 1);
            return a.s.equals("case") || a.type == 'N' && b.s.equals("=>") || a.s.equals("(") && isLambdaAt(k);
        }

        private boolean isLambdaAt(int k) {
            int save = p;
            p = k;
            try {
                return isLambdaParams();
            } finally {
                p = save;
            }
        }

        /** { stats } as a value: a lambda block, a partial function (never read), or the block's one expression. */
        private Node blockExpr() {
            Tok t = peek();
            if (isLambdaBlock()) {
                p++;
                newlines();
                if (at("case")) {
                    p--;
                    skipGroup();
                    return fin(mk("Lambda", null, t).add(mk("Const", "None", t)));
                }
                Node l = expr();
                newlines();
                if (!at("}") && l.is("Lambda")) {
                    Node b = l.kid(l.kids.size() - 1);
                    if (!b.is("Block")) {
                        Node nb = mk("Block", null, t).add(mk("Expr", null, t).add(b));
                        l.kids.set(l.kids.size() - 1, nb);
                        b = nb;
                    }
                    while (!at("}"))
                        statement(b);
                }
                expect("}");
                return fin(l);
            }
            Node b = mk("Block", null, t);
            block(b);
            if (b.kids.size() == 1 && b.kid(0).is("Expr"))
                return b.kid(0).kid(0);
            return fin(b);
        }

        private Node postfix(Node e) {
            Tok t = toks.get(Math.max(p - 1, 0));
            int start = e.start;
            while (true) {
                if (at(".") && peek().type == 'O') {
                    p++;
                    newlines();
                    String m = name();
                    boolean typed = at("[");
                    if (typed)
                        skipGroup();
                    if (at("(") && peek().type == 'O' && !(peek(1).s.equals(")") && peek(1).type == 'O')) {
                        Node call = mk("Call", null, t).add(fin(mk("Attr", m, t).add(e)));
                        arguments(call);
                        e = call;
                    } else if (typed && m.equals("as") && !at("(")) {
                        continue; // as[T]: the same data, typed
                    } else {
                        if (at("("))
                            p += 2;
                        if (m.equals("stripMargin") && e.is("Str")) {
                            e.text = e.text.replaceAll("(?m)^[ \t]*\\|", "");
                            continue;
                        }
                        e = mk("Select", m, t).add(e);
                    }
                } else if (at("(") && peek().type == 'O') {
                    e = collection(e);
                } else if (at("[")) {
                    skipGroup();
                    continue;
                } else if (at("{") && (e.is("Name") || e.is("Attr") || e.is("Select") || e.is("Call"))) {
                    e = mk("Call", null, t).add(e).add(blockExpr());
                    if (e.kid(0).is("Select")) { // xs.foreach { x => ... }
                        Node s = e.kid(0);
                        e.kids.set(0, fin(mk("Attr", s.text, t).add(s.kid(0))));
                    }
                } else
                    return e;
                e.start = start;
                fin(e);
            }
        }

        /** e(args): Seq(...), List(...), Array(...) and Set(...) are lists, Map(k -> v, ...) a dict; else a call. */
        private Node collection(Node e) {
            Tok t = toks.get(p);
            Node call = mk("Call", null, t).add(e);
            arguments(call);
            if (!e.is("Name") || !e.text.matches("Seq|List|Array|Set|Vector|IndexedSeq|Map"))
                return call;
            Node c = mk(e.text.equals("Map") ? "Dict" : "List", null, t);
            for (Node a : call.kids.subList(1, call.kids.size())) {
                if (c.is("Dict") && (a.is("BinOp") && a.text.equals("->") || a.is("Tuple") && a.kids.size() == 2)) {
                    Node pair = mk("Pair", null, t).add(a.kid(0)).add(a.kid(1));
                    pair.start = a.start;
                    pair.end = a.end;
                    a = pair;
                }
                c.add(a);
            }
            return c;
        }

        private void arguments(Node call) {
            expect("(");
            while (!accept(")")) {
                Tok t = peek();
                if (atType('N') && peek(1).s.equals("=") && peek(1).type == 'P') {
                    Node k = mk("Keyword", null, t);
                    k.name = name();
                    p++;
                    call.add(fin(k.add(expr())));
                } else {
                    Node a = expr();
                    if (accept(":")) {
                        if (accept("_") && accept("*"))
                            a = fin(mk("Star", null, t).add(a));
                        else
                            skipType();
                    }
                    call.add(a);
                }
                if (!accept(",") && !at(")"))
                    throw error("expected ',' or ')' but found '" + describe(peek()) + "'", peek().line);
            }
        }

        /** s"..", f"..", raw"..", $"..": the parts of the text and the $name / ${expr} values between them. */
        private Node interpolated(Tok t) {
            String s = t.s;
            boolean raw = t.prefix.equals("raw");
            Node f = mk("FStr", null, t);
            StringBuilder lit = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c != '$' || i + 1 >= s.length()) {
                    lit.append(c);
                    continue;
                }
                char d = s.charAt(i + 1);
                if (d == '$') {
                    lit.append('$');
                    i++;
                    continue;
                }
                int end;
                Node part;
                if (d == '{') {
                    int depth = 0;
                    for (end = i + 1; end < s.length(); end++)
                        if (s.charAt(end) == '{')
                            depth++;
                        else if (s.charAt(end) == '}' && --depth == 0)
                            break;
                    part = new Syntax(s.substring(i + 2, end)).expr();
                    end++;
                } else if (Character.isJavaIdentifierStart(d)) {
                    for (end = i + 1; end < s.length() && Character.isJavaIdentifierPart(s.charAt(end)) && s.charAt(end) != '$'; end++)
                        ;
                    part = mk("Name", s.substring(i + 1, end), t);
                } else {
                    lit.append(c);
                    continue;
                }
                if (lit.length() > 0)
                    f.add(mk("Str", raw ? lit.toString() : unescape(lit.toString()), t));
                lit.setLength(0);
                f.add(part);
                i = end - 1;
            }
            if (lit.length() > 0 || f.kids.isEmpty())
                f.add(mk("Str", raw ? lit.toString() : unescape(lit.toString()), t));
            Node v = f.kids.size() == 1 && f.kid(0).is("Str") ? f.kid(0) : f;
            v.start = t.start;
            fin(v);
            if (!t.prefix.equals("$"))
                return v;
            return fin(mk("Call", null, t).add(mk("Name", "$", t)).add(v));
        }
    }
}
