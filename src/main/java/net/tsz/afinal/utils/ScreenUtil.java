package net.tsz.afinal.utils;

/**
 * The app's own screen helper (dip2px) under the name the shop code imports.
 */
public class ScreenUtil extends com.belnevia.smcp.util.ScreenUtil {
}
