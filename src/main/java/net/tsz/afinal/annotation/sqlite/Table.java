/*
 * Class-level annotation kept at run time that maps an entity type to the name of its table.
 */
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The table an entity class is stored in by FinalDb. Without it (or with an empty name) the
 * table is named after the class.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	/**
	 * The default is empty, so an annotation that gives no name acts as if it were absent.
	 */
	String name() default "";
}
