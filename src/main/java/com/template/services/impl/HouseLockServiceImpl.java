package com.template.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.HouseLockMapper;
import com.template.model.pojo.HouseLock;
import com.template.services.HouseLockService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 房间门锁表 服务实现类
 * </p>
 *
 */
@Service
public class HouseLockServiceImpl extends ServiceImpl<HouseLockMapper, HouseLock> implements HouseLockService {

}
