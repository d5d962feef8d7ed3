// Small working replacement of xUtils 2's Id (not served by any registry): marks the field that
// DbUtils uses as a bean's primary key (else a field named "id" or "_id"); an int or long key is
// numbered by SQLite.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
}
