/*
 * Gson writes both fields as the body of the register and login posts, and CacheUtils saves the
 * same JSON. After log-out the tests expect an empty password here.
 */
package com.elnorex.phonelocation.net.net.common.dto;

/**
 * A user name and password: sent to log in and to register, and saved for the next start.
 */
public class LoginDto {

    private String userName;
    private String password;

    public LoginDto(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
