/*
 * String key names for post records, such as id, name, media, file, version and counters.
 * postIdKey has the same value as CommentKeys.postIdKey, but the two are separate fields.
 */
package com.dradevik.modsbooz.keys;

public class PostKeys {
    public static String postIdKey = "post_id";
    public static String nameKey = "name";
    public static String imageKey = "image";
    public static String descriptionKey = "description";
    public static String thumbnailKey = "thumbnail";
    public static String fileKey = "file";
    public static String versionKey = "version";
    public static String downloadKey = "download";
    public static String postLikeKey = "post_like";
    public static String viewsKey = "views";
}
