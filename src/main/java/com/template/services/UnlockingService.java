package com.template.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.template.model.pojo.Unlocking;

/**
 * <p>
 * 开锁钥匙表 服务类
 * </p>
 *
 */
public interface UnlockingService extends IService<Unlocking> {

}
