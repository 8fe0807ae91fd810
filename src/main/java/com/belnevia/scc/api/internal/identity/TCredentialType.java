/*
 * Credential kinds for TCredential; SNC is the only one defined.
 */
package com.belnevia.scc.api.internal.identity;

public enum TCredentialType {
	SNC
}
