/*
 * Checked exception for failed HTTP calls; the code-and-message constructor turns 404 and 'Not
 * Found' into 'Http Response Code:404 - Not Found'.
 */
package com.selsalin.nextbus.utils;

public class WebClientException extends Exception {
    public WebClientException(){
        super();
    }
    public WebClientException(int responseCode, String msg){
        super(String.format("Http Response Code:%d - %s", responseCode, msg));
    }

    public WebClientException(String msg, Throwable htmlEx){
        super(msg, htmlEx);
    }
}
