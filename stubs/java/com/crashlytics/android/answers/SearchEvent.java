// Stand-in for Answers (not served by the registry): a search event with its query.
package com.crashlytics.android.answers;

public class SearchEvent {
    private String query;

    public SearchEvent() {
    }

    public SearchEvent putQuery(String query) {
        this.query = query;
        return this;
    }

    @Override
    public String toString() {
        return "searchEvent query=" + query;
    }
}
