/*
 * Plain field holder whose snake_case names must stay as they are, because the JSON that
 * WebParser's script builds uses the same keys.
 */
package model;

/**
 * What parsing a share link gives: the typed link (url), the address of the video without the
 * watermark, and the referer its download must send. Stored as JSON (fastjson) in a download's
 * extra, which is how My Files knows the links it has downloaded.
 */
public class ParseResult {
    public String url;
    public String video_no_mark_url;
    public String referer;
}
