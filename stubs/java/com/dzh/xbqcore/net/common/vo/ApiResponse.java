// Stand-in for the maker's core library (com.dzh.xbqcore): the result of a sign-in service call.
package com.dzh.xbqcore.net.common.vo;

public class ApiResponse {

    private final boolean success;
    private final String message;

    public ApiResponse(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean success() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
