package com.template.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.PermissionSettingMapper;
import com.template.model.pojo.PermissionSetting;
import com.template.services.PermissionSettingService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 权限设置表 服务实现类
 * </p>
 *
 */
@Service
public class PermissionSettingServiceImpl extends ServiceImpl<PermissionSettingMapper, PermissionSetting> implements PermissionSettingService {

}
