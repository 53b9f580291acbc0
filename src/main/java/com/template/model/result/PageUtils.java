/*
 * Copies a MyBatis-Plus page's records and counters into a plain result. totalPage comes from
 * getPages, so a total of 25 with size 10 gives 3 pages.
 */
package com.template.model.result;

import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.List;

import lombok.Data;

/**
 * <p>
 * 分页结果：current、size 与 MyBatis-Plus Page 同名，可直接复制属性
 * </p>
 */
@Data
public class PageUtils<T> {

    private List<T> list;

    private long totalCount;

    private long totalPage;

    private long current;

    private long size;

    public PageUtils(IPage<T> page) {
        this.list = page.getRecords();
        this.totalCount = page.getTotal();
        this.totalPage = page.getPages();
        this.current = page.getCurrent();
        this.size = page.getSize();
    }
}
