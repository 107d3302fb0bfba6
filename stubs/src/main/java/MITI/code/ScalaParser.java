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
        return new ScalaSyntax().parse(text);
    }
}

/** The parser of one file. */
final class ScalaSyntax extends TokenParser {
    private static final String OPCHARS = "!#%&*+-/:<=>?@\\^|~";
    private static final List<String> RESERVED = Arrays.asList("=", "=>", "<-", ":", "#", "@", "<:", ">:");
    /** Words that cannot start a statement. */
    private static final List<String> NO_START = Arrays.asList("else", "catch", "finally", "match", "with", "extends",
            "yield", "then", "do");
    private static final List<String> KEYWORDS = Arrays.asList("if", "else", "while", "for", "do", "try", "catch",
            "finally", "match", "case", "with", "extends", "yield", "new", "val", "var", "def", "return", "throw",
            "import", "object", "class", "trait", "then", "lazy", "implicit", "override", "private", "protected",
            "final", "sealed", "abstract", "package", "type");

    // ---- the file being parsed. Tokens: N name, P operator, D number, S string, I interpolated string (with its
    // prefix), O delimiter, L statement end, $ end
    /** The file's objects (their bodies run in the script's scope, so Obj.member is the name member) and methods. */
    private final List<String> objects = new ArrayList<>(), defs = new ArrayList<>();
    private final List<Node> mains = new ArrayList<>();

    ScalaSyntax() {
        super("Scala", "ONP");
    }

