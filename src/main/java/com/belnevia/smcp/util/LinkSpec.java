package com.belnevia.smcp.util;

// A simple "link spec" class: the url string, and the start and end offsets
// in the original text where it should be linked.
class LinkSpec {
	String url;
	int start;
	int end;
}
