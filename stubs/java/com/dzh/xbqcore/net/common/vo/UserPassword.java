// Stand-in for the maker's core library (com.dzh.xbqcore): the saved sign-in name and password.
package com.dzh.xbqcore.net.common.vo;

public class UserPassword {

    private String userName;
    private String password;

    UserPassword() {
    }

    public UserPassword(String userName, String password) {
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
