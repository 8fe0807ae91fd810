/*
 * Stand-in for httpclientandroidlib (ch.boye.httpclientandroidlib, a repackaged Apache
 * HttpClient for Android): the cookie that the app reads from the HTTP client's cookie store,
 * with the two members it calls.
 */
package ch.boye.httpclientandroidlib.cookie;

public interface Cookie {

	String getName();

	String getValue();
}
