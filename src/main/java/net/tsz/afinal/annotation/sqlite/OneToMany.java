/*
 * Field annotation kept at run time for a list of child entities. Its column names the column of
 * the child table that holds the owner's key.
 */
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A List field of entities that belong to the owner: each one's row keeps the owner's key in
 * the column given (a column of the element's table). saveDeep stores the list in place of the
 * one stored before; the findDeep forms read it back.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OneToMany {
	/**
	 * This is required: with no default, the owner's key column must always be named.
	 */
	String column();
}
