package com.dorranor.Others;

/**
 * One GlobalService row as the login screens read it: the login image as base64 PNG text.
 */
public class URLModule {
    private String LoginImagePNG;

    public String getLoginImagePNG() {
        return LoginImagePNG;
    }

    public void setLoginImagePNG(String loginImagePNG) {
        LoginImagePNG = loginImagePNG;
    }
}
