// Stand-in for the code analyzer's Python front end (MITI.code.PythonParser): a tokenizer and parser of the
// Python that Spark scripts use, into the language-neutral tree of MITI.code.astree.Node.
package MITI.code;

import MITI.code.astree.Node;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PythonParser extends ParserBase {
    protected String directoryPath;

    public PythonParser(File tmpDir, String directoryPath) {
        super(tmpDir);
        this.directoryPath = directoryPath;
    }

    public void setDirectoryPath(String directoryPath) {
        this.directoryPath = directoryPath;
    }

    @Override
    protected String[] signatureResources() {
        return new String[] {"MITI/code/python-pyspark.sig", "MITI/code/python-glue.sig"};
    }

    @Override
    protected String moduleName(String relativePath) {
        return relativePath.replaceAll("\\.py$", "").replace(File.separatorChar, '.').replace('/', '.');
    }

    @Override
    protected String directory() {
        return directoryPath;
    }

    @Override
    protected Node parseText(String text) {
        return new Syntax(text).file();
    }

    // ---- tokens: N name, D number, S string, F f-string, O operator, L newline, I indent, E dedent, $ end
    private static final List<String> OPS = Arrays.asList("**=", "//=", ">>=", "<<=", "...", "**", "//", "==", "!=",
            "<=", ">=", "->", "+=", "-=", "*=", "/=", "%=", "&=", "|=", "^=", "@=", "<<", ">>", ":=");
    private static final List<String> AUG = Arrays.asList("+=", "-=", "*=", "/=", "//=", "%=", "**=", "&=", "|=",
            "^=", ">>=", "<<=", "@=");

    private static final class Syntax extends TokenParser {
        Syntax(String src) {
            super("Python", "ON");
            this.src = src;
            tokenize();
        }

        private void tokenize() {
            List<Integer> indents = new ArrayList<>();
            indents.add(0);
            int n = src.length(), i = 0, line = 1, depth = 0;
            boolean lineStart = true;
            while (i < n) {
                char c = src.charAt(i);
                if (lineStart && depth == 0) {
                    int col = 0, j = i;
                    for (; j < n && (src.charAt(j) == ' ' || src.charAt(j) == '\t' || src.charAt(j) == '\f'); j++)
                        col = src.charAt(j) == '\t' ? col + 8 - col % 8 : col + 1;
                    if (j >= n)
                        break;
                    char d = src.charAt(j);
                    if (d == '\n' || d == '\r' || d == '#') {
                        while (j < n && src.charAt(j) != '\n')
                            j++;
                        i = j + 1;
                        line++;
                        continue;
                    }
                    i = j;
                    c = d;
                    lineStart = false;
                    int top = indents.get(indents.size() - 1);
                    if (col > top) {
                        indents.add(col);
                        toks.add(new Tok('I', "", line, i, i));
                    }
                    while (col < indents.get(indents.size() - 1)) {
                        indents.remove(indents.size() - 1);
                        toks.add(new Tok('E', "", line, i, i));
                    }
                    if (col != indents.get(indents.size() - 1))
                        throw error("unindent does not match any outer indentation level", line);
                }
                int s = i;
                if (c == '\n') {
                    if (depth == 0) {
                        toks.add(new Tok('L', "", line, i, i));
                        lineStart = true;
                    }
                    line++;
                    i++;
                } else if (c == ' ' || c == '\t' || c == '\r' || c == '\f') {
                    i++;
                } else if (c == '#') {
                    while (i < n && src.charAt(i) != '\n')
                        i++;
                } else if (c == '\\' && i + 1 < n && (src.charAt(i + 1) == '\n' || src.charAt(i + 1) == '\r')) {
                    i = src.indexOf('\n', i) + 1;
                    line++;
                } else if (Character.isJavaIdentifierStart(c) && c != '$') {
                    while (i < n && Character.isJavaIdentifierPart(src.charAt(i)) && src.charAt(i) != '$')
                        i++;
                    String w = src.substring(s, i);
                    if (i < n && (src.charAt(i) == '\'' || src.charAt(i) == '"') && w.length() <= 2
                            && w.toLowerCase().matches("[rbuf]|rb|br|fr|rf")) {
                        int before = line;
                        line += string(i, w.toLowerCase(), before, s);
                        i = toks.get(toks.size() - 1).end;
                    } else
                        toks.add(new Tok('N', w, line, s, i));
                } else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(src.charAt(i + 1)))) {
                    while (i < n && (Character.isLetterOrDigit(src.charAt(i)) || src.charAt(i) == '.' || src.charAt(i) == '_'
                            || ((src.charAt(i) == '+' || src.charAt(i) == '-') && "eE".indexOf(src.charAt(i - 1)) >= 0
                                && !src.substring(s, i).startsWith("0x"))))
                        i++;
                    toks.add(new Tok('D', src.substring(s, i).replace("_", ""), line, s, i));
                } else if (c == '\'' || c == '"') {
                    line += string(i, "", line, s);
                    i = toks.get(toks.size() - 1).end;
                } else {
                    String op = String.valueOf(c);
                    for (String o : OPS)
                        if (src.startsWith(o, i)) {
                            op = o;
                            break;
                        }
                    if ("([{".contains(op))
                        depth++;
                    else if (")]}".contains(op))
                        depth = Math.max(0, depth - 1);
                    else if ("$?`!".contains(op))
                        throw error("unexpected character '" + op + "'", line);
                    i += op.length();
                    toks.add(new Tok('O', op, line, s, i));
                }
            }
            if (!toks.isEmpty() && toks.get(toks.size() - 1).type != 'L')
                toks.add(new Tok('L', "", line, n, n));
            for (int k = 1; k < indents.size(); k++)
                toks.add(new Tok('E', "", line, n, n));
            toks.add(new Tok('$', "", line, n, n));
        }

        /** Reads a string literal at i (the quote); adds its token; returns the number of line breaks inside. */
        private int string(int i, String prefix, int line, int start) {
            char q = src.charAt(i);
            boolean triple = src.startsWith("" + q + q + q, i);
            boolean raw = prefix.contains("r"), f = prefix.contains("f");
            int j = i + (triple ? 3 : 1), lines = 0;
            StringBuilder b = new StringBuilder();
            while (true) {
                if (j >= src.length())
                    throw error("unterminated string", line);
                char c = src.charAt(j);
                if (triple ? src.startsWith("" + q + q + q, j) : c == q) {
                    j += triple ? 3 : 1;
                    break;
                }
                if (c == '\n') {
                    if (!triple)
                        throw error("unterminated string", line);
                    lines++;
                }
                if (c == '\\' && j + 1 < src.length()) {
                    char e = src.charAt(j + 1);
                    if (raw || f)
                        b.append(c).append(e);
                    else if (e == '\n')
                        lines++;
                    else
                        b.append(unescape(e));
                    j += 2;
                    continue;
                }
                b.append(c);
                j++;
            }
            toks.add(new Tok(f ? 'F' : 'S', f && !raw ? unescapeAll(b.toString()) : b.toString(), line, start, j));
            return lines;
        }

        private static String unescape(char e) {
            int k = "ntr0\\'\"".indexOf(e);
            return k >= 0 ? String.valueOf("\n\t\r\0\\'\"".charAt(k)) : "\\" + e;
        }

        private static String unescapeAll(String s) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < s.length(); i++)
                if (s.charAt(i) == '\\' && i + 1 < s.length())
                    b.append(unescape(s.charAt(++i)));
                else
                    b.append(s.charAt(i));
            return b.toString();
        }

        // ---- helpers
        @Override
        String describe(Tok t) {
            return t.type == 'I' ? "indent" : t.type == 'E' ? "dedent" : super.describe(t);
        }

        private Node fin(Node n) {
            n.end = toks.get(Math.max(p - 1, 0)).end;
            return n;
        }

        // ---- statements
        Node file() {
            Node m = mk("Module", null, peek());
            while (!atType('$')) {
                if (atType('L')) {
                    p++;
                    continue;
                }
                if (atType('I'))
                    throw error("unexpected indent", peek().line);
                statement(m);
            }
            return fin(m);
        }

        private void statement(Node block) {
            Tok t = peek();
            if (t.type == 'N') {
                switch (t.s) {
                    case "def": block.add(def()); return;
                    case "class": klass(); return;
                    case "if": block.add(ifStatement()); return;
                    case "for": block.add(forStatement()); return;
                    case "while": block.add(whileStatement()); return;
                    case "with": block.add(withStatement()); return;
                    case "try": block.add(tryStatement()); return;
                    case "async": p++; statement(block); return;
                    default:
                }
            }
            if (accept("@")) {
                expr();
                newline();
                return;
            }
            do {
                if (atType('L') || atType('$'))
                    break;
                block.add(simple());
            } while (accept(";"));
            newline();
        }

        private void newline() {
            if (!atType('$') && !atType('L'))
                throw error("invalid syntax near '" + describe(peek()) + "'", peek().line);
            if (atType('L'))
                p++;
        }

        private Node suite() {
            expect(":");
            Node b = mk("Block", null, peek());
            if (atType('L')) {
                p++;
                if (!atType('I'))
                    throw error("expected an indented block", peek().line);
                p++;
                while (!atType('E') && !atType('$'))
                    statement(b);
                p++;
            } else
                statement(b);
            return fin(b);
        }

        private Node def() {
            Node d = mk("Def", null, expect("def"));
            d.name = name();
            expect("(");
            params(d, ")");
            expect(")");
            if (accept("->"))
                expr();
            d.add(suite());
            return fin(d);
        }

        private void params(Node owner, String end) {
            while (!at(end)) {
                Node prm = mk("Param", "", peek());
                if (accept("**"))
                    prm.text = "**";
                else if (accept("*"))
                    prm.text = "*";
                else if (accept("/")) {
                    if (!accept(","))
                        break;
                    continue;
                }
                if (prm.text.equals("*") && (at(",") || at(end))) {
                    accept(",");
                    continue;
                }
                prm.name = name();
                if (!end.equals(":") && accept(":"))
                    expr();
                if (accept("="))
                    prm.add(expr());
                owner.add(fin(prm));
                if (!accept(","))
                    break;
            }
        }

        private void klass() {
            expect("class");
            name();
            if (accept("(")) {
                arguments(mk("Call", null, peek()));
                expect(")");
            }
            suite();
        }

        private Node ifStatement() {
            Node n = mk("If", null, peek());
            p++;
            n.add(expr()).add(suite());
            if (at("elif"))
                n.add(ifStatement());
            else if (accept("else"))
                n.add(suite());
            return fin(n);
        }

        private Node forStatement() {
            Node n = mk("For", null, expect("for"));
            n.add(targetList());
            expect("in");
            n.add(exprList());
            n.add(suite());
            if (accept("else"))
                n.add(suite());
            return fin(n);
        }

        private Node whileStatement() {
            Node n = mk("While", null, expect("while"));
            n.add(expr()).add(suite());
            if (accept("else"))
                n.add(suite());
            return fin(n);
        }

        private Node withStatement() {
            Node n = mk("With", null, expect("with"));
            boolean paren = at("(") && isParenthesizedWith();
            if (paren)
                p++;
            do {
                if (paren && at(")"))
                    break;
                Node item = mk("WithItem", null, peek()).add(expr());
                if (accept("as"))
                    item.add(target());
                n.add(fin(item));
            } while (accept(","));
            if (paren)
                expect(")");
            n.add(suite());
            return fin(n);
        }

        private boolean isParenthesizedWith() {
            int depth = 0;
            for (int k = p; k < toks.size(); k++) {
                Tok t = toks.get(k);
                if (t.type == 'O' && "([{".contains(t.s))
                    depth++;
                else if (t.type == 'O' && ")]}".contains(t.s) && --depth == 0)
                    return toks.get(k + 1).s.equals(":") && toks.get(k + 1).type == 'O'
                            && toks.subList(p, k).stream().anyMatch(x -> x.type == 'N' && x.s.equals("as"));
            }
            return false;
        }

        private Node tryStatement() {
            Node n = mk("Try", null, expect("try"));
            n.add(suite());
            while (accept("except")) {
                if (!at(":")) {
                    accept("*");
                    expr();
                    if (accept("as"))
                        name();
                }
                suite();
            }
            if (accept("else"))
                n.add(suite());
            if (accept("finally"))
                n.add(suite());
            return fin(n);
        }

        private Node simple() {
            Tok t = peek();
            if (t.type == 'N') {
                switch (t.s) {
                    case "pass": case "break": case "continue":
                        p++;
                        return fin(mk(t.s.equals("pass") ? "Pass" : t.s.equals("break") ? "Break" : "Continue", null, t));
                    case "global": case "nonlocal":
                        p++;
                        do name(); while (accept(","));
                        return fin(mk("Pass", null, t));
                    case "del": case "assert": case "raise":
                        p++;
                        if (!atType('L') && !at(";") && !atType('$')) {
                            exprList();
                            if (accept(",") || accept("from"))
                                expr();
                        }
                        return fin(mk("Pass", null, t));
                    case "return": {
                        p++;
                        Node r = mk("Return", null, t);
                        if (!atType('L') && !at(";") && !atType('$'))
                            r.add(exprList());
                        return fin(r);
                    }
                    case "yield": {
                        p++;
                        accept("from");
                        Node y = mk("Expr", null, t);
                        if (!atType('L') && !at(";") && !atType('$'))
                            y.add(exprList());
                        return fin(y.kids.isEmpty() ? mk("Pass", null, t) : y);
                    }
                    case "import": return importStatement();
                    case "from": return fromStatement();
                    default:
                }
            }
            Node first = starExprList();
            if (accept(":")) {
                expr();
                if (!accept("="))
                    return fin(mk("Pass", null, t));
                return fin(mk("Assign", null, t).add(first).add(starExprList()));
            }
            if (at("=")) {
                Node a = mk("Assign", null, t).add(first);
                while (accept("="))
                    a.add(starExprList());
                return fin(a);
            }
            if (peek().type == 'O' && AUG.contains(peek().s)) {
                Node a = mk("Assign", toks.get(p++).s, t).add(first);
                return fin(a.add(exprList()));
            }
            return fin(mk("Expr", null, t).add(first));
        }

        private String dotted() {
            StringBuilder b = new StringBuilder(name());
            while (accept("."))
                b.append('.').append(name());
            return b.toString();
        }

        private Node importStatement() {
            Node b = mk("Block", null, expect("import"));
            do {
                Tok t = peek();
                String module = dotted();
                Node i = mk("Import", module, t);
                if (accept("as"))
                    i.name = name();
                else {
                    i.name = module.split("\\.")[0];
                    i.text = i.name;
                }
                b.add(fin(i));
            } while (accept(","));
            return fin(b);
        }

        private Node fromStatement() {
            Node b = mk("Block", null, expect("from"));
            StringBuilder m = new StringBuilder();
            while (at(".") || at("...")) 
                m.append(toks.get(p++).s);
            if (!at("import"))
                m.append(dotted());
            expect("import");
            if (accept("*"))
                return fin(b.add(fin(mk("Star", m.toString(), toks.get(p - 1)))));
            boolean paren = accept("(");
            do {
                if (paren && at(")"))
                    break;
                Tok t = peek();
                String n = name();
                Node i = mk("Import", (m.toString().endsWith(".") ? m.toString() : m + ".") + n, t);
                i.name = accept("as") ? name() : n;
                b.add(fin(i));
            } while (accept(","));
            if (paren)
                expect(")");
            return fin(b);
        }

        // ---- expressions
        private Node target() {
            Tok t = peek();
            if (accept("*"))
                return fin(mk("Star", null, t).add(orExpr()));
            return orExpr();
        }

        private Node targetList() {
            Tok t = peek();
            Node first = target();
            if (!at(","))
                return first;
            Node tuple = mk("Tuple", null, t).add(first);
            while (accept(",") && !at("in") && !at("="))
                tuple.add(target());
            return fin(tuple);
        }

        private Node starExprList() {
            Tok t = peek();
            Node first = at("*") ? target() : expr();
            if (!at(","))
                return first;
            Node tuple = mk("Tuple", null, t).add(first);
            while (accept(",")) {
                if (atType('L') || at("=") || at(")") || atType('$') || at(";") || peek().type == 'O' && AUG.contains(peek().s))
                    break;
                tuple.add(at("*") ? target() : expr());
            }
            return fin(tuple);
        }

        private Node exprList() {
            return starExprList();
        }

        Node expr() {
            Tok t = peek();
            if (accept("lambda")) {
                Node l = mk("Lambda", null, t);
                params(l, ":");
                expect(":");
                return fin(l.add(expr()));
            }
            Node a = orTest();
            if (at("if") && !atType('L')) {
                int save = p;
                p++;
                Node c = orTest();
                if (!accept("else")) {
                    p = save;
                    return a;
                }
                return fin(mk("IfExp", null, t).add(a).add(c).add(expr()));
            }
            if (accept(":=")) 
                return fin(mk("Assign", null, t).add(a).add(expr()));
            return a;
        }

        private Node bin(String op, Node l, Node r, Tok t) {
            return fin(mk("BinOp", op, t).add(l).add(r));
        }

        private Node orTest() {
            Tok t = peek();
            Node l = andTest();
            while (accept("or"))
                l = bin("or", l, andTest(), t);
            return l;
        }

        private Node andTest() {
            Tok t = peek();
            Node l = notTest();
            while (accept("and"))
                l = bin("and", l, notTest(), t);
            return l;
        }

        private Node notTest() {
            Tok t = peek();
            if (accept("not"))
                return fin(mk("Unary", "not", t).add(notTest()));
            return comparison();
        }

        private static final List<String> CMP = Arrays.asList("<", ">", "==", ">=", "<=", "!=", "in", "is");

        private Node comparison() {
            Tok t = peek();
            Node l = orExpr(), all = null;
            while (true) {
                String op;
                if (at("not") && peek(1).s.equals("in")) {
                    p += 2;
                    op = "not in";
                } else if ((peek().type == 'O' || peek().type == 'N') && CMP.contains(peek().s)) {
                    op = toks.get(p++).s;
                    if (op.equals("is") && accept("not"))
                        op = "is not";
                } else
                    break;
                Node r = orExpr();
                Node c = bin(op, l, r, t);
                all = all == null ? c : bin("and", all, c, t);
                l = r;
            }
            return all == null ? l : all;
        }

        private Node orExpr() {
            return binary(0);
        }

        private static final String[][] LEVELS = {{"|"}, {"^"}, {"&"}, {"<<", ">>"}, {"+", "-"}, {"*", "/", "//", "%", "@"}};

        private Node binary(int level) {
            if (level == LEVELS.length)
                return factor();
            Tok t = peek();
            Node l = binary(level + 1);
            while (peek().type == 'O' && Arrays.asList(LEVELS[level]).contains(peek().s)) {
                String op = toks.get(p++).s;
                l = bin(op, l, binary(level + 1), t);
            }
            return l;
        }

        private Node factor() {
            Tok t = peek();
            if (peek().type == 'O' && (at("-") || at("+") || at("~"))) {
                String op = toks.get(p++).s;
                return fin(mk("Unary", op, t).add(factor()));
            }
            accept("await");
            Node b = primary();
            if (accept("**"))
                return bin("**", b, factor(), t);
            return b;
        }

        private Node primary() {
            Tok t = peek();
            Node n = atom();
            while (true) {
                if (accept(".")) {
                    String member = name();
                    n = fin(mk("Attr", member, t).add(n));
                } else if (accept("(")) {
                    Node c = mk("Call", null, t).add(n);
                    arguments(c);
                    expect(")");
                    n = fin(c);
                } else if (accept("[")) {
                    Node s = mk("Sub", null, t).add(n);
                    s.add(subscript());
                    expect("]");
                    n = fin(s);
                } else
                    return n;
            }
        }

        private void arguments(Node call) {
            while (!at(")")) {
                Tok t = peek();
                if (accept("**"))
                    call.add(fin(mk("DStar", null, t).add(expr())));
                else if (accept("*"))
                    call.add(fin(mk("Star", null, t).add(expr())));
                else if (atType('N') && peek(1).type == 'O' && peek(1).s.equals("=")) {
                    Node k = mk("Keyword", null, t);
                    k.name = name();
                    p++;
                    call.add(fin(k.add(expr())));
                } else {
                    Node e = expr();
                    call.add(at("for") || at("async") ? comprehension("List", e, t) : e);
                }
                if (!accept(","))
                    break;
            }
        }

        private Node subscript() {
            Tok t = peek();
            Node first = sliceItem();
            if (!at(","))
                return first;
            Node tuple = mk("Tuple", null, t).add(first);
            while (accept(",") && !at("]"))
                tuple.add(sliceItem());
            return fin(tuple);
        }

        private Node sliceItem() {
            Tok t = peek();
            Node lower = at(":") ? null : expr();
            if (!at(":"))
                return lower;
            Node s = mk("Slice", null, t);
            s.add(lower == null ? mk("Const", "None", t) : lower);
            while (accept(":"))
                s.add(at(":") || at("]") || at(",") ? mk("Const", "None", t) : expr());
            return fin(s);
        }

        private Node comprehension(String kind, Node element, Tok t) {
            Node c = mk("Comp", kind, t).add(element);
            while (accept("async") || at("for")) {
                Node f = mk("CompFor", null, expect("for"));
                f.add(targetList());
                expect("in");
                f.add(orTest());
                while (accept("if"))
                    f.add(orTest());
                c.add(fin(f));
            }
            return fin(c);
        }

        private Node atom() {
            Tok t = peek();
            switch (t.type) {
                case 'N':
                    p++;
                    if (t.s.equals("None") || t.s.equals("True") || t.s.equals("False"))
                        return fin(mk("Const", t.s, t));
                    if (Arrays.asList("def", "class", "if", "else", "for", "while", "return", "import", "from", "in",
                            "is", "and", "or", "not", "pass", "with", "try", "except", "finally", "elif", "as").contains(t.s))
                        throw error("invalid syntax near '" + t.s + "'", t.line);
                    return fin(mk("Name", t.s, t));
                case 'D':
                    p++;
                    return fin(mk("Num", t.s, t));
                case 'S': case 'F':
                    return strings();
                default:
            }
            if (accept("...") )
                return fin(mk("Const", "None", t));
            if (accept("(")) {
                if (accept(")"))
                    return fin(mk("Tuple", null, t));
                Node first = at("*") ? target() : expr();
                if (at("for") || at("async")) {
                    Node c = comprehension("List", first, t);
                    expect(")");
                    return c;
                }
                if (!at(",")) {
                    expect(")");
                    return first;
                }
                Node tuple = mk("Tuple", null, t).add(first);
                while (accept(",") && !at(")"))
                    tuple.add(at("*") ? target() : expr());
                expect(")");
                return fin(tuple);
            }
            if (accept("[")) {
                Node l = mk("List", null, t);
                if (!at("]")) {
                    Node first = at("*") ? target() : expr();
                    if (at("for") || at("async")) {
                        Node c = comprehension("List", first, t);
                        expect("]");
                        return c;
                    }
                    l.add(first);
                    while (accept(",") && !at("]"))
                        l.add(at("*") ? target() : expr());
                }
                expect("]");
                return fin(l);
            }
            if (accept("{")) {
                Node d = mk("Dict", null, t);
                boolean set = false;
                while (!at("}")) {
                    Tok k = peek();
                    if (accept("**")) {
                        d.add(fin(mk("DStar", null, k).add(orExpr())));
                    } else {
                        Node key = expr();
                        if (!accept(":")) {
                            set = true;
                            if (at("for")) {
                                Node c = comprehension("List", key, t);
                                expect("}");
                                return c;
                            }
                            d.add(key);
                        } else {
                            Node pair = mk("Pair", null, k).add(key).add(expr());
                            if (at("for")) {
                                Node c = comprehension("Dict", fin(pair), t);
                                expect("}");
                                return c;
                            }
                            d.add(fin(pair));
                        }
                    }
                    if (!accept(","))
                        break;
                }
                expect("}");
                if (set) {
                    Node l = mk("List", null, t);
                    l.kids.addAll(d.kids);
                    return fin(l);
                }
                return fin(d);
            }
            throw error("invalid syntax near '" + describe(t) + "'", t.line);
        }

        private Node strings() {
            Tok t = peek();
            List<Node> parts = new ArrayList<>();
            boolean f = false;
            StringBuilder plain = new StringBuilder();
            while (atType('S') || atType('F')) {
                Tok s = toks.get(p++);
                if (s.type == 'F') {
                    f = true;
                    fstring(s, parts);
                } else
                    parts.add(mk("Str", s.s, s));
                plain.append(s.s);
            }
            if (!f)
                return fin(mk("Str", plain.toString(), t));
            Node n = mk("FStr", null, t);
            n.kids.addAll(parts);
            return fin(n);
        }

        private void fstring(Tok s, List<Node> parts) {
            String v = s.s;
            StringBuilder lit = new StringBuilder();
            for (int i = 0; i < v.length(); i++) {
                char c = v.charAt(i);
                if ((c == '{' || c == '}') && i + 1 < v.length() && v.charAt(i + 1) == c) {
                    lit.append(c);
                    i++;
                } else if (c == '{') {
                    int depth = 0, j = i, cut = -1;
                    for (; j < v.length(); j++) {
                        char d = v.charAt(j);
                        if ("([{".indexOf(d) >= 0)
                            depth++;
                        else if (")]}".indexOf(d) >= 0 && --depth == 0)
                            break;
                        else if (depth == 1 && cut < 0 && (d == ':' || (d == '!' && j + 1 < v.length() && v.charAt(j + 1) != '=')))
                            cut = j;
                    }
                    if (j >= v.length())
                        throw error("f-string: expecting '}'", s.line);
                    parts.add(mk("Str", lit.toString(), s));
                    lit.setLength(0);
                    String inner = v.substring(i + 1, cut < 0 ? j : cut).trim();
                    if (inner.endsWith("="))
                        inner = inner.substring(0, inner.length() - 1);
                    Syntax sub = new Syntax(inner);
                    Node e = sub.expr();
                    parts.add(e);
                    i = j;
                } else
                    lit.append(c);
            }
            parts.add(mk("Str", lit.toString(), s));
        }
    }
}
