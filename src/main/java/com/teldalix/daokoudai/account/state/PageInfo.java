/*
 * Tracks list paging from server responses. updateFrom parses a response's "page" block and moves
 * a cursor; callers read getNextPage for the next request, check hasMore to see when the cursor
 * has passed the end, and set the loading flag around requests.
 */
package com.teldalix.daokoudai.account.state;

import org.json.JSONException;
import org.json.JSONObject;

public class PageInfo {

    /**
     * Both start at 1, so a new or reset object reports nextPage 1 and hasMore false.
     */
    private int nextPage = 1;

    private int lastPage = 1;

    private boolean loading;

    private int currentPage;

    private int totalPages;

    private int totalRecords;

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    /**
     * True right after updateFrom has read page 1.
     */
    public boolean isSecondPage() {
        return nextPage == 2;
    }

    // true once the next page lies beyond the last page
    public boolean hasMore() {
        return nextPage > lastPage;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Only the cursor and the loading flag go back to their start; currentPage, totalPages and
     * totalRecords keep their last values.
     */
    public void reset() {
        this.nextPage = 1;
        this.lastPage = 1;
        this.loading = false;
    }

    /**
     * A null block gives page 1 of 1 with no records. A missing or non-integer key raises
     * JSONException and returns null, which updateFrom replaces.
     */
    public static PageInfo fromJson(JSONObject jsonObject) {
        PageInfo pageInfo = new PageInfo();
        pageInfo.setCurrentPage(1);
        pageInfo.setTotalPages(1);
        if (jsonObject == null) {
            return pageInfo;
        }
        try {
            pageInfo.totalRecords = jsonObject.getInt("totalRecords");
            pageInfo.currentPage = jsonObject.getInt("currentPage");
            pageInfo.totalPages = jsonObject.getInt("totalPages");
            // Read only so that an absent recordsPerPage makes the whole block count as
            // unparsable.
            jsonObject.getInt("recordsPerPage");
            return pageInfo;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (Throwable e) {
            return pageInfo;
        }
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    /**
     * The response must be a JSONObject; if it has no "page" object, optJSONObject gives null and
     * the result is the default page 1 of 1.
     */
    public static PageInfo fromResponse(Object response) {
        JSONObject jsonObject = (JSONObject) response;
        return PageInfo.fromJson(jsonObject.optJSONObject("page"));
    }

    public int getNextPage() {
        return nextPage;
    }

    public void updateFrom(Object responseResult) {
        PageInfo page = PageInfo.fromResponse(responseResult);
        if (page == null) {
            // A page block that fails to parse counts as the last page: the one just asked for.
            page = new PageInfo();
            page.setCurrentPage(nextPage);
            page.setTotalPages(nextPage);
        }
        this.currentPage = page.getCurrentPage();
        this.totalPages = page.getTotalPages();
        this.totalRecords = page.getTotalRecords();
        // Example: currentPage 2 of totalPages 5 gives nextPage 3 and lastPage 5; after page 5,
        // nextPage 6 exceeds 5, so hasMore turns true.
        this.nextPage = currentPage + 1;
        this.lastPage = totalPages;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
