/*
 * Parses the auth answer map once, in the constructor, and the getters then return the parsed
 * parts. Each part stays null when the map, its "result" text or that field is missing.
 */
package com.qs10000.jls.pay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果: resultStatus of the map, and the result_code and auth_code fields of
 * its "result" text (key=value pairs joined by '&', values in quotes when removeBrackets).
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // Pairs without '=' are skipped. The value is everything after the first '=', so it may
        // itself contain '='. For example, result_code="200"&auth_code="abc" with removeBrackets
        // gives resultCode 200 and authCode abc.
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            // The length check leaves a value made of one quote character as it is.
            if (removeBrackets && value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
                value = value.substring(1, value.length() - 1);
            }
            // Keys are matched by prefix on the whole pair, so a later duplicate key overwrites an
            // earlier one.
            if (pair.startsWith("result_code=")) {
                resultCode = value;
            } else if (pair.startsWith("auth_code=")) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
