/*
 * Read-only image list entry: its own id, the id of its stored file and a url, all possibly null.
 */
package com.belnevia.scc.api.center.open.imagelist;

import java.io.Serializable;

public class TImageItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	private Long idFile;
	private String url;

	public Long getId() {
		return id;
	}

	public Long getIdFile() {
		return idFile;
	}

	public String getUrl() {
		return url;
	}
}
