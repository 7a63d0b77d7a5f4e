/* Stand-in for the repository's DQL engine: translates the DQL shapes the project issues into parameterised SQL on the store. */
package standin.repo;

import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * query := select (UNION select)* [ORDER BY (position | name) [ASC|DESC], ...]
 * select := SELECT item [AS alias], ... FROM type [(ALL)]
 *           [IN DOCUMENT ID('id') [WITH condition] [NODESORT BY attr [ASC|DESC]]] [WHERE condition]
 * item := attr | repeating attr | 'text' | number | TRUE | FALSE | USER | UPPER(item)
 * condition := OR / AND / NOT / (...) over: item op item, item [NOT] IN (select | item, ...),
 *              ANY repeating op item, ANY repeating [NOT] IN (...), FOLDER('path' [, DESCEND]), TYPE(type)
 * Every literal becomes a bound parameter; attribute and type names are checked against the store's.
 */
public final class Dql
{
    /**
     * Tokens here are only quoted strings, unsigned whole numbers, names, comparison operators,
     * parentheses and commas, so a decimal or negative number literal, or any other symbol, makes
     * the constructor throw, though real DQL accepts such literals.
     */
    private static final Pattern TOKEN = Pattern.compile("\\s*('(?:[^']|'')*'|\\d+|[A-Za-z_][A-Za-z0-9_]*|<>|!=|<=|>=|[=<>(),])");
    /**
     * Only these comparison operators are taken; LIKE, IS NULL and IS NULLSTRING, which real DQL
     * has, end in the unsupported-DQL error.
     */
    private static final List<String> OPERATORS = List.of("=", "<>", "!=", "<", ">", "<=", ">=");

    private final Session m_session;
    private final Repository m_repository;
    private final String m_dql;
    private final List<String> m_tokens = new ArrayList<>();
    private int m_pos;
    private int m_aliases;

    public static IDfCollection execute(IDfSession session, String dql) throws DfException
    {
        if (!(session instanceof Session))
            throw new DfException("not a session of the stand-in repository");
        return new Dql((Session) session, dql == null ? "" : dql).run();
    }

    private Dql(Session session, String dql) throws DfException
    {
        m_session = session;
        m_repository = session.repository();
        m_dql = dql;
        Matcher matcher = TOKEN.matcher(dql);
        for (int at = 0; !dql.substring(at).isBlank(); at = matcher.end())
        {
            matcher.region(at, dql.length());
            if (!matcher.lookingAt())
                throw new DfException("unsupported DQL (near '" + dql.substring(at).trim() + "'): " + dql);
            m_tokens.add(matcher.group(1));
        }
    }

    private IDfCollection run() throws DfException
    {
        Sql sql = new Sql();
        List<Part> parts = new ArrayList<>();
        parts.add(select(sql));
        while (accept("UNION"))
        {
            sql.add(" UNION ");
            parts.add(select(sql));
            if (parts.get(parts.size() - 1).m_labels.size() != parts.get(0).m_labels.size()
                    || parts.get(parts.size() - 1).m_order != null || parts.get(0).m_order != null)
                throw unsupported();
        }
        Part first = parts.get(0);
        if (accept("ORDER"))
        {
            expect("BY");
            sql.add(" ORDER BY ");
            do
            {
                String token = next();
                int position = token.matches("\\d+") ? Integer.parseInt(token) : first.m_labels.indexOf(token.toLowerCase()) + 1;
                if (position >= 1 && position <= first.m_labels.size())
                    sql.add(Integer.toString(position));
                else if (parts.size() == 1 && first.m_source.m_columns.contains(token.toLowerCase()))
                    sql.add(first.m_source.m_alias + "." + token.toLowerCase());
                else
                    throw unsupported();
                sql.add(accept("DESC") ? " DESC" : "");
                accept("ASC");
                if (is(0, ","))
                    sql.add(", ");
            }
            while (accept(","));
        }
        else if (first.m_order != null)
            sql.add(" ORDER BY ").add(first.m_order);
        if (m_pos < m_tokens.size())
            throw unsupported();
        return new QueryResult(first.m_labels, first.m_repeating, m_repository.rows(sql.m_text.toString(), sql.m_params.toArray()));
    }

