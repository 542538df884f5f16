/*
 * String key names for comment data. The fields are public and non-final, so any code can reassign
 * them.
 */
package com.dradevik.modsbooz.keys;

public class CommentKeys {
    public static String commentKey = "comment";
    public static String commentDateKey = "comment_date";
    public static String postIdKey = "post_id";
    public static String childsKey = "childs";

}
