/*
 * Plain data holder pairing an integer error code with its message text; values are set and read
 * through the accessors, and no checks are made on either.
 */
package com.jallefen.wzlife.wzjiaojin.Bean;

public class ErrorContent {
    private int errorCode;
    private String errorContent;

    public int getErrorCode(){
        return errorCode;
    }
    public String getErrorContent(){
        return errorContent;
    }
    public void setErrorCode(int errorCode){
        this.errorCode=errorCode;
    }
    public void setErrorContent(String errorContent){
        this.errorContent=errorContent;
    }
}
