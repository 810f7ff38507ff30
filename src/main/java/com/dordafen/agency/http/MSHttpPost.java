package com.dordafen.agency.http;

/**
 * Blocking POST of a JSON body (application/json;charset=UTF-8); same headers and failure rule as
 * MSHttpGet.
 */
public class MSHttpPost {
    public static String httpPost(String url, String json) {
        return MSHttpGet.call(url, json == null ? "" : json);
    }
}
