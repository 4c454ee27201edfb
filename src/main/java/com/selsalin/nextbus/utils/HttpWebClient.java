/*
 * Thin builder over HttpURLConnection for JSON calls: a static factory opens the connection and
 * sets the method and Content-Type, withHeader and withAuthToken chain request headers, setBody
 * writes the payload, and getOutput reads the response. The order matters because headers and
 * method must be set before setBody or a response getter sends the request; after that the
 * connection is committed.
 */
package com.selsalin.nextbus.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public class HttpWebClient {
    private URL url;
    private HttpURLConnection con;

    /**
     * Opening the connection does not contact the server yet; the request goes out when a body or
     * a response is first asked for.
     */
    private HttpWebClient(String apiUrl)throws IOException{
        url = new URL(apiUrl);
        con = (HttpURLConnection)url.openConnection();
    }

    public HttpWebClient withHeader(String name, String val) {
        this.con.addRequestProperty(name, val);
        return this;
    }

    public HttpWebClient withAuthToken(String token) {
        // Example: token 'abc' becomes the header 'Authorization: Bearer abc'.
        return withHeader("Authorization", "Bearer " + token);
    }

    /**
     * Call only after all headers are set; getBytes uses the platform default charset.
     */
    public void setBody(String jsonBody) throws IOException {
        con.setDoOutput(true);
        con.getOutputStream().write(jsonBody.getBytes());
    }

    private void doHttpPost()throws ProtocolException {
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type", "application/json");
    }
    private void doHttpGet()throws ProtocolException {
        con.setRequestMethod("GET");
        con.setRequestProperty("Content-Type", "application/json");
    }
    public static  HttpWebClient createHttpPost(String apiUrl) throws IOException {
        HttpWebClient webClient = new HttpWebClient(apiUrl);
        webClient.doHttpPost();
        return webClient;
    }
    public static HttpWebClient createHttpGet(String apiUrl) throws IOException {
        HttpWebClient webClient = new HttpWebClient(apiUrl);
        webClient.doHttpGet();
        return webClient;
    }

    public int getResponseCode()throws IOException{
        return con.getResponseCode();
    }
    public String getResponseMessage()throws IOException{
        return con.getResponseMessage();
    }

    /**
     * Any code other than 200, including other 2xx codes such as 201 or 204, raises
     * WebClientException with the code and message. Lines are joined without their line breaks, so
     * multi-line text comes back as a single line.
     */
    public String getOutput() throws IOException,WebClientException {
        int code = getResponseCode();
        if( code !=HttpURLConnection.HTTP_OK) {
            throw new WebClientException(getResponseCode(), getResponseMessage());
        }

        StringBuilder sb = new StringBuilder();
        try(InputStream is = con.getInputStream()){
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);

            for(String line= br.readLine(); line !=null; line = br.readLine()){
                sb.append(line);
            }
        }
        return sb.toString();
    }

    protected HttpURLConnection getConnection(){
        return this.con;
    }
}
