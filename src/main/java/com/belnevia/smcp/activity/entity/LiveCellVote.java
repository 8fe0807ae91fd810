/*
 * Serializable holder for numPull, kept as a String, so callers parse it before any arithmetic.
 */
package com.belnevia.smcp.activity.entity;

import java.io.Serializable;

/**
 * The reply to a vote for a live event's act: its new vote count.
 */
public class LiveCellVote implements Serializable {
	private static final long serialVersionUID = 1L;

	private String numPull;

	public String getNumPull() {
		return numPull;
	}

	public void setNumPull(String numPull) {
		this.numPull = numPull;
	}
}
