/*
 * Immutable pair of a question and its answer text, set once in the constructor.
 */
package com.lorbemex.btdownload.ui.activitys.faq;

public class Faq {

    private String q;
    private String a;

    public Faq(String q, String a) {
        this.q = q;
        this.a = a;
    }

    public String getQ() {
        return q;
    }

    public String getA() {
        return a;
    }
}
