/*
 * Immutable pair of a quote and its author; only the quote has a getter.
 */
package cn.com.jalrenia.lockscreen.models;

public class DailyQuote {
    private String quote;
    private String author;

    public DailyQuote(String quote, String author) {
        this.quote = quote;
        this.author = author;
    }

    public String getQuote() {
        return quote;
    }
}
