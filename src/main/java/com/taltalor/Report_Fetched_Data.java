/*
 * Pairs fetched data text with an OkHttpClient; the constructor leaves Id at 0.
 */
package com.taltalor;

import com.squareup.okhttp.OkHttpClient;

public class Report_Fetched_Data {
    public int Id;
    public String Data;
    public OkHttpClient Client;


    public Report_Fetched_Data(String Data, OkHttpClient Client) {
        this.Data = Data;
        this.Client = Client;
    }
}
