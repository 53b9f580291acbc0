package com.template.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.OperatingRecordMapper;
import com.template.model.pojo.OperatingRecord;
import com.template.services.OperatingRecordService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 操作记录表 服务实现类
 * </p>
 *
 */
@Service
public class OperatingRecordServiceImpl extends ServiceImpl<OperatingRecordMapper, OperatingRecord> implements OperatingRecordService {

}