    /** Appends one SELECT to out; the FROM clause is read first, since the select list needs its attributes. */
    private Part select(Sql out) throws DfException
    {
        expect("SELECT");
        int listStart = m_pos;
        for (int depth = 0; m_pos < m_tokens.size() && !(depth == 0 && is(0, "FROM")); m_pos++)
            depth += is(0, "(") ? 1 : is(0, ")") ? -1 : 0;
        expect("FROM");
        Source source = source();
        int afterSource = m_pos;
        m_pos = listStart;
        Part part = new Part(source);
        Sql list = new Sql();
        do
        {
            Expr item = expr(source, true);
            part.m_labels.add((accept("AS") ? identifier() : item.m_label).toLowerCase());
            part.m_repeating.add(item.m_repeating);
            list.add(part.m_labels.size() > 1 ? ", " : "").add(item.m_sql);
        }
        while (accept(","));
        expect("FROM");
        m_pos = afterSource;

        List<Sql> conditions = new ArrayList<>();
        if (source.m_types != null)
            conditions.add(typeFilter(source, source.m_types));
        if (source.m_table.equals("dm_sysobject"))
            conditions.add(browsable(source));
        boolean inDocument = is(0, "IN") && is(1, "DOCUMENT");
        if (inDocument)
        {
            if (!source.m_table.equals("dm_sysobject"))
                throw unsupported();
            m_pos += 2;
            expect("ID");
            expect("(");
            List<String> ids = new VirtualDocument(m_session, string(), null).uniqueIds();
            expect(")");
            conditions.add(inList(new Sql().add(source.m_alias + ".r_object_id"), ids));
            part.m_order = new Sql().add("LOCATE(" + source.m_alias + ".r_object_id, ").param(String.join(",", ids)).add(")");
            if (accept("WITH"))
                conditions.add(condition(source));
            if (accept("NODESORT"))
            {
                expect("BY");
                part.m_order = new Sql().add(source.m_alias + "." + column(source)).add(accept("DESC") ? " DESC" : "");
                accept("ASC");
            }
        }
        else if (source.m_table.equals("dm_sysobject") && !source.m_all)
            conditions.add(new Sql().add(source.m_alias + ".i_has_folder = 1"));
        if (accept("WHERE"))
            conditions.add(condition(source));

        out.add("SELECT ").add(list).add(" FROM " + source.m_table + " " + source.m_alias);
        for (int index = 0; index < conditions.size(); index++)
            out.add(index == 0 ? " WHERE (" : " AND (").add(conditions.get(index)).add(")");
        return part;
    }

    /** FROM type [(ALL)]: a sysobject type with its subtypes, dmr_containment or dm_format. */
    private Source source() throws DfException
    {
        // FROM takes a single type here, and only a sysobject type, dmr_containment or dm_format;
        // real DQL also joins several types listed in FROM and queries other types such as
        // dm_user.
        String type = identifier();
        Source source = new Source("t" + ++m_aliases);
        if (type.equals("dmr_containment") || type.equals("dm_format"))
        {
            source.m_table = type;
            source.m_columns = type.equals("dm_format") ? Repository.FORMAT_COLUMNS : Repository.CONTAINMENT_COLUMNS;
        }
        else if (m_repository.isSubtypeOf("dm_sysobject", type))
        {
            source.m_table = "dm_sysobject";
            source.m_columns = new ArrayList<>(Repository.TEXT_COLUMNS);
            source.m_columns.addAll(Repository.ID_COLUMNS);
            source.m_columns.addAll(Repository.INT_COLUMNS);
            source.m_types = type.equals("dm_sysobject") ? null : m_repository.subtypes(type);
        }
        else
            throw unsupported();
        if (is(0, "(") && is(1, "ALL") && is(2, ")"))
        {
            m_pos += 3;
            source.m_all = true;
        }
        return source;
    }

    private Sql condition(Source source) throws DfException
    {
        Sql condition = and(source);
        while (accept("OR"))
            condition = new Sql().add("(").add(condition).add(" OR ").add(and(source)).add(")");
        return condition;
    }

    private Sql and(Source source) throws DfException
    {
        Sql condition = not(source);
        while (accept("AND"))
            condition = new Sql().add("(").add(condition).add(" AND ").add(not(source)).add(")");
        return condition;
    }

    private Sql not(Source source) throws DfException
    {
        return accept("NOT") ? new Sql().add("NOT (").add(not(source)).add(")") : predicate(source);
    }

