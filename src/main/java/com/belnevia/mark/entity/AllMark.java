/*
 * Holds a student's marks as nested lists, terms then courses, exposed through getters only. Gson
 * fills the private fields by their names. Because the classes are Serializable, the whole tree
 * can travel as an intent extra.
 */
package com.belnevia.mark.entity;

import java.io.Serializable;
import java.util.List;

/**
 * All marks of one student as the grade server returns them (JSON, read with Gson): the student's
 * name, a summary line, and the terms with their courses, latest term first.
 */
public class AllMark implements Serializable {
	private static final long serialVersionUID = 1L;

	private String user;
	private String comment;
	/**
	 * Null when the response has no terms; the views and LastMarkActivity check for that before
	 * using it.
	 */
	private List<Term> terms;

	public String getUser() {
		return user;
	}

	public String getComment() {
		return comment;
	}

	public List<Term> getTerms() {
		return terms;
	}

	public static class Term implements Serializable {
		private static final long serialVersionUID = 1L;

		private String name;
		private List<Course> courses;

		public String getName() {
			return name;
		}

		public List<Course> getCourses() {
			return courses;
		}
	}

	public static class Course implements Serializable {
		private static final long serialVersionUID = 1L;

		private String course;
		private String type;
		/**
		 * Credit and mark stay as text and are shown exactly as received.
		 */
		private String credit;
		private String mark;
		/**
		 * Drives the failed-mark colour in MarkDetailContainer; false when the JSON omits it.
		 */
		private boolean failed;

		public String getCourse() {
			return course;
		}

		public String getType() {
			return type;
		}

		public String getCredit() {
			return credit;
		}

		public String getMark() {
			return mark;
		}

		public boolean isFailed() {
			return failed;
		}
	}
}
