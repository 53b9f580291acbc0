package com.template.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.HouseMapper;
import com.template.model.pojo.House;
import com.template.services.HouseService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 房型表 服务实现类
 * </p>
 *
 */
@Service
public class HouseServiceImpl extends ServiceImpl<HouseMapper, House> implements HouseService {

}
