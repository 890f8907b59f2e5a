/*
 * Pulls the status out of an Alipay result string; parse must run before getResultStatus, which
 * stays null until then or when the status can't be found.
 */
package com.talteren.onepunch.pay.strategy.alipay;

/**
 * The result string of PayTask.pay, "resultStatus={9000};memo={..};result={..}"; only the status
 * is read.
 */
public class AlipayResult {

    private static final String STATUS_KEY = "resultStatus={";

    private final String rawResult;

    private String resultStatus;

    public AlipayResult(String rawResult) {
        this.rawResult = rawResult;
    }

    public void parse() {
        // For "resultStatus={9000};memo={}", start moves just past the key and end is the next
        // "}", which gives "9000"; without the key or a closing brace nothing is set.
        int start = rawResult.indexOf(STATUS_KEY);
        if (start != -1) {
            start += STATUS_KEY.length();
            int end = rawResult.indexOf('}', start);
            if (end != -1) {
                resultStatus = rawResult.substring(start, end);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
