/*
 * Holds one HTTP result whose payload is a list of comments, set once in the constructor and
 * exposed through a getter.
 */
package com.welbetec.android.response;

import com.welbetec.android.model.Comments;
import com.welbetec.android.model.HttpResult;

import java.util.List;

public class CommentsResult {
    private HttpResult<List<Comments>> result;

    public CommentsResult(HttpResult<List<Comments>> info) {
        result = info;
    }

    public HttpResult<List<Comments>> getResult() {
        return result;
    }
}
