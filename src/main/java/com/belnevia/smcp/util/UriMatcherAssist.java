/*
 * Turns an incoming URI into a screen launch. toMatcher matches the URI against the table filled
 * in the static block, picks an id and a type code for that match, and hands both to toObject,
 * which forwards them to ManyUtils.toActivity. An http URI skips the table and is launched with
 * the whole URI string as its id. getType exposes the raw match code for a URI string without
 * launching anything.
 */
package com.belnevia.smcp.util;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;
import android.util.Log;

/**
 * Maps belnevia.com URIs to a numeric code and opens the matching screen through toObject.
 */
public class UriMatcherAssist {

    /**
     * With NO_MATCH as the root code, an unmatched URI yields -1, which hits no case in
     * toMatcher's switch, so nothing is launched.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(
            UriMatcher.NO_MATCH);

    static {
        // The authority is matched as the first token and the scheme is ignored. Named paths are
        // added before the catch-all patterns at the end, and at each segment UriMatcher takes the
        // first registered child that fits, so plane maps to 6 rather than 1.
        URI_MATCHER.addURI("belnevia.com", "circle/*", 3);
        URI_MATCHER.addURI("belnevia.com", "activity/*", 4);
        URI_MATCHER.addURI("belnevia.com", "live/*", 5);
        URI_MATCHER.addURI("belnevia.com", "plane", 6);
        URI_MATCHER.addURI("belnevia.com", "best", 7);
        URI_MATCHER.addURI("belnevia.com", "find", 8);
        URI_MATCHER.addURI("belnevia.com", "ecom", 10);
        URI_MATCHER.addURI("belnevia.com", "shop/*", 21);
        URI_MATCHER.addURI("belnevia.com", "product/*", 20);
        URI_MATCHER.addURI("belnevia.com", "running", 11);
        URI_MATCHER.addURI("belnevia.com", "hotCircle", 12);
        URI_MATCHER.addURI("belnevia.com", "findPerson", 13);
        URI_MATCHER.addURI("belnevia.com", "topUser", 14);
        URI_MATCHER.addURI("belnevia.com", "activity", 15);
        URI_MATCHER.addURI("belnevia.com", "activity/*", 22);
        URI_MATCHER.addURI("belnevia.com", "subject/*", 16);
        URI_MATCHER.addURI("belnevia.com", "album/*", 17);
        URI_MATCHER.addURI("belnevia.com", "post/*", 19);
        URI_MATCHER.addURI("belnevia.com", "kebiao", 224);
        URI_MATCHER.addURI("belnevia.com", "jieyue", 225);
        URI_MATCHER.addURI("belnevia.com", "score", 24);
        URI_MATCHER.addURI("belnevia.com", "*", 1);
        URI_MATCHER
                .addURI("belnevia.com", "*/#", 2);
    }

    public static int toMatcher(Context context, Uri uri) {
        // A null URI returns 0 without launching anything.
        if (uri == null) {
            return 0;
        }
        Log.i("UriMatcher", "toMatcher:" + uri);
        Log.i("UriMatcher", "toMatcher:" + URI_MATCHER.match(uri));
        Log.i("UriMatcher", "scheme : " + uri.getScheme());
        if (uri != null) {
            String scheme = uri.getScheme();
            // An http URI opens as type "9" with the whole URI string, and does not go through
            // the switch below.
            if (scheme != null && scheme.equalsIgnoreCase("http")) {
                Log.i("UriMatcher", "toMatcher WEB.");
                toObject(context, uri.toString(), "9");
                return 0;
            }

            // Every launching case falls through to return 0; only codes 6, 7 and 8 return their
            // own code, and they do so without calling toObject.
            switch (URI_MATCHER.match(uri)) {
                case 1: // OBJECT
                    Log.i("UriMatcher", "toMatcher OBJECT.");
                    // For code 1 the single path segment is the id and the type is -1; for code 2
                    // the second segment, digits only, is passed as the type.
                    String id = uri.getPathSegments().get(0);
                    toObject(context, id, "-1");
                    break;
                case 2: // OBJECT_TYPE
                    Log.i("UriMatcher", "toMatcher OBJECT_TYPE.");
                    id = uri.getPathSegments().get(0);
                    String type = uri.getPathSegments().get(1);
                    toObject(context, id, type);
                    break;
                case 3: // CIRCLE_DETAIL
                    Log.i("UriMatcher", "toMatcher CIRCLE_DETAIL.");
                    // Patterns with a fixed first segment take the id from the second segment, the
                    // one matched by the wildcard.
                    id = uri.getPathSegments().get(1);
                    toObject(context, id, "5");
                    break;
                case 4: // ACTIVITY_DETAIL
                    Log.i("UriMatcher", "toMatcher ACTIVITY_DETAIL.");
                    id = uri.getPathSegments().get(1);
                    toObject(context, id, "2");
                    break;
                case 5: // LIVE_DETAIL
                    Log.i("UriMatcher", "toMatcher LIVE_DETAIL.");
                    id = uri.getPathSegments().get(1);
                    toObject(context, id, "7");
                    break;
                case 6:
                    return 6;
                case 7:
                    return 7;
                case 8:
                    return 8;

                // Fixed paths such as score carry no id in the URI, so they pass -1 with a fixed
                // type code.
                case 24: // score
                    id = "-1";
                    toObject(context, id, "118");
                    break;

                case 10: // ECOM
                    // 电子商务的uri
                    Log.i("UriMatcher", "toMatcher ECOM.");
                    id = "-1";
                    toObject(context, id, "112");
                    break;
                case 21: // ECOM_DETAIL
                    // 电子商务的详情页
                    Log.i("UriMatcher", "toMatcher ECOM_DETAIL.");
                    id = uri.getPathSegments().get(1);
                    toObject(context, id, "10");
                    break;
                case 20: // product
                    id = uri.getPathSegments().get(1);
                    toObject(context, id, "8");
                    break;
                case 19: // POST
                    Log.i("UriMatcher", "toMatcher POST.");
                    id = uri.getPathSegments().get(1);
                    toObject(context, id, "1");
                    break;
                case 17: // ALBUM
                    Log.i("UriMatcher", "toMatcher ALBUM.");
                    id = uri.getPathSegments().get(1);
                    toObject(context, id, "4");
                    break;
                case 16: // SUBJECT
                    Log.i("UriMatcher", "toMatcher SUBJECT.");
                    id = uri.getPathSegments().get(1);
                    toObject(context, id, "3");
                    break;
                case 15: // MOVEMENT
                    Log.i("UriMatcher", "toMatcher MOVEMENT.");
                    id = "-1";
                    toObject(context, id, "117");
                    break;
                case 22: // activity push detail
                    id = uri.getPathSegments().get(1);
                    toObject(context, id, "2");
                    break;
                case 14: // TOP_USER
                    Log.i("UriMatcher", "toMatcher TOP_USER.");
                    id = "-1";
                    toObject(context, id, "116");
                    break;

                case 225: // jieyue
                    id = "-1";
                    toObject(context, id, "121");
                    break;

                case 11: // RUNNING
                    Log.i("UriMatcher", "toMatcher RUNNING.");
                    id = "-1";
                    toObject(context, id, "113");
                    break;
                case 12: // HOT CIRCLE
                    Log.i("UriMatcher", "toMatcher HOT CIRCLE.");
                    id = "-1";
                    toObject(context, id, "114");
                    break;
                case 13: // FIND PERSION
                    Log.i("UriMatcher", "toMatcher FIND PERSION.");
                    id = "-1";
                    toObject(context, id, "115");
                    break;
                case 224: // kebiao
                    // 课表
                    id = "-1";
                    toObject(context, id, "120");
                    break;
            }
        }
        return 0;
    }

    /**
     * The id and type pass through unchanged, and the two null arguments reach
     * ManyUtils.toActivity as given.
     */
    public static void toObject(Context context, String id, String type) {
        Log.i("UriMatcher", "toObject id:" + id + " type:" + type);

        ManyUtils.toActivity(type, context, null, id, null);
    }

    /**
     * Returns the raw table code, or -1 for no match. Unlike toMatcher, it does not treat http
     * specially, so an http URI goes through the table like any other.
     */
    public static int getType(String str) {
        Uri uri = Uri.parse(str);
        if (uri == null) {
            return -1;
        } else {
            return URI_MATCHER.match(uri);
        }
    }
}
