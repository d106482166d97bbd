/*
 * A plain mutable holder that pairs a tag string with a token string, both set by the constructor.
 */
package com.solmetro.gdxgpush.bean;

public class TagTokenPair {
    public TagTokenPair(String t,String k)
    {
        tag = t;
        token = k;
    }
    public String tag;
    public String token;
}
