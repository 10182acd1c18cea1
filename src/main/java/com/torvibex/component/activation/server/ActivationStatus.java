/*
 * Maps an activation server answer to one outcome. fromHttp covers only HTTP answers, so the
 * PRE_SEND values come from checks made before a request goes out.
 */
package com.torvibex.component.activation.server;

/**
 * Outcome of an activation server request: OK, a failure found before sending (PRE_SEND_*), or the
 * server's refusal by HTTP status.
 */
public enum ActivationStatus {
    OK,
    PRE_SEND_INVALID_SERVER_URL,
    PRE_SEND_INVALID_USER_DATA,
    PRE_SEND_COMPUTE_HASH_FAILURE,
    HTTP_CODE_401_UNAUTHORIZED,
    HTTP_CODE_401_UNAUTHORIZED_LOGIN,
    HTTP_CODE_401_UNAUTHORIZED_PASSWORD,
    HTTP_CODE_403_FORBIDDEN_DEVICE_LIMIT,
    HTTP_UNDEFINED;

    /**
     * The status for an HTTP answer; error is the server's "error" field ("login", "password"),
     * which tells which part of the credentials was refused.
     */
    public static ActivationStatus fromHttp(int code, String error) {
        // Any 2xx counts as success, e.g. 204 gives OK whatever error holds.
        if (code >= 200 && code < 300) {
            return OK;
        }
        switch (code) {
            case 401:
                if ("login".equals(error)) {
                    return HTTP_CODE_401_UNAUTHORIZED_LOGIN;
                } else if ("password".equals(error)) {
                    return HTTP_CODE_401_UNAUTHORIZED_PASSWORD;
                }
                // A 401 whose error is null or anything else, e.g. "token", falls back to the
                // plain unauthorized status.
                return HTTP_CODE_401_UNAUTHORIZED;
            case 403:
                return HTTP_CODE_403_FORBIDDEN_DEVICE_LIMIT;
            default:
                // Every other code, such as 404 or 500, ends here.
                return HTTP_UNDEFINED;
        }
    }
}
