// Part of the code analyzer stand-in: evaluates a script tree (MITI.code.astree.Node) in order, following calls into
// the script's own functions, typing values from the signatures and dispatching registered names to the handlers.
package MITI.code.analyzer;

import MITI.MIRException;
import MITI.code.astree.Node;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Interpreter {
    private static final String OBJECT = "object", STR = "str", NONE = "None";

    /** A name's scope; the module scope holds the star imports. */
    static final class Scope {
        final Map<String, ExecutionAtom> vars = new HashMap<>();
        final List<String> stars = new ArrayList<>();
        final Scope parent;

        Scope(Scope parent) {
            this.parent = parent;
        }
    }

    /** A module, class or library function (sym), a script function or lambda (def), a bound method (self), a script module (module). */
    static final class Ref extends ExecutionAtom {
        String sym;
        Node def;
        Scope scope;
        ExecutionAtom self;

        Ref(String name) {
            super(name);
            setOriginalType(OBJECT);
        }
    }

    private static final class Flow extends RuntimeException {
        final ExecutionAtom value;
        final String kind;

        Flow(String kind, ExecutionAtom value) {
            super(kind, null, false, false);
            this.kind = kind;
            this.value = value;
        }
    }

    private final Map<String, TransformationHandlerBase> handlers;
    private final Signatures sigs;
    private final MIRModel model;
    private final Map<String, Node> scripts;
    private final Map<String, Ref> loaded = new HashMap<>();
    private int depth;
    /** The object each member result came from, and the data set whose columns the current call's arguments name. */
    private final Map<ExecutionAtom, ExecutionAtom> origins = new HashMap<>();
    private ExecutionAtom context;
    /** Column values assigned before a data set was at hand (val c = col("a")), and the expression each came from. */
    private final Map<ExecutionAtom, Map.Entry<Node, Scope>> unbound = new HashMap<>();
    /** sys.argv: the script, the sys.argv[i] inputs at their places, then the other inputs as (name, value) pairs. */
    private final Sequence argv = sequence("List");

    public Interpreter(Map<String, TransformationHandlerBase> handlers, Signatures sigs, MIRModel model, Map<String, Node> scripts) {
        this.handlers = handlers;
        this.sigs = sigs;
        this.model = model;
        this.scripts = scripts;
    }

    /** Runs a script as the main module, then its entry functions; inputs: the -p values by entry (ParametersManagerBase). */
    public void run(Node tree, Map<String, Object> inputs) throws MIRException {
        Scope s = new Scope(null);
        s.vars.put("__name__", str("__main__"));
        argv.addValue(unknownStr());
        Object main = inputs.get("__main__");
        if (main instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) main).entrySet())
                if (String.valueOf(e.getKey()).matches("sys\\.argv\\[\\d+]")) {
                    int i = Integer.parseInt(String.valueOf(e.getKey()).replaceAll("\\D", ""));
                    while (argv.getValueCount() <= i)
                        argv.addValue(unknownStr());
                    argv.getValues().set(i, input(e.getValue()));
                }
            ((Map<?, ?>) main).forEach((k, v) -> { if (!String.valueOf(k).startsWith("sys.argv[")) argv.addValue(new Pair(str(String.valueOf(k)), input(v))); });
        }
        exec(tree, s);
        for (Map.Entry<String, Object> e : inputs.entrySet())
            if (s.vars.get(e.getKey()) instanceof Ref && ((Ref) s.vars.get(e.getKey())).def != null && e.getValue() instanceof Map) {
                Args a = new Args();
                ((Map<?, ?>) e.getValue()).forEach((k, v) -> a.keywords.put(String.valueOf(k), input(v)));
                invoke((Ref) s.vars.get(e.getKey()), a);
            }
    }

    private static ExecutionAtom input(Object v) {
        return v == null || v.toString().isEmpty() ? unknownStr() : str(v.toString());
    }

    // ---- statements
    private void exec(Node n, Scope sc) throws MIRException {
        switch (n.kind) {
            case "Module": case "Block":
                for (Node k : n.kids)
                    exec(k, sc);
                break;
            case "Import":
                sc.vars.put(n.name, importSymbol(n.text));
                break;
            case "Star": {
                Ref m = ownModule(n.text);
                if (m != null)
                    m.scope.vars.forEach((k, v) -> { if (!k.startsWith("_")) sc.vars.put(k, v); });
                else
                    module(sc).stars.add(sigs.resolve(n.text));
                break;
            }
            case "Assign": {
                ExecutionAtom v = eval(n.kids.get(n.kids.size() - 1), sc);
                if (n.text != null)
                    v = operator(n.text.substring(0, n.text.length() - 1), eval(n.kid(0), sc), v, n);
                else if (v.getAttachments().isEmpty() && isColumn(v)) {
                    Scope at = new Scope(sc); // the names as they are now (c = c.alias("y") names the former c)
                    at.vars.putAll(sc.vars);
                    unbound.put(v, Map.entry(n.kids.get(n.kids.size() - 1), at));
                }
                for (int i = 0; i < n.kids.size() - 1; i++)
                    assign(n.kid(i), v, sc);
                break;
            }
            case "Expr":
                eval(n.kid(0), sc);
                break;
            case "Def": {
                Ref f = new Ref(n.name);
                f.def = n;
                f.scope = sc;
                sc.vars.put(n.name, f);
                break;
            }
            case "Return":
                throw new Flow("return", n.kids.isEmpty() ? none() : eval(n.kid(0), sc));
            case "Break": case "Continue":
                throw new Flow(n.kind, null);
            case "If": {
                // When the condition's truth cannot be known (truth gives null), both the if
                // branch and the else branch run here, unlike Python, which runs exactly one of
                // them.
                Boolean c = truth(eval(n.kid(0), sc));
                if (c == null || c)
                    exec(n.kid(1), sc);
                if ((c == null || !c) && n.kid(2) != null)
                    exec(n.kid(2), sc);
                break;
            }
            case "For": {
                ExecutionAtom it = eval(n.kid(1), sc);
                List<ExecutionAtom> items = new ArrayList<>();
                if (it instanceof Sequence)
                    items.addAll(((Sequence) it).getValues());
                else
                    items.add(unknown("item", it));
                if (loop(n, items, sc) && n.kid(3) != null)
                    exec(n.kid(3), sc);
                break;
            }
            // The condition is evaluated once and the body runs once, whatever the condition's
            // value, unlike Python, which repeats the body while the condition holds and skips it
            // when it is false at the start.
            case "While":
                eval(n.kid(0), sc);
                loop(n, null, sc);
                break;
            case "With":
                for (Node item : n.kids.subList(0, n.kids.size() - 1)) {
                    ExecutionAtom v = eval(item.kid(0), sc);
                    if (item.kid(1) != null)
                        assign(item.kid(1), v, sc);
                }
                exec(n.kids.get(n.kids.size() - 1), sc);
                break;
            case "Try":
                for (Node b : n.kids)
                    exec(b, sc);
                break;
            default:
        }
    }

    /** Runs a loop body once per item (once when items is null); false when it was left by break. */
    private boolean loop(Node n, List<ExecutionAtom> items, Scope sc) throws MIRException {
        // Only the first 1000 items of the iterable are visited, unlike Python, which iterates
        // over all of them. A for over a value that is not a sequence runs its body once with an
        // unknown item.
        int count = items == null ? 1 : Math.min(items.size(), 1000);
        for (int i = 0; i < count; i++) {
            if (items != null)
                assign(n.kid(0), items.get(i), sc);
            try {
                exec(n.kid(n.is("For") ? 2 : 1), sc);
            } catch (Flow f) {
                if (f.kind.equals("Break"))
                    return false;
                if (!f.kind.equals("Continue"))
                    throw f;
            }
        }
        return true;
    }

    private void assign(Node t, ExecutionAtom v, Scope sc) throws MIRException {
        switch (t.kind) {
            case "Name":
                sc.vars.put(t.text, v);
                break;
            case "Star":
                assign(t.kid(0), v, sc);
                break;
            case "Tuple": case "List": {
                List<ExecutionAtom> vals = v instanceof Sequence ? ((Sequence) v).getValues() : null;
                for (int i = 0; i < t.kids.size(); i++) {
                    Node k = t.kid(i);
                    if (vals == null)
                        assign(k, v, sc);
                    else if (k.is("Star")) {
                        Sequence rest = sequence("List");
                        for (int j = i; j < vals.size() - (t.kids.size() - 1 - i); j++)
                            rest.addValue(vals.get(j));
                        assign(k, rest, sc);
                    } else if (!vals.isEmpty())
                        assign(k, vals.get(Math.min(i, vals.size() - 1)), sc);
                }
                break;
            }
            case "Sub": {
                ExecutionAtom o = eval(t.kid(0), sc), key = eval(t.kid(1), sc);
                if (o instanceof Sequence && "Dict".equals(o.getOriginalType())) {
                    List<ExecutionAtom> vals = ((Sequence) o).getValues();
                    vals.removeIf(p -> p instanceof Pair && same(((Pair) p).getLeft(), key));
                    vals.add(new Pair(key, v));
                } else if (o instanceof Sequence && key.getType() == ExecutionAtomType.NUMBER) {
                    List<ExecutionAtom> vals = ((Sequence) o).getValues();
                    int i = index(key, vals.size());
                    if (i >= 0)
                        vals.set(i, v);
                }
                break;
            }
            default:
                eval(t, sc);
        }
    }

    // ---- expressions
    private ExecutionAtom eval(Node n, Scope sc) throws MIRException {
        switch (n.kind) {
            case "Name": {
                ExecutionAtom v = lookup(n.text, sc);
                Map.Entry<Node, Scope> e = context == null ? null : unbound.remove(v);
                if (e == null)
                    return v;
                try { // evaluated again where a data set is at hand, its columns are bound to it
                    return eval(e.getKey(), e.getValue());
                } finally {
                    unbound.put(v, e);
                }
            }
            case "Str":
                return str(n.text);
            case "Num":
                return number(n.text);
            case "Const":
                return n.text.equals(NONE) ? none() : bool(n.text.equals("True"));
            case "FStr": {
                StringBuilder b = new StringBuilder();
                for (Node k : n.kids) {
                    ExecutionAtom a = eval(k, sc);
                    if (!literal(a) || val(a) == null)
                        return unknownStr();
                    b.append(val(a));
                }
                return str(b.toString());
            }
            case "Select": { // Scala: a member named without arguments; a method is called
                ExecutionAtom o = eval(n.kid(0), sc);
                if (!(o instanceof Ref))
                    return method(o, n.text, new Args(), n);
                ExecutionAtom a = attribute(o, n.text, n);
                Ref r = a instanceof Ref ? (Ref) a : null;
                Signatures.Sig s = r != null && r.sym != null && !sigs.isClass(r.sym) ? sigs.get(r.sym) : null;
                return r != null && (r.self != null || s != null && s.call) ? callValue(a, new Args(), n) : a;
            }
            case "Attr":
                return attribute(eval(n.kid(0), sc), n.text, n);
            case "Call":
                return call(n, sc);
            case "Sub":
                return subscript(eval(n.kid(0), sc), n.kid(1), sc, n);
            case "List": case "Tuple": {
                Sequence s = sequence(n.kind);
                for (Node k : n.kids) {
                    ExecutionAtom v = eval(k.is("Star") ? k.kid(0) : k, sc);
                    if (k.is("Star") && v instanceof Sequence)
                        ((Sequence) v).getValues().forEach(s::addValue);
                    else
                        s.addValue(v);
                }
                return s;
            }
            case "Dict": {
                Sequence s = sequence("Dict");
                for (Node k : n.kids) {
                    ExecutionAtom v = eval(k.kid(0), sc);
                    if (k.is("Pair"))
                        s.addValue(new Pair(v, eval(k.kid(1), sc)));
                    else if (v instanceof Sequence)
                        ((Sequence) v).getValues().forEach(s::addValue);
                }
                return s;
            }
            case "Pair":
                return new Pair(eval(n.kid(0), sc), eval(n.kid(1), sc));
            case "Comp": {
                Sequence s = sequence(n.text);
                comprehension(n, 1, new Scope(sc), s);
                return s;
            }
            case "Lambda": {
                Ref f = new Ref("lambda");
                f.def = n;
                f.scope = sc;
                return f;
            }
            case "BinOp":
                return operator(n.text, eval(n.kid(0), sc), eval(n.kid(1), sc), n);
            case "Unary": {
                ExecutionAtom a = eval(n.kid(0), sc);
                if (n.text.equals("not")) {
                    Boolean t = truth(a);
                    return t == null ? combine(a, null, n) : bool(!t);
                }
                if (a.getType() == ExecutionAtomType.NUMBER && !n.text.equals("~"))
                    return number(n.text.equals("-") ? negate(a.getValue()) : a.getValue());
                return combine(a, null, n);
            }
            case "IfExp": {
                Boolean c = truth(eval(n.kid(1), sc));
                if (c != null)
                    return eval(n.kid(c ? 0 : 2), sc);
                ExecutionAtom a = eval(n.kid(0), sc);
                eval(n.kid(2), sc);
                return a;
            }
            case "Assign": {
                ExecutionAtom v = eval(n.kid(1), sc);
                assign(n.kid(0), v, sc);
                return v;
            }
            default:
                return unknown(n.kind, null);
        }
    }

    private void comprehension(Node n, int k, Scope sc, Sequence out) throws MIRException {
        if (k == n.kids.size()) {
            out.addValue(eval(n.kid(0), sc));
            return;
        }
        Node f = n.kid(k);
        ExecutionAtom it = eval(f.kid(1), sc);
        List<ExecutionAtom> items = it instanceof Sequence ? ((Sequence) it).getValues() : List.of(unknown("item", it));
        for (ExecutionAtom item : new ArrayList<>(items)) {
            assign(f.kid(0), item, sc);
            boolean ok = true;
            for (Node cond : f.kids.subList(2, f.kids.size()))
                ok &= !Boolean.FALSE.equals(truth(eval(cond, sc)));
            if (ok)
                comprehension(n, k + 1, sc, out);
        }
    }

    private ExecutionAtom lookup(String name, Scope sc) {
        for (Scope s = sc; s != null; s = s.parent)
            if (s.vars.containsKey(name))
                return s.vars.get(name);
        for (String m : module(sc).stars)
            if (sigs.knows(m + "." + name) || handlers.containsKey(m + "." + name))
                return symbol(m + "." + name);
        return symbol(name);
    }

    private Scope module(Scope sc) {
        while (sc.parent != null)
            sc = sc.parent;
        return sc;
    }

    // ---- imports of library modules and of the scripts beside this one
    private ExecutionAtom importSymbol(String text) throws MIRException {
        String name = text.replaceFirst("^\\.+", "");
        String[] parts = name.split("\\.");
        for (int i = parts.length; i > 0; i--) {
            Ref m = ownModule(String.join(".", java.util.Arrays.copyOf(parts, i)));
            if (m != null) {
                ExecutionAtom a = m;
                for (int j = i; j < parts.length; j++)
                    a = attribute(a, parts[j], null);
                return a;
            }
        }
        return symbol(name);
    }

    private Ref ownModule(String name) throws MIRException {
        name = name.replaceFirst("^\\.+", "");
        if (loaded.containsKey(name))
            return loaded.get(name);
        Node tree = scripts.get(name);
        if (tree == null)
            return null;
        Ref m = new Ref(name);
        m.scope = new Scope(null);
        m.scope.vars.put("__name__", str(name));
        loaded.put(name, m);
        exec(tree, m.scope);
        return m;
    }

    private ExecutionAtom symbol(String name) {
        Ref r = new Ref(name.substring(name.lastIndexOf('.') + 1));
        r.sym = sigs.resolve(name);
        return r.sym.equals("sys.argv") ? argv : r;
    }

    // ---- member access, subscripts and calls
    private ExecutionAtom attribute(ExecutionAtom o, String name, Node n) throws MIRException {
        if (o instanceof Ref) {
            Ref r = (Ref) o;
            if (r.scope != null && r.def == null)
                return r.scope.vars.containsKey(name) ? r.scope.vars.get(name) : unknown(name, null);
            if (r.sym != null) {
                Signatures.Sig s = sigs.get(r.sym + "." + name);
                if (s != null && !s.call && sigs.isClass(r.sym))
                    return member(o, r.sym, name, s, new ArrayList<>(), n);
                return symbol(r.sym + "." + name);
            }
            return unknown(name, null);
        }
        String type = o.getFullType();
        if (o instanceof Sequence || !sigs.isClass(type))
            return unknown(name, o);
        for (String c : sigs.chain(type)) {
            Signatures.Sig s = sigs.get(c + "." + name);
            if (s != null && s.call) {
                Ref m = new Ref(name);
                m.sym = name;
                m.self = o;
                return m;
            }
            if (s != null || handlers.containsKey(c + "." + name))
                return member(o, c, name, s, new ArrayList<>(), n);
        }
        TransformationHandlerBase h = handlers.get(".");
        if (h == null)
            return unknown(name, o);
        Arguments args = new Arguments();
        args.add("name", new ExecutionAtom(name));
        return dispatch(h, args, o, atom(name, OBJECT, n), n);
    }

    private ExecutionAtom subscript(ExecutionAtom o, Node index, Scope sc, Node n) throws MIRException {
        ExecutionAtom key = eval(index, sc);
        if (o instanceof Sequence) {
            List<ExecutionAtom> vals = ((Sequence) o).getValues();
            if (index.is("Slice")) {
                Sequence s = sequence(o.getOriginalType());
                vals.forEach(s::addValue);
                return s;
            }
            if (key.getType() == ExecutionAtomType.NUMBER) {
                int i = index(key, vals.size());
                return i >= 0 ? vals.get(i) : unknown("item", null);
            }
            for (ExecutionAtom p : vals)
                if (p instanceof Pair && same(((Pair) p).getLeft(), key))
                    return ((Pair) p).getRight();
            return unknown("item", null);
        }
        TransformationHandlerBase h = handlers.get("[]");
        if (h == null || literal(o) || o instanceof Ref)
            return unknown("item", o);
        Arguments args = new Arguments();
        if (key instanceof Sequence && index.is("Tuple"))
            ((Sequence) key).getValues().forEach(v -> args.add("arg" + args.size(), v));
        else
            args.add("arg0", key);
        String name = key.getType() == ExecutionAtomType.STRING ? key.getValue() : "item";
        ExecutionAtom r = dispatch(h, args, o, atom(name, OBJECT, n), n);
        if (r.getAttachments().stream().anyMatch(a -> a instanceof MIRFeature) && !"pyspark.sql.types.Row".equals(o.getFullType()))
            r.setOriginalType(columnType(o));
        return r;
    }

    /** The column type of the library the object belongs to. */
    private String columnType(ExecutionAtom o) {
        String t = o.getFullType();
        return t != null && t.startsWith("org.apache.spark") ? "org.apache.spark.sql.Column" : "pyspark.sql.column.Column";
    }

    private static final class Args {
        final List<ExecutionAtom> positional = new ArrayList<>();
        final Map<String, ExecutionAtom> keywords = new LinkedHashMap<>();
    }

    private ExecutionAtom call(Node n, Scope sc) throws MIRException {
        Node f = n.kid(0);
        ExecutionAtom o = f.is("Attr") ? eval(f.kid(0), sc) : null, outer = context;
        if (o != null && dataset(o) != null)
            context = dataset(o);
        Args args = new Args();
        try {
            for (Node a : n.kids.subList(1, n.kids.size())) {
                if (a.is("Keyword"))
                    args.keywords.put(a.name, eval(a.kid(0), sc));
                else if (a.is("Star") || a.is("DStar")) {
                    ExecutionAtom v = eval(a.kid(0), sc);
                    if (!(v instanceof Sequence))
                        args.positional.add(v);
                    else
                        for (ExecutionAtom e : ((Sequence) v).getValues())
                            if (a.is("Star"))
                                args.positional.add(e);
                            else if (e instanceof Pair)
                                args.keywords.put(((Pair) e).getLeft().getValue(), ((Pair) e).getRight());
                } else
                    args.positional.add(eval(a, sc));
            }
        } finally {
            context = outer;
        }
        if (o == null)
            return column(callValue(eval(f, sc), args, n), args, n);
        if (!(o instanceof Ref) || ((Ref) o).sym == null || sigs.isClass(((Ref) o).sym))
            return column(method(o, f.text, args, n), args, n);
        return column(callValue(attribute(o, f.text, f), args, n), args, n);
    }

    /** The data set that the columns named in the arguments of a call on o belong to: o, or the one o came from. */
    private ExecutionAtom dataset(ExecutionAtom o) {
        for (int i = 0; o != null && i < 100; o = origins.get(o), i++) // a handler may give back an earlier atom
            if (!(o instanceof Ref) && sigs.isDataset(o.getFullType()))
                return o;
        return null;
    }

    /** A column named by a string ($"c", col("c")) is the column of the data set of the call it is an argument of. */
    private ExecutionAtom column(ExecutionAtom r, Args args, Node n) throws MIRException {
        if (!r.getAttachments().isEmpty() || args.positional.isEmpty())
            return r;
        ExecutionAtom c = resolve(args.positional.get(0), r.getOriginalType(), n);
        return c == null ? r : c;
    }

    /** The column of the current data set that a string names, as an atom of column type t; null without one. */
    private ExecutionAtom resolve(ExecutionAtom name, String t, Node n) throws MIRException {
        String ds = sigs.columnOwner(t);
        if (ds == null || context == null || name.getValue() == null || !sigs.chain(context.getFullType()).contains(ds))
            return null;
        Args a = new Args();
        a.positional.add(str(name.getValue()));
        ExecutionAtom c = atom(name.getValue(), t, n);
        c.setValue(name.getValue());
        c = dispatch(handlers.getOrDefault(ds, handlers.get("[]")), bind(sigs.get(ds + ".apply"), a), context, c, n);
        origins.put(c, context);
        return c;
    }

    private ExecutionAtom callValue(ExecutionAtom f, Args args, Node n) throws MIRException {
        if (!(f instanceof Ref))
            return method(f, null, args, n);
        Ref r = (Ref) f;
        if (r.def != null)
            return invoke(r, args);
        if (r.self != null)
            return method(r.self, r.sym, args, n);
        if (r.sym == null)
            return unknown(r.getName(), null);
        String sym = r.sym, simple = sym.substring(sym.lastIndexOf('.') + 1);
        if (sigs.isClass(sym)) {
            TransformationHandlerBase h = handlers.get(sym);
            if (h == null)
                h = handlers.get(sym + "." + simple);
            return dispatch(h, bind(sigs.get(sym), args), r, atom(simple, sym, n), n);
        }
        Signatures.Sig s = sigs.get(sym);
        if (s == null && sym.contains("."))
            s = sigs.get(sym.substring(0, sym.lastIndexOf('.')) + ".*");
        Arguments bound = bind(s, args);
        ExecutionAtom result = atom(simple, s == null ? OBJECT : s.ret, n);
        TransformationHandlerBase h = handlers.get(sym);
        if (h != null) {
            ExecutionAtom d = dispatch(h, bound, r, result, n);
            if (d.getAttachments().isEmpty() && isColumn(d)) // a column it names but has not found: col("x")
                columns(d, bound, n);
            return d;
        }
        if (s == null)
            return builtin(sym, args, n);
        return unhandled(null, bound, result, n);
    }

    /** A method call (name null: the object itself is called, as Scala's df("c")). */
    private ExecutionAtom method(ExecutionAtom o, String name, Args args, Node n) throws MIRException {
        if (o instanceof Ref && ((Ref) o).sym != null && sigs.isClass(((Ref) o).sym)) {
            Ref cls = (Ref) o;
            Signatures.Sig s = sigs.get(cls.sym + "." + name);
            if (s != null && !s.call)
                return callValue(attribute(o, name, n), args, n);
            return callValue(symbol(cls.sym + "." + name), args, n);
        }
        if (o instanceof Ref && name != null)
            return callValue(attribute(o, name, n), args, n);
        if (STR.equals(o.getOriginalType()) && name != null)
            return stringMethod(o, name, args);
        if (o instanceof Sequence && name != null)
            return listMethod((Sequence) o, name, args, n);
        String type = o.getFullType();
        for (String c : sigs.chain(type)) {
            String q = name == null ? c : c + "." + name;
            Signatures.Sig s = sigs.get(name == null ? c + ".apply" : q);
            if (s != null || handlers.containsKey(q))
                return member(o, c, name, s, args, n);
        }
        for (String c : sigs.chain(type)) {
            Signatures.Sig s = sigs.get(c + ".*");
            if (s != null)
                return member(o, c, name, s, args, n);
        }
        return unknown(name == null ? "call" : name, o);
    }

    /** A member of class c on object o: dispatched to its handler, else typed by its signature. */
    private ExecutionAtom member(ExecutionAtom o, String c, String name, Signatures.Sig s, Object args, Node n) throws MIRException {
        Arguments bound = args instanceof Args ? bind(s, (Args) args) : new Arguments();
        String ret = s == null || s.ret == null ? OBJECT : s.ret;
        boolean column = o.getOriginalType().endsWith(".Column");
        ExecutionAtom result = atom(name == null || column ? o.getName() : name, ret, n);
        if (s != null && s.call && ret.equals(c) || ret.equals(o.getFullType())) {
            result.calls.addAll(o.calls);
            if (name != null && args instanceof Args)
                result.calls.add(new Function("$" + name, bound));
        }
        TransformationHandlerBase h = handlers.get(name == null ? c : c + "." + name);
        ExecutionAtom r = h != null ? dispatch(h, bound, o, result, n) : unhandled(o, bound, result, n);
        if (r != o)
            origins.putIfAbsent(r, o);
        return r;
    }

    /** No handler: a column expression gets the attachments of its receiver and arguments, anything else its receiver's. */
    private ExecutionAtom unhandled(ExecutionAtom o, Arguments bound, ExecutionAtom result, Node n) throws MIRException {
        if (o != null)
            addAll(result, o);
        if (isColumn(result)) {
            columns(result, bound, n);
            result.setOperation(n.code());
        }
        return result;
    }

    /** The arguments' attachments join the result's; a string given to a column parameter names a column: sum("x"). */
    private void columns(ExecutionAtom result, Arguments bound, Node n) throws MIRException {
        for (int i = 0; i < bound.size(); i++) {
            String t = sigs.columnParameter(bound.nameAt(i));
            ExecutionAtom a = bound.get(i);
            for (ExecutionAtom v : t == null ? List.of(a) : a instanceof Sequence ? ((Sequence) a).getValues() : List.of(a)) {
                ExecutionAtom c = t != null && v.getType() == ExecutionAtomType.STRING ? resolve(v, t, n) : null;
                addAll(result, c == null ? v : c);
            }
        }
    }

    private static boolean isColumn(ExecutionAtom a) {
        String t = a.getOriginalType();
        return t != null && (t.endsWith(".Column") || t.endsWith(".ColumnName"));
    }

    private static void addAll(ExecutionAtom to, ExecutionAtom from) {
        for (MIRObject m : from.getAttachments())
            if (!to.getAttachments().contains(m))
                to.addAttachment(m);
        if (from instanceof Sequence)
            for (ExecutionAtom v : ((Sequence) from).getValues())
                addAll(to, v instanceof Pair ? ((Pair) v).getRight() : v);
    }

    private ExecutionAtom dispatch(TransformationHandlerBase h, Arguments args, ExecutionAtom receiver, ExecutionAtom result, Node n) throws MIRException {
        if (h == null)
            return unhandled(null, args, result, n);
        ExecutionAtom r;
        try {
            r = h.handle(args, receiver, model, result);
        } catch (RuntimeException e) {
            throw new IllegalStateException("line " + n.line + ": " + h.getClass().getSimpleName() + " failed on '" + n.code() + "': " + e, e);
        }
        if (r == null)
            return result;
        if (r.getOriginalType() == null)
            r.setOriginalType(result.getOriginalType());
        if (r.getPositions().isEmpty())
            r.getPositions().add(n.line);
        return r;
    }

    /** Binds call arguments to the parameters of a signature (positionally as arg0, arg1, ... without one). */
    private Arguments bind(Signatures.Sig s, Args args) {
        Arguments bound = new Arguments();
        if (s == null) {
            args.positional.forEach(a -> bound.add("arg" + bound.size(), a));
            args.keywords.forEach(bound::add);
            return bound;
        }
        int next = 0;
        Map<String, ExecutionAtom> kw = new LinkedHashMap<>(args.keywords);
        for (String[] p : s.params) {
            String name = p[0];
            if (name.startsWith("**")) {
                Sequence rest = sequence("Dict");
                kw.forEach((k, v) -> rest.addValue(new Pair(str(k), v)));
                kw.clear();
                bound.add(name.substring(2), rest);
            } else if (name.equals("...")) { // parameters not documented: bound by position, as arg0, arg1, ...
                while (next < args.positional.size())
                    bound.add("arg" + next, args.positional.get(next++));
            } else if (name.startsWith("*")) {
                Sequence rest = sequence("Tuple");
                while (next < args.positional.size())
                    rest.addValue(args.positional.get(next++));
                bound.add(name.substring(1), rest);
            } else if (kw.containsKey(name))
                bound.add(name, kw.remove(name));
            else if (next < args.positional.size())
                bound.add(name, args.positional.get(next++));
            else
                bound.add(name, p[1] == null ? none() : constant(p[1]));
        }
        return bound;
    }

    private ExecutionAtom constant(String text) {
        if (text.equals(NONE))
            return none();
        if (text.equals("True") || text.equals("False"))
            return bool(text.equals("True"));
        if (text.equals("{}") || text.equals("[]"))
            return sequence(text.equals("{}") ? "Dict" : "List");
        if (text.startsWith("'") || text.startsWith("\""))
            return str(text.substring(1, text.length() - 1));
        return number(text);
    }

    /** Calls a function or lambda of the script. */
    private ExecutionAtom invoke(Ref f, Args args) throws MIRException {
        // Calls nested deeper than 40 give an unknown value instead of running, unlike Python,
        // whose recursion limit raises RecursionError.
        if (depth > 40)
            return unknown(f.getName(), null);
        Node d = f.def;
        Scope sc = new Scope(f.scope);
        int next = 0;
        Map<String, ExecutionAtom> kw = new LinkedHashMap<>(args.keywords);
        List<Node> params = d.kids.subList(0, d.kids.size() - 1);
        for (Node p : params) {
            ExecutionAtom v;
            if (p.text.equals("**")) {
                Sequence rest = sequence("Dict");
                kw.forEach((k, x) -> rest.addValue(new Pair(str(k), x)));
                v = rest;
            } else if (p.text.equals("*")) {
                Sequence rest = sequence("Tuple");
                while (next < args.positional.size())
                    rest.addValue(args.positional.get(next++));
                v = rest;
            } else if (kw.containsKey(p.name))
                v = kw.remove(p.name);
            else if (next < args.positional.size())
                v = args.positional.get(next++);
            else
                v = p.kid(0) == null ? none() : eval(p.kid(0), f.scope);
            sc.vars.put(p.name, v);
        }
        depth++;
        try {
            Node body = d.kids.get(d.kids.size() - 1);
            if (d.is("Lambda"))
                return eval(body, sc);
            exec(body, sc);
            return none();
        } catch (Flow fl) {
            if (fl.kind.equals("return"))
                return fl.value;
            throw fl;
        } finally {
            depth--;
        }
    }

    // ---- the few built-ins and str/list methods that scripts use to build names and paths
    private ExecutionAtom builtin(String sym, Args args, Node n) {
        List<ExecutionAtom> a = args.positional;
        ExecutionAtom first = a.isEmpty() ? null : a.get(0);
        switch (sym) {
            case "str":
                return first != null && literal(first) && val(first) != null ? str(val(first)) : unknownStr();
            case "int":
                return first != null && first.getValue() != null && first.getValue().matches("-?\\d+") ? number(first.getValue()) : unknown("int", null);
            // sorted copies the items in their existing order without sorting them, unlike Python.
            // list, tuple and sorted of a value that is not a sequence give an empty sequence,
            // where Python iterates the value or raises.
            case "list": case "tuple": case "sorted": {
                Sequence s = sequence(sym.equals("tuple") ? "Tuple" : "List");
                if (first instanceof Sequence)
                    ((Sequence) first).getValues().forEach(s::addValue);
                return s;
            }
            case "dict": {
                // The dict atom passed in is extended in place with the keyword pairs, unlike
                // Python's dict(), which builds a new dict.
                Sequence s = first instanceof Sequence ? (Sequence) first : sequence("Dict");
                args.keywords.forEach((k, v) -> s.addValue(new Pair(str(k), v)));
                return s;
            }
            case "len":
                return first instanceof Sequence ? number(String.valueOf(((Sequence) first).getValueCount())) : unknown("len", null);
            case "range": {
                Sequence s = sequence("List");
                try {
                    // Only start and stop are read, and a third step argument is ignored, unlike
                    // Python's range. At most 1000 numbers are produced, so range(5000) stops at
                    // 999.
                    int from = a.size() > 1 ? Integer.parseInt(first.getValue()) : 0;
                    int to = Integer.parseInt(a.get(a.size() > 1 ? 1 : 0).getValue());
                    for (int i = from; i < to && i - from < 1000; i++)
                        s.addValue(number(String.valueOf(i)));
                } catch (RuntimeException e) {
                    return unknown("range", null);
                }
                return s;
            }
            // The environment is never read; the default argument is returned, or an unknown
            // string without one, unlike Python, which returns the variable's value or None.
            case "os.environ.get": case "os.getenv":
                return a.size() > 1 ? a.get(1) : unknownStr();
            case "os.path.join": case "posixpath.join": {
                StringBuilder b = new StringBuilder();
                for (ExecutionAtom x : a) {
                    if (val(x) == null || !literal(x))
                        return unknownStr();
                    // A later absolute part does not reset the path, unlike Python's os.path.join:
                    // join("a", "/b") builds "a" then "/" plus "/b", giving "a//b" where Python
                    // gives "/b".
                    b.append(b.length() == 0 || b.toString().endsWith("/") ? "" : "/").append(val(x));
                }
                return str(b.toString());
            }
            default:
                return unknown(sym.substring(sym.lastIndexOf('.') + 1), null);
        }
    }

    private ExecutionAtom stringMethod(ExecutionAtom s, String name, Args args) {
        String v = val(s);
        List<ExecutionAtom> a = args.positional;
        if (v == null)
            return unknownStr();
        switch (name) {
            case "upper": return str(v.toUpperCase());
            case "lower": return str(v.toLowerCase());
            // Java's trim removes every character up to U+0020, not Python's whitespace set, and
            // any characters argument is ignored: "xax".strip("x") stays "xax" here, unlike
            // Python's "a".
            case "strip": return str(v.trim());
            case "replace":
                return a.size() < 2 || val(a.get(0)) == null || val(a.get(1)) == null ? unknownStr()
                        : str(v.replace(val(a.get(0)), val(a.get(1))));
            case "join": {
                if (a.isEmpty() || !(a.get(0) instanceof Sequence))
                    return unknownStr();
                List<String> parts = new ArrayList<>();
                for (ExecutionAtom x : ((Sequence) a.get(0)).getValues()) {
                    if (val(x) == null)
                        return unknownStr();
                    parts.add(val(x));
                }
                return str(String.join(v, parts));
            }
            case "format": {
                StringBuilder b = new StringBuilder();
                int auto = 0;
                for (int i = 0; i < v.length(); i++) {
                    char c = v.charAt(i);
                    if ((c == '{' || c == '}') && i + 1 < v.length() && v.charAt(i + 1) == c) {
                        b.append(c);
                        i++;
                    } else if (c == '{' && v.indexOf('}', i) > 0) {
                        int end = v.indexOf('}', i);
                        // The format spec and conversion after ':' or '!' are dropped, so
                        // "{:>5}".format("a") gives "a", unlike Python's "    a". A field such as
                        // "0.x" is looked up as a keyword of that name and gives an unknown
                        // string.
                        String field = v.substring(i + 1, end).split("[:!]")[0];
                        ExecutionAtom x = field.isEmpty() ? (auto < a.size() ? a.get(auto++) : null)
                                : field.matches("\\d+") ? (Integer.parseInt(field) < a.size() ? a.get(Integer.parseInt(field)) : null)
                                : args.keywords.get(field);
                        if (x == null || val(x) == null)
                            return unknownStr();
                        b.append(val(x));
                        i = end;
                    } else
                        b.append(c);
                }
                return str(b.toString());
            }
            default:
                return unknownStr();
        }
    }

    private ExecutionAtom listMethod(Sequence s, String name, Args args, Node n) throws MIRException {
        List<ExecutionAtom> a = args.positional;
        switch (name) {
            case "append":
                if (!a.isEmpty())
                    s.addValue(a.get(0));
                return none();
            case "extend":
                if (!a.isEmpty() && a.get(0) instanceof Sequence)
                    ((Sequence) a.get(0)).getValues().forEach(s::addValue);
                return none();
            case "get":
                for (ExecutionAtom p : s.getValues())
                    if (!a.isEmpty() && p instanceof Pair && same(((Pair) p).getLeft(), a.get(0)))
                        return ((Pair) p).getRight();
                return a.size() > 1 ? a.get(1) : none();
            case "keys": case "values": case "items": {
                Sequence r = sequence("List");
                for (ExecutionAtom p : s.getValues())
                    if (p instanceof Pair) {
                        Pair pr = (Pair) p;
                        if (name.equals("items")) {
                            Sequence t = sequence("Tuple");
                            t.addValue(pr.getLeft());
                            t.addValue(pr.getRight());
                            r.addValue(t);
                        } else
                            r.addValue(name.equals("keys") ? pr.getLeft() : pr.getRight());
                    }
                return r;
            }
            case "map": { // Scala's Seq: map(f) calls f (a name or a lambda) on each element; head, tail
                Sequence r = sequence(s.getOriginalType());
                for (ExecutionAtom v : s.getValues()) {
                    Args x = new Args();
                    x.positional.add(v);
                    r.addValue(column(callValue(a.get(0), x, n), x, n));
                }
                return r;
            }
            case "head":
                return s.getValues().isEmpty() ? unknown(name, null) : s.getValues().get(0);
            case "tail": {
                Sequence r = sequence(s.getOriginalType());
                s.getValues().stream().skip(1).forEach(r::addValue);
                return r;
            }
            default:
                return unknown(name, null);
        }
    }

    // ---- operators
    private ExecutionAtom operator(String op, ExecutionAtom l, ExecutionAtom r, Node n) {
        if (op.equals("and") || op.equals("or")) {
            Boolean a = truth(l);
            if (a != null)
                return a == op.equals("and") ? r : l;
            return combine(l, r, n);
        }
        if (literal(l) && literal(r)) {
            String a = val(l), b = val(r);
            if (a == null || b == null)
                return op.equals("+") && STR.equals(l.getOriginalType()) ? unknownStr() : unknown("value", null);
            switch (op) {
                // Equality compares the literal texts, so 1 == 1.0 compares "1" with "1.0" and
                // gives False, unlike Python's True.
                case "==": return bool(same(l, r));
                case "!=": return bool(!same(l, r));
                case "in": return STR.equals(r.getOriginalType()) ? bool(b.contains(a)) : unknown("value", null);
                case "not in": return STR.equals(r.getOriginalType()) ? bool(!b.contains(a)) : unknown("value", null);
                default:
            }
            if (STR.equals(l.getOriginalType()) && op.equals("+") && STR.equals(r.getOriginalType()))
                return str(a + b);
            // Only the first conversion specifier is replaced, and its flags, width and precision
            // are ignored: "%05d" % 3 gives "3", unlike Python's "00003". "%%" is not turned into
            // "%".
            if (STR.equals(l.getOriginalType()) && op.equals("%"))
                return str(a.replaceFirst("%[-#0 +]*\\d*(\\.\\d+)?[sdifr]", java.util.regex.Matcher.quoteReplacement(b)));
            if (l.getType() == ExecutionAtomType.NUMBER && r.getType() == ExecutionAtomType.NUMBER)
                return arithmetic(op, l, r);
            return unknown("value", null);
        }
        if (STR.equals(l.getOriginalType()) && op.equals("%") && r instanceof Sequence) {
            String v = val(l);
            for (ExecutionAtom x : ((Sequence) r).getValues()) {
                if (v == null || val(x) == null || !literal(x))
                    return unknownStr();
                v = v.replaceFirst("%[-#0 +]*\\d*(\\.\\d+)?[sdifr]", java.util.regex.Matcher.quoteReplacement(val(x)));
            }
            return str(v);
        }
        if (op.equals("+") && l instanceof Sequence && r instanceof Sequence) {
            Sequence s = sequence(l.getOriginalType());
            ((Sequence) l).getValues().forEach(s::addValue);
            ((Sequence) r).getValues().forEach(s::addValue);
            return s;
        }
        if (op.equals("->"))
            return new Pair(l, r);
        return combine(l, r, n);
    }

    private ExecutionAtom arithmetic(String op, ExecutionAtom l, ExecutionAtom r) {
        boolean ints = "int".equals(l.getOriginalType()) && "int".equals(r.getOriginalType());
        double a, b, v;
        try {
            a = Double.parseDouble(l.getValue());
            b = Double.parseDouble(r.getValue());
        } catch (NumberFormatException e) {
            return unknown("value", null);
        }
        switch (op) {
            case "+": v = a + b; break;
            case "-": v = a - b; break;
            case "*": v = a * b; break;
            // Division by zero yields Infinity or NaN here instead of Python's ZeroDivisionError.
            // Also, because ints stays true for "**", 2 ** -1 is cast to long and gives 0, unlike
            // Python's 0.5.
            case "/": v = a / b; ints = false; break;
            case "//": v = Math.floor(a / b); break;
            case "%": v = a - b * Math.floor(a / b); break;
            case "**": v = Math.pow(a, b); break;
            case "<": return bool(a < b);
            case ">": return bool(a > b);
            case "<=": return bool(a <= b);
            case ">=": return bool(a >= b);
            default: return unknown("value", null);
        }
        return number(ints ? String.valueOf((long) v) : String.valueOf(v));
    }

    /** An expression over columns: the union of the operands' attachments, the expression text as its operation. */
    private ExecutionAtom combine(ExecutionAtom l, ExecutionAtom r, Node n) {
        String type = OBJECT;
        for (ExecutionAtom a : new ExecutionAtom[] {l, r})
            if (a != null && !literal(a) && !(a instanceof Ref) && OBJECT.equals(type))
                type = a.getOriginalType();
        ExecutionAtom res = atom("expr", type, n);
        addAll(res, l);
        if (r != null)
            addAll(res, r);
        res.setOperation(n.code());
        return res;
    }

    // ---- atoms
    private static ExecutionAtom atom(String name, String type, Node n) {
        ExecutionAtom a = new ExecutionAtom(name);
        a.setOriginalType(type == null ? OBJECT : type);
        if (n != null)
            a.getPositions().add(n.line);
        return a;
    }

    private static ExecutionAtom str(String v) {
        ExecutionAtom a = new ExecutionAtom(v);
        a.setValue(v);
        a.setType(ExecutionAtomType.STRING);
        a.setOriginalType(STR);
        return a;
    }

    /** The text of a literal; a str atom without a value (as handlers build them) stands for its name. */
    private static String val(ExecutionAtom a) {
        return a.getValue() != null || !STR.equals(a.getOriginalType()) || "".equals(a.getName()) ? a.getValue() : a.getName();
    }

    private static ExecutionAtom unknownStr() {
        ExecutionAtom a = new ExecutionAtom("");
        a.setOriginalType(STR);
        return a;
    }

    private static ExecutionAtom number(String text) {
        ExecutionAtom a = new ExecutionAtom(text);
        String t = text.toLowerCase();
        boolean integer = true;
        try {
            t = String.valueOf(t.startsWith("0o") ? Long.parseLong(t.substring(2), 8) : t.startsWith("0b")
                    ? Long.parseLong(t.substring(2), 2) : Long.decode(t.replaceFirst("^0+(?=\\d)", "")));
        } catch (NumberFormatException e) {
            integer = false;
        }
        a.setValue(integer ? t : text);
        a.setType(ExecutionAtomType.NUMBER);
        a.setOriginalType(integer ? "int" : "float");
        return a;
    }

    private static ExecutionAtom none() {
        ExecutionAtom a = new ExecutionAtom(NONE);
        a.setValue(NONE);
        a.setOriginalType(NONE);
        return a;
    }

    private static ExecutionAtom bool(boolean b) {
        ExecutionAtom a = new ExecutionAtom(b ? "True" : "False");
        a.setValue(a.getName());
        a.setOriginalType("bool");
        return a;
    }

    private static Sequence sequence(String type) {
        Sequence s = new Sequence("");
        s.setOriginalType(type);
        return s;
    }

    /** A value the analyzer cannot know; it keeps the attachments of the object it came from. */
    private static ExecutionAtom unknown(String name, ExecutionAtom from) {
        ExecutionAtom a = atom(name, OBJECT, null);
        if (from != null && !(from instanceof Ref))
            addAll(a, from);
        return a;
    }

    private static boolean literal(ExecutionAtom a) {
        String t = a.getOriginalType();
        return !(a instanceof Sequence) && (STR.equals(t) || "int".equals(t) || "float".equals(t) || "bool".equals(t) || NONE.equals(t));
    }

    private static boolean same(ExecutionAtom a, ExecutionAtom b) {
        return val(a) != null && val(a).equals(val(b)) && literal(a) && literal(b)
                && (STR.equals(a.getOriginalType()) == STR.equals(b.getOriginalType()));
    }

    private static Boolean truth(ExecutionAtom a) {
        if (a instanceof Sequence)
            return ((Sequence) a).getValueCount() > 0;
        if (!literal(a) || a.getValue() == null)
            return null;
        String v = a.getValue();
        // The "0" and "0.0" texts count as false for strings too, so the str '0' is falsy here,
        // unlike Python, where every non-empty string is truthy.
        return !(v.equals("False") || v.equals(NONE) || v.isEmpty() && STR.equals(a.getOriginalType()) || v.matches("0|0\\.0"));
    }

    private static int index(ExecutionAtom key, int size) {
        try {
            int i = Integer.parseInt(key.getValue());
            i = i < 0 ? size + i : i;
            return i < size ? i : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String negate(String v) {
        return v.startsWith("-") ? v.substring(1) : "-" + v;
    }
}
