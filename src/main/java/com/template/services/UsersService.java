package com.template.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.template.model.pojo.Users;

/**
 * <p>
 * 用户表 服务类
 * </p>
 *
 */
public interface UsersService extends IService<Users> {

}
