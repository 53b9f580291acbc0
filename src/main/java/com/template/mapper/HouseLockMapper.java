package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.HouseLock;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 房间门锁表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface HouseLockMapper extends BaseMapper<HouseLock> {

}