    private Sql predicate(Source source) throws DfException
    {
        if (accept("("))
        {
            Sql condition = condition(source);
            expect(")");
            return new Sql().add("(").add(condition).add(")");
        }
        if (accept("ANY"))
        {
            String attr = identifier();
            if (!source.m_table.equals("dm_sysobject") || !Repository.REPEATING.contains(attr))
                throw unsupported();
            String values = "r" + ++m_aliases;
            return new Sql().add("EXISTS (SELECT 1 FROM dm_repeating " + values + " WHERE " + values + ".r_object_id = "
                    + source.m_alias + ".r_object_id AND " + values + ".attr = ").param(attr).add(" AND ")
                    .add(comparison(source, new Sql().add(values + ".val"))).add(")");
        }
        if (is(0, "FOLDER") && is(1, "("))
        {
            m_pos += 2;
            // FOLDER takes only a quoted path here, while real DQL also accepts FOLDER(ID('...')).
            String path = string();
            boolean descend = accept(",");
            if (descend)
                expect("DESCEND");
            expect(")");
            if (!source.m_table.equals("dm_sysobject"))
                throw unsupported();
            if (path.length() > 1 && path.endsWith("/"))
                path = path.substring(0, path.length() - 1);
            String links = "r" + ++m_aliases;
            String paths = "r" + ++m_aliases;
            Sql folder = new Sql().add("EXISTS (SELECT 1 FROM dm_repeating " + links + " JOIN dm_repeating " + paths + " ON "
                    + paths + ".r_object_id = " + links + ".val AND " + paths + ".attr = 'r_folder_path' WHERE " + links
                    + ".r_object_id = " + source.m_alias + ".r_object_id AND " + links + ".attr = 'i_folder_id' AND (" + paths
                    + ".val = ").param(path);
            if (descend)
                folder.add(" OR LEFT(" + paths + ".val, ").param(path.length() + 1).add(") = ").param(path + "/");
            return folder.add("))");
        }
        if (is(0, "TYPE") && is(1, "("))
        {
            m_pos += 2;
            String type = identifier();
            expect(")");
            if (!source.m_table.equals("dm_sysobject") || !m_repository.isSubtypeOf("dm_sysobject", type))
                throw unsupported();
            return typeFilter(source, m_repository.subtypes(type));
        }
        return comparison(source, expr(source, false).m_sql);
    }

    /** left op item, or left [NOT] IN (subquery | item, ...). */
    private Sql comparison(Source source, Sql left) throws DfException
    {
        Sql comparison = new Sql().add(left);
        boolean negated = accept("NOT");
        if (accept("IN"))
        {
            expect("(");
            comparison.add(negated ? " NOT IN (" : " IN (");
            if (is(0, "SELECT"))
            {
                Part part = select(comparison);
                if (part.m_labels.size() != 1 || part.m_repeating.get(0) || part.m_order != null)
                    throw unsupported();
            }
            else
                do
                    comparison.add(expr(source, false).m_sql).add(is(0, ",") ? ", " : "");
                while (accept(","));
            expect(")");
            return comparison.add(")");
        }
        String operator = negated ? "" : next();
        if (!OPERATORS.contains(operator))
            throw unsupported();
        return comparison.add(" " + (operator.equals("!=") ? "<>" : operator) + " ").add(expr(source, false).m_sql);
    }

    /**
     * The only function known here is UPPER, plus the USER keyword; other DQL functions such as
     * LOWER, COUNT or DATE, which real DQL accepts, end in the unsupported-DQL error.
     */
    private Expr expr(Source source, boolean repeatingAllowed) throws DfException
    {
        String token = next();
        if (token.startsWith("'"))
            return literal(token.substring(1, token.length() - 1).replace("''", "'"), "VARCHAR", token);
        if (token.matches("\\d+"))
            return literal(Integer.valueOf(token), "INT", token);
        String name = token.toLowerCase();
        if (name.equals("true") || name.equals("false"))
            return literal(name.equals("true") ? 1 : 0, "INT", name);
        if (name.equals("user"))
            return literal(m_session.getLoginUserName(), "VARCHAR", name);
        if (name.equals("upper") && accept("("))
        {
            Expr inner = expr(source, false);
            expect(")");
            return new Expr(new Sql().add("UPPER(").add(inner.m_sql).add(")"), name + "(" + inner.m_label + ")", false);
        }
        if (source.m_columns.contains(name))
            return new Expr(new Sql().add(source.m_alias + "." + name), name, false);
        if (repeatingAllowed && source.m_table.equals("dm_sysobject") && Repository.REPEATING.contains(name))
        {
            String values = "r" + ++m_aliases;
            return new Expr(new Sql().add("(SELECT LISTAGG(" + values + ".val, CHAR(1)) WITHIN GROUP (ORDER BY " + values
                    + ".idx) FROM dm_repeating " + values + " WHERE " + values + ".r_object_id = " + source.m_alias
                    + ".r_object_id AND " + values + ".attr = ").param(name).add(")"), name, true);
        }
        m_pos--;
        throw unsupported();
    }

