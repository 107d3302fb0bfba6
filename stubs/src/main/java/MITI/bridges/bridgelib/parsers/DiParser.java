// Stand-in for the maker's SQL lineage parser (MITI.bridges.bridgelib.parsers.DiParser), built on JSqlParser.
package MITI.bridges.bridgelib.parsers;

import MITI.MIRException;
import MITI.expression.analyzer.LookupOptions;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRObject;
import MITI.util.log.MIRLogger;
import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.ExpressionVisitorAdapter;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.create.table.CreateTable;
import net.sf.jsqlparser.statement.create.view.CreateView;
import net.sf.jsqlparser.statement.create.view.TemporaryOption;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.AllTableColumns;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.ParenthesedFromItem;
import net.sf.jsqlparser.statement.select.ParenthesedSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.WithItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class DiParser
{
    private static final Set<String> FILE_FORMATS = Set.of("parquet", "csv", "json", "orc", "text", "avro", "delta");

    protected MIRDiModel model;
    protected MIRClassifierMap cm;
    protected MIRFeatureMap fm;
    private final int databaseType;
    private Map<String, MIRClassifier> tables;
    private Set<MIRFeature> conditionSources;
    private List<String> conditionTexts;

    public DiParser(MIRLogger logger, MIRDiModel model, Integer databaseType, int transformationElementType, int transformationType)
    {
        this.model = model;
        this.databaseType = databaseType == null ? 0 : databaseType;
    }

    public MIRClassifierMap getClassifierMap()
    {
        return cm;
    }

    public int getDatabaseType()
    {
        return databaseType;
    }

    protected abstract MIRClassifier getDstClassifier(MIRElementNode node);

    public abstract void setDstClassifier(MIRElementNode node);

    public abstract void getSrcElements(MIRElementNode node, Collection<MIRClassifier> dataSets, Collection<MIRElement> elements);

    public abstract MIRFeature getDstFeature(MIRClassifier dataSet, LookupOptions options);

    public abstract MIRFeature getDstCondition(MIRClassifier dataSet);

    public abstract boolean isClassifierDefined(MIRClassifier dataSet);

    public Collection<MIRFeature> getFeatures(String name, boolean quoted, Collection<MIRClassifier> dataSets)
    {
        List<MIRFeature> list = new ArrayList<>();
        for (MIRClassifier dataSet : dataSets)
        {
            MIRFeature feature = (MIRFeature) getItem(name, quoted, dataSet.getFeatures());
            if (feature != null)
                list.add(feature);
        }
        return list;
    }

    public MIRObject getItem(String name, boolean quoted, Collection<? extends MIRObject> items)
    {
        for (MIRObject item : items)
        {
            if (quoted ? item.getName().equals(name) : item.getName().equalsIgnoreCase(name))
                return item;
        }
        return null;
    }

    public void setCollationLineageOption(MIRFeature feature, boolean quoted)
    {
    }

    // Statement mode: the SQL text is the classifier map's operation.
    public void parse(MIRClassifierMap classifierMap) throws MIRException
    {
        cm = classifierMap;
        fm = null;
        String text = cm.getOperation();
        if (text == null || text.isBlank())
            return;
        tables = new HashMap<>();
        conditionSources = new LinkedHashSet<>();
        conditionTexts = new ArrayList<>();
        try
        {
            statement(parseSql(prepare(text)));
        }
        catch (MIRException e)
        {
            throw e;
        }
        catch (Exception | StackOverflowError e)
        {
            throw new MIRException("Cannot parse SQL: " + e);
        }
    }

    // Expression mode: the text is one select item or condition, its columns become source features of the feature map.
    public void parse(MIRFeatureMap featureMap) throws MIRException
    {
        fm = featureMap;
        cm = fm.getClassifierMap();
        String text = fm.getOperation();
        if (text == null || text.isBlank())
            return;
        try
        {
            Statement st = parseSql("SELECT " + prepare(text));
            if (!(st instanceof PlainSelect) || ((PlainSelect) st).getFromItem() != null || ((PlainSelect) st).getSelectItems().size() != 1)
                throw new MIRException("Not a single expression: " + text);
            Expression expr = ((PlainSelect) st).getSelectItems().get(0).getExpression();
            List<MIRElement> elements = new ArrayList<>();
            if (expr instanceof AllColumns)
                getSrcElements(node(77, List.of(), true, false, false), new ArrayList<>(), elements);
            else
                expr.accept(new Collector(null, elements), null);
            for (MIRElement element : elements)
            {
                if (element instanceof MIRFeature)
                    fm.addSourceFeature((MIRFeature) element);
            }
        }
        catch (MIRException e)
        {
            throw e;
        }
        catch (Exception | StackOverflowError e)
        {
            throw new MIRException("Cannot parse expression: " + e);
        }
    }

    private static Statement parseSql(String text) throws Exception
    {
        List<Statement> statements = CCJSqlParserUtil.parseStatements(text, p -> p.withBackslashEscapeCharacter(true));
        if (statements.size() != 1)
            throw new MIRException("Not one statement: " + text);
        return statements.get(0);
    }

    // Spark spellings that JSqlParser does not take: "..." strings, ==, csv.`path`, ANTI/SEMI joins, INSERT OVERWRITE without TABLE.
    static String prepare(String text)
    {
        StringBuilder out = new StringBuilder();
        Matcher m = Pattern.compile("'(\\\\.|[^'\\\\])*'|\"(\\\\.|[^\"\\\\])*\"|`[^`]*`").matcher(text);
        int last = 0;
        while (m.find())
        {
            String code = text.substring(last, m.start());
            if (m.group().startsWith("`"))
                code = code.replaceAll("(?i)\\bcsv\\s*\\.\\s*$", "`csv`.");
            out.append(code(code));
            String quoted = m.group();
            if (quoted.startsWith("\""))
                quoted = "'" + quoted.substring(1, quoted.length() - 1).replace("\\\"", "\"").replaceAll("(?<!\\\\)'", "\\\\'") + "'";
            out.append(quoted);
            last = m.end();
        }
        return out.append(code(text.substring(last))).toString();
    }

    private static String code(String code)
    {
        return code.replace("==", "=")
                .replaceAll("(?i)\\b(LEFT\\s+)?(ANTI|SEMI)\\s+JOIN\\b", "LEFT JOIN")
                .replaceAll("(?i)\\bINSERT\\s+OVERWRITE\\s+(?!TABLE\\b)", "INSERT OVERWRITE TABLE ");
    }

    //---------------------------------------------------------------------------------------------
    // Statements
    //---------------------------------------------------------------------------------------------

    private void statement(Statement st)
    {
        Table target = null;
        Select select;
        boolean create = false, temporary = false, positional = false;
        List<Column> columns = null;
        Scope root = new Scope(null);
        if (st instanceof Select)
            select = (Select) st;
        else if (st instanceof Insert)
        {
            Insert insert = (Insert) st;
            target = insert.getTable();
            select = insert.getSelect();
            with(insert.getWithItemsList(), root);
            columns = insert.getColumns();
            positional = columns == null;
        }
        else if (st instanceof CreateTable && ((CreateTable) st).getSelect() != null)
        {
            CreateTable ct = (CreateTable) st;
            target = ct.getTable();
            select = ct.getSelect();
            create = true;
            List<String> opts = ct.getCreateOptionsStrings();
            temporary = opts != null && opts.stream().anyMatch(o -> o.equalsIgnoreCase("TEMPORARY") || o.equalsIgnoreCase("TEMP"));
        }
        else if (st instanceof CreateView)
        {
            CreateView cv = (CreateView) st;
            target = cv.getView();
            select = cv.getSelect();
            create = true;
            temporary = cv.getTemporary() != null && cv.getTemporary() != TemporaryOption.NONE;
            columns = cv.getColumnNames();
        }
        else
            return;

        Derived result = select(select, root);

        MIRElementNode dstNode = node(75, target == null ? List.of() : parts(target), false, create, temporary);
        if (target != null)
            setDstClassifier(dstNode);
        MIRClassifier dst = getDstClassifier(dstNode);

        int position = 0;
        for (Out out : result.outs)
        {
            position++;
            LookupOptions options;
            if (out.star)
                options = new LookupOptions(node(77, List.of(), true, false, false), "*", false, 0, false);
            else if (columns != null && position <= columns.size())
            {
                MIRElementNamePart part = part(columns.get(position - 1).getColumnName());
                options = new LookupOptions(node(77, List.of(part), false, false, false), part.getName(), part.getQuoted(), position, false);
            }
            else if (positional)
                options = new LookupOptions(node(77, List.of(), false, false, false), "", false, position, true);
            else
                options = new LookupOptions(node(77, List.of(), false, false, false), out.name, out.quoted, position, false);
            map(getDstFeature(dst, options), out.text, out.sources);
        }
        if (!conditionSources.isEmpty() || !conditionTexts.isEmpty())
            map(getDstCondition(dst), String.join(" AND ", conditionTexts), conditionSources);
    }

    private void map(MIRFeature dst, String operation, Collection<MIRFeature> sources)
    {
        MIRFeatureMap map = dst.getDestinationOfFeatureMap();
        if (map == null)
        {
            map = new MIRFeatureMap();
            cm.addFeatureMap(map);
            map.addDestinationFeature(dst);
            map.setOperation(operation);
        }
        for (MIRFeature source : sources)
            map.addSourceFeature(source);
    }

    //---------------------------------------------------------------------------------------------
    // Queries, flattened: each output keeps the source columns it is computed from
    //---------------------------------------------------------------------------------------------

    private static class Out
    {
        String name;
        boolean quoted;
        boolean star;
        String text;
        Set<MIRFeature> sources = new LinkedHashSet<>();
    }

    private static class Derived
    {
        List<Out> outs = new ArrayList<>();
        Scope scope;

        Out find(String name)
        {
            for (Out out : outs)
            {
                if (!out.star && out.name.equalsIgnoreCase(name))
                    return out;
            }
            return null;
        }
    }

    // A FROM item: a table (dataSet) or a flattened query (derived).
    private static class Rel
    {
        MIRClassifier dataSet;
        Derived derived;
    }

    private static class Scope
    {
        final Scope parent;
        final Map<String, Rel> rels = new LinkedHashMap<>();
        final Map<String, Derived> ctes = new HashMap<>();

        Scope(Scope parent)
        {
            this.parent = parent;
        }

        Derived cte(String name)
        {
            for (Scope s = this; s != null; s = s.parent)
            {
                if (s.ctes.containsKey(name.toLowerCase()))
                    return s.ctes.get(name.toLowerCase());
            }
            return null;
        }
    }

    private void with(List<WithItem<?>> items, Scope scope)
    {
        if (items == null)
            return;
        for (WithItem<?> item : items)
            scope.ctes.put(unquote(item.getAliasName()).toLowerCase(), select(item.getSelect(), scope));
    }

    private Derived select(Select select, Scope outer)
    {
        Scope scope = outer;
        if (select.getWithItemsList() != null)
        {
            scope = new Scope(outer);
            with(select.getWithItemsList(), scope);
        }
        if (select instanceof ParenthesedSelect)
            return select(((ParenthesedSelect) select).getSelect(), scope);
        if (select instanceof SetOperationList)
        {
            Derived result = null;
            for (Select branch : ((SetOperationList) select).getSelects())
            {
                Derived d = select(branch, scope);
                if (result == null)
                    result = d;
                else
                {
                    for (int i = 0; i < result.outs.size() && i < d.outs.size(); i++)
                        result.outs.get(i).sources.addAll(d.outs.get(i).sources);
                }
            }
            return result;
        }
        Derived result = new Derived();
        if (!(select instanceof PlainSelect))
            return result;
        PlainSelect ps = (PlainSelect) select;
        result.scope = new Scope(scope);
        from(ps.getFromItem(), ps.getJoins(), result.scope);
        condition(ps.getWhere(), result.scope);
        if (ps.getGroupBy() != null)
        {
            for (Expression e : ps.getGroupBy().getGroupByExpressionList())
                collect(e, result.scope, conditionSources);
        }
        condition(ps.getHaving(), result.scope);
        condition(ps.getQualify(), result.scope);
        for (SelectItem<?> item : ps.getSelectItems())
        {
            Expression e = item.getExpression();
            Out out = new Out();
            out.text = e.toString();
            if (e instanceof AllColumns)
            {
                out.star = true;
                Table t = e instanceof AllTableColumns ? ((AllTableColumns) e).getTable() : null;
                for (Map.Entry<String, Rel> rel : result.scope.rels.entrySet())
                {
                    if (t == null || rel.getKey().equalsIgnoreCase(unquote(t.getName())))
                        star(rel.getValue(), out.sources);
                }
            }
            else
            {
                Alias alias = item.getAlias();
                String name = alias != null ? alias.getName() : e instanceof Column ? ((Column) e).getColumnName() : e.toString();
                out.name = unquote(name);
                out.quoted = !name.equals(out.name);
                collect(e, result.scope, out.sources);
            }
            result.outs.add(out);
        }
        return result;
    }

    private void star(Rel rel, Set<MIRFeature> sources)
    {
        if (rel.dataSet != null && isClassifierDefined(rel.dataSet))
            lookup(node(77, List.of(), true, false, false), List.of(rel.dataSet), sources);
        else if (rel.derived != null)
        {
            for (Out out : rel.derived.outs)
                sources.addAll(out.sources);
        }
    }

    private void from(FromItem item, List<Join> joins, Scope scope)
    {
        if (item != null)
            fromItem(item, scope);
        if (joins == null)
            return;
        for (Join join : joins)
        {
            fromItem(join.getRightItem(), scope);
            for (Expression on : join.getOnExpressions())
                condition(on, scope);
            if (join.getUsingColumns() != null)
            {
                for (Column c : join.getUsingColumns())
                    condition(c, scope);
            }
        }
    }

    private void fromItem(FromItem item, Scope scope)
    {
        Rel rel = new Rel();
        String key;
        if (item instanceof Table)
        {
            Table t = (Table) item;
            List<MIRElementNamePart> parts = parts(t);
            key = unquote(t.getName());
            rel.derived = parts.size() == 1 ? scope.cte(key) : null;
            if (rel.derived == null)
            {
                rel.dataSet = table(t, parts);
                if (rel.dataSet == null)
                    rel.derived = new Derived();
            }
        }
        else if (item instanceof ParenthesedSelect)
        {
            rel.derived = select((ParenthesedSelect) item, scope);
            key = "";
        }
        else if (item instanceof ParenthesedFromItem)
        {
            from(((ParenthesedFromItem) item).getFromItem(), ((ParenthesedFromItem) item).getJoins(), scope);
            return;
        }
        else
            return;
        if (item.getAlias() != null)
            key = unquote(item.getAlias().getName());
        scope.rels.put(key.isEmpty() ? "#" + scope.rels.size() : key.toLowerCase(), rel);
    }

    // A source table (75) or a Spark file source such as parquet.`/path` (209), made once per statement.
    private MIRClassifier table(Table t, List<MIRElementNamePart> parts)
    {
        String key = t.getFullyQualifiedName().toLowerCase();
        if (tables.containsKey(key))
            return tables.get(key);
        boolean file = parts.size() == 2 && FILE_FORMATS.contains(parts.get(0).getName().toLowerCase()) && t.getName().startsWith("`");
        List<MIRClassifier> dataSets = new ArrayList<>();
        List<MIRElement> elements = new ArrayList<>();
        getSrcElements(node(file ? 209 : 75, parts, false, false, false), dataSets, elements);
        MIRClassifier dataSet = null;
        for (MIRElement e : elements)
        {
            if (e instanceof MIRClassifier)
                dataSet = (MIRClassifier) e;
        }
        if (dataSet != null)
            cm.addSourceClassifier(dataSet);
        tables.put(key, dataSet);
        return dataSet;
    }

    private void condition(Expression e, Scope scope)
    {
        if (e == null)
            return;
        conditionTexts.add(e.toString());
        collect(e, scope, conditionSources);
    }

    private void collect(Expression e, Scope scope, Collection<MIRFeature> into)
    {
        List<MIRElement> elements = new ArrayList<>();
        e.accept(new Collector(scope, elements), null);
        for (MIRElement element : elements)
            into.add((MIRFeature) element);
    }

    // Finds the columns of an expression (statement mode: resolved in scope; expression mode: through the hooks).
    private class Collector extends ExpressionVisitorAdapter<Void>
    {
        private final Scope scope;
        private final List<MIRElement> into;

        Collector(Scope scope, List<MIRElement> into)
        {
            this.scope = scope;
            this.into = into;
        }

        @Override
        public <S> Void visit(Column column, S context)
        {
            MIRElementNamePart part = part(column.getColumnName());
            if (scope == null)
                getSrcElements(node(77, List.of(part), false, false, false), new ArrayList<>(), into);
            else
            {
                Set<MIRFeature> found = new LinkedHashSet<>();
                resolve(column.getTable() == null ? null : unquote(column.getTable().getName()), part, scope, found);
                into.addAll(found);
            }
            return null;
        }

        @Override
        public <S> Void visit(AllColumns allColumns, S context)
        {
            return null;
        }

        @Override
        public <S> Void visit(ParenthesedSelect select, S context)
        {
            return visit((Select) select, context);
        }

        @Override
        public <S> Void visit(Select select, S context)
        {
            if (scope == null)
                return null;
            for (Out out : select(select, scope).outs)
                into.addAll(out.sources);
            return null;
        }
    }

    private void resolve(String qualifier, MIRElementNamePart column, Scope scope, Set<MIRFeature> found)
    {
        for (Scope s = scope; s != null; s = s.parent)
        {
            if (qualifier != null)
            {
                Rel rel = s.rels.get(qualifier.toLowerCase());
                if (rel != null)
                {
                    resolveIn(rel, column, found);
                    return;
                }
                continue;
            }
            if (s.rels.isEmpty())
                continue;
            List<MIRClassifier> dataSets = new ArrayList<>();
            for (Rel rel : s.rels.values())
            {
                Out out = rel.derived == null ? null : rel.derived.find(column.getName());
                if (out != null)
                {
                    found.addAll(out.sources);
                    return;
                }
                if (rel.dataSet != null)
                    dataSets.add(rel.dataSet);
            }
            if (!dataSets.isEmpty())
                lookup(node(77, List.of(column), false, false, false), dataSets, found);
            else
            {
                for (Rel rel : s.rels.values())
                    resolveIn(rel, column, found);
            }
            return;
        }
        // Not a known alias: a struct column qualified by its name
        if (qualifier != null)
            resolve(null, new MIRElementNamePart(qualifier, false), scope, found);
    }

    private void resolveIn(Rel rel, MIRElementNamePart column, Set<MIRFeature> found)
    {
        if (rel.dataSet != null)
            lookup(node(77, List.of(column), false, false, false), List.of(rel.dataSet), found);
        else
        {
            Out out = rel.derived.find(column.getName());
            if (out != null)
                found.addAll(out.sources);
            else if (rel.derived.scope != null && rel.derived.outs.stream().anyMatch(o -> o.star))
                resolve(null, column, rel.derived.scope, found);
        }
    }

    private void lookup(MIRElementNode node, List<MIRClassifier> dataSets, Set<MIRFeature> found)
    {
        List<MIRElement> elements = new ArrayList<>();
        getSrcElements(node, new ArrayList<>(dataSets), elements);
        for (MIRElement e : elements)
        {
            if (e instanceof MIRFeature)
                found.add((MIRFeature) e);
        }
    }

    //---------------------------------------------------------------------------------------------
    // Names
    //---------------------------------------------------------------------------------------------

    private static MIRElementNode node(int type, List<MIRElementNamePart> parts, boolean star, boolean create, boolean temporary)
    {
        return new MIRElementNode(type, parts, star, create, temporary);
    }

    private static List<MIRElementNamePart> parts(Table t)
    {
        List<MIRElementNamePart> parts = new ArrayList<>();
        for (String name : new String[] { t.getDatabaseName(), t.getSchemaName(), t.getName() })
        {
            if (name != null && !name.isEmpty())
                parts.add(part(name));
        }
        return parts;
    }

    private static MIRElementNamePart part(String name)
    {
        String unquoted = unquote(name);
        return new MIRElementNamePart(unquoted, !unquoted.equals(name));
    }

    private static String unquote(String name)
    {
        if (name != null && name.length() > 1 && (name.startsWith("`") && name.endsWith("`") || name.startsWith("\"") && name.endsWith("\"")))
            return name.substring(1, name.length() - 1);
        return name == null ? "" : name;
    }
}
