/*
 * Read-only product assessment: the OUser who wrote it, comment time, text, score and the product.
 * commentTime is a primitive long, so an unset time reads as 0, while score is boxed and may be
 * null.
 */
package com.belnevia.scc.api.center.open.ecom.product;

import com.belnevia.scc.api.open.identity.OUser;
import java.io.Serializable;

public class TProductAssessing implements Serializable {
	private static final long serialVersionUID = 1L;

	private OUser user;
	private long commentTime;
	private String comment;
	private Double score;
	private TProduct product;

	public OUser getUser() {
		return user;
	}

	public long getCommentTime() {
		return commentTime;
	}

	public String getComment() {
		return comment;
	}

	public Double getScore() {
		return score;
	}

	public TProduct getProduct() {
		return product;
	}
}