    private static Expr literal(Object value, String sqlType, String label)
    {
        return new Expr(new Sql().add("CAST(").param(value).add(" AS " + sqlType + ")"), label, false);
    }

    /** The rows the user may see: a permit (Repository.permitSql) of at least browse. */
    private Sql browsable(Source source)
    {
        return new Sql().add(Repository.permitSql(source.m_alias), m_repository.permitParams(m_session.getLoginUserName()))
                .add(" >= ").param(Repository.BROWSE);
    }

    private static Sql typeFilter(Source source, List<String> types)
    {
        return inList(new Sql().add(source.m_alias + ".r_object_type"), types);
    }

    private static Sql inList(Sql left, List<String> values)
    {
        Sql in = new Sql().add(left).add(" IN (");
        for (int index = 0; index < values.size(); index++)
            in.add(index == 0 ? "" : ", ").param(values.get(index));
        return in.add(values.isEmpty() ? "NULL)" : ")");
    }

    private String column(Source source) throws DfException
    {
        String name = identifier();
        if (!source.m_columns.contains(name))
            throw unsupported();
        return name;
    }

    private String string() throws DfException
    {
        String token = next();
        if (!token.startsWith("'"))
            throw unsupported();
        return token.substring(1, token.length() - 1).replace("''", "'");
    }

    private String identifier() throws DfException
    {
        String token = next();
        if (!Character.isLetter(token.charAt(0)) && token.charAt(0) != '_')
            throw unsupported();
        return token.toLowerCase();
    }

    private boolean is(int offset, String word)
    {
        return m_pos + offset < m_tokens.size() && m_tokens.get(m_pos + offset).equalsIgnoreCase(word);
    }

    private boolean accept(String word)
    {
        if (!is(0, word))
            return false;
        m_pos++;
        return true;
    }

    private void expect(String word) throws DfException
    {
        if (!accept(word))
            throw unsupported();
    }

    private String next() throws DfException
    {
        if (m_pos >= m_tokens.size())
            throw unsupported();
        return m_tokens.get(m_pos++);
    }

    private DfException unsupported()
    {
        String near = m_pos < m_tokens.size() ? m_tokens.get(m_pos) : "the end";
        return new DfException("unsupported DQL (near " + near + "): " + m_dql);
    }

    /** SQL text with its parameters in text order. */
    private static final class Sql
    {
        private final StringBuilder m_text = new StringBuilder();
        private final List<Object> m_params = new ArrayList<>();

        Sql add(String text)
        {
            m_text.append(text);
            return this;
        }

        Sql add(Sql other)
        {
            m_text.append(other.m_text);
            m_params.addAll(other.m_params);
            return this;
        }

        /** Text whose "?" placeholders take these parameters. */
        Sql add(String text, List<Object> params)
        {
            m_text.append(text);
            m_params.addAll(params);
            return this;
        }

        Sql param(Object value)
        {
            m_text.append('?');
            m_params.add(value);
            return this;
        }
    }

    private static final class Source
    {
        private final String m_alias;
        private String m_table;
        private List<String> m_columns;
        private List<String> m_types;
        private boolean m_all;

        Source(String alias)
        {
            m_alias = alias;
        }
    }

    private static final class Part
    {
        private final Source m_source;
        private final List<String> m_labels = new ArrayList<>();
        private final List<Boolean> m_repeating = new ArrayList<>();
        private Sql m_order;

        Part(Source source)
        {
            m_source = source;
        }
    }

    private static final class Expr
    {
        private final Sql m_sql;
        private final String m_label;
        private final boolean m_repeating;

        Expr(Sql sql, String label, boolean repeating)
        {
            m_sql = sql;
            m_label = label;
            m_repeating = repeating;
        }
    }
}
