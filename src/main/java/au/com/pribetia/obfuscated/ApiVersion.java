/*
 * Single-constant enum; Version_2 keeps the int 2 in its private order field.
 */
package au.com.pribetia.obfuscated;

public enum ApiVersion {
	Version_2(2);

	private final int order;

	ApiVersion(int order) {

		this.order = order;
	}
}