    Node parse(String text) {
        src = text;
        tokenize();
        for (int k = 0; k + 1 < toks.size(); k++)
            if (toks.get(k).type == 'N' && (toks.get(k).s.equals("object") || toks.get(k).s.equals("def")))
                (toks.get(k).s.equals("def") ? defs : objects).add(toks.get(k + 1).s);
        Node m = mk("Module", null, peek());
        while (!atType('$'))
            statement(m);
        mains.forEach(m::add);
        return fin(m);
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
                for (int depth = 0, d = 0; i == s || depth > 0; i += d == 0 ? 1 : 2) { // comments nest
                    if (i >= n)
                        throw error("unterminated comment", line);
                    d = src.startsWith("/*", i) ? 1 : src.startsWith("*/", i) ? -1 : 0;
                    depth += d;
                }
                line += count(src.substring(s, i));
            } else if (Character.isJavaIdentifierStart(c)) {
                while (i < n && Character.isJavaIdentifierPart(src.charAt(i)))
                    i++;
                if (src.charAt(i - 1) == '_')
                    while (i < n && OPCHARS.indexOf(src.charAt(i)) >= 0)
                        i++;
                if (i < n && src.charAt(i) == '"')
                    i = string(i, src.substring(s, i), line, s, raw);
                else
                    raw.add(new Tok('N', src.substring(s, i), null, line, s, i));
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
                raw.add(new Tok('D', d.replaceFirst(d.matches("(?i)0x.*") ? "[lL]$" : "[lLfFdD]$", ""), null, line, s, i));
            } else if (c == '"') {
                i = string(i, null, line, s, raw);
            } else if (c == '\'' && i + 2 < n && (src.charAt(i + 2) == '\'' || src.charAt(i + 1) == '\\')) {
                i = src.indexOf('\'', src.charAt(i + 1) == '\\' ? i + 3 : i + 2) + 1;
                if (i == 0)
                    throw error("unterminated character", line);
                raw.add(new Tok('S', unescape(src.substring(s + 1, i - 1)), null, line, s, i));
            } else if (c == '\'' && i + 1 < n && Character.isJavaIdentifierStart(src.charAt(i + 1))) { // 'name, as $"name"
                for (i++; i < n && Character.isJavaIdentifierPart(src.charAt(i)); i++)
                    ;
                raw.add(new Tok('I', src.substring(s + 1, i), "$", line, s, i));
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
            if (raw.size() > 0 && "SI".indexOf(raw.get(raw.size() - 1).type) >= 0 && raw.get(raw.size() - 1).start == s)
                line += count(src.substring(s, i));
        }
        raw.add(new Tok('$', "", null, line, n, n));
        // a line end separates statements only between a token that can end one and a token that can start one
        toks = new ArrayList<>();
        p = 0;
        for (int k = 0; k < raw.size(); k++) {
            Tok t = raw.get(k);
            if (t.type != 'L') {
                toks.add(t);
                continue;
            }
            while (raw.get(k + 1).type == 'L')
                k++;
            Tok next = raw.get(k + 1), after = raw.get(Math.min(k + 2, raw.size() - 1));
            if (!toks.isEmpty() && ends(toks.get(toks.size() - 1)) && starts(next, after))
                toks.add(t);
        }
    }

    private static int count(String s) {
        return (int) s.chars().filter(ch -> ch == '\n').count();
    }

    private static boolean ends(Tok t) {
        if (t.type == 'N')
            return !KEYWORDS.contains(t.s) || t.s.equals("return");
        return t.type == 'O' ? ")]}".contains(t.s) : t.type != 'P';
    }

    private static boolean starts(Tok t, Tok after) {
        if (t.type == 'N')
            return !NO_START.contains(t.s);
        if (t.type == 'P') // a leading infix operator continues the line before
            return RESERVED.contains(t.s) ? t.s.equals("@") : after.start == t.end && "-!~+".contains(t.s);
        return t.type != 'O' || "({".contains(t.s);
    }

    /** Reads a string literal at i (the quote), with an interpolator prefix or none; returns its end. */
    private int string(int i, String prefix, int line, int start, List<Tok> out) {
        boolean triple = src.startsWith("\"\"\"", i);
        int j = i + (triple ? 3 : 1);
        while (true) {
            if (j >= src.length() || !triple && src.charAt(j) == '\n')
                throw error("unterminated string", line);
            if (triple ? src.startsWith("\"\"\"", j) && !src.startsWith("\"\"\"\"", j) : src.charAt(j) == '"')
                break;
            j += !triple && src.charAt(j) == '\\' ? 2 : 1;
        }
        String text = src.substring(i + (triple ? 3 : 1), j);
        j += triple ? 3 : 1;
        out.add(new Tok(prefix == null ? 'S' : 'I', prefix == null && !triple ? unescape(text) : text, prefix, line, start, j));
        return j;
    }

    private static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int k = c == '\\' && i + 1 < s.length() ? "ntrbf0\\'\"".indexOf(s.charAt(i + 1)) : -1;
            if (k >= 0)
                i++;
            b.append(k >= 0 ? "\n\t\r\b\f\0\\'\"".charAt(k) : c);
        }
        return b.toString();
    }

    // ---- helpers
    private void newlines() {
        while (atType('L'))
            p++;
    }

    private boolean atEnd() {
        return atType('L') || atType('$') || at(";") || at("}") || at(")");
    }

    private Node fin(Node n) {
        n.end = Math.max(n.start, toks.get(Math.max(p - 1, 0)).end);
        return n;
    }

    /** Skips a bracketed group at the current token. */
    private void skipGroup() {
        int depth = 0;
        do {
            Tok t = toks.get(p++);
            if (t.type == '$')
                throw error("unbalanced brackets", t.line);
            if (t.type == 'O')
                depth += "([{".contains(t.s) ? 1 : ")]}".contains(t.s) ? -1 : 0;
        } while (depth > 0);
    }

    /** Skips tokens up to one of the stops at this depth ({ and statement ends always stop); true if the last was '*'. */
    private boolean skipTo(String... stops) {
        boolean repeated = false;
        while (!atEnd() && !at("{") && !at("]") && !at(",") && Arrays.stream(stops).noneMatch(this::at)) {
            repeated = at("*");
            if (at("(") || at("["))
                skipGroup();
            else
                p++;
        }
        return repeated;
    }

    // ---- statements
    private void block(Node into) {
        expect("{");
        while (!accept("}")) {
            if (atType('$'))
                throw error("expected '}'", peek().line);
            statement(into);
        }
    }

    private void statement(Node block) {
        Tok t = peek();
        if (atType('L') || at(";")) {
            p++;
            return;
        }
        if (t.type == 'P' && t.s.equals("@")) { // an annotation
            p++;
            skipTo("def", "val", "var", "class", "object", "(");
            if (at("("))
                skipGroup();
            return;
        }
        if (t.type == 'N')
            switch (t.s) {
                case "private": case "protected": case "override": case "final": case "implicit": case "lazy":
                case "sealed": case "abstract": case "inline": case "open":
                    p++;
                    if (at("["))
                        skipGroup();
                    return;
                case "package":
                    p++;
                    skipTo();
                    if (at("{"))
                        block(block);
                    return;
                case "import": importClause(block); return;
                case "object": object(block); return;
                case "class": case "trait": case "enum": case "case": case "type":
                    if (t.s.equals("case") && !peek(1).s.equals("class") && !peek(1).s.equals("object"))
                        break;
                    p++;
                    skipTo();
                    if (at("{"))
                        skipGroup();
                    return;
                case "def": {
                    Node d = def();
                    if (d != null)
                        block.add(d);
                    return;
                }
                case "val": case "var": {
                    p++;
                    Node target = pattern();
                    if (accept(":"))
                        skipTo("=");
                    if (accept("=")) {
                        newlines();
                        block.add(fin(mk("Assign", null, t).add(target).add(expr())));
                    }
                    return;
                }
                case "if": block.add(ifStatement()); return;
                case "while": {
                    Node n = mk("While", null, expect("while"));
                    block.add(fin(n.add(condition()).add(branch())));
                    return;
                }
                case "for": block.add(forStatement()); return;
                case "try": {
                    Node n = mk("Try", null, expect("try")).add(branch());
                    newlines();
                    if (accept("catch"))
                        if (at("{"))
                            skipGroup();
                        else
                            expr();
                    newlines();
                    if (accept("finally"))
                        n.add(branch());
                    block.add(fin(n));
                    return;
                }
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
        } else if (peek().type == 'P' && precedence(peek().s) < 0)
            block.add(fin(mk("Assign", toks.get(p++).s, t).add(e).add(expr())));
        else if (e.is("Call") && e.kids.size() == 2 && e.kid(0).is("Attr") && e.kid(0).text.equals("foreach")
                && e.kid(1).is("Lambda") && e.kid(1).kids.size() == 2) {
            // xs.foreach(x => body) runs as a loop over xs
            Node l = e.kid(1), b = l.kid(1);
            if (!b.is("Block"))
                b = mk("Block", null, t).add(mk("Expr", null, t).add(b));
            block.add(fin(mk("For", null, t).add(mk("Name", l.kid(0).name, t)).add(e.kid(0).kid(0)).add(b)));
        } else
            block.add(fin(mk("Expr", null, t).add(e)));
        if (!atEnd() && !at(",") && !NO_START.contains(peek().s))
            throw error("unexpected '" + describe(peek()) + "'", peek().line);
    }

    /** The body of an object runs in place; its main method, when it has one, is called at the end of the file. */
    private void object(Node block) {
        Tok t = expect("object");
        String name = name();
        skipTo();
        if (!at("{"))
            return;
        int from = block.kids.size();
        block(block);
        for (Node d : block.kids.subList(from, block.kids.size()))
            if (d.is("Def") && d.name.equals("main")) {
                d.name = name + ".main";
                mains.add(mk("Expr", null, t).add(mk("Call", null, t).add(mk("Name", d.name, t))));
            }
    }

    private void importClause(Node block) {
        expect("import");
        do {
            Tok t = peek();
            String path = name();
            while (accept(".")) {
                Tok s = peek();
                if (accept("_") || accept("*")) {
                    block.add(fin(mk("Star", star(path), s)));
                    path = null;
                    break;
                }
                if (!accept("{")) {
                    path += "." + name();
                    continue;
                }
                while (!accept("}")) {
                    s = peek();
                    if (accept("_") || accept("*"))
                        block.add(fin(mk("Star", star(path), s)));
                    else {
                        String n = name(), as = n;
                        if (accept("=>") || accept("as"))
                            as = accept("_") ? null : name();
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
            if (path != null) {
                Node i = mk("Import", path, t);
                i.name = accept("as") ? name() : path.substring(path.lastIndexOf('.') + 1);
                block.add(fin(i));
            }
        } while (accept(","));
    }

    /** spark.implicits._ and sqlContext.implicits._ import the SQL implicits, whatever the session is named. */
    private static String star(String path) {
        return path.equals("implicits") || path.endsWith(".implicits") ? "org.apache.spark.sql.SQLContext.implicits" : path;
    }

    private Node def() {
        Node d = mk("Def", null, expect("def"));
        d.name = toks.get(p++).s;
        if (at("["))
            skipGroup();
        while (accept("(")) {
            while (!accept(")")) {
                while (at("val") || at("var") || at("implicit") || at("using"))
                    p++;
                Node prm = mk("Param", "", peek());
                prm.name = name();
                if (accept(":") && skipTo("=", ")"))
                    prm.text = "*";
                if (accept("="))
                    prm.add(expr());
                d.add(fin(prm));
                accept(",");
            }
        }
        if (accept(":"))
            skipTo("=");
        if (!accept("=") && !at("{"))
            return null; // abstract
        newlines();
        // the body returns its last expression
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
        return fin(d.add(fin(b)));
    }

    /** A name, a tuple of patterns, or an extractor such as Array(a, b) (its parts are bound in order). */
    private Node pattern() {
        Tok t = peek();
        if (atType('N') && peek(1).s.equals("(") && peek(1).type == 'O')
            p++;
        if (!accept("("))
            return fin(mk("Name", name(), t));
        Node tuple = mk("Tuple", null, t);
        while (!accept(")")) {
            tuple.add(pattern());
            if (accept(":"))
                skipTo(")");
            accept(",");
        }
        return fin(tuple);
    }

    private Node ifStatement() {
        Node n = mk("If", null, expect("if"));
        n.add(condition()).add(branch());
        if (accept("else"))
            n.add(at("if") ? mk("Block", null, peek()).add(ifStatement()) : branch());
        return fin(n);
    }

    private Node condition() {
        boolean paren = accept("(");
        Node c = expr();
        if (paren)
            expect(")");
        if (!accept("then"))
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

    /** for (x <- xs; if c; y = e; z <- zs) body: nested loops. */
    private Node forStatement() {
        Tok t = expect("for");
        String close = at("(") ? ")" : "}";
        p++;
        List<Node[]> gens = new ArrayList<>();
        while (!accept(close)) {
            if (atType('L') || accept(";"))
                continue;
            if (accept("if")) {
                gens.add(new Node[] {null, expr()});
                continue;
            }
            Node target = pattern();
            if (accept(":"))
                skipTo("=", "<-");
            boolean generator = !accept("=");
            if (generator)
                expect("<-");
            gens.add(new Node[] {target, expr(), generator ? target : null});
        }
        newlines();
        if (accept("yield")) { // a comprehension's value is not followed
            expr();
            return fin(mk("Pass", null, t));
        }
        Node inner = branch();
        for (int i = gens.size() - 1; i >= 0; i--) {
            Node[] g = gens.get(i);
            if (g[0] == null)
                inner = mk("Block", null, t).add(mk("If", null, t).add(g[1]).add(inner));
            else if (g[2] == null)
                inner = mk("Block", null, t).add(mk("Assign", null, t).add(g[0]).add(g[1])).add(inner);
            else
                inner = mk("Block", null, t).add(mk("For", null, t).add(g[0]).add(g[1]).add(inner));
        }
        return inner;
    }

    // ---- expressions
    private Node expr() {
        Tok t = peek();
        if (atType('N') && !KEYWORDS.contains(t.s) && peek(1).s.equals("=>")) {
            Node prm = mk("Param", "", t);
            prm.name = name();
            p++;
            newlines();
            return fin(mk("Lambda", null, t).add(prm).add(lambdaBody()));
        }
        if (accept("if")) {
            Node c = condition(), a = expr();
            Node b = accept("else") ? expr() : mk("Const", "None", t);
            return fin(mk("IfExp", null, t).add(a).add(c).add(b));
        }
        if (at("for") || at("while") || at("try") || at("throw") || at("return")) {
            Node b = mk("Block", null, t);
            statement(b);
            return b.kids.size() == 1 && b.kid(0).is("Expr") ? b.kid(0).kid(0) : fin(b);
        }
        Node e = infix(0);
        while (accept("match")) {
            skipGroup();
            e = fin(mk("Match", null, t).add(e));
        }
        return e;
    }

    /** The body of a lambda, up to the closing bracket: its one expression, or a block. */
    private Node lambdaBody() {
        Node b = mk("Block", null, peek());
        if (at("{") && !isLambdaBlock())
            block(b);
        else
            while (!at("}") && !at(")") && !at(",") && !atType('$')) {
                statement(b);
                newlines();
            }
        return b.kids.size() == 1 && b.kid(0).is("Expr") ? b.kid(0).kid(0) : fin(b);
    }

    private static int precedence(String op) {
        if (op.endsWith("=") && !op.startsWith("=") && !op.matches("[<>!]=|=!="))
            return -1; // an assignment
        char c = op.charAt(0);
        if (Character.isLetter(c) || c == '_')
            return 1;
        int k = "|^&=!<>:+-*/%".indexOf(c);
        return k < 0 ? 10 : new int[] {2, 3, 4, 5, 5, 6, 6, 7, 8, 8, 9, 9, 9}[k];
    }

    /** An infix operator at the current token: a symbolic one, or a name between two operands. */
    private String operator() {
        Tok t = peek(), n = peek(1);
        if (t.type == 'P' && !RESERVED.contains(t.s))
            return t.s;
        boolean operand = t.type == 'N' && !KEYWORDS.contains(t.s) && !t.s.equals("_") && "L$".indexOf(n.type) < 0
                && !(n.type == 'O' && ")]},;.".contains(n.s)) && !(n.type == 'P' && RESERVED.contains(n.s)) && !NO_START.contains(n.s);
        return operand ? t.s : null;
    }

    private Node infix(int min) {
        Tok t = peek();
        Node l = prefix();
        for (String op = operator(); op != null && precedence(op) >= Math.max(min, 0); op = operator()) {
            int prec = precedence(op);
            Tok opTok = toks.get(p++);
            newlines();
            Node r = infix(op.endsWith(":") ? prec : prec + 1);
            if (opTok.type == 'N') { // a method: a op b, a op (b, c)
                Node call = mk("Call", null, t).add(fin(mk("Attr", op, t).add(l)));
                if (r.is("Tuple"))
                    r.kids.forEach(call::add);
                else
                    call.add(r);
                l = fin(call);
            } else
                l = fin(mk("BinOp", op.equals("&&") ? "and" : op.equals("||") ? "or" : op.equals("++") ? "+" : op, t).add(l).add(r));
        }
        return l;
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
        Tok t = toks.get(p++);
        switch (t.type) {
            case 'D': return fin(mk("Num", t.s, t));
            case 'S': return fin(mk("Str", t.s, t));
            case 'I': return interpolated(t);
            case 'N':
                switch (t.s) {
                    case "true": case "false": return fin(mk("Const", t.s.equals("true") ? "True" : "False", t));
                    case "null": return fin(mk("Const", "None", t));
                    case "new": {
                        Node c = fin(mk("Name", name(), t));
                        while (accept("."))
                            c = fin(mk("Select", name(), t).add(c));
                        if (at("["))
                            skipGroup();
                        Node call = mk("Call", null, t).add(c);
                        while (at("(") && peek().type == 'O')
                            arguments(call);
                        while (accept("with"))
                            skipTo("with", ".", ")");
                        if (at("{"))
                            skipGroup();
                        return fin(call);
                    }
                    default:
                        if (KEYWORDS.contains(t.s))
                            break;
                        if (objects.contains(t.s) && at(".") && peek(1).type == 'N') {
                            p++;
                            return fin(mk("Name", toks.get(p++).s, t));
                        }
                        return fin(mk("Name", t.s, t));
                }
                break;
            case 'O':
                p--;
                if (t.s.equals("{"))
                    return blockExpr();
                if (!t.s.equals("("))
                    break;
                if (isLambdaParams(p)) {
                    Node l = mk("Lambda", null, t);
                    p++;
                    while (!accept(")")) {
                        accept("implicit");
                        Node prm = mk("Param", "", peek());
                        prm.name = name();
                        if (accept(":"))
                            skipTo(")");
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
                Node tuple = mk("Tuple", null, t);
                do {
                    tuple.add(expr());
                    if (accept(":"))
                        skipTo(")");
                } while (accept(",") && !at(")"));
                expect(")");
                return tuple.kids.size() == 1 ? tuple.kid(0) : fin(tuple);
            default:
        }
        throw error("unexpected '" + describe(t) + "'", t.line);
    }

    private boolean isLambdaParams(int k) {
        int save = p;
        p = k;
        try {
            skipGroup();
            return at("=>");
        } finally {
            p = save;
        }
    }

    /** { x => ... }, { (a, b) => ... } or { case ... }. */
    private boolean isLambdaBlock() {
        int k = p + 1;
        while (toks.get(k).type == 'L')
            k++;
        Tok a = toks.get(k);
        return a.s.equals("case") || a.type == 'N' && toks.get(k + 1).s.equals("=>") || a.s.equals("(") && isLambdaParams(k);
    }

    /** { stats } as a value: a lambda, a partial function (never read), or the block's one expression. */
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
            expect("}");
            return fin(l);
        }
        Node b = mk("Block", null, t);
        block(b);
        return b.kids.size() == 1 && b.kid(0).is("Expr") ? b.kid(0).kid(0) : fin(b);
    }

    private Node postfix(Node e) {
        Tok t = peek();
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
                    if (m.equals("stripMargin") && (e.is("Str") || e.is("FStr"))) {
                        for (Node k : e.is("Str") ? List.of(e) : e.kids)
                            if (k.is("Str"))
                                k.text = k.text.replaceAll("(?m)^[ \t]*\\|", "");
                        continue;
                    }
                    e = mk("Select", m, t).add(e);
                }
            } else if (at("(") && peek().type == 'O') {
                if (e.is("Call") && e.kid(0).is("Name") && defs.contains(e.kid(0).text))
                    arguments(e); // f(a)(b): the parameter lists of a method of the file
                else
                    e = collection(e);
            } else if (at("[")) {
                skipGroup();
                continue;
            } else if (at("{") && (e.is("Name") || e.is("Select") || e.is("Call"))) {
                if (e.is("Select")) // xs.foreach { x => ... }
                    e = fin(mk("Attr", e.text, t).add(e.kid(0)));
                e = mk("Call", null, t).add(e).add(blockExpr());
            } else
                return e;
            e.start = start;
            fin(e);
        }
    }

    /** e(args): Seq(...), List(...), Array(...) and Set(...) are lists, Map(k -> v, ...) a dict; else a call. */
    private Node collection(Node e) {
        Tok t = peek();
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
                if (accept(":"))
                    a = accept("_") && accept("*") ? fin(mk("Star", null, t).add(a)) : a;
                skipTo(")");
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
            char c = s.charAt(i), d = i + 1 < s.length() ? s.charAt(i + 1) : ' ';
            if (c != '$' || d != '{' && d != '$' && !Character.isJavaIdentifierStart(d)) {
                lit.append(c);
                continue;
            }
            int end = i + 2;
            if (d == '$') {
                lit.append('$');
                i++;
                continue;
            }
            if (lit.length() > 0)
                f.add(mk("Str", raw ? lit.toString() : unescape(lit.toString()), t));
            lit.setLength(0);
            if (d == '{') {
                for (int depth = 1; end < s.length() && (depth += s.charAt(end) == '{' ? 1 : s.charAt(end) == '}' ? -1 : 0) > 0; end++)
                    ;
                f.add(embedded(s.substring(i + 2, end++)));
            } else {
                while (end < s.length() && Character.isJavaIdentifierPart(s.charAt(end)) && s.charAt(end) != '$')
                    end++;
                f.add(mk("Name", s.substring(i + 1, end), t));
            }
            i = end - 1;
        }
        if (lit.length() > 0 || f.kids.isEmpty())
            f.add(mk("Str", raw ? lit.toString() : unescape(lit.toString()), t));
        Node v = f.kids.size() == 1 && f.kid(0).is("Str") ? f.kid(0) : f;
        v.start = t.start;
        fin(v);
        return t.prefix.equals("$") ? fin(mk("Call", null, t).add(mk("Name", "$", t)).add(v)) : v;
    }

    /** An expression inside an interpolated string. */
    private Node embedded(String text) {
        String src0 = src;
        List<Tok> toks0 = toks;
        int p0 = p;
        src = text;
        tokenize();
        try {
            return expr();
        } finally {
            src = src0;
            toks = toks0;
            p = p0;
        }
    }
}
