package com.template.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.UnlockingMapper;
import com.template.model.pojo.Unlocking;
import com.template.services.UnlockingService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 开锁钥匙表 服务实现类
 * </p>
 *
 */
@Service
public class UnlockingServiceImpl extends ServiceImpl<UnlockingMapper, Unlocking> implements UnlockingService {

}
