// Small working replacement of xUtils 2's Selector (not served by any registry): which rows of a
// bean's table DbUtils.findAll / findFirst read; values go to SQLite as parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {

    private final Class<?> entityType;
    private String where = "";
    private final List<String> whereArgs = new ArrayList<String>();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** columnName op value, e.g. where("userId", "=", id); a null value means IS (NOT) NULL. */
    public Selector where(String columnName, String op, Object value) {
        String column = "\"" + columnName + "\"";
        whereArgs.clear();
        if (value == null) {
            where = " WHERE " + column + ("=".equals(op.trim()) ? " IS NULL" : " IS NOT NULL");
        } else {
            where = " WHERE " + column + " " + op + " ?";
            whereArgs.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0")
                    : value instanceof Enum ? ((Enum<?>) value).name() : String.valueOf(value));
        }
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** "" or " WHERE ..." with ? for each value of getWhereArgs. */
    public String getWhere() {
        return where;
    }

    public String[] getWhereArgs() {
        return whereArgs.toArray(new String[0]);
    }
}
