package com.template.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.AdminMapper;
import com.template.model.pojo.Admin;
import com.template.services.AdminService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 管理员表 服务实现类
 * </p>
 *
 */
@Service
public class AdminServiceImpl extends ServiceImpl<AdminMapper, Admin> implements AdminService {

}
