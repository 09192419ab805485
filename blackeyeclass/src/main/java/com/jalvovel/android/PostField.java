package com.jalvovel.android;

/**
 * One field of a multipart post: a String value, or the bytes of a file with its file name.
 */
public class PostField {
    public String name;
    public Object value;
    public String filename;
}
