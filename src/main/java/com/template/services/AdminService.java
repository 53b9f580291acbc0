package com.template.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.template.model.pojo.Admin;

/**
 * <p>
 * 管理员表 服务类
 * </p>
 *
 */
public interface AdminService extends IService<Admin> {

}
