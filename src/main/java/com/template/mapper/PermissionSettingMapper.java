package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.PermissionSetting;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 权限设置表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface PermissionSettingMapper extends BaseMapper<PermissionSetting> {

}
