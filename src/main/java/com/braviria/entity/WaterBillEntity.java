/*
 * Serializable bill entity with one billDesc String and no accessors declared.
 */
package com.braviria.entity;

/**
 * 
 * 用水费用账单信息实体
 * 
 */
public class WaterBillEntity extends BaseEntity {

	private static final long serialVersionUID = -5317865314312332685L;

	// 费用说明
	private String billDesc;
}
