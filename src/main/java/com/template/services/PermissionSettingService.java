package com.template.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.template.model.pojo.PermissionSetting;

/**
 * <p>
 * 权限设置表 服务类
 * </p>
 *
 */
public interface PermissionSettingService extends IService<PermissionSetting> {

}
