/*
 * Annotation kept at run time and allowed only on fields. It marks the key field of an entity and,
 * through column, names the column that stores that key in the entity's table.
 */
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The primary key field of an entity, stored in the column given (the field name when empty).
 * A class without it uses its field named id or _id. An int or long key is given by the
 * database on the first save; any other key is the entity's own value.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
	String column() default "";
}
