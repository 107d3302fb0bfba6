// Stand-in for the code analyzer's syntax tree node (MITI.code.astree.Node): one language-neutral node.
package MITI.code.astree;

import java.util.ArrayList;
import java.util.List;

/**
 * Statements: Module, Block, Import (text = symbol bound, name = variable), Star (text = module: star import),
 * Assign (targets..., value; text = augmented operator), Expr, Def (name; Param..., Block), Param (name; text = "", "*"
 * or "**"; default), Return, If (cond, Block, else), For (target, iterable, Block), While, With (WithItem(expr,
 * target?)..., Block), Try (Block...), Break, Continue, Pass.
 * Expressions: Name, Str, Num, Const (None/True/False), FStr (parts), Attr (text = member; object), Select (as Attr;
 * Scala: a method named without arguments is called), Call (function,
 * arguments: expressions, Keyword (name; value), Star, DStar), Sub (object, index), Slice, List, Tuple, Dict (Pair
 * (key, value)...), Lambda (Param..., body), BinOp (text = operator: arithmetic, comparison, and, or, ->), Unary,
 * IfExp (then, cond, else), Comp (text = List/Dict; element, CompFor (target, iterable, conditions...)...).
 */
public class Node {
    public final String kind;
    public String text, name;
    public final List<Node> kids = new ArrayList<>();
    public int line, start, end;
    public String source;

    public Node(String kind, String text, int line) {
        this.kind = kind;
        this.text = text;
        this.line = line;
    }

    public Node add(Node n) {
        kids.add(n);
        return this;
    }

    public Node kid(int i) {
        return i < kids.size() ? kids.get(i) : null;
    }

    public boolean is(String k) {
        return kind.equals(k);
    }

    /** The source text of this node. */
    public String code() {
        return source == null || end <= start ? (text == null ? "" : text) : source.substring(start, end);
    }
}
