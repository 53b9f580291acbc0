package com.template.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.template.model.pojo.HouseLock;

/**
 * <p>
 * 房间门锁表 服务类
 * </p>
 *
 */
public interface HouseLockService extends IService<HouseLock> {

}
