/*
 * Holds one shared OkHttpClient, created on the first Get_Instance call and handed out by
 * getClient so that callers reuse it.
 */
package com.taltalor;

import com.squareup.okhttp.OkHttpClient;

public class OKHttp_Singleton {
    private static OKHttp_Singleton instance;

    private OkHttpClient Client;


    private OKHttp_Singleton() {
        Client = new OkHttpClient();
    }


    public static OKHttp_Singleton Get_Instance() {
            if (instance == null) {
                instance = new OKHttp_Singleton();
            }

        return instance;
    }


    public OkHttpClient getClient() {
        return Client;
    }
}
