package com.calsalix.hrwealththrough.entity.market;

/**
 * 详情页右侧数据（详情页只建了它的列表）
 */
public class RightEntity {
}
