/*
 * Carries one label text plus three flags (hasNext, remain and select), all false until set. The
 * boolean getters use the is prefix, so isHasNext gives the bean property hasNext.
 */
package com.obnotro.lane.entity;

/**
 * 这是一个可选择分页的小工具
 */
public class Page {

    private boolean hasNext;
    private String text;
    private boolean remain;
    private boolean select;

    public String getText() {
        return text;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public boolean isRemain() {
        return remain;
    }

    public boolean isSelect() {
        return select;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setRemain(boolean remain) {
        this.remain = remain;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setText(String text) {
        this.text = text;
    }
}
