/*
 * Field annotation kept at run time. It links an entity to the single entity it references by
 * naming the foreign-key column in the owner's table.
 */
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field holding another entity: the owner's table keeps that entity's key in the column
 * given. saveDeep stores the entity too; the findDeep forms read it back.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ManyToOne {
	/**
	 * There is no default, so every use must name the column explicitly.
	 */
	String column();
}
