package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.Unlocking;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 开锁钥匙表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface UnlockingMapper extends BaseMapper<Unlocking> {

}
