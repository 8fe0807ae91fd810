/*
 * Holds a shared, reassignable base server address that other code uses as a prefix.
 */
package config;

public class UCACommon {
		public static String phonehost = "http://data.school.example/UCServer/";
}
