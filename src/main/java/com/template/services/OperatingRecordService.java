package com.template.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.template.model.pojo.OperatingRecord;

/**
 * <p>
 * 操作记录表 服务类
 * </p>
 *
 */
public interface OperatingRecordService extends IService<OperatingRecord> {

}
