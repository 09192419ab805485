/*
 * Pairs a comment count with a list of comments; the count is stored as passed and never derived
 * from the list size, so the two can differ, for example a total of 40 with only 5 comments in the
 * list.
 */
package com.zensalio.live.data.live.model;

import java.util.List;

public class ItemCommentList {
    private int commentCount;
    private List<CommentInfo> infoList;

    public ItemCommentList(int commentCount, List<CommentInfo> infoList) {
        this.commentCount = commentCount;
        this.infoList = infoList;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public List<CommentInfo> getInfoList() {
        return infoList;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setInfoList(List<CommentInfo> infoList) {
        this.infoList = infoList;
    }
}
